/*
 * Runs the app's settings screen. The preference XML is either stacked onto one screen or, when
 * tablet_pref loads headers, split across the three nested fragments, and a toolbar is added above
 * the list after creation. onCreate also starts billing setup, which queries inventory and
 * consumes a subscription_365 purchase that SubscriptionManager no longer counts as valid. The
 * speak-all and car-mode checkboxes exclude each other and need both storage permissions: the
 * change handlers record the chosen box in the static selectedCheckBoxPref,
 * checkStoragePermissions starts the request, and onRequestPermissionsResult re-checks that box
 * once both are granted. The subscription text and the mapLayer item follow SubscriptionManager
 * state and are refreshed on every resume.
 */
package com.rallarix.alert.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.alert.AccountManager.SubscriptionManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.R;
import com.rallarix.alert.billing.IabHelper;
import com.rallarix.alert.billing.IabResult;
import com.rallarix.alert.billing.Inventory;
import com.rallarix.alert.billing.Purchase;
import com.rallarix.alert.widgets.CustomListPreference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * isValidFragment limits the headers to the three nested fragment classes, which load the same XML
 * files that the single-screen path adds inline.
 */
public class PreferencesActivity extends PreferenceActivity {
    /**
     * Created in onCreate. Its setup, inventory query and consume each report through a nested
     * listener.
     */
    private IabHelper mHelper;
    /**
     * Set in onCreate and again in onResume. It is handed to the static checkbox handlers as the
     * Activity used for permission checks and dialogs.
     */
    private Activity activity;
    /**
     * Ties the storage permission request to onRequestPermissionsResult. Both request paths in
     * checkStoragePermissions use it.
     */
    private static final int REQUEST_CODE_STORAGE = 14;
    /**
     * Static so the permission result callback can re-check whichever box started the request; it
     * is cleared by the result and when the screen is left.
     */
    private static CheckBoxPreference selectedCheckBoxPref;

    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        super.onBuildHeaders(target);

