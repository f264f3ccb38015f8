package com.rallarix.alert;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rallarix.alert.location.utils.PlatformSpecificImplementationFactory;
import com.rallarix.alert.location.utils.base.SharedPreferenceSaver;
import com.rallarix.alert.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stores the login and subscription state in the shared preferences.
 */
public class AccountManager {

    /**
     * Copied once when the class loads, so it is fixed for the process lifetime.
     */
    private static boolean DEVELOPER_MODE = CodeOneConstants.DEVELOPER_MODE;

    /**
     * Saves the login state into the shared preferences, so the shared preference boolean can be
     * used to determine if the login screen should be displayed
     */
    public static void setSignedIn(Context context, boolean signedIn) {

        SharedPreferences settings = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        SharedPreferenceSaver sharedPreferenceSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(context);

        editor.putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, signedIn);
        // Writes go through the platform saver rather than commit/apply, so the save strategy
        // stays in one place.
        sharedPreferenceSaver.savePreferences(editor, false);
    }

    /**
     * Returns true if the user has logged in already, false otherwise
     */
    public static boolean isSignedIn(Context context) {
        SharedPreferences settings = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        boolean signedIn = settings.getBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, false);

        // A missing or false flag is written back explicitly as false. After the first check the
        // key always exists in the file.
        if (signedIn)
            return true;
        else setSignedIn(context, false);
        return false;
    }

    public static boolean isEasterEggEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE,
                Context.MODE_PRIVATE);
        return prefs.getBoolean(CodeOneConstants.SP_KEY_EASTER_EGG, false);
    }


    /**
     * Manage all subscription related aspects here
     */
    public static class SubscriptionManager {

        /**
         * Stores whether the user has a valid subscription or not
         */
        public static void setSubscribed(Context context, boolean purchased) {

            SharedPreferences settings = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, 0);
            SharedPreferences.Editor editor = settings.edit();
            SharedPreferenceSaver sharedPreferenceSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(context);

            editor.putBoolean(CodeOneConstants.PURCHASE_SUCCESS, purchased);
            // A new purchase state resets the run-once flag and clears the "expiry dialog shown
            // today" marker, so those prompts can appear again.
            editor.putBoolean(CodeOneConstants.SP_KEY_RUN_ONCE, false);
            editor.putString(CodeOneConstants.SP_KEY_EXP_DIALOG_SHOWN_TODAY, null);
            sharedPreferenceSaver.savePreferences(editor, false);
        }

        /**
         * Returns true if the user has a valid subscription, and returns false if they do not
         */
        public static boolean getSubscribed(Context context) {
            SharedPreferences subscriptionSettings = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, 0);
            return subscriptionSettings.getBoolean(CodeOneConstants.PURCHASE_SUCCESS, false);
        }

        /**
         * Stores the purchase date as well as the implied subscription expiration date
         * (1 year in the future from the purchase date)
         */
        public static void setSubscriptionPurchaseDate(Context context, long subscriptionPurchaseDateMillis) {
            SharedPreferences prefs = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            SharedPreferenceSaver sharedPreferenceSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(context);

            Calendar expirationCalendar = Calendar.getInstance();
            expirationCalendar.setTimeInMillis(subscriptionPurchaseDateMillis);
            // Calendar.add rolls by calendar year, so a purchase on Feb 29 expires on Feb 28 of
            // the next year.
            expirationCalendar.add(Calendar.YEAR, 1);

            editor.putLong(CodeOneConstants.PURCHASE_TIME, subscriptionPurchaseDateMillis);
            // Purchase time and derived expiry are written in the same editor, so they are saved
            // together.
            editor.putLong(CodeOneConstants.PURCHASE_SUBSCRIPTION_EXPIRATION, expirationCalendar.getTimeInMillis());

            sharedPreferenceSaver.savePreferences(editor, false);
        }

        /**
         * Sets the subscription expiration time to the given subscriptionExpirationDateMillis
         * value unconditionally.
         */
        public static void setSubscriptionExpirationDate(Context context, long subscriptionExpirationDateMillis) {
            SharedPreferences prefs = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE,
                    Context.MODE_PRIVATE);

            if (CodeOneConstants.SHARED_PREFERENCE_FILE != null && context != null) {
                SharedPreferences.Editor editor = prefs.edit();
                SharedPreferenceSaver sharedPreferenceSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(context);
                Calendar expirationCalendar = Calendar.getInstance();
                // setTimeInMillis on the next line replaces the whole time, so the stored value is
                // exactly the argument.
                expirationCalendar.add(Calendar.YEAR, 100);
                expirationCalendar.setTimeInMillis(subscriptionExpirationDateMillis);
                Log.d("setSubscription.AccountManager", "ExpirationDate:" + expirationCalendar);
                editor.putLong(CodeOneConstants.PURCHASE_SUBSCRIPTION_EXPIRATION, expirationCalendar.getTimeInMillis());
                sharedPreferenceSaver.savePreferences(editor, false);
            } else if (DEVELOPER_MODE) {
                Log.d("AccountManager", "SHARED_PREFERENCE_FILE = null");
            }
        }

        /**
         * Sets the subscription order id
         */
        public static void setSubscriptionOrderId(Context context, String subscriptionOrderId) {
            SharedPreferences prefs = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            SharedPreferenceSaver sharedPreferenceSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(context);

            editor.putString(CodeOneConstants.PURCHASE_ORDER_ID, subscriptionOrderId);

            sharedPreferenceSaver.savePreferences(editor, false);
        }

        /**
         * Gets the subscription order id, or an empty string if none is stored
         */
        public static String getSubscriptionOrderId(Context context) {
            // An empty string, not null, means no order id is stored.
            return context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, 0)
                    .getString(CodeOneConstants.PURCHASE_ORDER_ID, "");
        }

        /**
         * Returns the expiration date of the subscription as a formatted string.
         */
        public static String getExpirationDateString(Context context) {
            long subscriptionExpirationTimeMillis =
                    context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, 0)
                            .getLong(CodeOneConstants.PURCHASE_SUBSCRIPTION_EXPIRATION, 0);
            return Util.getFormattedDateString(subscriptionExpirationTimeMillis);
        }

        /**
         * Returns the original purchase date of the subscription as a calendar object or null if the
         * date can't be parsed for some reason.
         */
        public static Calendar getPurchaseDate(Context context) {
            Calendar purchaseCalendar = null;
            try {
                long subscriptionPurchaseTimeMillis =
                        context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, 0)
                                .getLong(CodeOneConstants.PURCHASE_TIME, 0);
                // The pattern must match what Util.getFormattedDateString produces, or every read
                // fails. Minute precision means seconds are dropped.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                Date purchaseDate =
                        sdf.parse(Util.getFormattedDateString(subscriptionPurchaseTimeMillis));
                purchaseCalendar = Calendar.getInstance();
                purchaseCalendar.setTime(purchaseDate);
            } catch (ParseException e) {
                if (CodeOneConstants.DEVELOPER_MODE) {
                    e.printStackTrace();
                }
            }
            // Null is returned when parsing fails, so callers must handle a null calendar.
            return purchaseCalendar;
        }

        /**
         * Returns the expiration of the subscription as a calendar object, or the current time if
         * the date can't be parsed.
         */
        public static Calendar getExpirationDate(Context context) {
            Calendar expirationCalendar = null;
            try {
                // Without a context the stored expiration is treated as 0.
                long subscriptionExpirationTimeMillis;
                if ( context != null ) {
                    subscriptionExpirationTimeMillis = context
                        .getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, 0)
                        .getLong(CodeOneConstants.PURCHASE_SUBSCRIPTION_EXPIRATION, 0);
                }
                else {
                    // 0 is the epoch, so a null context yields an expiry in the past rather than
                    // an exception.
                    subscriptionExpirationTimeMillis = 0;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                Date expirationDate =
                        sdf.parse(Util.getFormattedDateString(subscriptionExpirationTimeMillis));
                expirationCalendar = Calendar.getInstance();
                expirationCalendar.setTime(expirationDate);
                Log.d("GET", "ExpirationDate: " + expirationCalendar);
            } catch (ParseException e) {
                if (DEVELOPER_MODE) {
                    e.printStackTrace();
                }
                // On a parse failure this returns "now" rather than null. Date checks against the
                // current time then come out false.
                return Calendar.getInstance();
            }
            return expirationCalendar;
        }

        /**
         * Returns true if the server is marked as knowing about the purchase, false otherwise
         */
        public static boolean isServerAwareOfPurchase(Context context) {
            return context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, 0)
                    .getBoolean(CodeOneConstants.PURCHASE_SERVER_IS_AWARE, false);
        }

        /**
         * Retrieves the order id, purchase date and expiration date of the subscription
         */
        public static Map<String, String> getAllSubscriptionInfo(Context context) {
            SharedPreferences prefs = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE,
                    Context.MODE_PRIVATE);
            String orderId = getSubscriptionOrderId(context);
            // A missing value is read as 0 and formatted as the epoch date rather than left blank.
            String purchaseDate = Util.getFormattedDateString(prefs.getLong(CodeOneConstants.PURCHASE_TIME, 0));
            String expirationDate =
                    Util.getFormattedDateString(prefs.getLong(CodeOneConstants.PURCHASE_SUBSCRIPTION_EXPIRATION, 0));

            // These key names are what callers read back.
            Map<String, String> subscriptionDetails = new HashMap<String, String>();
            subscriptionDetails.put("orderId", orderId);
            subscriptionDetails.put("purchaseDate", purchaseDate);
            subscriptionDetails.put("expirationDate", expirationDate);

            return subscriptionDetails;
        }

        /**
         * Helper method to see if the subscription exists and is valid. Returns true if so, false
         * otherwise
         */
        public static boolean isSubscriptionValid(Context context) {
            SharedPreferences prefs = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);

            // Only a signed-in user who didn't skip login can have a valid subscription.
            if (!prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false)) {
                // This is the signed-in flag from setSignedIn, despite the local variable's name.
                boolean activeSubscription = prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, false);
                if (activeSubscription) {
                    // Subscribed users are checked against the purchase date, others against now.
                    Calendar expireDate = getExpirationDate(context);
                    if (getSubscribed(context)) {
                        // For purchasers the expiry is compared with the stored purchase date, not
                        // with today. getPurchaseDate can return null, and then the result depends
                        // on Calendar.after.
                        return expireDate.after(getPurchaseDate(context));
                    } else {
                        Calendar now = Calendar.getInstance();
                        try {
                            // Non-purchasers are valid only while the stored expiry is still in
                            // the future.
                            return expireDate.after(now);
                        } catch (NullPointerException e) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
            return false;
        }
    }
}
