/*
 * Shows the user's subscribed warnings on an AerisMapView of Google type, as clustered markers
 * with polygon outlines, and reports progress and errors in a status window. onCreate sets up the
 * map and calls onMapReady, which wires the cluster manager and map listeners and then calls
 * getContent. getContent either redraws warnings passed in through the intent or calls
 * initConnection, which fetches them with Retrofit in callMobileService, retrying or logging in
 * again on failure. A successful response is stored in mappedWarnings, and addMapOverlays decodes
 * each warning's geometry in the background before adding markers on the UI thread. These
 * callbacks share requestInProgress, the two retry counters and warningMarkerOptionsArray, and
 * onStop and onDestroy cancel any pending calls.
 */
package com.rallarix.alert.ui;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.lorlaza.aeris.maps.AerisMapView;
import com.lorlaza.aeris.maps.MapViewActivity;
import com.lorlaza.aeris.tiles.AerisTile;
import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.ErrorManager;
import com.rallarix.alert.R;
import com.rallarix.alert.adapters.CustomMarkerItemAdapter;
import com.rallarix.alert.location.utils.PlatformSpecificImplementationFactory;
import com.rallarix.alert.location.utils.base.SharedPreferenceSaver;
import com.rallarix.alert.util.AerisMapping;
import com.rallarix.alert.util.ApiResponse;
import com.rallarix.alert.util.CodeRED;
import com.rallarix.alert.util.Crypto;
import com.rallarix.alert.util.RegionalMap;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.Util;
import com.rallarix.alert.util.WarningModel;
import com.rallarix.alert.util.WarningRenderer;
import com.rallarix.alert.widgets.AnimatingRelativeLayout;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The three map callback interfaces are registered on googleMap in onMapReady, so they only fire
 * after onCreate has finished its setup.
 */
public class RegionalMapActivityHoneycomb extends MapViewActivity implements GoogleMap.OnMapLoadedCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener {

    /**
     * Opened in onCreate on the app's private preference file. relogin re-creates them if either
     * is null.
     */
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;
    /**
     * Set from the UPDATE_MAP intent extra. When true, getContent fetches from the service even if
     * warnings were passed in with the intent.
     */
    private boolean forceUpdate = false;

    /**
     * Shared by the 403 branch, the general error branch and onFailure. Each path that gives up
     * resets it to 0, so at most MAX_RETRY extra calls follow the first one.
     */
    private int retry_count = 0;

    /**
     * Counts successful relogins since the last give-up. While it is non-zero, a further 401 shows
     * an error instead of logging in again, so relogin cannot loop.
     */
    private int retryLogin = 0;
    private static final int MAX_RETRY = 3;

    private GoogleMap googleMap;
    /**
     * Set while a fetch or redraw is running. refresh ignores taps while it is set, and onRestart
     * uses it to detect a load that was interrupted.
     */
    private AtomicBoolean requestInProgress;
    /**
     * Holds the last loaded warnings, either from the "Warnings" intent extra or from a successful
     * response. initConnection nulls it so that an unfinished fetch can be recognised.
     */
    private WarningModel mappedWarnings;
    private AnimatingRelativeLayout statusRelativeLayout;

    /**
     * These calls are kept in fields so that onStop and onDestroy can cancel them. Each one is
     * replaced whenever a new request is enqueued.
     */
    private Call<ApiResponse> reloginCall;
    private Call<WarningModel> getAlertAPICall;
    private Call<WarningModel> getAlertAmazonCall;
    private MarkerManager mMarkerManager;
    private ClusterManager<WarningModel.Warning> mClusterManager;
    /**
     * Becomes false once the user denies the location request, and is passed to
     * checkLocationPermissions in setMapOptions.
     */
    private boolean shouldAsk = true;
    private boolean DEVELOPER_MODE = CodeOneConstants.DEVELOPER_MODE;

    protected SharedPreferenceSaver sharedPreferenceSaver;

    /**
     * Holds the warnings currently drawn on the map. A warning's marker id is its index here, and
     * polygon show and hide logic walks this list.
     */
    private ArrayList<WarningModel.Warning> warningMarkerOptionsArray = new ArrayList<>();


