package com.android.weather;

public final class R
{
    public static final class anim
    {
        public static int fade_in_from_top = 2130903040;
    }

    public static final class attr
    {
        public static int adSize = 2130771968;
        public static int adSizes = 2130771969;
        public static int adUnitId = 2130771970;
        public static int barColor = 2130771988;
        public static int barLength = 2130771996;
        public static int barWidth = 2130771995;
        public static int buyButtonAppearance = 2130772004;
        public static int buyButtonHeight = 2130772001;
        public static int buyButtonText = 2130772003;
        public static int buyButtonWidth = 2130772002;
        public static int cameraBearing = 2130771972;
        public static int cameraTargetLat = 2130771973;
        public static int cameraTargetLng = 2130771974;
        public static int cameraTilt = 2130771975;
        public static int cameraZoom = 2130771976;
        public static int circleColor = 2130771993;
        public static int delayMillis = 2130771992;
        public static int environment = 2130771998;
        public static int fragmentMode = 2130772000;
        public static int fragmentStyle = 2130771999;
        public static int mapType = 2130771971;
        public static int maskedWalletDetailsBackground = 2130772007;
        public static int maskedWalletDetailsButtonBackground = 2130772009;
        public static int maskedWalletDetailsButtonTextAppearance = 2130772008;
        public static int maskedWalletDetailsHeaderTextAppearance = 2130772006;
        public static int maskedWalletDetailsLogoImageType = 2130772011;
        public static int maskedWalletDetailsLogoTextColor = 2130772010;
        public static int maskedWalletDetailsTextAppearance = 2130772005;
        public static int radius = 2130771994;
        public static int rimColor = 2130771989;
        public static int rimWidth = 2130771990;
        public static int spinSpeed = 2130771991;
        public static int text = 2130771985;
        public static int textColor = 2130771986;
        public static int textSize = 2130771987;
        public static int theme = 2130771997;
        public static int uiCompass = 2130771977;
        public static int uiRotateGestures = 2130771978;
        public static int uiScrollGestures = 2130771979;
        public static int uiTiltGestures = 2130771980;
        public static int uiZoomControls = 2130771981;
        public static int uiZoomGestures = 2130771982;
        public static int useViewLifecycle = 2130771983;
        public static int zOrderOnTop = 2130771984;
    }

    public static final class color
    {
        public static int common_action_bar_splitter = 2131034112;
        public static int common_signin_btn_dark_text_default = 2131034113;
        public static int common_signin_btn_dark_text_disabled = 2131034114;
        public static int common_signin_btn_dark_text_focused = 2131034115;
        public static int common_signin_btn_dark_text_pressed = 2131034116;
        public static int common_signin_btn_default_background = 2131034117;
        public static int common_signin_btn_light_text_default = 2131034118;
        public static int common_signin_btn_light_text_disabled = 2131034119;
        public static int common_signin_btn_light_text_focused = 2131034120;
        public static int common_signin_btn_light_text_pressed = 2131034121;
        public static int common_signin_btn_text_dark = 2131034139;
        public static int common_signin_btn_text_light = 2131034140;
        public static int holo_blue_dark = 2131034122;
        public static int holo_blue_light = 2131034123;
        public static int transparent = 2131034124;
        public static int wallet_bright_foreground_disabled_holo_light = 2131034125;
        public static int wallet_bright_foreground_holo_dark = 2131034126;
        public static int wallet_bright_foreground_holo_light = 2131034127;
        public static int wallet_dim_foreground_disabled_holo_dark = 2131034128;
        public static int wallet_dim_foreground_holo_dark = 2131034129;
        public static int wallet_dim_foreground_inverse_disabled_holo_dark = 2131034130;
        public static int wallet_dim_foreground_inverse_holo_dark = 2131034131;
        public static int wallet_highlighted_text_holo_dark = 2131034132;
        public static int wallet_highlighted_text_holo_light = 2131034133;
        public static int wallet_hint_foreground_holo_dark = 2131034134;
        public static int wallet_hint_foreground_holo_light = 2131034135;
        public static int wallet_holo_blue_light = 2131034136;
        public static int wallet_link_text_light = 2131034137;
        public static int wallet_primary_text_holo_light = 2131034141;
        public static int wallet_secondary_text_holo_dark = 2131034142;
        public static int weather_dark_gray = 2131034138;
    }

