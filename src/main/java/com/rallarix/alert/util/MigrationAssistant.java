/*
 * Copies settings from a legacy preference file into the default preferences and the app's own
 * preference file, then empties the legacy file so the copy runs only once. startMigrating fills
 * the static preference handles and the activity, then runs migrateSettings and
 * migrateNotifications, which read those fields instead of taking them as parameters. Single alert
 * booleans are grouped by category into sets of short codes, and each non-empty set is stored as
 * one pipe-joined string under that category's key. The subscription expiry is passed to
 * AccountManager.SubscriptionManager instead of being written to a preference file directly.
 */
package com.rallarix.alert.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.location.utils.PlatformSpecificImplementationFactory;
import com.rallarix.alert.location.utils.base.SharedPreferenceSaver;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Covers the use of android.preference.PreferenceManager, which the platform marks as deprecated.
 */
@SuppressWarnings("deprecation")
public class MigrationAssistant {

	/**
	 * Source of every migrated value, opened from the file named by PREFS_TAG; startMigrating
	 * clears it once both helpers have run.
	 */
	static SharedPreferences legacyPreferences;
	/**
	 * Default shared preferences of the activity; it receives only the vibrate flag.
	 */
	static SharedPreferences systemPreferences;
	/**
	 * App preference file named by CodeOneConstants.SHARED_PREFERENCE_FILE; it receives the easter
	 * egg flag and the per-category code strings.
	 */
	static SharedPreferences updatePreferences;
	/**
	 * Every editor filled here is written out through this object rather than by calling apply or
	 * commit on the editor.
	 */
	static SharedPreferenceSaver sharedPreferenceSaver;
	/**
	 * Scratch set for the category being built in migrateNotifications; a new set is made before
	 * each category so codes from one category never leak into the next.
	 */
	static Set<String> mSelected;
	/**
	 * Needed because migrateSubscription takes no context parameter but must pass one to
	 * AccountManager.SubscriptionManager.
	 */
	static Activity activity;
	
	/**
	 * Moves settings from the legacy preference file into the default and app preference files.
	 * Holds the activity and all four preference handles in static fields, so the private helpers
	 * depend on this being called first and calls on two threads would overwrite each other.
	 * Always returns true; failures inside the helpers are not reported here.
	 */
	public static boolean startMigrating(Activity act) {
		// Assigned before the emptiness check, so it always holds the latest activity even when
		// nothing is migrated.
		activity = act;
		legacyPreferences = act.getSharedPreferences(PREFS_TAG, Context.MODE_PRIVATE);
		// Nothing to move on a new install or once moved, so later starts keep the user's choices.
		if (legacyPreferences.getAll().isEmpty()) return true;
		// These three handles are assigned only past the early return, so on a run with an empty
		// legacy file they keep whatever an earlier call left, or null.
		systemPreferences = PreferenceManager.getDefaultSharedPreferences(act);
		updatePreferences = act.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		sharedPreferenceSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(act);
		
		// The settings and notification helpers rely on the handles set just above; calling them
		// before those assignments would dereference null fields on a first run.
		migrateSettings(act);
		migrateNotifications();
		// commit writes synchronously, so the legacy file is empty before this method returns and
		// the next start leaves at the emptiness check.
		legacyPreferences.edit().clear().commit();
		return true;
	}
	
	/**
	 * Builds one editor per target file and fills both before saving, so the default and app files
	 * are each handed to the saver once here; the act parameter is not read in the body.
	 */
	private static void migrateSettings(Activity act) {
		SharedPreferences.Editor sysSharedPrefEditor = systemPreferences.edit();
		SharedPreferences.Editor appSharedPrefEditor = updatePreferences.edit();
		
		// sound/vibrate
		sysSharedPrefEditor.putBoolean("notifications_new_message_vibrate", legacyPreferences.getBoolean(SETTINGS_ALERT_VIBRATES, true));
		
		// easter egg
		boolean eggEnabled = legacyPreferences.getBoolean(SETTINGS_EASTER_EGG, false);
		// A missing legacy key yields false, so users who never turned the egg on get an explicit
		// false in the new file.
		appSharedPrefEditor.putBoolean(CodeOneConstants.SP_KEY_EASTER_EGG, eggEnabled);
		
		
		// subscription
		String expDateString = legacyPreferences.getString(SETTINGS_WEATHER_EXPIRATION, null);
		// Null when the legacy file has no expiry entry; migrateSubscription then does nothing.
		migrateSubscription(expDateString);
		
		// Saving happens after migrateSubscription, so the subscription calls run before these two
		// editors are written.
		sharedPreferenceSaver.savePreferences(sysSharedPrefEditor, false);
		sharedPreferenceSaver.savePreferences(appSharedPrefEditor, false);

	}
	