    @Override
    protected void onResume() {
        // The map view gets its own lifecycle calls, and only after the activity's resume has run.
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled calls reach onFailure with isCanceled() true and return there without showing
        // errors or retrying.
        super.onDestroy();

        if (getAlertAmazonCall != null) {
            getAlertAmazonCall.cancel();
        }

        if (getAlertAPICall != null) {
            getAlertAPICall.cancel();
        }
        if (reloginCall != null) {
            reloginCall.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_regional_map_aeris);

        //Init the device info
        new DeviceInfo(this);
        // If the first DeviceInfo still left no unique id, it is built once more, but only when
        // the phone-state permission check passes.
        if (DeviceInfo.mUniqueId == null) {
            if (RegionalMap.checkPhoneStatePermission(RegionalMapActivityHoneycomb.this)) {
                new DeviceInfo(this);
            }
        }

        statusRelativeLayout = (AnimatingRelativeLayout) findViewById(R.id.status_window);
        // The map view must be initialised with the saved state before moveToBounds or getMap is
        // used on it.
        mapView = (AerisMapping) findViewById(R.id.aeris_map_view);
        mapView.init(savedInstanceState, AerisMapView.AerisMapType.GOOGLE);


        // The camera starts fitted to the bounds that enclose these three fixed points.
        // onMapLoaded later zooms to the user's location.
        List<LatLng> boundLatLngs = new ArrayList<>();
        boundLatLngs.add(new LatLng(50.698197, -127.770996));
        boundLatLngs.add(new LatLng(44.80425, -66.42334));
        boundLatLngs.add(new LatLng(24.121689, -81.749268));

        mapView.moveToBounds(50, boundLatLngs);

        // Every map listener and option set later in onMapReady depends on this instance.
        googleMap = mapView.getMap();

        prefs = this.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        sharedPreferenceSaver = PlatformSpecificImplementationFactory
                .getSharedPreferenceSaver(this);
        RegionalMap.showSkipDialog(prefs, prefsEditor, RegionalMapActivityHoneycomb.this);


        // Warnings passed in this way let getContent redraw without a network call, unless
        // forceUpdate or a changed subscription count forces a fetch.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            forceUpdate = extras.getBoolean(CodeOneConstants.UPDATE_MAP, false);
            mappedWarnings = (WarningModel) extras.getSerializable("Warnings");
        }

        // This must be created before onMapReady, because getContent can reach initConnection,
        // which sets it.
        requestInProgress = new AtomicBoolean();