    public static final class drawable
    {
        public static int advisory_icon = 2130837504;
        public static int blizzard = 2130837505;
        public static int blizzardn = 2130837506;
        public static int blowingsnow = 2130837507;
        public static int blowingsnown = 2130837508;
        public static int clear = 2130837509;
        public static int clearn = 2130837510;
        public static int clearw = 2130837511;
        public static int clearwn = 2130837512;
        public static int cloudy = 2130837513;
        public static int cloudyn = 2130837514;
        public static int cloudyw = 2130837515;
        public static int cloudywn = 2130837516;
        public static int cold = 2130837517;
        public static int coldn = 2130837518;
        public static int common_signin_btn_icon_dark = 2130837519;
        public static int common_signin_btn_icon_disabled_dark = 2130837520;
        public static int common_signin_btn_icon_disabled_focus_dark = 2130837521;
        public static int common_signin_btn_icon_disabled_focus_light = 2130837522;
        public static int common_signin_btn_icon_disabled_light = 2130837523;
        public static int common_signin_btn_icon_focus_dark = 2130837524;
        public static int common_signin_btn_icon_focus_light = 2130837525;
        public static int common_signin_btn_icon_light = 2130837526;
        public static int common_signin_btn_icon_normal_dark = 2130837527;
        public static int common_signin_btn_icon_normal_light = 2130837528;
        public static int common_signin_btn_icon_pressed_dark = 2130837529;
        public static int common_signin_btn_icon_pressed_light = 2130837530;
        public static int common_signin_btn_text_dark = 2130837531;
        public static int common_signin_btn_text_disabled_dark = 2130837532;
        public static int common_signin_btn_text_disabled_focus_dark = 2130837533;
        public static int common_signin_btn_text_disabled_focus_light = 2130837534;
        public static int common_signin_btn_text_disabled_light = 2130837535;
        public static int common_signin_btn_text_focus_dark = 2130837536;
        public static int common_signin_btn_text_focus_light = 2130837537;
        public static int common_signin_btn_text_light = 2130837538;
        public static int common_signin_btn_text_normal_dark = 2130837539;
        public static int common_signin_btn_text_normal_light = 2130837540;
        public static int common_signin_btn_text_pressed_dark = 2130837541;
        public static int common_signin_btn_text_pressed_light = 2130837542;
        public static int drizzle = 2130837543;
        public static int drizzlen = 2130837544;
        public static int dust = 2130837545;
        public static int dustn = 2130837546;
        public static int fair = 2130837547;
        public static int fairn = 2130837548;
        public static int fdrizzle = 2130837549;
        public static int fdrizzlen = 2130837550;
        public static int flurries = 2130837551;
        public static int flurriesn = 2130837552;
        public static int flurriesw = 2130837553;
        public static int flurrieswn = 2130837554;
        public static int fog = 2130837555;
        public static int fogn = 2130837556;
        public static int freezingrain = 2130837557;
        public static int freezingrainn = 2130837558;
        public static int hazy = 2130837559;
        public static int hazyn = 2130837560;
        public static int hot = 2130837561;
        public static int ic_plusone_medium_off_client = 2130837562;
        public static int ic_plusone_small_off_client = 2130837563;
        public static int ic_plusone_standard_off_client = 2130837564;
        public static int ic_plusone_tall_off_client = 2130837565;
        public static int mcloudy = 2130837566;
        public static int mcloudyn = 2130837567;
        public static int mcloudyr = 2130837568;
        public static int mcloudyrn = 2130837569;
        public static int mcloudyrw = 2130837570;
        public static int mcloudyrwn = 2130837571;
        public static int mcloudys = 2130837572;
        public static int mcloudysf = 2130837573;
        public static int mcloudysfn = 2130837574;
        public static int mcloudysfw = 2130837575;
        public static int mcloudysfwn = 2130837576;
        public static int mcloudysn = 2130837577;
        public static int mcloudysw = 2130837578;
        public static int mcloudyswn = 2130837579;
        public static int mcloudyt = 2130837580;
        public static int mcloudytn = 2130837581;
        public static int mcloudytw = 2130837582;
        public static int mcloudytwn = 2130837583;
        public static int mcloudyw = 2130837584;
        public static int mcloudywn = 2130837585;
        public static int pcloudy = 2130837586;
        public static int pcloudyn = 2130837587;
        public static int pcloudyr = 2130837588;
        public static int pcloudyrn = 2130837589;
        public static int pcloudyrw = 2130837590;
        public static int pcloudyrwn = 2130837591;
        public static int pcloudys = 2130837592;
        public static int pcloudysf = 2130837593;
        public static int pcloudysfn = 2130837594;
        public static int pcloudysfw = 2130837595;
        public static int pcloudysfwn = 2130837596;
        public static int pcloudysn = 2130837597;
        public static int pcloudysw = 2130837598;
        public static int pcloudyswn = 2130837599;
        public static int pcloudyt = 2130837600;
        public static int pcloudytn = 2130837601;
        public static int pcloudytw = 2130837602;
        public static int pcloudytwn = 2130837603;
        public static int pcloudyw = 2130837604;
        public static int pcloudywn = 2130837605;
        public static int plcoudyrwn = 2130837606;
        public static int powered_by_google_dark = 2130837607;
        public static int powered_by_google_light = 2130837608;
        public static int rain = 2130837609;
        public static int rainandsnow = 2130837610;
        public static int rainandsnown = 2130837611;
        public static int rainn = 2130837612;
        public static int raintosnow = 2130837613;
        public static int raintosnown = 2130837614;
        public static int rainw = 2130837615;
        public static int showers = 2130837616;
        public static int showersn = 2130837617;
        public static int showersw = 2130837618;
        public static int showerswn = 2130837619;
        public static int sleet = 2130837620;
        public static int sleetn = 2130837621;
        public static int sleetsnow = 2130837622;
        public static int sleetsnown = 2130837623;
        public static int smoke = 2130837624;
        public static int smoken = 2130837625;
        public static int snow = 2130837626;
        public static int snown = 2130837627;
        public static int snowshowers = 2130837628;
        public static int snowshowersn = 2130837629;
        public static int snowtorain = 2130837630;
        public static int snowtorainn = 2130837631;
        public static int snoww = 2130837632;
        public static int snowwn = 2130837633;
        public static int sunny = 2130837634;
        public static int sunnyn = 2130837635;
        public static int sunnyw = 2130837636;
        public static int tstorm = 2130837637;
        public static int tstormn = 2130837638;
        public static int tstorms = 2130837639;
        public static int tstormsn = 2130837640;
        public static int tstormsw = 2130837641;
        public static int tstormswn = 2130837642;
        public static int wind = 2130837643;
        public static int wintrymix = 2130837644;
        public static int wintrymixn = 2130837645;
    }

