/*
 * Gathers device details (an identifier, model, product, OS release, warning radius and
 * subscription state) into static fields, then posts them with the last known coordinates to a
 * remote service. The Context constructor, or the first updateLocation call, stores a static
 * context and runs init, which fills the cached device fields; the other instance methods read
 * that context. updateLocation chooses the logged-in or the anonymous endpoint by a stored login
 * flag. When a logged-in update is rejected or fails, the class decrypts saved credentials, logs
 * in again and calls updateLocation again with forceUpdate set. Static helpers read login and
 * connectivity state and hash strings to hex.
 */
package com.rallarix.alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.rallarix.alert.location.utils.PlatformSpecificImplementationFactory;
import com.rallarix.alert.location.utils.base.SharedPreferenceSaver;
import com.rallarix.alert.util.ApiResponse;
import com.rallarix.alert.util.CodeRED;
import com.rallarix.alert.util.Crypto;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceInfo {

    /**
     * Static, so a context set by any instance serves all instances; getUuid and the static
     * helpers take their own context argument instead.
     */
    private static Context mContext;
    /**
     * Once non-empty, getUuid returns this cached value without checking permissions or settings
     * again.
     */
    public static String mUniqueId;
    public static String mModel;
    public static String mModelName;
    public static String mSDKVersion;
    /**
     * Holds 5 only until init runs getRadius, which overwrites it with the scaled preference
     * value.
     */
    public static int mRadius = 5;
    /**
     * Latitude and longitude stay 0.0 until updateLocation receives a non-null Location, and they
     * keep the last fix when later calls pass null.
     */
    public static Double mLatitude = 0.0;
    public static Double mLongitude = 0.0;
    public static boolean mIsSubscriber;
    /**
     * Loaded once; getSubscriptionExpiration returns this cached value as soon as it is non-null
     * and never reloads it.
     */
    public static Date mSubscriptionExpiration;

    /**
     * Key in the app's private preference file for the push token sent as PushToken; a missing
     * entry is sent as an empty string.
     */
    public static final String PROPERTY_REG_ID = "registration_id";

    /** Set once a relogin succeeds, so a failed retry of the update does not log in again. */
    private boolean mRelogged;

    /**
     * Leaves the static context untouched, so instance methods on such an object work only after a
     * Context constructor or updateLocation has set it.
     */
    public DeviceInfo(){
    }

    /**
     * This constructor sets the static context, or updateLocation when none has run yet; the other
     * instance methods assume it has been called at least once.
     */
    public DeviceInfo(Context context){
        mContext = context;
        // mContext must be assigned first, because init reads it through getRadius, isSubscriber
        // and getSubscriptionExpiration.
        init();
    }

    /**
     * Model, product and release come from Build only while their fields are null, and the
     * identifier only while it is empty; radius and the subscriber flag are read from preferences
     * on every init.
     */
    private void init(){
        mUniqueId = getUuid(mContext);
        mModel = getModel();
        mModelName = getModelName();
        mSDKVersion = getSDK();
        mRadius = getRadius();
        mIsSubscriber = isSubscriber();
        mSubscriptionExpiration = getSubscriptionExpiration();
    }

    /**
     * Reads warningRadius from the default shared preferences, not the private file used
     * elsewhere, falls back to DEFAULT_RADIUS, multiplies by METERS_TO_MILES and truncates with
     * the int cast, so a product of 4.8 becomes 4.
     */
    public int getRadius(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        mRadius = (int) (CodeOneConstants.METERS_TO_MILES *
                prefs.getInt("warningRadius", CodeOneConstants.DEFAULT_RADIUS));
        return mRadius;
    }

    /**
     * A legacy string entry takes priority over the millisecond entry. A missing or zero
     * millisecond value leaves the field null, and a parse failure returns null without caching,
     * so the next call tries again.
     */
    public Date getSubscriptionExpiration() {
        try {
            if (mSubscriptionExpiration == null) {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);

                //For backwards compatibility. Parse string version if available
                String legacyExpiration = sharedPreferences.getString(CodeOneConstants.SP_KEY_SUBSCRIPTION_EXPIRATION_LEGACY_STRING, null);
                if (legacyExpiration != null){
                    // The string is reformatted to "MM/dd/yyyy hh:mm a" first and then read back
                    // with the same format, so minutes are the finest precision kept.
                    DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                    mSubscriptionExpiration = formatter.parse(getFormattedDateString(legacyExpiration));
                    return mSubscriptionExpiration;
                }

                long millis = sharedPreferences.getLong(CodeOneConstants.PURCHASE_SUBSCRIPTION_EXPIRATION, 0);
                // 0 doubles as the absent marker, so a stored value of exactly 0 is treated as no
                // expiration.
                if (millis != 0) {
                    DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                    mSubscriptionExpiration = formatter.parse(Util.getFormattedDateString(millis));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        return mSubscriptionExpiration;
    }

    public boolean isSubscriptionExpired(){

        // The subscriber flag is read fresh, but the expiration is the cached field, so this
        // reports expired only after getSubscriptionExpiration has loaded a date. A non-subscriber
        // or a null date gives false.
        boolean isSubscriber = isSubscriber();

        if(isSubscriber && mSubscriptionExpiration != null){
            Date now = new Date();
            // compareTo is positive only when now is strictly later; at the very millisecond of
            // expiry the subscription still counts as active.
            if(now.compareTo(mSubscriptionExpiration) > 0) {
                // Subscription expired.  Expiration date is BEFORE today's date.
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    public boolean isSubscriber(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        // Reads PURCHASE_SUCCESS from the private file on each call, defaulting to false, and
        // refreshes the static field as a side effect.
        mIsSubscriber = sharedPreferences.getBoolean(CodeOneConstants.PURCHASE_SUCCESS, false);
        return mIsSubscriber;
    }

    /**
     * Tries the cached value first, then the telephony device ID when READ_PHONE_STATE is granted,
     * then ANDROID_ID when that ID is null or empty. The result is not stored here; init assigns
     * it.
     */
    public static String getUuid(Context context){
        if (!(mUniqueId == null || mUniqueId.isEmpty())) { //We already have our UUID
            return mUniqueId;
        }

        String deviceID = null;

        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = tm.getDeviceId();
        }

        if (deviceID == null || deviceID.isEmpty()){
            deviceID =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return deviceID;
    }

    /**
     * Build.MODEL is read once and cached; getModelName and getSDK do the same with Build.PRODUCT
     * and the release string.
     */
    private String getModel(){
        if(mModel == null ){
            mModel = android.os.Build.MODEL;
        }

        return mModel;
    }

    public String getModelName(){
        if(mModelName == null ){
            mModelName = Build.PRODUCT;
        }

        return  mModelName;
    }

    public String getSDK(){
        if(mSDKVersion == null ){
            mSDKVersion = android.os.Build.VERSION.RELEASE;
        }

        return mSDKVersion;
    }

    /**
     * Builds the request fields from the static cache, not from fresh reads, so the values reflect
     * the last init and the last location given to updateLocation; ModelName is not included.
     */
    public Map<String, String> getInfoData(){
        SharedPreferences prefs = mContext.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        Map<String, String> deviceInfo = new HashMap<>();
        // An identifier abc123, for example, is sent as LAC-abc123.
        deviceInfo.put("DeviceID", "LAC-" + mUniqueId);
        deviceInfo.put("Model", mModel);
        deviceInfo.put("DeviceTypeID", CodeOneConstants.API_DEVICE_TYPE_ANDROID);
        deviceInfo.put("SDKVersion", mSDKVersion);
        deviceInfo.put("PushToken", registrationId);
        deviceInfo.put("Latitude", String.valueOf((mLatitude)));
        deviceInfo.put("Longitude", String.valueOf((mLongitude)));
        deviceInfo.put("Radius", String.valueOf(mRadius));

        return deviceInfo;
    }

    // Get user connected
    public static boolean isUserLoggedInOrSkipped(Activity context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        boolean isLogged = sharedPreferences.getBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, false);
        boolean skippedLogin = sharedPreferences.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false);
        Log.d("isLoggedin", "LOGGED" + isLogged);
        Log.d("skippedLogin", "SKIPPED" + skippedLogin);
        if (skippedLogin || isLogged) {
            return true;
        } else {
            return false;
        }
    }

    // Get user connected
    public static boolean isUserLoggedIn(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        // Only the active-login flag counts here; updateLocation uses this result to choose
        // between the two update endpoints.
        return sharedPreferences.getBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, false);
    }

    /**
     * Returns true if the active network, or any of the mobile, Wi-Fi and WiMAX networks, reports
     * connected; a null service, or a null info for every one of them, gives false.
     */
    public static boolean getDataConnection(Context context) {
        boolean data_enabled = false;
        ConnectivityManager dataManager;
        dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (dataManager == null) {
            return data_enabled;
        } else if ((dataManager.getActiveNetworkInfo() != null && dataManager.getActiveNetworkInfo().isConnected()) // Active network
                ||
                (dataManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && dataManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) // Mobile
                ||
                (dataManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && dataManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())// Wifi
                || (dataManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX) != null && dataManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isConnected())) { // WiMAX
            data_enabled = true;
        }
        return data_enabled;
    }


    /**
     * Hashes the ISO-8859-1 bytes of the text, using text.length() as the byte count, and returns
     * the 32-byte digest as 64 lowercase hex characters.
     */
    public static String SHA256(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        byte[] sha256hash = md.digest();
        return convertToHex(sha256hash);
    }

    /**
     * Writes two hex digits per byte, high nibble first; the do-while runs twice because two_halfs
     * is 0 and then 1. For byte 0xA3, the high nibble 10 gives 'a' and the low nibble 3 gives '3',
     * producing "a3". The unsigned shift and the mask keep negative bytes within 0 to 15.
     */
    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        }
        return buf.toString();
    }


    //------------------------------------/DeviceInfo Updates------------------------//
    public void updateLocation(final Context context,
                               Location location, boolean forceUpdate) {

        // Check if we need to update.
        Context mContextObject;
        // Prefers the static context when it exists; if no Context constructor has run, the argument
        // becomes the static context and the device details are read from it.
        if(mContext==null){
            mContext = context;
            init();
            mContextObject = context;
        } else {
            mContextObject = mContext;
        }

        // Util decides whether an update is due; forceUpdate skips that check, and the relogin
        // paths pass true to use it.
        if(!Util.shouldUpdateDeviceInfo(mContextObject) && !forceUpdate){
            return;
        }

        if(location != null){
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
        }

        Map<String, String> data = getInfoData();
        // resetLoggedIn clears this flag, so a forced call made after prepareToLogin or relogin
        // gives up on the credentials takes the anonymous path instead of looping.
        if (isUserLoggedIn(context)) {
            updateLoggedInDevice(data,location,context);
        } else {
            updateStateDevice(data);
        }
    }

    /*
    Update Service for registered user
     */
    private void updateLoggedInDevice(Map<String,String> data, Location location ,Context context){
        // Post the change
        final Context c =  context;
        final Location l = location;

        // Each map value goes as a separate string argument, with a fresh timestamp for every
        // call.
        Call<ResponseBody> call = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE).updateDeviceInfo1(
                CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION,
                data.get("DeviceID"), data.get("Model"),
                data.get("DeviceTypeID"), data.get("SDKVersion"),
                data.get("PushToken"), data.get("Latitude"),
                data.get("Longitude"), data.get("Radius"));

        // enqueue is asynchronous, so updateLocation returns before the outcome is known; the
        // retry logic runs later in these callbacks.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any response other than SUCCESS is taken as a lost session and leads to a
                // relogin attempt, unless a relogin has already succeeded for this update.
                if (response != null && response.code() == CodeOneConstants.SUCCESS) {
                } else if (!mRelogged) {
                    String[] credentials = prepareToLogin(c,l);
                    if (credentials != null) {
                        String email = credentials[0];
                        String password = credentials[1];
                        relogin(c,l,email,password);
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A cancelled call is not retried; any other failure is handled the same way as a
                // rejected response.
                if (!call.isCanceled() && !mRelogged) {
                    String[] credentials = prepareToLogin(c, l);
                    if (credentials != null) {
                        String email = credentials[0];
                        String password = credentials[1];
                        relogin(c, l, email, password);
                    }
                }
            }
        });
    }

    //Update Service for non registered users
    private void updateStateDevice(Map<String,String>data){
        // Uses the same base URI as the logged-in path but a different endpoint. The outcome is
        // only logged, in developer mode, and nothing is retried.
        Call<ResponseBody> call = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE).updateDeviceInfoStateAPI(
                CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION,
                data.get("DeviceID"), data.get("Model"),
                data.get("DeviceTypeID"), data.get("SDKVersion"),
                data.get("PushToken"), data.get("Latitude"),
                data.get("Longitude"), data.get("Radius"));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                if (CodeOneConstants.DEVELOPER_MODE) {
                    Log.d("Successful update", "success");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (CodeOneConstants.DEVELOPER_MODE) {
                    Log.d("POST", "Update Device FAILURE");
                }
            }
        });
    }

    /**
     * If both decrypted credentials are present, it clears the client held by the CodeRED
     * singleton and returns email and password. If either is missing, it clears the login flag,
     * forces an anonymous update and returns null so the caller skips the relogin.
     */
    private String[] prepareToLogin(Context context ,Location location) {
        String email = getUsername(context);
        String password = getPassword(context);
        if (email != null && password != null) {
            CodeRED.getInstance().setOkClient(null);
            return new String[]{email, password};
        } else {
            resetLoggedIn(context);
            updateLocation(context, location, true);
            return null;
        }
    }

    /**
     * Logs in at MOBILE_SERVICE_BASE_URI, not the STATE URI used for updates. A body code of
     * SUCCESS restores the client and sets mRelogged before the forced update, so a second failure
     * there does not trigger another login. Any other answer clears the login flag, and the forced
     * update then goes anonymous.
     */
    private void relogin(final Context context, Location location, String email, String password) {
        final Location l = location;
        Call<ApiResponse> call = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI).login(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, email, password);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call,
                                   Response<ApiResponse> response) {
                // On success the login flag is put on an editor that is never applied, so only the
                // in-memory client changes here; both paths end in a forced update.
                if(response != null && (response.body() != null &&  response.body().code == CodeOneConstants.SUCCESS)){
                    CodeRED.getInstance().setOkClient(RetrofitAdapter.getOkClient());
                    mRelogged = true;
                    context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                            .putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true);
                    updateLocation(context, l, true);
                } else {
                        resetLoggedIn(context);
                        updateLocation(context, l, true);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // No answer is no rejection: the user stays logged in, and the update goes
                // through the non-login path.
                if (!call.isCanceled()) {
                    // Rebuilds the map from the static fields, which already hold the coordinates
                    // stored by updateLocation.
                    updateStateDevice(getInfoData());
                }
            }
        });
    }

    private void resetLoggedIn(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        SharedPreferenceSaver sharedPreferenceSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(context);
        editor.putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, false);
        // The flag is written through the saver from PlatformSpecificImplementationFactory instead
        // of being committed on the editor here.
        sharedPreferenceSaver.savePreferences(editor, false);
    }

    /**
     * Returns null when the entry is absent or decryption throws, which makes prepareToLogin treat
     * the credentials as missing; getPassword does the same for PREFS_PASSWORD.
     */
    private String getUsername(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        String savedUsername;
        try {
            savedUsername = sharedPreferences.getString(CodeOneConstants.PREFS_USERNAME, null);
            if (savedUsername != null) {
                return Crypto.decrypt(CodeOneConstants.CRYPTO_SEED, savedUsername);
            } else {
                return null;
            }
        } catch (Exception e) {
            if (CodeOneConstants.DEVELOPER_MODE) {
                e.printStackTrace();
            }
            return null;
        }

    }
    private String getPassword(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        String savedPassword;
        try {
            savedPassword = sharedPreferences.getString(CodeOneConstants.PREFS_PASSWORD, null);
            if (savedPassword != null) {
                return Crypto.decrypt(CodeOneConstants.CRYPTO_SEED, savedPassword);
            } else {
                return null;
            }
        } catch (Exception e) {
            if (CodeOneConstants.DEVELOPER_MODE) {
                e.printStackTrace();
            }
            return null;
        }

    }

    @SuppressLint("SimpleDateFormat")
    private String getFormattedDateString(String dateStr) {

        try {
            SimpleDateFormat tempFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
            TimeZone deviceTimeZone = TimeZone.getDefault();

            tempFormat.setTimeZone(utcTimeZone);

            SimpleDateFormat modifiedFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
            modifiedFormat.setTimeZone(deviceTimeZone);

            return modifiedFormat.format(tempFormat.parse(dateStr));
        } catch (ParseException e) {
            // Fall back to a format without milliseconds.
            try{
                SimpleDateFormat tempFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
                TimeZone deviceTimeZone = TimeZone.getDefault();

                tempFormat.setTimeZone(utcTimeZone);

                SimpleDateFormat modifiedFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
                modifiedFormat.setTimeZone(deviceTimeZone);

                return modifiedFormat.format(tempFormat.parse(dateStr));
            } catch (ParseException ex2) {
                return dateStr;
            }
        }

    }
}