        // Headers load only when the tablet_pref resource is true. Otherwise no headers are built,
        // and onCreate then adds all preference XML directly.
        if (getResources().getBoolean(R.bool.tablet_pref)) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }
        // Hides the view with the framework title id, if the current layout contains one.
        View option = findViewById(android.R.id.title);
        if (option != null) {
            option.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        Toolbar bar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The list's third ancestor must be a LinearLayout for this cast. The toolbar then
            // becomes its child at index 0, above everything else.
            LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
            bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
            root.addView(bar, 0); // insert at top
        } else {
            // On older versions the content root is rebuilt: the list goes back in, padded down by
            // the toolbar height, and the toolbar is added after it so it sits over that padded
            // band.
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            ListView content = (ListView) root.getChildAt(0);
            root.removeAllViews();
            bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);

            int height;
            TypedValue tv = new TypedValue();
            // The height comes from the theme's actionBarSize, converted from a complex dimension
            // to pixels. If the attribute does not resolve, getHeight() of the freshly inflated,
            // not yet laid out toolbar is used, which gives 0 and leaves the list unpadded.
            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            } else {
                height = bar.getHeight();
            }
            content.setPadding(0, height, 0, 0);
            root.addView(content);
            root.addView(bar);
        }

        // The toolbar's navigation icon closes the settings screen, the same as Up in
        // onOptionsItemSelected.
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reflective handles filled in onCreate. They stay null if the lookup fails, which makes
     * isNewV11Prefs report false.
     */
    protected Method mLoadHeaders = null;
    protected Method mHasHeaders = null;

    /**
     * Reports whether the header layout is in use by calling hasHeaders through reflection.
     * Missing handles or any reflection exception give false, which sends onCreate down the
     * single-screen path that adds every preference XML inline.
     */
    public boolean isNewV11Prefs() {
        if (mHasHeaders != null && mLoadHeaders != null) {
            try {
                return (Boolean) mHasHeaders.invoke(this);
            } catch (IllegalArgumentException e) {
                if (CodeOneConstants.DEVELOPER_MODE) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (CodeOneConstants.DEVELOPER_MODE) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                if (CodeOneConstants.DEVELOPER_MODE) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    // Validation to only allow this activity to load sub fragments.
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Matching is by exact class name. A renamed or added fragment class must be listed here,
        // or the framework refuses to instantiate it from a header.
        if (NotificationPreferenceFragment.class.getName().equals(fragmentName) ||
                GeneralPreferenceFragment.class.getName().equals(fragmentName) ||
                DataSyncPreferenceFragment.class.getName().equals(fragmentName)) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            // getMethod resolves public inherited methods, so both are looked up on
            // PreferenceActivity. A NoSuchMethodException leaves both handles null.
            mLoadHeaders = this.getClass().getMethod("loadHeadersFromResource", int.class, List.class);
            mHasHeaders = this.getClass().getMethod("hasHeaders");
        } catch (NoSuchMethodException e) {
            if (CodeOneConstants.DEVELOPER_MODE) {
                e.printStackTrace();
            }
        }

        super.onCreate(savedInstanceState);
        // When no headers were built, the notification, general and data-sync sections are stacked
        // into this activity's own screen, in that order.
        if (!isNewV11Prefs()) {
            addPreferencesFromResource(R.xml.pref_notification);
            // The comparison is strict, so pref_general_v11 is used from API 12 upward.
            // GeneralPreferenceFragment makes the same choice.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                addPreferencesFromResource(R.xml.pref_general_v11);
            } else {
                addPreferencesFromResource(R.xml.pref_general);
            }
            addPreferencesFromResource(R.xml.pref_data_sync);

        }
        activity = this;
        // Setup is asynchronous. The inventory query runs only after a successful setup result,
        // and nothing else in onCreate waits on it.
        mHelper = new IabHelper(this, CodeOneConstants.BASE_64_KEY);
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {
                                           if (result.isSuccess()) {
                                               // The consume result is only logged; no preference
                                               // or stored state changes.
                                               final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new
                                                       IabHelper.OnConsumeFinishedListener() {
                                                           public void onConsumeFinished(Purchase purchase,
                                                                                         IabResult result) {
                                                               if (result.isSuccess()) {
                                                                   Log.d("Content Consumed: ", "Consumed: " + result);
                                                               } else {
                                                                   Log.d("Consume Error", "Not Consumed");
                                                               }
                                                           }
                                                       };
                                               IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new
                                                       IabHelper.QueryInventoryFinishedListener() {
                                                           public void onQueryInventoryFinished(IabResult result,
                                                                                                Inventory inventory) {

                                                               // A failed query is logged and nothing is consumed.
                                                               if (result.isFailure()) {
                                                                   Log.d("Failed Getting Invent", "Inventory");
                                                               } else {

                                                                   // A subscription_365 purchase is passed to
                                                                   // consumeAsync only when SubscriptionManager reports
                                                                   // the subscription as not valid. A valid one is left
                                                                   // untouched.
                                                                   if (inventory.hasPurchase("subscription_365")) {
                                                                       if (SubscriptionManager.isSubscriptionValid
                                                                               (PreferencesActivity.this) == false) {
                                                                           mHelper.consumeAsync(inventory.getPurchase
                                                                                                                 ("subscription_365"),
                                                                                                mConsumeFinishedListener);
                                                                       }
                                                                   }

                                                               }
                                                           }
                                                       };
                                               mHelper.queryInventoryAsync(mGotInventoryListener);
                                           }
                                       }
                                   });
        // In header mode these preferences live in the fragments, so super.findPreference returns
        // null here; the null checks below cover that case.
        final CheckBoxPreference speakAllCheckBoxPref = (CheckBoxPreference) super.findPreference
                ("preference_all_speak_notifications");
        final CheckBoxPreference carModeCheckBoxPref = (CheckBoxPreference) super.findPreference
                ("preference_enable_car_mode");
        if (speakAllCheckBoxPref != null) {
            // Returning false from these listeners stops the framework from storing the new value.
            // The handlers set the checked states themselves instead.
            speakAllCheckBoxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    if (o instanceof Boolean) {
                        return speakAllChecked((Boolean) o, speakAllCheckBoxPref, carModeCheckBoxPref, activity);
                    }
                    return false;
                }
            });
        }
        if (carModeCheckBoxPref != null) {
            carModeCheckBoxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    if (o instanceof Boolean) {
                        return carModeChecked((Boolean) o, speakAllCheckBoxPref, carModeCheckBoxPref, activity);
                    }
                    return false;
                }
            });
        }
        // Both boxes are cleared on entry when either storage permission is missing, so neither
        // shows as checked without both permissions.
        if ((carModeCheckBoxPref != null) && (speakAllCheckBoxPref != null)) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                speakAllCheckBoxPref.setChecked(false);
                carModeCheckBoxPref.setChecked(false);
            }
        }
        // Both calls also run in onPostResume, so a subscription change made elsewhere shows up on
        // return.
        setMapLayerOptionVisibility();
        setSubscriptionSummaryOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
    }

    /**
     * Keeps speak-all and car mode mutually exclusive. Checking speak-all records it in
     * selectedCheckBoxPref. With both permissions held, car mode is unchecked and true is
     * returned. Otherwise both boxes are cleared and false is returned while a request or
     * rationale dialog starts, and the permission result later re-checks the recorded box.
     * Unchecking just clears the box and returns false.
     */
    private static boolean speakAllChecked(boolean checked, CheckBoxPreference speakAllPref, CheckBoxPreference
            carModePref, Activity activity) {
        if (checked) {
            selectedCheckBoxPref = speakAllPref;
            if (checkStoragePermissions(activity)) {
                carModePref.setChecked(false);
                selectedCheckBoxPref.setChecked(true);
                return true;
            } else {
                carModePref.setChecked(false);
                speakAllPref.setChecked(false);
                return false;
            }
        } else {
            speakAllPref.setChecked(false);
            return false;
        }
    }

    /**
     * Mirrors speakAllChecked with the roles swapped. For example, checking car mode while
     * speak-all is on, with both permissions held, unchecks speak-all, checks car mode and returns
     * true.
     */
    private static boolean carModeChecked(boolean checked, CheckBoxPreference speakAllPref, CheckBoxPreference
            carModePref, Activity activity) {
        if (checked) {
            selectedCheckBoxPref = carModePref;
            if (checkStoragePermissions(activity)) {
                speakAllPref.setChecked(false);
                selectedCheckBoxPref.setChecked(true);
                return true;
            } else {
                selectedCheckBoxPref.setChecked(false);
                speakAllPref.setChecked(false);
                return false;
            }
        } else {
            carModePref.setChecked(false);
            return false;
        }
    }

    /**
     * Returns true only when both read and write storage are already granted. Otherwise it starts
     * a request under REQUEST_CODE_STORAGE and returns false at once, so the outcome reaches
     * onRequestPermissionsResult and not the caller.
     */
    private static boolean checkStoragePermissions(final Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            // shouldShowRequestPermissionRationale turns true after an earlier denial. If it holds
            // for either permission, the explanation dialog comes before the request.
            if (!(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission
                    .READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE))) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
            } else {
                // The dialog has only a positive button. If it is dismissed any other way, no
                // request is made and selectedCheckBoxPref stays set until the screen finishes.
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.permission_storage_distracted_driver))
                        .setPositiveButton(activity.getString(R.string.action_ok), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                                        .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_STORAGE);
                            }
                        }).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Requests made from NotificationPreferenceFragment pass its host activity, so their results
     * arrive here too. Only a two-entry result with both entries granted re-checks the recorded
     * box; setChecked also stores the value. Any result for this code clears the reference. For
     * example, read granted and write denied gives [GRANTED, DENIED], and both boxes stay off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_STORAGE) {
            if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) &&
                    (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                if (selectedCheckBoxPref != null) {
                    selectedCheckBoxPref.setChecked(true);
                }
            }
            selectedCheckBoxPref = null;


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the action bar Up item; it closes the screen like the toolbar
        // navigation does.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Once mapLayer has been removed, findPreference returns null for it, so repeating the
        // removal on a later resume does nothing.
        setSubscriptionSummaryOptions();
        setMapLayerOptionVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only when the activity is finishing. On a recreation, such as a
        // configuration change, a pending permission result still finds the recorded box.
        if (isFinishing()) {
            selectedCheckBoxPref = null;
        }
        super.onDestroy();
    }


    /**
     * Acts only when the subscription item is on this screen. A skipped login sets the summary
     * text. Otherwise the title becomes a prefix, a space and the expiration string, using the
     * message prefix when the subscription is neither valid nor marked subscribed and the
     * expiration prefix in all other cases. The item is enabled on every branch.
     */
    private void setSubscriptionSummaryOptions() {
        PreferenceScreen subscription = (PreferenceScreen) super.findPreference("subscription");
        if (subscription != null) {
            SharedPreferences sp = this.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context
                    .MODE_PRIVATE);
            String expiration = SubscriptionManager.getExpirationDateString(this);
            if (sp.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false)) {
                subscription.setSummary(getString(R.string.pref_summary_skipped_login));
                subscription.setEnabled(true);
            } else if ((!SubscriptionManager.isSubscriptionValid(this) && !SubscriptionManager.getSubscribed(this))) {
                subscription.setTitle(getString(R.string.subscription_preference_message) + " " + expiration);
                subscription.setEnabled(true);
            } else {
                subscription.setTitle(getString(R.string.subscription_preference_expiration) + " " + expiration);
                subscription.setEnabled(true);
            }
        }
    }

    /**
     * Removes mapLayer from its category when the subscription is neither valid nor marked
     * subscribed. Nothing here adds it back, so it reappears only when the screen is rebuilt. The
     * category must be present whenever mapLayer is.
     */
    private void setMapLayerOptionVisibility() {
        PreferenceCategory preferenceCategory = (PreferenceCategory) super.findPreference("Alerts and Map " +
                "Configuration");
        CustomListPreference customListPreference = (CustomListPreference) super.findPreference("mapLayer");


        if (customListPreference != null && (!SubscriptionManager.isSubscriptionValid(this))
                && !(SubscriptionManager.getSubscribed(this))) {
            preferenceCategory.removePreference(customListPreference);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * This fragment shows data sync preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    public static class DataSyncPreferenceFragment extends PreferenceFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A view made again, as on return from the back stack, keeps the preferences added.
            if (getPreferenceScreen() == null) {
                super.addPreferencesFromResource(R.xml.pref_data_sync);
            }

            // On tablet layouts, the category found under the pref_header_data_sync string gets an
            // empty title.
            if (getResources().getBoolean(R.bool.tablet_pref)) {
                ((PreferenceCategory) super.findPreference(getString(R.string.pref_header_data_sync))).setTitle("");
            }
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * This fragment shows notification preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    public static class NotificationPreferenceFragment extends PreferenceFragment {
        /**
         * Applies the same checkbox rules as the activity, but the listeners fetch getActivity()
         * each time a box changes. Both checkbox keys must be in pref_notification, because they
         * are used without null checks.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            super.addPreferencesFromResource(R.xml.pref_notification);
            if (getResources().getBoolean(R.bool.tablet_pref)) {
                PreferenceCategory pc = (PreferenceCategory) super.findPreference(getString(R.string
                        .pref_header_notification));
                if (pc != null) {
                    pc.setTitle("");
                }
            }
            final CheckBoxPreference speakAllCheckBoxPref = (CheckBoxPreference) super.findPreference(
                    "preference_all_speak_notifications");
            final CheckBoxPreference carModeCheckBoxPref = (CheckBoxPreference) super.findPreference(
                    "preference_enable_car_mode");
            speakAllCheckBoxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    if (o instanceof Boolean) {
                        return speakAllChecked((Boolean) o, speakAllCheckBoxPref, carModeCheckBoxPref, getActivity());
                    }
                    return false;
                }
            });
            carModeCheckBoxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    if (o instanceof Boolean) {
                        return carModeChecked((Boolean) o, speakAllCheckBoxPref, carModeCheckBoxPref, getActivity());
                    }
                    return false;
                }
            });
            // As in the activity, both boxes are cleared on creation when either storage
            // permission is missing.
            if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest
                    .permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED)) {
                speakAllCheckBoxPref.setChecked(false);
                carModeCheckBoxPref.setChecked(false);
            }
            // Applies the same mapLayer removal as setMapLayerOptionVisibility, run once at
            // creation.
            PreferenceCategory preferenceCategory = (PreferenceCategory) super.findPreference("Alerts and Map " +
                    "Configuration");
            CustomListPreference customListPreference = (CustomListPreference) super.findPreference("mapLayer");
            if (customListPreference != null && (!SubscriptionManager.isSubscriptionValid(getActivity()))
                    && !(SubscriptionManager.getSubscribed(getActivity()))) {
                preferenceCategory.removePreference(customListPreference);
            }
        }
    }

    /**
     * This fragment shows general preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    public static class GeneralPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Uses the same strict above-HONEYCOMB choice of general XML as the activity's
            // single-screen path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                addPreferencesFromResource(R.xml.pref_general_v11);
            } else {
                addPreferencesFromResource(R.xml.pref_general);
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                // On this path the subscription item must be in pref_general_v11, as it is used
                // without a null check. Its text is set only when a view built through
                // getView(null, null) contains a view with the framework summary id.
                PreferenceScreen subscription = (PreferenceScreen) findPreference("subscription");

                TextView smry = (TextView) subscription.getView(null, null).findViewById(android.R.id.summary);

                if (smry != null) {
                    SharedPreferences sp = this.getActivity().getSharedPreferences(CodeOneConstants
                            .SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
                    String expiration = SubscriptionManager.getExpirationDateString(this.getActivity());
                    // Makes the same three-way choice as setSubscriptionSummaryOptions: skipped
                    // login, then neither valid nor subscribed, then everything else.
                    if (sp.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false)) {
                        subscription.setSummary(getString(R.string.pref_summary_skipped_login));
                        subscription.setEnabled(true);
                    } else if ((!SubscriptionManager.isSubscriptionValid(getActivity())
                            && !SubscriptionManager.getSubscribed(getActivity()))) {
                        subscription.setTitle(getString(R.string.subscription_preference_message)
                                + " " + expiration);
                        subscription.setEnabled(true);
                    } else {
                        subscription.setTitle(getString(R.string.subscription_preference_expiration) +
                                " " + expiration);
                        subscription.setEnabled(true);
                    }
                }
            } else {
                // The older path uses the same text choice, guarded only by the item existing.
                PreferenceScreen subscription = (PreferenceScreen) super.findPreference("subscription");
                if (subscription != null) {
                    SharedPreferences sp = this.getActivity().getSharedPreferences(CodeOneConstants
                            .SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
                    String expiration = SubscriptionManager.getExpirationDateString(this.getActivity());
                    if (sp.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false)) {
                        subscription.setSummary(getString(R.string.pref_summary_skipped_login));
                        subscription.setEnabled(true);
                    } else if ((!SubscriptionManager.isSubscriptionValid(getActivity())
                            && !SubscriptionManager.getSubscribed(getActivity()))) {
                        subscription.setTitle(getString(R.string.subscription_preference_message)
                                + " " + expiration);
                        subscription.setEnabled(true);
                    } else {
                        subscription.setTitle(getString(R.string.subscription_preference_expiration) +
                                " " + expiration);
                        subscription.setEnabled(true);
                    }
                }
            }

            // On tablet layouts, the category keyed General Key gets an empty title.
            if (getResources().getBoolean(R.bool.tablet_pref)) {
                ((PreferenceCategory) super.findPreference("General Key")).setTitle("");
            }
        }
    }
}