    public static final class dimen
    {
        public static int button_bar_height = 2131165184;
        public static int forecast_item_height = 2131165185;
        public static int frame_content_padding = 2131165186;
        public static int textsize_large = 2131165187;
        public static int textsize_medium = 2131165188;
        public static int textsize_micro = 2131165189;
        public static int textsize_small = 2131165190;
        public static int textsize_vlarge = 2131165191;
    }

    public static final class id
    {
        public static int book_now = 2131099664;
        public static int buyButton = 2131099658;
        public static int buy_now = 2131099663;
        public static int buy_with_google = 2131099662;
        public static int classic = 2131099665;
        public static int grayscale = 2131099666;
        public static int holo_dark = 2131099653;
        public static int holo_light = 2131099654;
        public static int hybrid = 2131099652;
        public static int match_parent = 2131099660;
        public static int monochrome = 2131099667;
        public static int none = 2131099648;
        public static int normal = 2131099649;
        public static int production = 2131099655;
        public static int sandbox = 2131099656;
        public static int satellite = 2131099650;
        public static int selectionDetails = 2131099659;
        public static int strict_sandbox = 2131099657;
        public static int terrain = 2131099651;
        public static int weather = 2131099668;
        public static int wrap_content = 2131099661;
    }

    public static final class integer
    {
        public static int google_play_services_version = 2131230720;
        public static int min_click_height = 2131230721;
    }