        ImageButton zoomToMyLocationButton = (ImageButton) findViewById(R.id.zoomToMyLocationButton);
        zoomToMyLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is made only when neither fine nor coarse location is granted. Both
                // are then requested with code 12, which onRequestPermissionsResult handles.
                if (ActivityCompat.checkSelfPermission(RegionalMapActivityHoneycomb.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(RegionalMapActivityHoneycomb.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getParent(), new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION},
                            12);
                    return;
                } else {
                    RegionalMap.zoomToMyLocation(googleMap, RegionalMapActivityHoneycomb.this);
                }


            }
        });

        // Called directly once prefs, extras and requestInProgress exist, because getContent reads
        // all three.
        onMapReady();
    }

    /**
     * Used both for progress messages and for the final title and last-updated status line.
     */
    private void showStatusView(String message, String message2) {
        statusRelativeLayout.show(message, message2);
        statusRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Entry point for every network fetch. warnings is the subscribed-warnings string from
     * RegionalMap.getSubscribedWarnings, and a blank value means nothing is selected.
     */
    public void initConnection(String warnings) {
        requestInProgress.set(true);
        // Cleared so that onRestart can tell an unfinished fetch apart from loaded data.
        mappedWarnings = null;
        try {
            if (DeviceInfo.getDataConnection(this)) {
                // The flag stays set only on this path, where callMobileService or addMapOverlays
                // clears it later. Every other branch clears it right away.
                if (!TextUtils.isEmpty(warnings)) {
                    showStatusView(getString(R.string.please_wait), getString(R.string.loading_latest_warnings));
                    statusRelativeLayout.showProgressBar(true);
                    statusRelativeLayout.showRefreshButton(false);
                    getAlerts(warnings.trim());
                } else {
                    ErrorManager.showCustomMessageError(this, getString(R.string.error_nothing_to_show), getString(R.string.error_no_warnings_selected), null);
                    requestInProgress.set(false);
                    statusRelativeLayout.showErrorInfo();
                }
            } else {
                ErrorManager.showNoConnectivityError(this);
                requestInProgress.set(false);
            }
        } catch (Exception e) {
            ErrorManager.showRequestCouldNotBeCompletedAtThisTimeError(this, null);
            statusRelativeLayout.showErrorInfo();
            requestInProgress.set(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 12 comes from the zoom button's location request. Code 15 re-creates DeviceInfo
        // when its single permission is granted.
        switch (requestCode) {
            case 15: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new DeviceInfo(this);
                }
                break;
            }

            case 12: {
                // Both fine and coarse location must be granted. Otherwise later permission checks
                // are told not to ask again through shouldAsk.
                if (grantResults.length == 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                    RegionalMap.zoomToMyLocation(googleMap, RegionalMapActivityHoneycomb.this);
                } else {
                    shouldAsk = false;
                }
                CodeOneConstants.setAskingLocation(false);
                break;
            }
        }
    }

    /**
     * Does nothing while a fetch or redraw is under way, or before the map exists.
     */
    public void refresh() {
        if (!requestInProgress.get() && googleMap != null) {
            mapView.onPausePressed();
            String results = RegionalMap.getSubscribedWarnings(this);
            initConnection(results);
        }
    }

    /**
     * Builds the cluster manager on the marker manager made in onMapReady, with a WarningRenderer
     * that is given warningMarkerOptionsArray.
     */
    private void setupClusterManager() {

        // Initialize the manager with the context and the map.
        mClusterManager = new ClusterManager<WarningModel.Warning>(this, googleMap, mMarkerManager);

        WarningRenderer renderer = new WarningRenderer(googleMap, mClusterManager, this, warningMarkerOptionsArray);
        mClusterManager.setRenderer(renderer);



        // Info windows are routed through the marker manager, so the custom adapter set on the
        // cluster manager's marker collection supplies their content.
        googleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new CustomMarkerItemAdapter(this));

        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<WarningModel.Warning>() {

            @Override
            public boolean onClusterClick(final Cluster<WarningModel.Warning> cluster) {

                // On a cluster tap the camera is focused on the cluster and a list dialog of its
                // warnings is shown. Choosing an entry hands the position and mappedWarnings to
                // selectClusterItem.
                RegionalMap.focusOnCluster(cluster, googleMap);

                final ListView modeList = RegionalMap.createClusterDialog(cluster, RegionalMapActivityHoneycomb.this);
                modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        RegionalMap.selectClusterItem(modeList, position, mappedWarnings, RegionalMapActivityHoneycomb.this, false);

                    }

                });


                // Returning false lets the map's default marker handling run after this listener.
                return false;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<WarningModel.Warning>() {
            @Override
            public boolean onClusterItemClick(WarningModel.Warning warning) {
                // Remembered so that the info window click and onMapClick act on the last tapped
                // warning.
                clickedClusterItem = warning;
                // Above the threshold zoom, onCameraChange already shows polygons for every
                // visible marker. At or below it, only the tapped warning gets an outline here.
                if (googleMap.getCameraPosition().zoom <= RegionalMap.getShowPolygonZoom(warningMarkerOptionsArray, googleMap)) {
                    PolygonOptions polygonOptions = clickedClusterItem.polygonOptions;
                    polygonOptions.fillColor(ContextCompat.getColor(RegionalMapActivityHoneycomb.this, R.color.polygon_fill));
                    polygonOptions.strokeColor(ContextCompat.getColor(RegionalMapActivityHoneycomb.this, R.color.polygon_line));
                    polygonOptions.strokeWidth(3);
                    // Clears the selection and polygon of every warning and draws the styled
                    // polygon only for the one equal to the tapped warning. At most one outline
                    // stays on the map this way.
                    for (int i = 0; i < warningMarkerOptionsArray.size(); i++) {
                        warningMarkerOptionsArray.get(i).markerSelected = false;
                        if (warningMarkerOptionsArray.get(i).polygon != null) {
                            warningMarkerOptionsArray.get(i).polygon.remove();
                            warningMarkerOptionsArray.get(i).polygon = null;
                        }
                        if (warningMarkerOptionsArray.get(i).equals(warning)) {
                            warningMarkerOptionsArray.get(i).polygon = googleMap.addPolygon(polygonOptions);
                            warningMarkerOptionsArray.get(i).markerSelected = true;

                        }
                    }
                }
                // Returning false keeps the default behaviour for the tapped marker.
                return false;
            }
        });

    }


    /**
     * The my-location layer is turned on only when checkLocationPermissions passes. The built-in
     * my-location button stays off because zoomToMyLocationButton takes its place.
     */
    private void setMapOptions() {

        if (RegionalMap.checkLocationPermissions(this, shouldAsk)) {
            googleMap.setMyLocationEnabled(true);
        }

        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        // A top padding of 250 pixels moves the camera's centre and the map controls down by that
        // much.
        googleMap.setPadding(0, 250, 0, 0);
    }

    /**
     * Set by onClusterItemClick. It is null until the first marker tap.
     */
    public WarningModel.Warning clickedClusterItem;


    /**
     * The order matters here: the marker manager must exist before setupClusterManager, and the
     * cluster manager before it is installed as the marker click listener.
     */
    public void onMapReady() {

        googleMap.setOnMapLoadedCallback(this);

        this.setMapOptions();

        mMarkerManager = new MarkerManager(googleMap);


        setupClusterManager();
        googleMap.setOnCameraChangeListener(this);

        // Point the map's listeners at the listeners implemented by the cluster manager.
        googleMap.setOnMarkerClickListener(mClusterManager);
        googleMap.setOnMapClickListener(this);
        // An info window tap opens the warning last stored in clickedClusterItem.
        // requestInProgress is passed along with it.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                RegionalMap.showSelectedWarning(mappedWarnings, clickedClusterItem, requestInProgress,RegionalMapActivityHoneycomb.this,false);
            }
        });


        // Loading starts only after every listener is in place, so warnings added later are
        // handled by the cluster manager.
        getContent();
    }

    @Override
    public void onMapLoaded() {
        // The map view is made visible only once tiles have loaded, after zooming to the user's
        // location.
        RegionalMap.zoomToMyLocation(googleMap, RegionalMapActivityHoneycomb.this);
        mapView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // the load that onStop cancelled starts again
        if (requestInProgress.get() && mappedWarnings == null) {
            // The flag is still set here because the cancelled call's onFailure returned before
            // clearing it. mappedWarnings being null makes getContent call initConnection again.
            getContent();
        }
    }

    @Override
    public void onStop() {
        // Pending calls are cancelled when the activity stops, and onRestart restarts an
        // interrupted load.
        super.onStop();
        if (getAlertAmazonCall != null) {
            getAlertAmazonCall.cancel();
        }

        if (getAlertAPICall != null) {
            getAlertAPICall.cancel();
        }

        if (reloginCall != null) {
            reloginCall.cancel();
        }
    }

    /**
     * ##### getAlerts ##### Requests the subscribed warnings from the mobile service.
     */
    private void getAlerts(final String warnings) {
        callMobileService(warnings);
    }

    /**
     * Calls itself again from its callbacks to retry. Each retry replaces getAlertAPICall and
     * reuses the same warnings string.
     */
    private void callMobileService(final String warnings) {

        String serviceUrl = CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE;
        getAlertAPICall = RetrofitAdapter.getRetroInterface(serviceUrl).getAPIAlerts1(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, warnings);
        getAlertAPICall.enqueue(new Callback<WarningModel>() {
            @Override
            public void onResponse(Call<WarningModel> call, Response<WarningModel> response) {
                // Success needs a response, a body and a body code equal to SUCCESS. Anything else
                // goes to the error branches below, even with an HTTP 200.
                if (response != null && response.body() != null && response.body().code == CodeOneConstants.SUCCESS) {
                    WarningModel alertWarning = response.body();
                    // Each warning's title is converted before the model is stored. addMapOverlays
                    // then redraws the whole map from mappedWarnings.
                    for (int i = 0; i < alertWarning.data.warnings.size(); i++) {
                        CodeOneConstants.convertPhenomenaTitleString(alertWarning.data.warnings.get(i), RegionalMapActivityHoneycomb.this);
                    }
                    mappedWarnings = alertWarning;
                    addMapOverlays();
                } else {

                    if (DEVELOPER_MODE) {
                        Log.d("Loading alerts", "(on Failure)Failed to load alerts");
                    }
                    // A missing response leaves code at 0, which falls into the general retry
                    // branch.
                    int code = 0;
                    if (response != null) {
                        code = response.code();
                    }
                    if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                        if (DEVELOPER_MODE) {
                            Log.d("Loading alerts", "(403)Failed to load alerts");
                        }


                        // A 403 is retried only for a signed-in user. For example, with
                        // retry_count at 0, three retries follow, and the fourth 403 resets the
                        // counter and opens the login screen when the parent is MainActivity.
                        if (AccountManager.isSignedIn(RegionalMapActivityHoneycomb.this) && retry_count < MAX_RETRY) {
                            retry_count++;
                            callMobileService(warnings);
                        } else {
                            retry_count = 0;
                            if (RegionalMapActivityHoneycomb.this.getParent() != null && RegionalMapActivityHoneycomb.this.getParent() instanceof MainActivity) {
                                if (DEVELOPER_MODE) {
                                    Log.d("Login In ", "Parent is MainActivity");
                                }
                                RegionalMap.gotoLoginFragment(true, RegionalMapActivityHoneycomb.this);
                            }
                        }
                    } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {

                        // The first 401, for a user who has not skipped login, triggers one
                        // relogin with the stored credentials. If either credential cannot be
                        // read, the login screen opens instead.
                        if (retryLogin == 0 && !prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false)) {
                            String username = getUsername();
                            String password = getPassword();
                            if (username == null || password == null) {
                                RegionalMap.gotoLoginFragment(true, RegionalMapActivityHoneycomb.this);
                            } else {
                                relogin(username, password);

                            }
                        } else {
                            // A 401 after a relogin has already succeeded, or for a user who
                            // skipped login, ends the load with an error and resets retryLogin.
                            ErrorManager.showCustomMessageError(RegionalMapActivityHoneycomb.this, getString(R.string.error_general_title), getString(R.string.error_loading_warnings_return), null);
                            statusRelativeLayout.showErrorInfo();
                            requestInProgress.set(false);
                            retryLogin = 0;

                        }
                    } else {
                        // Any other failure is retried up to MAX_RETRY (3) times, so a fourth
                        // consecutive failure shows the error and resets both counters.
                        if (retry_count < MAX_RETRY) {
                            retry_count++;
                            callMobileService(warnings);
                        } else {
                            // The dialog and status error are skipped when the activity is
                            // finishing, but the flag and counters are still reset.
                            if (!RegionalMapActivityHoneycomb.this.isFinishing()) {
                                ErrorManager.showCustomMessageError(RegionalMapActivityHoneycomb.this, getString(R.string.error_general_title), getString(R.string.error_retrieving_warnings), null);
                                statusRelativeLayout.showErrorInfo();
                            }
                            requestInProgress.set(false);

                            retry_count = 0;
                            retryLogin = 0;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WarningModel> call, Throwable t) {
                // a call cancelled by onStop or onDestroy does nothing; after a stop, onRestart loads again
                if (call.isCanceled()) {
                    return;
                }
                // The first failure, for a user who has not skipped login, tries relogin before
                // plain retries. A successful relogin reloads through getContent, and later
                // failures retry directly until retry_count reaches 3.
                if (retry_count < MAX_RETRY) {
                    if (retry_count == 0 && !prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false)) {
                        String username = getUsername();
                        String password = getPassword();
                        if (username == null || password == null) {
                            RegionalMap.gotoLoginFragment(true, RegionalMapActivityHoneycomb.this);
                            return;
                        } else {
                            relogin(username, password);
                            retry_count++;
                        }
                    } else {
                        retry_count++;
                        callMobileService(warnings);
                        retryLogin = 0;
                    }
                } else {
                    if (!RegionalMapActivityHoneycomb.this.isFinishing()) {
                        ErrorManager.showCustomMessageError(RegionalMapActivityHoneycomb.this, getString(R.string.error_general_title), getString(R.string.error_retrieving_warnings), null);
                        statusRelativeLayout.showErrorInfo();
                    }

                    retry_count = 0;
                    retryLogin = 0;
                    requestInProgress.set(false);
                }
            }
        });

    }

    /**
     * Reads the encrypted username from preferences and decrypts it with Crypto. It returns null
     * when the value is absent or decryption throws.
     */
    @Nullable
    private String getUsername() {
        final SharedPreferences sp = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, MODE_PRIVATE);
        try {
            String userName = sp.getString(CodeOneConstants.PREFS_USERNAME, null);
            if (userName != null) {
                return Crypto.decrypt(CodeOneConstants.CRYPTO_SEED, userName);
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

    /**
     * Works the same way as getUsername, for the stored password.
     */
    @Nullable
    private String getPassword() {
        final SharedPreferences sp = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, MODE_PRIVATE);
        try {
            String password = sp.getString(CodeOneConstants.PREFS_PASSWORD, null);
            if (password != null) {
                return Crypto.decrypt(CodeOneConstants.CRYPTO_SEED, password);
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


    /**
     * Logs in again with decrypted credentials. On success the warnings are reloaded through
     * getContent, and any other outcome except cancellation opens the login screen.
     */
    protected void relogin(String username, String password) {
        final CodeRED cr = CodeRED.getInstance();
        // The shared client is cleared before the login call and set back from RetrofitAdapter
        // only after a successful response.
        cr.setOkClient(null);

        reloginCall = RetrofitAdapter
                .getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI)
                .login(CodeOneConstants.getTimestamp(),
                        CodeOneConstants.APPLICATION, username, password);

        reloginCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call,
                                   Response<ApiResponse> response) {
                if (response != null && response.body() != null
                        && response.body().code == CodeOneConstants.SUCCESS) {

                    cr.setOkClient(RetrofitAdapter.getOkClient());

                    // The editor is rebuilt if missing, so the active-login flag can always be
                    // written. commit() writes it synchronously.
                    if (prefsEditor == null) {
                        if (prefs == null) {
                            prefs = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, MODE_PRIVATE);
                        }
                        prefsEditor = prefs.edit();
                    }
                    prefsEditor.putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true).commit();

                    // initConnection had nulled mappedWarnings, so getContent fetches again. The
                    // following increment makes any later 401 end with an error instead of another
                    // relogin.
                    getContent();
                    retryLogin++;
                } else {
                    RegionalMap.gotoLoginFragment(false, RegionalMapActivityHoneycomb.this);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A relogin cancelled by onStop or onDestroy does not send the user to the login
                // screen.
                if (!call.isCanceled()) {
                    RegionalMap.gotoLoginFragment(false, RegionalMapActivityHoneycomb.this);
                }
            }
        });
    }

    /**
     * ##### addMapOverlays ##### This method adds map options (image overlays) and adds event/warning
     * areas on top of the current map.  The current map configuration is cleared
     * prior to refreshing the overlays.
     */
    private void addMapOverlays() {

        // Set again because this method is also reached from getContent without a fetch.
        // onPostExecute or one of the error paths clears it.
        requestInProgress.set(true);
        try {
            // Old markers, map shapes, the warning list and the tile layer are all removed before
            // redrawing, so repeated loads do not stack overlays.
            mClusterManager.clearItems();
            googleMap.clear(); // This clears out the previous map.
            warningMarkerOptionsArray.clear();
            mapView.removeTileLayer();


            showStatusView(getString(R.string.results_received), getString(R.string.drawing_on_map));
            statusRelativeLayout.showProgressBar(true);
            if (mappedWarnings != null && mappedWarnings.data != null && mappedWarnings.data.warnings != null) {

                final ArrayList<WarningModel.Warning> warningList = mappedWarnings.data.warnings;
                // Geometry decoding runs off the UI thread. Only the posted runnables and
                // onPostExecute touch the map, the list and the cluster manager.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {
                        for (int i = 0; i < warningList.size(); i++) {
                            final WarningModel.Warning warning = warningList.get(i);
                            ArrayList<ArrayList<LatLng>> geopoints = null;

                            // area holds the warning geometry as Base64-encoded WKB
                            try {
                                byte[] decoded = Base64.decode(warning.area, Base64.DEFAULT);
                                // WKB bytes are parsed into a JTS geometry, then its WKT text is
                                // turned into lists of LatLng, one list per part.
                                Geometry g = new WKBReader().read(decoded);
                                if (g != null) {
                                    try {
                                        geopoints = Util.wktToGeopoints(g.toText());
                                    } catch (Exception e) {
                                        ErrorManager.showCustomMessageError(RegionalMapActivityHoneycomb.this, getString(R.string.error_general_title), getString(R.string.error_out_of_memory), null);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                statusRelativeLayout.showErrorInfo();
                                            }
                                        });

                                        requestInProgress.set(false);
                                    }

                                }
                                if (geopoints != null) {
                                    // one polygon holds every part of the area
                                    PolygonOptions options = new PolygonOptions();
                                    for (ArrayList<LatLng> geopoint : geopoints) {
                                        // Each part's points are appended to the same outline in
                                        // order, so parts of 4 and 5 points give a single outline
                                        // of 9 vertices.
                                        LatLng[] points = new LatLng[geopoint.size()];
                                        for (int j = 0; j < points.length; j++) {
                                            points[j] = geopoint.get(j);
                                        }
                                        options.add(points);
                                        warning.polygonOptions = options;
                                    }
                                }
                                // the list and the cluster manager are changed on the UI thread, which reads them
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The runnables are queued in loop order, so marker ids
                                        // match list positions: the first warning queued gets id
                                        // 0, the next id 1, and so on.
                                        warningMarkerOptionsArray.add(warning);
                                        warning.setMarkerId(warningMarkerOptionsArray.size() - 1);
                                        CodeOneConstants.convertPhenomenaTitleString(warning, RegionalMapActivityHoneycomb.this);
                                        mClusterManager.addItem(warning);
                                    }
                                });

                            } catch (Exception e) {
                                // A warning whose area fails to decode or convert is skipped. It
                                // gets no marker, and the remaining warnings still load.
                                if (DEVELOPER_MODE) {
                                    e.printStackTrace();
                                }
                            }

                        }


                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {

                        try {
                            // Runs on the UI thread after the background loop, where it swaps the
                            // spinner for the refresh button and builds the status text.
                            statusRelativeLayout.showProgressBar(false);
                            statusRelativeLayout.showRefreshButton(true);
                            // The count is every warning in the response, including any skipped
                            // because of bad geometry.
                            int warningsSize = mappedWarnings.data.warnings != null ? mappedWarnings.data.warnings.size() : 0;

                            //Add if the selected map view layer is not none
                            addMapLayer();

                            // The title is the regional-map string followed by the count, for
                            // example "<title> 12" for twelve warnings.
                            String mainTitle = getString(R.string.main_title_regional_map) + " " + warningsSize;
                            final Calendar cal = Calendar.getInstance();
                            long currentTime = cal.getTimeInMillis();


                            String statusLine = getString(R.string.last_updated) + " " + Util.getFormattedDateString(currentTime);

                            showStatusView(mainTitle, statusLine);

                            // Cleared before the delayed camera refresh, so refresh() can be used
                            // again as soon as the status is shown.
                            requestInProgress.set(false);

                            // After 500 ms the current camera position is replayed through
                            // onCameraChange, so the new markers are clustered and polygons shown
                            // for the current zoom.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onCameraChange(googleMap.getCameraPosition());
                                }
                            }, 500);
                        } catch (NullPointerException npe) {
                            ErrorManager.showCustomMessageError(RegionalMapActivityHoneycomb.this, getString(R.string.error_general_title), getString(R.string.error_displaying_warnings_8), null);
                            statusRelativeLayout.showErrorInfo();
                            requestInProgress.set(false);
                        } catch (Exception e) {
                            ErrorManager.showCustomMessageError(RegionalMapActivityHoneycomb.this, getString(R.string.error_general_title), getString(R.string.error_displaying_warnings_9), null);
                            statusRelativeLayout.showErrorInfo();
                            requestInProgress.set(false);
                        }
                    }

                }.execute();

            }
        } catch (Exception e) {
            // These handlers cover only the synchronous part, meaning the clearing and the task
            // start. Errors inside the background loop are handled per warning.
            ErrorManager.showCustomMessageError(RegionalMapActivityHoneycomb.this, getString(R.string.error_general_title), getString(R.string.error_displaying_warnings), null);
            statusRelativeLayout.showErrorInfo();
            requestInProgress.set(false);

        } catch (OutOfMemoryError ome) {

            ErrorManager.showCustomMessageError(RegionalMapActivityHoneycomb.this, getString(R.string.error_general_title), getString(R.string.error_displaying_all_warnings), null);
            statusRelativeLayout.showErrorInfo();
            requestInProgress.set(false);
        }

    }

    /**
     * Reads the "mapLayer" preference from the default preferences, not the app's own file, and
     * treats a missing value as "None".
     */
    private void addMapLayer() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String mapLayer = prefs.getString("mapLayer", "None");

        switch (mapLayer){
            case "Satellite":
                // Satellite and Radar each add their Aeris tile layer. Every branch, including
                // None, sends one analytics event naming the chosen layer.
                mapView.addLayer(AerisTile.SAT_GLOBAL_INFRARED, 200);
                CodeRED.sendEvent(this, "Aeris", "Satellite Layer", "Add Layer", 1L, "RegionalMapActivityHoneycomb");
                break;
            case "Radar":
                mapView.addLayer(AerisTile.RADAR, 200);
                CodeRED.sendEvent(this, "Aeris", "Radar Layer", "Add Layer", 1L, "RegionalMapActivityHoneycomb");
                break;
            default:
                CodeRED.sendEvent(this, "Aeris", "None", "Add Layer", 1L, "RegionalMapActivityHoneycomb");
        }


    }


    /**
     * Also called directly from addMapOverlays after drawing, so the same polygon and cluster
     * update runs once without any camera movement.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // show the polygons of the visible markers when zoomed in, otherwise remove them
        if (cameraPosition.zoom > RegionalMap.getShowPolygonZoom(warningMarkerOptionsArray, googleMap)) {
            LatLngBounds visibleBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
            double[] shownBounds = RegionalMap.getShownBounds(visibleBounds);
            // The field is replaced with whatever list the helper returns. Later reads of
            // warningMarkerOptionsArray see that list.
            warningMarkerOptionsArray = RegionalMap.showPolygonsInView(shownBounds, warningMarkerOptionsArray, googleMap, this);
        } else {
            warningMarkerOptionsArray = RegionalMap.removeShownPolygons(warningMarkerOptionsArray);
        }


        // Re-clusters the markers for the new zoom. The guard covers any call that comes before
        // setupClusterManager has run.
        if (mClusterManager != null) {
            mClusterManager.cluster();
        }

        // The camera change is also forwarded to the map view after clustering.
        mapView.onCameraChange(cameraPosition);
    }

    /**
     * A map tap always deselects the last tapped warning. Its polygon is removed only at or below
     * the threshold zoom, because above it onCameraChange manages polygons.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (clickedClusterItem != null && clickedClusterItem.polygon != null) {
            clickedClusterItem.markerSelected = false;
            if (googleMap.getCameraPosition().zoom <= RegionalMap.getShowPolygonZoom(warningMarkerOptionsArray, googleMap)) {
                clickedClusterItem.polygon.remove();
                clickedClusterItem.polygon = null;
            }
        }
    }


    /**
     * Chooses between a network fetch and a redraw of mappedWarnings. A fetch runs when nothing is
     * loaded, when RegionalMap.recycleAlerts() says so, when the subscription count changed, or
     * when forceUpdate is set.
     */
    public void getContent() {

        // This is the number of subscribed warnings saved the last time a fetch was triggered from
        // here, with 0 if none was ever saved.
        int lastUserAlertCount = prefs.getInt(CodeOneConstants.SP_KEY_LAST_ALERT_SUBSCRIPTION_COUNT, 0);
        final String results = RegionalMap.getSubscribedWarnings(this);

        if (mappedWarnings == null || mappedWarnings.data == null || mappedWarnings.data.warnings == null) {
            initConnection(results);
        } else {
            // The count is the number of comma-separated entries. For example, "A,B,C" gives 3 and
            // an empty string gives 0, and a stored value of 2 against 3 forces a fetch.
            int lastEventAlertCount = TextUtils.split(results, ",").length;
            if (RegionalMap.recycleAlerts() || lastUserAlertCount != lastEventAlertCount || forceUpdate) {

                // The new count is saved before fetching, so the next visit compares against it.
                prefsEditor.putInt(CodeOneConstants.SP_KEY_LAST_ALERT_SUBSCRIPTION_COUNT, lastEventAlertCount);
                sharedPreferenceSaver.savePreferences(prefsEditor, false);
                initConnection(results);
            } else {
                // Only here are the warnings passed in with the intent drawn without a network
                // call.
                addMapOverlays();
            }
        }
    }

}
