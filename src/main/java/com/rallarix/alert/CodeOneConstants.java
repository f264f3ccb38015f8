/*
 * Holds the app's shared constants and a few helpers: preference file names and keys, backend URIs
 * read from system properties, and a lookup from a warning's phenomena code to a localized title.
 * The lookup table is filled once, in a static block, when the class loads.
 * convertPhenomenaTitleString reads that table together with NOT_WEATHER to set both the title and
 * the weather flag on a warning. getTimestamp and the askingLocation flag are separate static
 * helpers.
 */
package com.rallarix.alert;

import android.content.Context;

import com.rallarix.alert.util.WarningModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The app's constants: preference files and keys, server settings and a few shared helpers.
 */
public class CodeOneConstants {

	/**
	 * This is a compile-time constant, so code guarded by it is fixed when compiled and cannot be
	 * switched at run time.
	 */
	public static final boolean DEVELOPER_MODE = false;

	/** Backend base URIs: settings (system properties) that point at the server, each ending in "/". */
	public static String MOBILE_SERVICE_BASE_URI = System.getProperty("alert.api.uri", "http://localhost:8089/api/");
	/**
	 * Like the other URIs, this is read once, when the class loads, so setting the property later
	 * changes nothing, though the fields are not final and can be assigned directly. Its default
	 * equals MOBILE_SERVICE_BASE_URI's.
	 */
	public static String MOBILE_SERVICE_BASE_URI_STATE = System.getProperty("alert.state.uri", "http://localhost:8089/api/");
	/** The static map picture for notifications: a setting like the base URIs, without the query. */
	public static String STATIC_MAP_URI = System.getProperty("alert.staticmap.uri", "http://localhost:8089/staticmap");
	public static final String APPLICATION = "LAC-ANDROID";
	public static final int TIMEOUT = 30000;
	public static final int SUCCESS = 200;
	public static final String API_DEVICE_TYPE_ANDROID = "2";
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String BASE_64_KEY = "YOUR_BASE_64_KEY";
	/** The seed of the stored credentials' encryption. */
	public static final String CRYPTO_SEED = "YOUR_CRYPTO_SEED";

	/**
	 * These name two separate SharedPreferences files.
	 */
	public static final String SHARED_PREFERENCE_FILE = "CodeOnePreferences";
	public static final String SHARED_PREFERENCE_VEHICLE = "CodeOneVehicle";
	public static final String IN_VEHICLE = "in_vehicle";
	public static final String DETECTED = "detected_";
	public static final String COUNT_STORED = "count_stored";
	public static final String SPEAK_NOTIFICATIONS = "preference_all_speak_notifications";
	public static final String CAR_MODE = "preference_enable_car_mode";
	/**
	 * These are the nine warning category keys.
	 */
	public static final String[] SP_KEYS_WARNINGS = {"airvisibility", "cold", "community", "flood", "heat",
			"marine", "paranormal", "severe", "wind"};

	public static final String TUTORIAL_DISPLAYED = "tutorial_displayed";
	public static final String TERMS_ACCEPTED = "terms_accepted";
	public static final String PREFS_USERNAME = "prefs_username";
	public static final String PREFS_PASSWORD = "prefs_password";
	public static final String PURCHASE_SERVER_IS_AWARE = "purchase_server_is_aware";
	public static final String PURCHASE_SUCCESS = "purchase_success";
	public static final String PURCHASE_TIME = "purchase_time";
	public static final String PURCHASE_SUBSCRIPTION_EXPIRATION = "purchase_subscription_expiration";
	public static final String PURCHASE_ORDER_ID = "purchase_order_id";
	public static final String STATUS_ORDER_MESSAGE = "status_order_message";
	public static final String STATUS_ORDER_RESPONSE = "status_order_response";

	public static final String SP_KEY_EASTER_EGG = "easter_egg";
	public static final String SP_KEY_HAS_ACTIVE_LOGIN = "has_active_login";
	public static final String SP_KEY_HAS_SKIPPED_LOGIN = "has_skipped_login";
	public static final String SKIP_DIALOG_SHOW_COUNT = "skip_dialog_show_count";
	public static final String SP_KEY_LAST_ALERT_SUBSCRIPTION_COUNT = "last_alert_subscription_count";
	public static final String SP_KEY_DEVICE_TWO_MINUTES = "device_two_minutes";
	public static final String SP_KEY_BUY_SUBSCRIPTION = "buy_subscription";
	public static final String SP_KEY_EXP_DIALOG_SHOWN_TODAY = "exp_dialog_shown_today";
	public static final String SP_KEY_RUN_ONCE = "run_once";
	public static final String SP_KEY_SAVED_LIST = "saved_list";
	public static final String SP_KEY_SUBSCRIPTION_EXPIRATION_LEGACY_STRING = "subscription_expiration_legacy";
	public static final String SP_KEY_LAST_LIST_UPDATE_TIME = "last_list_update_time";
	public static final String SP_KEY_LAST_LIST_UPDATE_LAT = "last_list_update_lat";
	public static final String SP_KEY_LAST_LIST_UPDATE_LNG = "last_list_update_lng";
	public static final String SP_KEY_LOAD_HISTORY = "load_history";
	public static final String SP_KEY_LOAD_DATE = "load_date";
	public static final String SP_KEY_PUSH_QUEUE = "push_queue";
	public static final String UPDATE_MAP = "update_map";
	public static final String PUSH_DETAILS_ACTIVITY = "push_details_activity";