    public static final class menu
    {
        public static int menu = 2131361792;
    }

    public static final class string
    {
        public static int activity_weather_details = 2130968608;
        public static int activity_weather_overlays = 2130968609;
        public static int aeris_client_id = 2130968610;
        public static int aeris_client_secret = 2130968611;
        public static int app_name = 2130968612;
        public static int auth_client_needs_enabling_title = 2130968576;
        public static int auth_client_needs_installation_title = 2130968577;
        public static int auth_client_needs_update_title = 2130968578;
        public static int auth_client_play_services_err_notification_msg = 2130968579;
        public static int auth_client_requested_by_msg = 2130968580;
        public static int auth_client_using_bad_version_title = 2130968581;
        public static int common_google_play_services_enable_button = 2130968582;
        public static int common_google_play_services_enable_text = 2130968583;
        public static int common_google_play_services_enable_title = 2130968584;
        public static int common_google_play_services_error_notification_requested_by_msg = 2130968585;
        public static int common_google_play_services_install_button = 2130968586;
        public static int common_google_play_services_install_text_phone = 2130968587;
        public static int common_google_play_services_install_text_tablet = 2130968588;
        public static int common_google_play_services_install_title = 2130968589;
        public static int common_google_play_services_invalid_account_text = 2130968590;
        public static int common_google_play_services_invalid_account_title = 2130968591;
        public static int common_google_play_services_needs_enabling_title = 2130968592;
        public static int common_google_play_services_network_error_text = 2130968593;
        public static int common_google_play_services_network_error_title = 2130968594;
        public static int common_google_play_services_notification_needs_installation_title = 2130968595;
        public static int common_google_play_services_notification_needs_update_title = 2130968596;
        public static int common_google_play_services_notification_ticker = 2130968597;
        public static int common_google_play_services_unknown_issue = 2130968598;
        public static int common_google_play_services_unsupported_date_text = 2130968599;
        public static int common_google_play_services_unsupported_text = 2130968600;
        public static int common_google_play_services_unsupported_title = 2130968601;
        public static int common_google_play_services_update_button = 2130968602;
        public static int common_google_play_services_update_text = 2130968603;
        public static int common_google_play_services_update_title = 2130968604;
        public static int common_signin_button_text = 2130968605;
        public static int common_signin_button_text_long = 2130968606;
        public static int map_options_animation = 2130968613;
        public static int map_options_googleoptions = 2130968614;
        public static int map_options_hybrid = 2130968615;
        public static int map_options_opacity = 2130968616;
        public static int map_options_overlays = 2130968617;
        public static int map_options_satellite = 2130968618;
        public static int map_options_standard = 2130968619;
        public static int overlay_settings = 2130968620;
        public static int robotest = 2130968621;
        public static int wallet_buy_button_place_holder = 2130968607;
        public static int weatherdropdown_city_local_time = 2130968622;
        public static int weatherdropdown_city_place = 2130968623;
        public static int weatherdropdown_city_test_time = 2130968624;
        public static int weatherdropdown_conditions_condition = 2130968625;
        public static int weatherdropdown_conditions_last24 = 2130968626;
        public static int weatherdropdown_currently_contentdesc = 2130968627;
        public static int weatherdropdown_currently_from = 2130968628;
        public static int weatherdropdown_currently_temp = 2130968629;
        public static int weatherdropdown_currently_title = 2130968630;
        public static int weatherdropdown_currently_weather = 2130968631;
        public static int weatherdropdown_currently_wind = 2130968632;
        public static int weatherdropdown_forecasts_dateday = 2130968633;
        public static int weatherdropdown_forecasts_datenumber = 2130968634;
        public static int weatherdropdown_forecasts_high = 2130968635;
        public static int weatherdropdown_forecasts_low = 2130968636;
        public static int weatherdropdown_forecasts_temp = 2130968637;
        public static int weatherdropdown_forecasts_time = 2130968638;
    }

