/*
 * Sends background requests that keep the server in step with local alert settings and
 * paid-subscription state, and routes the app after login. Warning settings read from shared
 * preferences are joined into one pipe-delimited string and posted by syncSettings. The subscribe
 * and unsubscribe helpers first rewrite those preference keys, then call syncSettings when the
 * server must hear of the change. Subscription details are posted by renewSubscription and
 * syncSubscriptionInfo, whose callbacks resend through syncSubscriptionInfo and share the static
 * retryCount. Each public method reloads the static prefs field, and often prefsEditor, so
 * callbacks that commit later write through whichever editor was assigned most recently.
 */
package com.rallarix.alert.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.ErrorManager;
import com.rallarix.alert.R;
import com.rallarix.alert.billing.PurchaseSubscriptionActivity;
import com.rallarix.alert.location.utils.PlatformSpecificImplementationFactory;
import com.rallarix.alert.location.utils.base.SharedPreferenceSaver;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.ui.SubscriptionActivity;
import com.rallarix.alert.ui.Tutorial;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FireForgetRequests {
	/**
	 * Copied from CodeOneConstants once at class load; it gates only extra logging here.
	 */
	private static boolean DEVELOPER_MODE = CodeOneConstants.DEVELOPER_MODE; 
	
	//int retry count for resending subscription info to server
	private static int retryCount = 0;

	/**
	 * Reassigned by the public methods before use, so these hold the most recent caller's
	 * preferences rather than any one request's.
	 */
	protected static SharedPreferences prefs;
	protected static SharedPreferences.Editor prefsEditor;
	/**
	 * Only syncSettings assigns this field.
	 */
	protected static DeviceInfo devInfo;
	
	/**
	 * Sync current warning settings to the server
	 * @param activity
	 */

	public static void syncSettings(final Activity activity){

		// A null activity makes the whole sync a no-op.
		if(activity!=null){
			prefs = activity.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
			devInfo = new DeviceInfo(activity);

			// Joins each non-null warning value with a pipe and skips nulls without leaving empty
			// slots: values "SV|TO", null and "TS" give "SV|TO|TS". If every value is null the
			// result is an empty string, which is still posted.
			String warnings = "";
			for(String warningKey: CodeOneConstants.SP_KEYS_WARNINGS) {
				String str = prefs.getString(warningKey, null);

				if(!warnings.equals("") && str != null) {
					warnings += "|";
				}

				if(str != null) {
					warnings += str;
				}
			}

			updateDevice(warnings);
		}
	}

	private static void updateDevice(String warnings) {
		// Uses the state base URI, while the subscription calls below use MOBILE_SERVICE_BASE_URI.
		RetrofitInterface retroInterface = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE);
		// The device is sent as "LAC-" plus the static DeviceInfo.mUniqueId. Neither callback
		// retries or changes local state, so a lost update is only logged.
		Call<ResponseBody> regDeviceCall = retroInterface.updateDeviceAlerts1(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, "LAC-"+DeviceInfo.mUniqueId, "LAC", warnings);
		regDeviceCall.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call,
								   Response<ResponseBody> response) {
				Log.d("POST", "SYNC SETTING SUCCESS" + response.code());
				if(DEVELOPER_MODE) {
					Log.d("POST", "SYNC SETTING SUCCESS"+response.code());
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.d("SYNC SETTING FAILED", "");
				if(DEVELOPER_MODE) {
					Log.d("SYNC SETTING FAILED", "");
					t.printStackTrace();
				}
			}
		});
	}


	/**
	 * Removes TEST and AMB from the stored community list, clears paranormal, commits, then always
	 * pushes the full settings through syncSettings.
	 */
	public static void unsubscribeEgg(Activity activity) {
        prefs = activity.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        
        //Turn off community
        String communityStr = prefs.getString("community", null);
        
        if(communityStr != null) {
            Set<String> communityWarnings = new HashSet<String>();
            // TextUtils.split takes a regex, hence the escaped pipe. The HashSet also drops
            // duplicates, so originalSize counts distinct codes.
            communityWarnings.addAll(Arrays.asList(TextUtils.split(communityStr,"\\|")));
        
            int originalSize = communityWarnings.size();

            if(communityWarnings.contains("TEST")) {
                communityWarnings.remove("TEST");
            }

            if(communityWarnings.contains("AMB")) {
                communityWarnings.remove("AMB");
            }
            
            // Rewrites only when a code was actually removed; the rejoined order follows HashSet
            // iteration, not the stored order.
            if(originalSize != communityWarnings.size()) {
                editor.putString("community", TextUtils.join("|",communityWarnings));
            } 
        }

        //Turn off paranormal
        editor.putString("paranormal", null);
        
        // Putting null removes the paranormal key. Committing first means syncSettings rereads the
        // edited values.
        editor.commit();
        
        syncSettings(activity);
    }
	
	/**
	 * Unsubscribe to weather alerts locally and push changes to the server.
	 * @param activity
	 */
	public static void unsubscribeWeather(final Activity activity){
		prefs = activity.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

		// Tracks whether any key was cleared, so an already-empty state sends no request.
		boolean didUnsub = false;
		//Remove all weather subscriptions locally
		for(String warningKey: CodeOneConstants.SP_KEYS_WARNINGS) {
			String str = prefs.getString(warningKey, null);

			// Null keys are skipped, and the community and paranormal keys are kept, so only the
			// weather categories are removed.
			if(str == null){
				continue;
			} else if(warningKey.equals("community") || warningKey.equals("paranormal")) {
				continue;
			}

			editor.putString(warningKey, null);
			didUnsub = true;
		}

		editor.commit();

		if(didUnsub) {
			syncSettings(activity);
		}
	}
	
	/**
	 * Push the locally saved subscription info to the server to renew the subscription.
	 * @param activity
	 */
	public static void renewSubscription(final Activity activity){
		// Posts the stored order id and dates without the isSubscriptionValid check that
		// syncSubscriptionInfo makes; mode 0 is MODE_PRIVATE.
		prefs = activity.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE,0);        
		prefsEditor = prefs.edit();
		
		Map<String, String> subInfo = AccountManager.SubscriptionManager.getAllSubscriptionInfo(activity);    	
		RetrofitInterface retroInterface = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI);

		Call<ApiResponse> renewCall = retroInterface.updateSubscription(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, subInfo.get("orderId"), subInfo.get("purchaseDate"), subInfo.get("expirationDate"));
		renewCall.enqueue(new Callback<ApiResponse>() {
			@Override
			public void onResponse(Call<ApiResponse> call,
					Response<ApiResponse> response) {
				// A null body and a non-success code take the same path. Below three tries, the
				// count goes up and the info is resent. At three, the count resets and an error is
				// shown only when the activity is one of the two subscription screens; otherwise
				// the chain stops silently.
				if(response==null||response.body()==null){
					//Notice user if retryCount exceeds 3 times.
					if(retryCount>=3){
						retryCount=0;
						if(activity instanceof PurchaseSubscriptionActivity || activity instanceof SubscriptionActivity) {
							ErrorManager.showCouldNotUpdateSubscription(activity);
						}
						return;
					}
					//Resend subscription info to server
					retryCount++;
					// Starting from 0, three bad answers in a row resend with counts 1, 2 and 3.
					// The fourth sees 3, resets and gives up.
					syncSubscriptionInfo(activity);
					return;
				}
				ApiResponse errResp = response.body();

				// Success marks PURCHASE_SERVER_IS_AWARE through the static prefsEditor and clears
				// the shared retry count.
				if(errResp.code==CodeOneConstants.SUCCESS){
					prefsEditor.putBoolean(CodeOneConstants.PURCHASE_SERVER_IS_AWARE,true);
					prefsEditor.commit();
					//Invalidate retry count
					retryCount=0;
				}else{
					//Notice user if retryCount exceeds 3 times.
					if(retryCount>=3){
						retryCount=0;
						if(activity instanceof PurchaseSubscriptionActivity || activity instanceof SubscriptionActivity) {
                            ErrorManager.showCouldNotUpdateSubscription(activity);
                        }
                        return;
                    }
					//Resend subscription info to server
					retryCount++;
					syncSubscriptionInfo(activity);
				}
			}

			@Override
			public void onFailure(Call<ApiResponse> call, Throwable t) {
				// Cancelled calls stop silently. Other failures always hand off to
				// syncSubscriptionInfo, whose handlers carry the three-try limit.
				if(call.isCanceled()){
					return;
				}
				retryCount++;
				//Resend subscription info to server
				syncSubscriptionInfo(activity);
			}
		});
	}

	/**
	 * Re-push subscription info to server until it shows success. Max retry count is 3 times.
	 * Prerequisite: Subscription information should be saved locally.
	 * @param activity
	 */
	public static void syncSubscriptionInfo(final Activity activity) {
		// Returns without a request when AccountManager reports no valid local subscription. That
		// also ends any retry chain at this point.
		prefs = activity.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE,0);        
		prefsEditor = prefs.edit();

		//Check if there are subscription information locally
		if(!AccountManager.SubscriptionManager.isSubscriptionValid(activity)) {
			return;
		}

		Map<String, String> subInfo = AccountManager.SubscriptionManager.getAllSubscriptionInfo(activity);
		RetrofitInterface retroInterface = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI);
		Call<ApiResponse> updSubCall = retroInterface.updateSubscription(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, subInfo.get("orderId"), subInfo.get("purchaseDate"), subInfo.get("expirationDate"));

		// These handlers mirror renewSubscription's and recurse into this method for each resend.
		updSubCall.enqueue(new Callback<ApiResponse>() {
			@Override
			public void onResponse(Call<ApiResponse> call,
								   Response<ApiResponse> response) {
				if(response==null||response.body()==null){
					//Notice user if retryCount exceeds 3 times.
					if(retryCount>=3){
						retryCount=0;
						if(activity instanceof PurchaseSubscriptionActivity || activity instanceof SubscriptionActivity) {
							ErrorManager.showCouldNotUpdateSubscription(activity);
						}
						return;
					}
					//Resend subscription info to server
					retryCount++;
					syncSubscriptionInfo(activity);
					return;
				}
				ApiResponse errResp = response.body();

				if(errResp.code==CodeOneConstants.SUCCESS){
					prefsEditor.putBoolean(CodeOneConstants.PURCHASE_SERVER_IS_AWARE,true);
					prefsEditor.commit();
					//Invalidate retry count
					retryCount=0;
				}else{
					//Notice user if retryCount exceeds 3 times.
					if(retryCount>=3){
						retryCount=0;
						if(activity instanceof PurchaseSubscriptionActivity || activity instanceof SubscriptionActivity) {
							ErrorManager.showCouldNotUpdateSubscription(activity);
						}
						return;
					}
					//Resend subscription info to server
					retryCount++;
					syncSubscriptionInfo(activity);
				}
			}

			@Override
			public void onFailure(Call<ApiResponse> call, Throwable t) {
				if(call.isCanceled()){
					return;
				}
				//Notice user if retryCount exceeds 3 times, as an answered call does.
				if(retryCount>=3){
					retryCount=0;
					if(activity instanceof PurchaseSubscriptionActivity || activity instanceof SubscriptionActivity) {
						ErrorManager.showCouldNotUpdateSubscription(activity);
					}
					return;
				}
				retryCount++;
				//Resend subscription info to server
				syncSubscriptionInfo(activity);
			}
		});
	}

	/**
	 * Fetches the account's subscription after login, stores its order id and expiration, and
	 * adjusts the weather subscriptions to match. It then opens Tutorial on first run, or
	 * MainActivity otherwise, and finishes the login activity.
	 */
	public static void checkSubscriberAfterLogin(final Activity activity, final LinearLayout loginIssueLayout) {
		RetrofitInterface retroInterface = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI);
		Call<SubscriptionInfo> checkSubCall = retroInterface.checkSubscription(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION);

		checkSubCall.enqueue(new Callback<SubscriptionInfo>() {
			@Override
			public void onResponse(Call<SubscriptionInfo> call,
								   Response<SubscriptionInfo> response) {

				// A null response, a code other than SUCCESS, or a missing body or data is handled
				// as an error, and nothing is stored.
				if(response==null||response.code()!= CodeOneConstants.SUCCESS||response.body()==null||response.body().data==null){
					ErrorManager.hideLoginDialog();
					//If backend returns with 500 error code, just indicate it as -12 error code
					int errorCode = response!=null?response.code():0;
					if(errorCode==500){
						String message = activity.getString(R.string.error_not_at_this_time_message) + " -12";
                        ErrorManager.showCustomMessageError(activity, activity.getString(R.string.error_general_title), message, null);
                    } else {
						ErrorManager.showRequestCouldNotBeCompletedAtThisTimeError(activity, null);
						loginIssueLayout.setVisibility(View.VISIBLE);
					}
					return;
				}

				//Save local subscription EXPIRATION DATE for validation. Might not save it to the local storage permanently.
				SubscriptionInfo subInfo = response.body();

				if(subInfo!=null&&subInfo.data!=null){
					// The orderId is stored only when non-empty; otherwise any earlier value
					// stays.
					if(subInfo.data.orderId!=null&&!TextUtils.isEmpty(subInfo.data.orderId)) {
						AccountManager.SubscriptionManager.setSubscriptionOrderId(activity, subInfo.data.orderId);
					}
					if(subInfo.data.expirationDate!=null&&!TextUtils.isEmpty(subInfo.data.expirationDate)) {
						DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
						try {
						    // Only the first ten characters, the MM/dd/yyyy part, are parsed, so
						    // any trailing time is dropped. The result is midnight of that day in
						    // the device time zone, in milliseconds. A parse failure keeps the
						    // previously stored date.
						    String endString = subInfo.data.expirationDate.substring(0,10);
							long subExpTimeStamp = formatter.parse(endString.trim()).getTime();
							AccountManager.SubscriptionManager.setSubscriptionExpirationDate(activity, subExpTimeStamp);
							Log.d("AfterLogin", "ExpDate: " + subInfo.data.expirationDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}

				//Mark the account as subscriber based on the days between expiration date and now
				Calendar expirDate = AccountManager.SubscriptionManager.getExpirationDate(activity);
				// Reads the date back from storage, so it reflects the stored value even when
				// parsing above failed.
				long diffDays = Util.daysBetween(expirDate, Calendar.getInstance());

				// Subscribed is set only when Util.daysBetween gives 35 or more; this method never
				// sets it back to false.
				if(diffDays >= 35){
					AccountManager.SubscriptionManager.setSubscribed(activity, true);
				}

				prefs = activity.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, 0);
				prefsEditor = prefs.edit();

				//Check if subscription is expired
				if(!isExpired(expirDate)){
					//unsubscribe weather
					unsubscribeWeather(activity);
				} else {
					//subscribe weather
					//first time use
					if(!prefs.getBoolean(CodeOneConstants.TUTORIAL_DISPLAYED, false)){
						// subscribeWeather only writes preferences, so syncSettings must follow to
						// push them.
						subscribeWeather(activity);
						syncSettings(activity);
					}
				}

				//Check if the login prompt is first time pops up. If so, show Tutorial activity.
				if (!prefs.getBoolean(CodeOneConstants.TUTORIAL_DISPLAYED, false)) {
					Intent i = new Intent(activity, Tutorial.class);
					activity.startActivity(i);

					// Let app know that tutorial was displayed
					prefsEditor.putBoolean(CodeOneConstants.TUTORIAL_DISPLAYED, true);
					prefsEditor.commit();

	                activity.finish();
				} else {
					Intent intent = new Intent(activity, MainActivity.class);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    // FLAG_ACTIVITY_CLEAR_TASK requires API level 11.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					} else {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					activity.startActivity(intent);
					ErrorManager.hideLoginDialog();
					activity.finish();
				}
			}

			@Override
			public void onFailure(Call<SubscriptionInfo> call, Throwable t) {
				// Logs before the cancel check, so cancelled calls are logged in developer mode
				// too. Any other failure gets the same UI as a generic error response.
				if(DEVELOPER_MODE) {
					Log.d("POST Login Fail", "");
					t.printStackTrace();
				}
				if(call.isCanceled()){
					return;
				}
				ErrorManager.hideLoginDialog();
				ErrorManager.showRequestCouldNotBeCompletedAtThisTimeError(activity, null);
				loginIssueLayout.setVisibility(View.VISIBLE);
				return;
			}

		});
	}

	/**
	 * Subscribe to the default severe and marine weather alerts locally. Changes are not pushed to the server here.
	 * @param activity
	 */
	public static void subscribeWeather(Activity activity) {
		// Overwrites the severe key with exactly SV, TO and FF. The marine key always gets TS plus
		// any of eight other codes already present. All other warning keys are left alone.
		SharedPreferenceSaver prefsWriter = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(activity);
		prefs = activity.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE,Context.MODE_PRIVATE);        
		prefsEditor = prefs.edit();

		for(String key: CodeOneConstants.SP_KEYS_WARNINGS) {
			Set<String> warnings = new HashSet<String>();
			if(key.equals("severe")) {
				warnings.add("SV");
				warnings.add("TO");
				warnings.add("FF");
				prefsEditor.putString(key, createPipeDelimitedString(warnings));
				// Each key is saved through the platform SharedPreferenceSaver rather than by
				// committing here.
				prefsWriter.savePreferences(prefsEditor, false);
			}

			if(key.equals("marine")) {
				warnings.add("TS");

				// Existing codes are matched by substring: a stored "TS|SW|MA" yields {TS, SW, MA}
				// in HashSet order, and a null value keeps just TS.
				String str = prefs.getString(key, null);
				if(str != null) {
					if(str.contains("SW")) {
						warnings.add("SW");
					}

					if(str.contains("SU")) {
						warnings.add("SU");
					}

					if(str.contains("LO")) {
						warnings.add("LO");
					}

					if(str.contains("MA")) {
						warnings.add("MA");
					}

					if(str.contains("SC")) {
						warnings.add("SC");
					}

					if(str.contains("SE")) {
						warnings.add("SE");
					}

					if(str.contains("RB")) {
						warnings.add("RB");
					}

					if(str.contains("SI")) {
						warnings.add("SI");
					}
				}
                prefsEditor.putString(key, createPipeDelimitedString(warnings));
                prefsWriter.savePreferences(prefsEditor, false);
            }
		}
	}

    /**
     * Joins with pipes in set iteration order: an empty set gives "" and {"TS"} gives "TS".
     */
    private static String createPipeDelimitedString(Set<String> warnings){
        String str = "";
        for(String warning : warnings) {
            if(!str.equals("")){
                str += "|";
            }
            str += warning;
        }
        return str;
    }

    /**
     * Returns true when the date is later than now. A null date throws inside after(), which is
     * caught and gives false.
     */
    private static boolean isExpired(Calendar date) {
        Calendar currentTime = Calendar.getInstance();
        try {
            return date.after(currentTime);
        } catch (NullPointerException e) {
            return false;
        }
	}

	/**
	 * Ignores a null activity or any activity other than MainActivity. Otherwise it swaps the
	 * content, rebuilds the drawer with false, then runs checkExpiration, in that order.
	 */
	public static void switchFragment(Fragment fragment, Activity activity) {
		if (activity == null) return;
		if (activity instanceof MainActivity) {
			MainActivity ma = (MainActivity) activity;
			ma.switchContent(fragment);
			ma.setupNavigationDrawer(false);
			ma.checkExpiration();
		}
	}
}
