/*
 * Hosts one screen at a time as a fragment in content_frame, swapped by switchContent, with a
 * drawer whose entries setupNavigationDrawer builds from the shared preferences and selectItem
 * routes by title. onCreate reads the preferences before building the drawer, starts the device,
 * migration, registration and detection setup, and picks the first screen only on a fresh start.
 * The same preferences file holds the login labels, the pending subscription purchase, the day the
 * expiry dialog was last shown and the run-once flag of setupGoogleAPIClient. Permission answers
 * are handled here and passed on to an activity hosted in the content.
 */
package com.rallarix.alert.ui;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.ErrorManager;
import com.rallarix.alert.Host.LocalActivityManagerFragment;
import com.rallarix.alert.Host.MyMapFragment;
import com.rallarix.alert.R;
import com.rallarix.alert.RegistrationIntentService;
import com.rallarix.alert.adapters.SimpleMenuListAdapter;
import com.rallarix.alert.billing.StartUpActivity;
import com.rallarix.alert.location.receivers.LocationChangedReceiver;
import com.rallarix.alert.location.receivers.PassiveLocationChangedReceiver;
import com.rallarix.alert.ui.fragments.HistoryFragment;
import com.rallarix.alert.ui.fragments.LoginFragment;
import com.rallarix.alert.ui.fragments.NearMeFragment;
import com.rallarix.alert.ui.fragments.PushNotificationFragment;
import com.rallarix.alert.util.DetectionService;
import com.rallarix.alert.util.FireForgetRequests;
import com.rallarix.alert.util.MigrationAssistant;
import com.rallarix.alert.util.PushQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The main screen: a content frame for the app's screens and a navigation drawer to pick them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static and set by each onCreate, so it stays null until an instance has been created.
     */
    public static String PACKAGE_NAME;

    /**
     * REQUEST_CODE_PHONE renews the device info, REQUEST_CODE_LOCATION restarts the update
     * requests; location and REQUEST_PHONE_STATE answers are passed to a hosted activity.
     */
    private static final int REQUEST_CODE_PHONE = 10;
    private static final int REQUEST_CODE_LOCATION = 12;
    private static final int REQUEST_PHONE_STATE = 15;
    /**
     * Thirty seconds in milliseconds: the interval asked of activity recognition.
     */
    private static final long DETECTION_INTERVAL = 30 * 1000;
    /**
     * Each setupGoogleAPIClient call replaces it, and its onConnected callback reads this field,
     * so the callback uses the client built last.
     */
    private static GoogleApiClient mGoogleApiClient;

    private DrawerLayout mDrawerLayout;
    private ExpandableListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private SimpleMenuListAdapter mMenuAdapter;

    protected SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PACKAGE_NAME = getPackageName();
        setContentView(R.layout.activity_main);
        // Must come before setupNavigationDrawer and showStartContent, which both read prefs.
        prefs = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Five taps on the push settings' title bar toggle the easter egg.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on any other screen do nothing.
                if (getContent() instanceof PushNotificationFragment) {
                    ((PushNotificationFragment) getContent()).onEgg();
                }
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);
        // The toggle drives the toolbar's drawer icon; as a drawer listener it follows the drawer
        // as it opens and closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        setupNavigationDrawer(false);

        // Built only for its constructor's work; the instance is not kept.
        new DeviceInfo(this);
        MigrationAssistant.startMigrating(this);
        startService(new Intent(this, RegistrationIntentService.class));
        // Without force this does nothing once the run-once flag is set.
        setupGoogleAPIClient(this, false);

        // On recreation the fragment manager restores the current content, so picking the start
        // screen again would replace it.
        if (savedInstanceState == null) {
            showStartContent(getIntent());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle's icon to the drawer's restored state.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent; only a push intent changes the screen,
        // others leave it as it was.
        setIntent(intent);
        if (intent.getBooleanExtra("push", false)) {
            switchContent(new NearMeFragment());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mMenuAdapter already exists here, since onCreate built the drawer.
        mMenuAdapter.updateTitle();
        // Coming back from a category's detail screen: show its new counts and send the choices.
        if (getContent() instanceof PushNotificationFragment) {
            ((PushNotificationFragment) getContent()).setupAdapter();
            FireForgetRequests.syncSettings(this);
        }
    }

    /**
     * A notification opens the warnings near me; a user who is neither logged in nor skipped, or who
     * asked to buy a subscription, gets the login screen; after that login the purchase starts.
     */
    private void showStartContent(Intent intent) {
        // For example, a skipped user with the buy flag set goes to login; once logged in, the
        // next fresh start clears the flag, opens StartUpActivity and shows the map.
        boolean buySubscription = prefs.getBoolean(CodeOneConstants.SP_KEY_BUY_SUBSCRIPTION, false);
        if (intent.getBooleanExtra("push", false)) {
            switchContent(new NearMeFragment());
        } else if ((buySubscription && !DeviceInfo.isUserLoggedIn(this)) || !DeviceInfo.isUserLoggedInOrSkipped(this)) {
            switchContent(new LoginFragment());
        } else {
            if (buySubscription) {
                // The flag is cleared before the purchase screen starts, so a later start does not
                // open it again.
                prefs.edit().putBoolean(CodeOneConstants.SP_KEY_BUY_SUBSCRIPTION, false).commit();
                startActivity(new Intent(this, StartUpActivity.class));
            }
            switchContent(new MyMapFragment());
            // Runs only on the map path, never for push or login starts.
            checkExpiration();
        }
    }

    private Fragment getContent() {
        // Null when no fragment has been put in the frame yet.
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public void switchContent(Fragment fragment) {
        // replace drops the previous content; commitAllowingStateLoss lets this run after the
        // state is saved, at the cost of the change being lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
        mDrawerLayout.closeDrawer(mDrawerList);
        // Makes onCreateOptionsMenu run again, so the push-settings items come and go with the
        // content.
        supportInvalidateOptionsMenu();
    }

    /**
     * Builds the drawer for the current login state; with open it is shown at once.
     */
    public void setupNavigationDrawer(boolean open) {
        // True when sign-out is offered; resetLoginPrefs sets it back to false.
        boolean signedIn = prefs.getBoolean("SignOutLabel", false);
        // Titles and icons are parallel arrays of seven; childTitles uses the same positions, so
        // index 5 is Help.
        String[] titles = {getString(R.string.drawer_map), getNearMe(), getString(R.string.drawer_history),
                getString(R.string.drawer_push_settings), getString(R.string.drawer_settings), getString(R.string.help),
                getString(signedIn ? R.string.drawer_sign_out : R.string.drawer_sign_in)};
        int[] icons = {android.R.drawable.ic_menu_mapmode, android.R.drawable.ic_menu_mylocation,
                android.R.drawable.ic_menu_recent_history, android.R.drawable.ic_popup_reminder,
                android.R.drawable.ic_menu_preferences, android.R.drawable.ic_menu_help, android.R.drawable.ic_lock_lock};
        // One empty child list per title, so only Help expands.
        ArrayList<Object> childTitles = new ArrayList<Object>();
        for (String title : titles) {
            childTitles.add(new ArrayList<String>());
        }
        // Help holds the tutorial and the FAQ, in the order the adapter opens them.
        childTitles.set(5, new ArrayList<String>(Arrays.asList(getString(R.string.drawer_tutorial), getString(R.string.drawer_faq))));
        // A new adapter each call, so the near-me count and the sign label are read again.
        mMenuAdapter = new SimpleMenuListAdapter(this, titles, icons, childTitles);
        mDrawerList.setAdapter(mMenuAdapter);
        if (open) {
            mDrawerLayout.openDrawer(mDrawerList);
        }
    }

    /**
     * The near-me entry's title, with the count of pushed warnings not yet looked at.
     */
    public String getNearMe() {
        // A count of 3 gives the near-me title followed by " (3)"; zero adds nothing.
        int count = PushQueue.getUnconsumedCount(this);
        return getString(R.string.drawer_near_me) + (count > 0 ? " (" + count + ")" : "");
    }

    /**
     * Opens the screen of a drawer entry, told by its title (the position of a reused row can be
     * stale).
     */
    public void selectItem(String title, int position) {
        // position is not read; titles are compared with the current strings.
        if (title.equals(getString(R.string.drawer_map))) {
            switchContent(new MyMapFragment());
        } else if (title.startsWith(getString(R.string.drawer_near_me))) {
            switchContent(new NearMeFragment());
        } else if (title.equals(getString(R.string.drawer_history))) {
            switchContent(new HistoryFragment());
        } else if (title.equals(getString(R.string.drawer_push_settings))) {
            switchContent(new PushNotificationFragment());
        } else if (title.equals(getString(R.string.drawer_settings))) {
            // Settings is its own activity and switchContent is not called, so the drawer is
            // closed here.
            mDrawerLayout.closeDrawer(mDrawerList);
            startActivity(new Intent(this, PreferencesActivity.class));
        } else {
            // Sign in or sign out: both end logged out on the login screen.
            resetLoginPrefs();
            // Rebuilt so the last entry shows sign-in again.
            setupNavigationDrawer(false);
            switchContent(new LoginFragment());
        }
    }

    public void resetLoginPrefs() {
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, false)
                .putBoolean("SignOutLabel", false)
                .putBoolean("SignInLabel", true)
                .commit();
    }

    /**
     * Tells a subscriber whose subscription has run out, at most once a day.
     */
    public void checkExpiration() {
        // Compared with the day last stored, so a second call on the same day shows nothing; the
        // day is stored before the dialog is shown.
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date());
        if (new DeviceInfo(this).isSubscriptionExpired()
                && !today.equals(prefs.getString(CodeOneConstants.SP_KEY_EXP_DIALOG_SHOWN_TODAY, null))) {
            prefs.edit().putString(CodeOneConstants.SP_KEY_EXP_DIALOG_SHOWN_TODAY, today).commit();
            ErrorManager.showCustomMessageError(this, getString(R.string.main_subscription_expired_title),
                    getString(R.string.main_subscription_expired_message), null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The check-all and clear-all items exist only while the push settings are the content.
        if (getContent() instanceof PushNotificationFragment) {
            getMenuInflater().inflate(R.menu.push_notifications_detail, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first, so the home button opens and closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_checkAll || item.getItemId() == R.id.action_clearAll) {
            // These items are inflated only for PushNotificationFragment content, which is what
            // the cast relies on.
            PushNotificationFragment pushSettings = (PushNotificationFragment) getContent();
            if (item.getItemId() == R.id.action_checkAll) {
                pushSettings.setAllWarningsSelected();
                if (!AccountManager.SubscriptionManager.isSubscriptionValid(this)) {
                    // A non-subscriber's list shows only the free categories: the weather ones stay off.
                    FireForgetRequests.unsubscribeWeather(this);
                }
            } else {
                pushSettings.clearAllSelectedWarnings();
            }
            // The list is rebuilt and the new choices sent after either action.
            pushSettings.setupAdapter();
            FireForgetRequests.syncSettings(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before leaving the screen.
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The hosted map asks for its permissions through this activity, so their answers go back to
     * it; the phone state asked for by the account screen renews the device info.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PHONE) {
            new DeviceInfo(this);
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            // A location grant lets the location receivers get their updates too.
            setupGoogleAPIClient(this, true);
        }
        // Location and phone-state answers go on to the activity the content fragment hosts, when
        // it has one.
        if ((requestCode == REQUEST_CODE_LOCATION || requestCode == REQUEST_PHONE_STATE)
                && getContent() instanceof LocalActivityManagerFragment) {
            Activity hosted = ((LocalActivityManagerFragment) getContent()).getLocalActivityManager().getCurrentActivity();
            if (hosted != null) {
                hosted.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public static void checkPhoneStatePermission(Activity activity, int requestCode) {
        // When already granted the device info is renewed now; otherwise the answer comes back
        // through onRequestPermissionsResult with requestCode.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            new DeviceInfo(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
        }
    }

    /**
     * Asks for activity recognition updates (to the in-vehicle detection) and for location updates
     * (to the location receivers, once location is granted). They last until the device restarts:
     * the boot receiver calls this again with force; otherwise it runs once, until the subscription
     * state resets RUN_ONCE.
     */
    public static void setupGoogleAPIClient(final Context context, boolean force) {
        final SharedPreferences prefs = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        // Without force the run-once flag ends the call at once.
        if (!force && prefs.getBoolean(CodeOneConstants.SP_KEY_RUN_ONCE, false)) {
            return;
        }
        // The same intent and request code each call with FLAG_UPDATE_CURRENT give back the same
        // PendingIntent, so a repeated request replaces the earlier one instead of adding another.
        final PendingIntent detection = PendingIntent.getService(context, 0,
                new Intent(context, DetectionService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(ActivityRecognition.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(mGoogleApiClient, DETECTION_INTERVAL, detection);
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .build();
        // connect returns at once; activity updates are requested only after onConnected.
        mGoogleApiClient.connect();

        // Either fine or coarse location is enough; without both, no location updates are asked
        // for.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            PendingIntent active = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, LocationChangedReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent passive = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, PassiveLocationChangedReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            // The network provider reaches LocationChangedReceiver, the passive one
            // PassiveLocationChangedReceiver, both with MAX_TIME and MAX_DISTANCE as their minimum
            // time and distance.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, CodeOneConstants.MAX_TIME,
                    CodeOneConstants.MAX_DISTANCE, active);
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, CodeOneConstants.MAX_TIME,
                    CodeOneConstants.MAX_DISTANCE, passive);
        }
        // Set even when location was refused or the client has not yet connected; a later location
        // grant reruns this with force.
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_RUN_ONCE, true).commit();
    }
}