	/**
	 * Turns the stored expiry text into a Date through Util.getDateFromString, stores it as epoch
	 * milliseconds, and marks the account subscribed only when Util.daysBetween of the expiry and
	 * now returns 30 or more.
	 */
	private static void migrateSubscription(String expDateString) {
		// A null string skips every step, leaving the subscription state exactly as AccountManager
		// already holds it.
		if (expDateString != null) {
			Date expDate = Util.getDateFromString(expDateString);
			// Calendar.getInstance starts at the current time in the default zone; setTime then
			// replaces that with the parsed expiry.
			Calendar exp = Calendar.getInstance();
			
			exp.setTime(expDate);
			
			// Stored as milliseconds since the epoch, taken from the calendar so the parsed Date
			// survives unchanged.
			AccountManager.SubscriptionManager.setSubscriptionExpirationDate(activity, exp.getTimeInMillis());
			
			AccountManager.SubscriptionManager.getExpirationDateString(activity);
			
			// A second Calendar.getInstance gives the current moment, so the day count is measured
			// between the expiry and the time of migration.
			long dif = Util.daysBetween(exp, Calendar.getInstance());
			
			// At 29 or fewer the subscribed flag is not touched at all, so a value already set to
			// true stays true.
			if (dif >= 30) 
				AccountManager.SubscriptionManager.setSubscribed(activity, true);
		}
	}
	
