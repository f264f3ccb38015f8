package com.lorlaza.aeris.maps;

public final class R {
    public static final class attr {
        public static final int cameraBearing = 2130903110;
        public static final int cameraTargetLat = 2130903111;
        public static final int cameraTargetLng = 2130903112;
        public static final int cameraTilt = 2130903113;
        public static final int cameraZoom = 2130903114;
        public static final int mapType = 2130903242;
        public static final int theme = 2130903353;
        public static final int uiCompass = 2130903380;
        public static final int uiRotateGestures = 2130903382;
        public static final int uiScrollGestures = 2130903383;
        public static final int uiTiltGestures = 2130903384;
        public static final int uiZoomControls = 2130903385;
        public static final int uiZoomGestures = 2130903386;
        public static final int useViewLifecycle = 2130903389;
        public static final int zOrderOnTop = 2130903407;
    }

    public static final class bool {
        public static final int aerismaps_general_show_cone = 2130968581;
        public static final int aerismaps_general_show_line = 2130968582;
        public static final int aerismaps_hail_show_cone = 2130968583;
        public static final int aerismaps_hail_show_line = 2130968584;
        public static final int aerismaps_point_options_logcat_enabled = 2130968585;
        public static final int aerismaps_rotating_show_cone = 2130968586;
        public static final int aerismaps_rotating_show_line = 2130968587;
        public static final int aerismaps_show_forecast_cone = 2130968588;
        public static final int aerismaps_show_forecast_line = 2130968589;
        public static final int aerismaps_show_marker_annotation = 2130968590;
        public static final int aerismaps_tornadic_show_cone = 2130968591;
        public static final int aerismaps_tornadic_show_line = 2130968592;
    }

    public static final class color {
        public static final int aerismaps_general_cone_fill_color = 2131034137;
        public static final int aerismaps_general_cone_line_color = 2131034138;
        public static final int aerismaps_general_line_color = 2131034139;
        public static final int aerismaps_hail_cone_fill_color = 2131034140;
        public static final int aerismaps_hail_cone_line_color = 2131034141;
        public static final int aerismaps_hail_line_color = 2131034142;
        public static final int aerismaps_rotating_cone_fill_color = 2131034143;
        public static final int aerismaps_rotating_cone_line_color = 2131034144;
        public static final int aerismaps_rotating_line_color = 2131034145;
        public static final int aerismaps_tornadic_cone_fill_color = 2131034146;
        public static final int aerismaps_tornadic_cone_line_color = 2131034147;
        public static final int aerismaps_tornadic_line_color = 2131034148;
        public static final int aerismaps_warnings_flood_fill_color = 2131034149;
        public static final int aerismaps_warnings_flood_line_color = 2131034150;
        public static final int aerismaps_warnings_thunderstorm_fill_color = 2131034151;
        public static final int aerismaps_warnings_thunderstorm_line_color = 2131034152;
        public static final int aerismaps_warnings_tornado_fill_color = 2131034153;
        public static final int aerismaps_warnings_tornado_line_color = 2131034154;
        public static final int background = 2131034155;
        public static final int common_action_bar_splitter = 2131034169;
        public static final int transparent = 2131034263;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099720;
        public static final int activity_vertical_margin = 2131099721;
        public static final int aerismaps_animation_default_speed = 2131099722;
        public static final int aerismaps_animation_max_speed = 2131099723;
        public static final int aerismaps_animation_min_speed = 2131099724;
        public static final int aerismaps_tile_default_opacity = 2131099725;
        public static final int aerismaps_warnings_flood_line_width = 2131099726;
        public static final int aerismaps_warnings_thunderstorm_line_width = 2131099727;
        public static final int aerismaps_warnings_tornado_line_width = 2131099728;
    }