	/** Warning radius: the "warningRadius" setting in metres, sent in miles. */
	public static final int DEFAULT_RADIUS = 8047;
	/**
	 * Multiplying DEFAULT_RADIUS by this gives 8047 × 0.000621371 ≈ 5.0 miles.
	 */
	public static final double METERS_TO_MILES = 0.000621371;
	/**
	 * 15 × 60 × 1000 = 900000 milliseconds, i.e. 15 minutes; the product fits in an int, so it
	 * cannot overflow before widening to long.
	 */
	public static final long MAX_TIME = 15 * 60 * 1000;
	public static final int MAX_DISTANCE = 100;
	public static final String CONSTRUCTED_LOCATION_PROVIDER = "CONSTRUCTED_LOCATION_PROVIDER";
	public static final String ACTIVE_LOCATION_UPDATE_PROVIDER_DISABLED = "com.rallarix.alert.active_location_update_provider_disabled";

	public enum ResultType {GENERAL, HISTORY, NEARME}

	/**
	 * A process-wide flag, false until set; it lives only as long as the loaded class, so it is
	 * lost when the process ends.
	 */
	private static boolean askingLocation;

	public static boolean isAskingLocation() {
		return askingLocation;
	}

	public static void setAskingLocation(boolean asking) {
		askingLocation = asking;
	}

	/** The Timestamp header: the current UTC time. */
	public static String getTimestamp() {
		// A new formatter is made on each call because SimpleDateFormat keeps internal state, and
		// one instance shared between threads can garble its output. Locale.ENGLISH keeps the
		// digits ASCII whatever the device language.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
		// Without this line the formatter uses the device time zone, and the literal 'Z' would
		// then label local time as UTC.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/**
	 * Maps a phenomena code to a string resource id; the static block below fills it once, and it
	 * is only read afterwards.
	 */
	private static final Map<String, Integer> PHENOMENA_TITLES = new HashMap<>();
	/**
	 * These codes are not weather warnings; each one also has an entry in the title table.
	 */
	private static final String[] NOT_WEATHER = {"ACIM", "CRE", "CRG", "AMB", "TEST"};

	static {
		// codes and titles pair by index, 63 entries each, so codes[i] maps to titles[i] and an
		// entry added to one array must go at the same position in the other. A shorter titles
		// array would throw when the class loads, and a longer one would leave its extra ids
		// unused.
		String[] codes = {"ACIM", "CRE", "CRG", "AMB", "TEST", "SV", "TO", "FF", "TS", "EH", "FW", "HT", "CF", "FA",
				"FL", "HY", "LS", "AF", "AS", "DS", "DU", "FG", "SM", "ZF", "LO", "MA", "RB", "SC", "SE", "SI", "SU",
				"SW", "EW", "GL", "HF", "HI", "HU", "HW", "LW", "SR", "TI", "TR", "TY", "WI", "BW", "BS", "BZ", "EC",
				"FR", "FZ", "HS", "HZ", "IP", "IS", "LB", "LE", "SB", "SN", "UP", "WC", "WS", "WW", "ZR"};
		int[] titles = {R.string.missing_person, R.string.codered_emergency, R.string.codered_community,
				R.string.amber_alert, R.string.codered_test, R.string.severe_weather, R.string.tornado,
				R.string.flash_flood, R.string.tsunami, R.string.excessive_heat, R.string.fire_weather, R.string.heat,
				R.string.coastal_flood, R.string.areal_flood, R.string.flood, R.string.hydrologic,
				R.string.lakeshore_flood, R.string.ashfall, R.string.air_stagnation, R.string.dust_storm,
				R.string.blowing_dust, R.string.dense_fog, R.string.dense_smoke, R.string.freezing_fog,
				R.string.low_water, R.string.marine, R.string.small_craft_bar, R.string.small_craft, R.string.haz_seas,
				R.string.small_craft_wind, R.string.high_surf, R.string.small_craft_haz, R.string.extreme_wind,
				R.string.gale, R.string.hurricane_force, R.string.inland_hurricane, R.string.hurricane,
				R.string.high_wind, R.string.lake_wind, R.string.storm, R.string.inland_tropical, R.string.tropical,
				R.string.typhoon, R.string.wind, R.string.brisk, R.string.blowing_snow, R.string.blizzard,
				R.string.extreme_cold, R.string.frost, R.string.freeze, R.string.heavy_snow, R.string.hard_freeze,
				R.string.sleet, R.string.ice_storm, R.string.lake_effect_blow, R.string.lake_effect, R.string.snow_blow,
				R.string.snow, R.string.ice_accretion, R.string.wind_chill, R.string.winter_storm,
				R.string.winter_weather, R.string.freezing_rain};
		for (int i = 0; i < codes.length; i++) {
			PHENOMENA_TITLES.put(codes[i], titles[i]);
		}
	}

	/** Sets the warning's title from its phenomena code, and whether it is a weather warning. */
	public static void convertPhenomenaTitleString(WarningModel.Warning warning, Context context) {
		// A null phenomena becomes the empty string and surrounding spaces are trimmed, so " TO "
		// looks up "TO"; matching is case-sensitive.
		String code = warning.phenomena == null ? "" : warning.phenomena.trim();
		Integer title = PHENOMENA_TITLES.get(code);
		// Unknown or empty codes fall back to the codered_emergency title; for example, "XX" gets
		// that title.
		warning.setPhenomenaTitle(context.getString(title != null ? title : R.string.codered_emergency));
		// The flag starts true and is cleared if the code equals any NOT_WEATHER entry: "AMB"
		// gives false, "TO" gives true, and an unknown or empty code also gives true.
		boolean weather = true;
		for (String community : NOT_WEATHER) {
			weather &= !community.equals(code);
		}
		warning.setIsWeatherWarning(weather);
	}
}