    public static final class style
    {
        public static int AdvisorContent = 2131296256;
        public static int AdvisorFooter = 2131296257;
        public static int AdvisorHeader = 2131296258;
        public static int AppBaseTheme = 2131296259;
        public static int AppTheme = 2131296260;
        public static int RadioButtonTheme = 2131296261;
        public static int Transparent = 2131296262;
        public static int WalletFragmentDefaultButtonTextAppearance = 2131296263;
        public static int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131296264;
        public static int WalletFragmentDefaultDetailsTextAppearance = 2131296265;
        public static int WalletFragmentDefaultStyle = 2131296266;
        public static int WeatherCity = 2131296267;
        public static int WeatherClock = 2131296268;
        public static int WeatherCurrently = 2131296269;
        public static int WeatherCurrentlyConditions = 2131296270;
        public static int WeatherCurrentlyDetails = 2131296271;
        public static int WeatherCurrentlyTemp = 2131296272;
        public static int WeatherTime = 2131296273;

        public static int divider_view = 2131296274;
        public static int riding_conditions_ll = 2131296275;
        public static int riding_conditions_ll_vert = 2131296276;
        public static int riding_conditions_tv = 2131296277;
        public static int riding_conditions_tv_wrapped = 2131296278;
        public static int riding_conditions_tv_wrapped_sm = 2131296279;
    }

    public static final class styleable
    {
        public static final int[] AdsAttrs = {
                2130771968, 2130771969, 2130771970
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int[] MapAttrs = {
                2130771971, 2130771972, 2130771973, 2130771974,
                2130771975, 2130771976, 2130771977, 2130771978,
                2130771979, 2130771980, 2130771981, 2130771982,
                2130771983, 2130771984
        };
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
        public static final int[] ProgressWheel = {
                2130771985, 2130771986, 2130771987, 2130771988,
                2130771989, 2130771990, 2130771991, 2130771992,
                2130771993, 2130771994, 2130771995, 2130771996
        };
        public static final int ProgressWheel_barColor = 3;
        public static final int ProgressWheel_barLength = 11;
        public static final int ProgressWheel_barWidth = 10;
        public static final int ProgressWheel_circleColor = 8;
        public static final int ProgressWheel_delayMillis = 7;
        public static final int ProgressWheel_radius = 9;
        public static final int ProgressWheel_rimColor = 4;
        public static final int ProgressWheel_rimWidth = 5;
        public static final int ProgressWheel_spinSpeed = 6;
        public static final int ProgressWheel_text = 0;
        public static final int ProgressWheel_textColor = 1;
        public static final int ProgressWheel_textSize = 2;
        public static final int[] WalletFragmentOptions = {
                2130771997, 2130771998, 2130771999, 2130772000
        };
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int WalletFragmentOptions_theme = 0;
        public static final int[] WalletFragmentStyle = {
                2130772001, 2130772002, 2130772003, 2130772004,
                2130772005, 2130772006, 2130772007, 2130772008,
                2130772009, 2130772010, 2130772011
        };
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
    }
}