    public static final class drawable {
        public static final int btn_pause = 2131165290;
        public static final int btn_pause_disabled = 2131165291;
        public static final int btn_pause_hilite = 2131165292;
        public static final int btn_play = 2131165293;
        public static final int btn_play_disabled = 2131165294;
        public static final int btn_play_hilite = 2131165295;
        public static final int btn_step_back = 2131165296;
        public static final int btn_step_next = 2131165297;
        public static final int ic_launcher = 2131165359;
        public static final int legend_advisories = 2131165383;
        public static final int legend_current_chlorophyll = 2131165384;
        public static final int legend_current_dewpoint = 2131165385;
        public static final int legend_current_heatindex = 2131165386;
        public static final int legend_current_humidity = 2131165387;
        public static final int legend_current_sst = 2131165388;
        public static final int legend_current_temps = 2131165389;
        public static final int legend_current_windchill = 2131165390;
        public static final int legend_current_winds = 2131165391;
        public static final int legend_earthquakes = 2131165392;
        public static final int legend_lightning = 2131165393;
        public static final int legend_radar = 2131165394;
        public static final int legend_records = 2131165395;
        public static final int legend_snowdepth = 2131165396;
        public static final int legend_stormcells = 2131165397;
        public static final int legend_stormreports = 2131165398;
        public static final int legend_warnings = 2131165399;
        public static final int marker_lightning_blue = 2131165405;
        public static final int marker_lightning_orange = 2131165406;
        public static final int marker_lightning_red = 2131165407;
        public static final int marker_lightning_white = 2131165408;
        public static final int marker_lightning_yellow = 2131165409;
        public static final int marker_quake_great = 2131165410;
        public static final int marker_quake_light = 2131165411;
        public static final int marker_quake_major = 2131165412;
        public static final int marker_quake_mini = 2131165413;
        public static final int marker_quake_minor = 2131165414;
        public static final int marker_quake_moderate = 2131165415;
        public static final int marker_quake_strong = 2131165416;
        public static final int marker_record_himin = 2131165417;
        public static final int marker_record_lomax = 2131165418;
        public static final int marker_record_maxtemp = 2131165419;
        public static final int marker_record_mintemp = 2131165420;
        public static final int marker_record_rain = 2131165421;
        public static final int marker_record_snow = 2131165422;
        public static final int marker_report_avalanche = 2131165423;
        public static final int marker_report_dust = 2131165424;
        public static final int marker_report_fire = 2131165425;
        public static final int marker_report_fog = 2131165426;
        public static final int marker_report_freeze = 2131165427;
        public static final int marker_report_hail = 2131165428;
        public static final int marker_report_ice = 2131165429;
        public static final int marker_report_rain = 2131165430;
        public static final int marker_report_snow = 2131165431;
        public static final int marker_report_tornado = 2131165432;
        public static final int marker_report_tstorm = 2131165433;
        public static final int marker_report_wave = 2131165434;
        public static final int marker_report_wind = 2131165435;
        public static final int marker_stormcell_general = 2131165436;
        public static final int marker_stormcell_hail = 2131165437;
        public static final int marker_stormcell_rotating = 2131165438;
        public static final int marker_stormcell_tornado = 2131165439;
        public static final int marker_wildfire = 2131165440;
        public static final int point_black = 2131165445;
        public static final int point_blue = 2131165446;
        public static final int point_brown = 2131165447;
        public static final int point_grey = 2131165448;
        public static final int point_purple = 2131165449;
        public static final int point_teal = 2131165450;
        public static final int point_white = 2131165451;
        public static final int powered_by_google_dark = 2131165452;
        public static final int powered_by_google_light = 2131165453;
        public static final int toggle_weather_anim = 2131165457;
    }

    public static final class id {
        public static final int action_settings = 2131230740;
        public static final int btnAnimate = 2131230761;
        public static final int hybrid = 2131230818;
        public static final int ivAnimNext = 2131230830;
        public static final int ivAnimPrev = 2131230831;
        public static final int ivAnimation = 2131230832;
        public static final int ivLegend = 2131230833;
        public static final int ivPointLegend = 2131230834;
        public static final int ivPolyLegend = 2131230835;
        public static final int llLegendHolder = 2131230846;
        public static final int llMapAnimControl = 2131230847;
        public static final int llTileInfo = 2131230848;
        public static final int mapoptions_rg_maptype = 2131230860;
        public static final int mapoptions_rg_overlays = 2131230861;
        public static final int mapoptions_rg_point_data = 2131230862;
        public static final int mapoptions_rg_polygon_data = 2131230863;
        public static final int mapoptions_sb_animation = 2131230864;
        public static final int mapoptions_sb_opacity = 2131230865;
        public static final int mapoptions_tv_pointlabel = 2131230866;
        public static final int mapoptions_tv_polygonlabel = 2131230867;
        public static final int mapoptions_tv_tileslabel = 2131230868;
        public static final int menu_save = 2131230870;
        public static final int mvAeris = 2131230874;
        public static final int none = 2131230877;
        public static final int normal = 2131230878;
        public static final int pbAnimations = 2131230884;
        public static final int pbMaps = 2131230885;
        public static final int satellite = 2131230905;
        public static final int sbAnimStepper = 2131230906;
        public static final int terrain = 2131230957;
        public static final int tvTileName = 2131230975;
        public static final int tvTileTime = 2131230976;
        public static final int viewAnimationStepView = 2131230980;
        public static final int wrap_content = 2131230986;
    }