	/**
	 * Runs the same pattern per category: read each legacy boolean with a default of false, add
	 * its short code to a fresh set, and, when the set is not empty, store the codes joined by
	 * pipes under the category key. One editor serves all categories, so each save also carries
	 * every put made for earlier categories.
	 */
	private static void migrateNotifications() {
		mSelected = new HashSet<String>();
		SharedPreferences.Editor editor = updatePreferences.edit();
		
		// Air Visibility
		if (legacyPreferences.getBoolean(SETTINGS_AIR_ASHFALL, false)) mSelected.add("AF");
		if (legacyPreferences.getBoolean(SETTINGS_AIR_STAGNATION, false)) mSelected.add("AS");
		if (legacyPreferences.getBoolean(SETTINGS_AIR_DUST_STORM, false)) mSelected.add("DS");
		if (legacyPreferences.getBoolean(SETTINGS_AIR_BLOWING_DUST, false)) mSelected.add("DU");
		if (legacyPreferences.getBoolean(SETTINGS_AIR_DENSE_FOG, false)) mSelected.add("FG");
		if (legacyPreferences.getBoolean(SETTINGS_AIR_DENSE_SMOKE, false)) mSelected.add("SM");
		if (legacyPreferences.getBoolean(SETTINGS_AIR_FREEZING_FOG, false)) mSelected.add("ZF");
		
		// An empty set writes nothing, so a category the user never selected keeps any value the
		// app file already holds instead of being overwritten with an empty string.
		if (mSelected.size() !=0) {
			// For example, ashfall and dense fog both on gives a set of AF and FG, stored under
			// airvisibility as either AF|FG or FG|AF, since set order is not fixed.
			editor.putString(SETTINGS_AIR_GLOBAL, createPipeDelimitedString(mSelected));
			sharedPreferenceSaver.savePreferences(editor, false);
		}

		// Replacing the set, not clearing it, keeps the air codes out of the cold category.
		mSelected = null;
		mSelected = new HashSet<String>();
		
		// Cold
		if (legacyPreferences.getBoolean(SETTINGS_COLD_BLOWING_SNOW, false)) mSelected.add("BS");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_BLIZZARD, false)) mSelected.add("BZ");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_EXTREME_COLD, false)) mSelected.add("EC");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_FROST, false)) mSelected.add("FR");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_FREEZE, false)) mSelected.add("FZ");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_HEAVY_SNOW, false)) mSelected.add("HS");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_HARD_FREEZE, false)) mSelected.add("HZ");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_SLEET, false)) mSelected.add("IP");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_ICE_STORM, false)) mSelected.add("IS");
		// This key and the two after it all add LE; the set keeps a single copy, so LE appears
		// once in the stored string however many of the three are on.
		if (legacyPreferences.getBoolean(SETTINGS_COLD_LAKE_EFFECT_BLOWING_SNOW, false)) mSelected.add("LE");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_LAKE_EFFECT_SNOW, false)) mSelected.add("LE");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_SNOW_AND_BLOWING_SNOW, false)) mSelected.add("LE");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_SNOW, false)) mSelected.add("SN");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_ICE_ACCRETION, false)) mSelected.add("UP");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_WIND_CHILL, false)) mSelected.add("WC");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_WINTER_STORM, false)) mSelected.add("WS");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_WINTER_WEATHER, false)) mSelected.add("WW");
		if (legacyPreferences.getBoolean(SETTINGS_COLD_FREEZING_RAIN, false)) mSelected.add("ZR");
		
		// Saving within each category's block means a category is written as soon as it is built
		// rather than once at the end.
		if (mSelected.size() !=0) {
			editor.putString(SETTINGS_COLD_GLOBAL, createPipeDelimitedString(mSelected));
			sharedPreferenceSaver.savePreferences(editor, false);
		}
		
		mSelected = null;
		mSelected = new HashSet<String>();
		
		// Community
		if (legacyPreferences.getBoolean(SETTINGS_COMMUNITY_CODERED_GENERAL, false)) mSelected.add("CRG");
		if (legacyPreferences.getBoolean(SETTINGS_COMMUNITY_CODERED_EMERGENCY, false)) mSelected.add("CRE");
		if (legacyPreferences.getBoolean(SETTINGS_COMMUNITY_A_CHILD_IS_MISSING, false)) mSelected.add("ACIM");
		if (legacyPreferences.getBoolean(SETTINGS_COMMUNITY_TEST_WARNINGS, false)) mSelected.add("TEST");
		if (legacyPreferences.getBoolean(SETTINGS_COMMUNITY_TEST_WARNINGS, false)) mSelected.add("AMB");
		
		// Codes here differ in length from the two-letter ones of other categories; the joiner
		// does not care about length.
		if (mSelected.size() !=0) {
			editor.putString(SETTINGS_COMMUNITY_GLOBAL, createPipeDelimitedString(mSelected));
			sharedPreferenceSaver.savePreferences(editor, false);
		}
		
		mSelected = null;
		mSelected = new HashSet<String>();
		
		// Flood
		if (legacyPreferences.getBoolean(SETTINGS_FLOOD_COASTAL_FLOODING, false)) mSelected.add("CF");
		if (legacyPreferences.getBoolean(SETTINGS_FLOOD_AREAL_FLOOD, false)) mSelected.add("FA");
		if (legacyPreferences.getBoolean(SETTINGS_FLOOD_FLOOD, false)) mSelected.add("FL");
		if (legacyPreferences.getBoolean(SETTINGS_FLOOD_HYDROLOGIC, false)) mSelected.add("HY");
		if (legacyPreferences.getBoolean(SETTINGS_FLOOD_LAKESHORE_FLOOD, false)) mSelected.add("LS");
		
		// Same rule as for the other categories: only a non-empty set writes the flood key.
		if (mSelected.size() !=0) {
			editor.putString(SETTINGS_FLOOD_GLOBAL, createPipeDelimitedString(mSelected));
			sharedPreferenceSaver.savePreferences(editor, false);
		}
		
		mSelected = null;
		mSelected = new HashSet<String>();
		
		// Heat
		if (legacyPreferences.getBoolean(SETTINGS_HEAT_EXCESSIVE_HEAT, false)) mSelected.add("EH");
		if (legacyPreferences.getBoolean(SETTINGS_HEAT_FIRE_WEATHER, false)) mSelected.add("FW");
		if (legacyPreferences.getBoolean(SETTINGS_HEAT_HEAT, false)) mSelected.add("HT");
		
		// With three possible codes the stored heat string holds one to three entries, such as HT
		// or EH|FW|HT in some order.
		if (mSelected.size() !=0) {
			editor.putString(SETTINGS_HEAT_GLOBAL, createPipeDelimitedString(mSelected));
			sharedPreferenceSaver.savePreferences(editor, false);
		}
		
		mSelected = null;
		mSelected = new HashSet<String>();
		
		// Marine
		if (legacyPreferences.getBoolean(SETTINGS_MARINE_LOW_WATER, false)) mSelected.add("LO");
		if (legacyPreferences.getBoolean(SETTINGS_MARINE_MARINE, false)) mSelected.add("MA");
		if (legacyPreferences.getBoolean(SETTINGS_MARINE_SMALL_CRAFT_FOR_ROUGH_BAR, false)) mSelected.add("RB");
		if (legacyPreferences.getBoolean(SETTINGS_MARINE_SMALL_CRAFT, false)) mSelected.add("SC");
		if (legacyPreferences.getBoolean(SETTINGS_MARINE_HAZARDOUS_SEAS, false)) mSelected.add("SW");
		if (legacyPreferences.getBoolean(SETTINGS_MARINE_SMALL_CRAFT_FOR_WIND, false)) mSelected.add("SI");
		if (legacyPreferences.getBoolean(SETTINGS_MARINE_HIGH_SURF, false)) mSelected.add("SU");
		if (legacyPreferences.getBoolean(SETTINGS_MARINE_SMALL_CRAFT_HAZ_SEAS, false)) mSelected.add("SE");
		
		// Marine can add up to eight distinct codes, since every key maps to its own code.
		if (mSelected.size() !=0) {
			editor.putString(SETTINGS_MARINE_GLOBAL, createPipeDelimitedString(mSelected));
			sharedPreferenceSaver.savePreferences(editor, false);
		}
		
		mSelected = null;
		mSelected = new HashSet<String>();
		
		// Paranormal
		// no legacy settings map to this category
		
		if (mSelected.size() !=0) {
			editor.putString(SETTINGS_PARANORMAL_GLOBAL, createPipeDelimitedString(mSelected));
			sharedPreferenceSaver.savePreferences(editor, false);
		}
		
		mSelected = null;
		mSelected = new HashSet<String>();
		
		// Severe
		if (legacyPreferences.getBoolean(SETTINGS_SEVERE_STORM, false)) mSelected.add("SV");
		if (legacyPreferences.getBoolean(SETTINGS_SEVERE_TORNADO, false)) mSelected.add("TO");
		if (legacyPreferences.getBoolean(SETTINGS_SEVERE_FLASH_FLOOD, false)) mSelected.add("FF");
		if (legacyPreferences.getBoolean(SETTINGS_SEVERE_TSUNAMI, false)) mSelected.add("TS");
		
		if (mSelected.size() !=0) {
			editor.putString(SETTINGS_SEVERE_GLOBAL, createPipeDelimitedString(mSelected));
			sharedPreferenceSaver.savePreferences(editor, false);
		}
		
		mSelected = null;
		mSelected = new HashSet<String>();
		
		// Wind
		if (legacyPreferences.getBoolean(SETTINGS_WIND_EXTREME_WIND, false)) mSelected.add("EW");
		if (legacyPreferences.getBoolean(SETTINGS_WIND_GALE, false)) mSelected.add("GL");
		if (legacyPreferences.getBoolean(SETTINGS_WIND_HURRICANE_FORCE_WIND, false)) mSelected.add("HF");
		if (legacyPreferences.getBoolean(SETTINGS_WIND_INLAND_HURRICANE, false)) mSelected.add("HI");
		if (legacyPreferences.getBoolean(SETTINGS_WIND_HURRICANE, false)) mSelected.add("HU");
		if (legacyPreferences.getBoolean(SETTINGS_WIND_HIGH_WIND, false)) mSelected.add("HW");
		if (legacyPreferences.getBoolean(SETTINGS_WIND_LAKE_WIND, false)) mSelected.add("LW");
		if (legacyPreferences.getBoolean(SETTINGS_WIND_STORM, false)) mSelected.add("SR");
		if (legacyPreferences.getBoolean(SETTINGS_WIND_INLAND_TROPICAL_STORM, false)) mSelected.add("TI");
		if (legacyPreferences.getBoolean(SETTINGS_WIND_TROPICAL_STORM, false)) mSelected.add("TR");
		if (legacyPreferences.getBoolean(SETTINGS_WIND_TYPHOON, false)) mSelected.add("TY");
		if (legacyPreferences.getBoolean(SETTINGS_WIND_WIND, false)) mSelected.add("WI");
		if (legacyPreferences.getBoolean(SETTINGS_WIND_BRISK_WIND, false)) mSelected.add("BW");
		
		// Wind is the last category, so this save is the final write from migrateNotifications
		// before startMigrating clears the legacy file.
		if (mSelected.size() !=0) {
			editor.putString(SETTINGS_WIND_GLOBAL, createPipeDelimitedString(mSelected));
			sharedPreferenceSaver.savePreferences(editor, false);
		}
	}
	/**
	 * Key names for the legacy file; they must match its stored keys exactly, because a missing
	 * key silently returns the default passed to getBoolean or getString.
	 */
	public static final String SETTINGS_ALERT_SOUND_INDEX = "AlertSoundIndex";
	public static final String SETTINGS_ALERT_VIBRATES = "AlertVibrates";
	public static final String SETTINGS_IS_DEVELOPER = "IsDeveloper";
	public static final String SETTINGS_WEATHER_EXPIRATION = "WeatherExpiration";
	public static final String SETTINGS_DISPLAY_ADS = "DisplayAds";
	public static final String SETTINGS_EASTER_EGG = "EasterEggEnabled";
	/**
	 * Each key ending in _GLOBAL is a key in the app preference file that holds a category's
	 * pipe-joined codes; the keys listed after it are the legacy booleans read for that category.
	 */
	public static final String SETTINGS_AIR_GLOBAL = "airvisibility";
	public static final String SETTINGS_AIR_ASHFALL = "AirAshfall";
	public static final String SETTINGS_AIR_STAGNATION = "AirStagnation";
	public static final String SETTINGS_AIR_DUST_STORM = "AirDustStorm";
	public static final String SETTINGS_AIR_BLOWING_DUST = "AirBlowingDust";
	public static final String SETTINGS_AIR_DENSE_FOG = "AirDenseFog";
	public static final String SETTINGS_AIR_DENSE_SMOKE = "AirDenseSmoke";
	public static final String SETTINGS_AIR_FREEZING_FOG = "AirFreezingFog";
	public static final String SETTINGS_COLD_GLOBAL = "cold";
	public static final String SETTINGS_COLD_BLOWING_SNOW = "BlowingSnow";
	public static final String SETTINGS_COLD_BLIZZARD = "Blizzard";
	public static final String SETTINGS_COLD_EXTREME_COLD = "ExtremeCold";
	public static final String SETTINGS_COLD_FROST = "Frost";
	public static final String SETTINGS_COLD_FREEZE = "Freeze";
	public static final String SETTINGS_COLD_HEAVY_SNOW = "HeavySnow";
	public static final String SETTINGS_COLD_HARD_FREEZE = "HardFreeze";
	public static final String SETTINGS_COLD_SLEET = "Sleet";
	public static final String SETTINGS_COLD_ICE_STORM = "IceStorm";
	public static final String SETTINGS_COLD_LAKE_EFFECT_BLOWING_SNOW = "LakeEffectBlowingSnow";
	public static final String SETTINGS_COLD_LAKE_EFFECT_SNOW = "LakeEffectSnow";
	public static final String SETTINGS_COLD_SNOW_AND_BLOWING_SNOW = "SnowAndBlowingSnow";
	public static final String SETTINGS_COLD_SNOW = "Snow";
	public static final String SETTINGS_COLD_ICE_ACCRETION = "IceAccretion";
	public static final String SETTINGS_COLD_WINTER_STORM = "WinterStorm";
	public static final String SETTINGS_COLD_WINTER_WEATHER = "WinterWeather";
	public static final String SETTINGS_COLD_WIND_CHILL = "WindChill";
	public static final String SETTINGS_COLD_FREEZING_RAIN = "FreezingRain";
	public static final String SETTINGS_COMMUNITY_GLOBAL = "community";
	public static final String SETTINGS_COMMUNITY_CODERED_GENERAL = "CommunityCoderedGeneral";
	public static final String SETTINGS_COMMUNITY_CODERED_EMERGENCY = "CommunityCoderedEmergency";
	public static final String SETTINGS_COMMUNITY_A_CHILD_IS_MISSING = "CommunityACIM";
	public static final String SETTINGS_COMMUNITY_TEST_WARNINGS = "CommunityTestWarnings";
	public static final String SETTINGS_FLOOD_GLOBAL = "flood";
	public static final String SETTINGS_FLOOD_COASTAL_FLOODING = "CoastalFlooding";
	public static final String SETTINGS_FLOOD_AREAL_FLOOD = "ArealFlood";
	public static final String SETTINGS_FLOOD_FLOOD = "FloodFlood";
	public static final String SETTINGS_FLOOD_HYDROLOGIC = "Hydrologic";
	public static final String SETTINGS_FLOOD_LAKESHORE_FLOOD = "LakeshoreFlood";
	public static final String SETTINGS_HEAT_GLOBAL = "heat";
	public static final String SETTINGS_HEAT_EXCESSIVE_HEAT = "HeatExcessive";
	public static final String SETTINGS_HEAT_FIRE_WEATHER = "HeatFireWeather";
	public static final String SETTINGS_HEAT_HEAT = "HeatHeat";
	public static final String SETTINGS_MARINE_GLOBAL = "marine";
	public static final String SETTINGS_MARINE_LOW_WATER = "MarineLowWater";
	public static final String SETTINGS_MARINE_MARINE = "MarineMarine";
	public static final String SETTINGS_MARINE_SMALL_CRAFT_FOR_ROUGH_BAR = "MarineSmallCraftForRoughBar";
	public static final String SETTINGS_MARINE_SMALL_CRAFT = "MarineSmallCraft";
	public static final String SETTINGS_MARINE_HAZARDOUS_SEAS = "MarineHazardousSeas";
	public static final String SETTINGS_MARINE_SMALL_CRAFT_FOR_WIND = "MarineSmallCraftForWind";
	public static final String SETTINGS_MARINE_HIGH_SURF = "MarineHighSurf";
	public static final String SETTINGS_MARINE_SMALL_CRAFT_HAZ_SEAS = "MarineSmallCraftHazSeas";
	/**
	 * Written only when the paranormal set is non-empty; no legacy key adds to that set.
	 */
	public static final String SETTINGS_PARANORMAL_GLOBAL = "paranormal";
	public static final String SETTINGS_SEVERE_GLOBAL = "severe";
	public static final String SETTINGS_SEVERE_STORM = "SevereStorm";
	public static final String SETTINGS_SEVERE_TORNADO = "SevereTornado";
	public static final String SETTINGS_SEVERE_FLASH_FLOOD = "SevereFlashFlood";
	public static final String SETTINGS_SEVERE_TSUNAMI = "SevereTsunami";
	public static final String SETTINGS_WIND_GLOBAL = "wind";
	public static final String SETTINGS_WIND_EXTREME_WIND = "WindExtremeWind";
	public static final String SETTINGS_WIND_GALE = "WindGale";
	public static final String SETTINGS_WIND_HURRICANE_FORCE_WIND = "WindHurricaneForceWind";
	public static final String SETTINGS_WIND_INLAND_HURRICANE = "WindInlandHurricane";
	public static final String SETTINGS_WIND_HURRICANE = "WindHurricane";
	public static final String SETTINGS_WIND_HIGH_WIND = "WindHighWind";
	public static final String SETTINGS_WIND_LAKE_WIND = "WindLakeWind";
	public static final String SETTINGS_WIND_STORM = "WindStorm";
	public static final String SETTINGS_WIND_INLAND_TROPICAL_STORM = "WindInlandTropicalStorm";
	public static final String SETTINGS_WIND_TROPICAL_STORM = "WindTropicalStorm";
	public static final String SETTINGS_WIND_TYPHOON = "WindTyphoon";
	public static final String SETTINGS_WIND_WIND = "WindWind";
	public static final String SETTINGS_WIND_BRISK_WIND = "WindBriskWind";
	
	
	/**
	 * Not final, so assigning it before startMigrating changes which file is read and then
	 * cleared.
	 */
	public static String PREFS_TAG = "CodeRedMobilePreferencesTag";
	public static String PREFS_TAG_ACTIVITY = "CodeRedMobileAlertActivityPreferences";
	public static final String SETTINGS_WARNING_RADIUS = "WarningRadius";
	
	
	/**
	 * Adds a pipe before every element except the first, so three codes give A|B|C with no leading
	 * or trailing pipe; order follows the set's iteration, and an empty set gives an empty string.
	 */
	private static String createPipeDelimitedString(Set<String> list) {
		String str = "";
		for (String element : list) {
			// Uses the accumulated text, not a counter, to decide whether a separator is needed,
			// so the first element gets none.
			if (!str.equals(""))
				str += "|";
			str += element;
		}
		return str;
	}
}