    public static final class integer {
        public static final int aerismaps_animation_end_frame_additional_time = 2131296258;
        public static final int aerismaps_animation_tiles_to_load = 2131296259;
        public static final int aerismaps_camera_change_millis = 2131296260;
        public static final int aerismaps_earthquakes_limit_parameter = 2131296261;
        public static final int aerismaps_fire_limit_parameter = 2131296262;
        public static final int aerismaps_lightning_limit_parameter = 2131296263;
        public static final int aerismaps_stormcell_limit_parameter = 2131296264;
        public static final int aerismaps_stormreports_limit_parameter = 2131296265;
        public static final int aerismaps_warnings_limit_parameter = 2131296266;
        public static final int google_play_services_version = 2131296275;
        public static final int min_click_height = 2131296276;
    }

    public static final class layout {
        public static final int activity_map_options = 2131361822;
        public static final int aeris_radio_button = 2131361832;
        public static final int view_aerismapview = 2131361882;
        public static final int view_animation_control = 2131361883;
        public static final int view_animation_stepper = 2131361884;
    }

    public static final class menu {
        public static final int main = 2131427328;
        public static final int map_options_menu = 2131427329;
    }

    public static final class string {
        public static final int action_settings = 2131623973;
        public static final int aerismaps_earthquakes_from_parameter = 2131623978;
        public static final int aerismaps_earthquakes_sort_parameter = 2131623979;
        public static final int aerismaps_fire_sort_parameter = 2131623980;
        public static final int aerismaps_lightning_from_parameter = 2131623981;
        public static final int aerismaps_lightning_sort_parameter = 2131623982;
        public static final int aerismaps_stormcell_sort_parameter = 2131623983;
        public static final int aerismaps_stormreports_from_parameter = 2131623984;
        public static final int aerismaps_stormreports_sort_parameter = 2131623985;
        public static final int aerismaps_warnings_query_parameter = 2131623986;
        public static final int aerismaps_warnings_sort_parameter = 2131623987;
        public static final int app_name = 2131623994;
        public static final int common_google_play_services_enable_button = 2131624023;
        public static final int common_google_play_services_enable_text = 2131624024;
        public static final int common_google_play_services_enable_title = 2131624025;
        public static final int common_google_play_services_install_button = 2131624026;
        public static final int common_google_play_services_install_text_phone = 2131624027;
        public static final int common_google_play_services_install_text_tablet = 2131624028;
        public static final int common_google_play_services_install_title = 2131624029;
        public static final int common_google_play_services_invalid_account_text = 2131624030;
        public static final int common_google_play_services_invalid_account_title = 2131624031;
        public static final int common_google_play_services_network_error_text = 2131624032;
        public static final int common_google_play_services_network_error_title = 2131624033;
        public static final int common_google_play_services_notification_ticker = 2131624034;
        public static final int common_google_play_services_unknown_issue = 2131624041;
        public static final int common_google_play_services_unsupported_text = 2131624042;
        public static final int common_google_play_services_unsupported_title = 2131624043;
        public static final int common_google_play_services_update_button = 2131624044;
        public static final int common_google_play_services_update_text = 2131624045;
        public static final int common_google_play_services_update_title = 2131624046;
        public static final int common_signin_button_text = 2131624051;
        public static final int common_signin_button_text_long = 2131624052;
        public static final int hello_world = 2131624165;
        public static final int iv_animation = 2131624180;
        public static final int iv_legends = 2131624181;
        public static final int map_options_activity_name = 2131624200;
        public static final int map_options_animation = 2131624201;
        public static final int map_options_googleoptions = 2131624202;
        public static final int map_options_hybrid = 2131624203;
        public static final int map_options_opacity = 2131624204;
        public static final int map_options_overlays = 2131624205;
        public static final int map_options_point_data = 2131624206;
        public static final int map_options_polygon_data = 2131624207;
        public static final int map_options_satellite = 2131624208;
        public static final int map_options_standard = 2131624209;
        public static final int overlay_settings = 2131624222;
        public static final int rb_test_text = 2131624262;
    }

    public static final class style {
        public static final int AerisImageViewLegend = 2131689472;
        public static final int AppBaseTheme = 2131689478;
        public static final int AppTheme = 2131689479;
        public static final int RadioButtonTheme = 2131689652;
    }

    public static final class styleable {
        public static final int[] MapAttrs = {2130903080, 2130903110, 2130903111, 2130903112, 2130903113, 2130903114, 2130903239, 2130903242, 2130903380, 2130903381, 2130903382, 2130903383, 2130903384, 2130903385, 2130903386, 2130903389, 2130903407};
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 7;
        public static final int MapAttrs_uiCompass = 8;
        public static final int MapAttrs_uiMapToolbar = 9;
        public static final int MapAttrs_uiRotateGestures = 10;
        public static final int MapAttrs_uiScrollGestures = 11;
        public static final int MapAttrs_uiTiltGestures = 12;
        public static final int MapAttrs_uiZoomControls = 13;
        public static final int MapAttrs_uiZoomGestures = 14;
        public static final int MapAttrs_useViewLifecycle = 15;
        public static final int MapAttrs_zOrderOnTop = 16;
    }
}
