/*
 * Displays warnings on a Google Map as clustered markers with area polygons, taking them from the
 * launching intent or loading them from a mobile service with retries and re-login. onCreate reads
 * the intent extras and requests the map. onMapReady wires clustering and listeners, then
 * getContent decides whether to fetch (initConnection, then callMobileService) or only draw
 * (addMapOverlays). addMapOverlays decodes each warning's area on a background thread and hands
 * each warning to the UI thread, where it joins warningMarkerOptionsArray and the ClusterManager.
 * The requestInProgress flag, the retry counters and mappedWarnings are shared by these paths, and
 * refresh will not start while a load or draw is running; onStop and onDestroy cancel pending
 * calls, and onRestart resumes an interrupted load.
 */
package com.rallarix.alert.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.ErrorManager;
import com.rallarix.alert.R;
import com.rallarix.alert.adapters.CustomMarkerItemAdapter;
import com.rallarix.alert.location.utils.PlatformSpecificImplementationFactory;
import com.rallarix.alert.location.utils.base.SharedPreferenceSaver;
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
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;

public class RegionalMapActivityGingerbread extends FragmentActivity
		implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener {

	/**
	 * The warnings currently loaded or passed in. initConnection sets it to null, and getContent
	 * and onRestart treat null (or null data or list) as a sign that a fetch is needed.
	 */
	private WarningModel mappedWarnings;
	public GoogleMap googleMap;
	/**
	 * Shared by the 403, generic-error and network-failure paths of callMobileService. It counts
	 * repeat requests up to MAX_RETRY and is reset to 0 when retries run out.
	 */
	private int retry_count;
	private Call<WarningModel> getAlertAmazonCall;
	private Call<WarningModel> getAlertAPICall;
	private Call<ApiResponse> reloginCall;
	/**
	 * Becomes 1 after a successful relogin, so a second 401 in the same load shows an error
	 * instead of logging in again.
	 */
	private int retryLogin = 0;
	private boolean shouldLoadHistoricAlert = false;
	private boolean forceUpdate = false;
	/**
	 * Passed to checkLocationPermissions; set to false once the user declines the location
	 * request, so it is not asked for again.
	 */
	private boolean shouldAsk = true;
	private String historicDate = "";
	private ClusterManager<WarningModel.Warning> mClusterManager;
	private MarkerManager mMarkerManager;
	/**
	 * Holds the warnings in the order they were added to the map; each warning's marker id is its
	 * index here. The renderer, polygon selection and camera handling all work on this list.
	 */
	private ArrayList<WarningModel.Warning> warningMarkerOptionsArray = new ArrayList<>();
	/**
	 * The last marker the user tapped. The info window click and onMapClick read it.
	 */
	public WarningModel.Warning clickedClusterItem;

	//region Status Views
	private AnimatingRelativeLayout statusRelativeLayout;
	//endregion

	//region Shared Preferences
	protected SharedPreferences prefs;
	protected SharedPreferences.Editor prefsEditor;
	protected SharedPreferenceSaver sharedPreferenceSaver;
	//endregion
	
	private static final int MAX_RETRY = 3;
	/**
	 * Read and written on the UI thread and on the AsyncTask worker in addMapOverlays, so an
	 * atomic flag is used. It is true from the start of a fetch or draw until it finishes or
	 * fails.
	 */
	private AtomicBoolean requestInProgress;

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Cancelling here makes the Retrofit callbacks receive a cancelled call, which onFailure
	 * ignores.
	 */
	@Override
	protected void onDestroy() {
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

		// The theme must be applied before setContentView inflates the layout, or the views would
		// not pick it up.
		setTheme(R.style.AppTheme);
		setContentView(R.layout.activity_regional_map);
		new DeviceInfo(this);
		if (DeviceInfo.mUniqueId == null && RegionalMap.checkPhoneStatePermission(this)) {
			new DeviceInfo(this);
		}

		//region Status Views
		statusRelativeLayout = (AnimatingRelativeLayout) findViewById(R.id.status_window);
		//endregion

		//region GoogleMap
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// Asynchronous: onMapReady runs later and does the rest of the map setup and the first
		// load.
		mapFragment.getMapAsync(this);
		//endregion

		//region Setup SharedPreferences
		prefs = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		sharedPreferenceSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(this);
		//endregion

		RegionalMap.showSkipDialog(prefs, prefsEditor, RegionalMapActivityGingerbread.this);

		//region Get Info from Activity Launcher
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Extras from the launcher choose the mode. In historic mode the passed-in warnings
			// are drawn without any network call, and forceUpdate makes getContent fetch again
			// even if warnings were passed.
			shouldLoadHistoricAlert = bundle.getBoolean(CodeOneConstants.SP_KEY_LOAD_HISTORY, false);//If no boolean is passed will automatically be false
			historicDate = bundle.getString(CodeOneConstants.SP_KEY_LOAD_DATE);
			forceUpdate = bundle.getBoolean(CodeOneConstants.UPDATE_MAP, false);
			// May be null, in which case getContent fetches from the service.
			mappedWarnings = (WarningModel) bundle.getSerializable("Warnings");
		}
		//endregion

		requestInProgress = new AtomicBoolean();

		((ImageButton) findViewById(R.id.zoomToMyLocationButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegionalMap.zoomToMyLocation(googleMap, RegionalMapActivityGingerbread.this);
			}
		});
	}

	/**
	 * Does nothing while a load is in progress or before onMapReady has set googleMap, so repeated
	 * taps cannot start overlapping requests.
	 */
	public void refresh() {
		if (!requestInProgress.get() && googleMap != null) {
			initConnection(RegionalMap.getSubscribedWarnings(RegionalMapActivityGingerbread.this));
		}
	}

	private void setMapOptions() {
		// My-location is enabled only when permission is already held; otherwise
		// checkLocationPermissions may ask, and the answer arrives in onRequestPermissionsResult
		// under code 12.
		if (RegionalMap.checkLocationPermissions(this, shouldAsk)) {
			googleMap.setMyLocationEnabled(true);
		}
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.getUiSettings().setMapToolbarEnabled(false);
	}

	/**
	 * Manipulates the map once available.
	 * This callback is triggered when the map is ready to be used.
	 * Sets up the map options, clustering and listeners, then loads the warnings.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The field must be set before setMapOptions and setupClusterManager, which both use it.
		this.googleMap = googleMap;
		googleMap.setOnMapLoadedCallback(this);
		setMapOptions();
		// The MarkerManager has to exist before setupClusterManager, which passes it to the
		// ClusterManager.
		mMarkerManager = new MarkerManager(googleMap);
		setupClusterManager();
		googleMap.setOnCameraChangeListener(this);
		// Marker taps go through the ClusterManager, which sends them to the cluster or
		// cluster-item listeners set in setupClusterManager.
		googleMap.setOnMarkerClickListener(mClusterManager);
		googleMap.setOnMapClickListener(this);
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
					RegionalMap.showSelectedWarning(mappedWarnings, clickedClusterItem, requestInProgress, RegionalMapActivityGingerbread.this, shouldLoadHistoricAlert);
			}
		});
		// Called last so that mClusterManager and the listeners exist before addMapOverlays adds
		// items.
		getContent();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// The check for request 15 expects exactly one result.
		if (requestCode == 15) {
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new DeviceInfo(this);
			}
		} else if (requestCode == 12) {
			// Code 12 counts as granted only when both of two results are granted. Any other
			// outcome clears shouldAsk, so setMapOptions will not ask again.
			if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				googleMap.setMyLocationEnabled(true);
				RegionalMap.zoomToMyLocation(googleMap, this);
			} else {
				shouldAsk = false;
				//If user didn't allow location permissions, don't ask for them again.
			}
			// Runs for code 12 whether or not the permissions were granted.
			CodeOneConstants.setAskingLocation(false);
		}
	}

	private void setupClusterManager() {
		mClusterManager = new ClusterManager<>(RegionalMapActivityGingerbread.this, googleMap, mMarkerManager);
		// The renderer receives warningMarkerOptionsArray, the same list the click and camera
		// handlers work on.
		mClusterManager.setRenderer(new WarningRenderer(googleMap, mClusterManager, this, warningMarkerOptionsArray));
		// The MarkerManager is the map's info-window adapter, so each marker collection can supply
		// its own; the marker collection uses CustomMarkerItemAdapter.
		googleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
		mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new CustomMarkerItemAdapter(RegionalMapActivityGingerbread.this));
		mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<WarningModel.Warning>() {
			@Override
			public boolean onClusterClick(final Cluster<WarningModel.Warning> cluster) {
				// Moves the camera to the cluster, then opens a list dialog of its warnings;
				// picking a row hands that warning to selectClusterItem.
				RegionalMap.focusOnCluster(cluster, googleMap);
				final ListView modeList = RegionalMap.createClusterDialog(cluster, RegionalMapActivityGingerbread.this);
				modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						RegionalMap.selectClusterItem(modeList, position, mappedWarnings, RegionalMapActivityGingerbread.this, shouldLoadHistoricAlert);
					}
				});
				// Returning false lets the map's default marker-click handling go ahead as well.
				return false;
			}
		});
		mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<WarningModel.Warning>() {
			@Override
			public boolean onClusterItemClick(WarningModel.Warning item) {
				clickedClusterItem = item;
				// Polygons are drawn on click only at or below the polygon zoom threshold; above
				// it, onCameraChange draws the polygons in view.
				if (googleMap.getCameraPosition().zoom <= RegionalMap.getShowPolygonZoom(warningMarkerOptionsArray, googleMap)) {
					PolygonOptions polygonOptions = item.polygonOptions;
					polygonOptions.fillColor(ContextCompat.getColor(RegionalMapActivityGingerbread.this, R.color.polygon_fill));
					polygonOptions.strokeColor(ContextCompat.getColor(RegionalMapActivityGingerbread.this, R.color.polygon_line));
					polygonOptions.strokeWidth(3);
					// Clears every previous selection and its polygon, then draws and selects only
					// the item that equals the clicked one, so at most one tapped polygon is
					// shown.
					for (int i = 0; i < warningMarkerOptionsArray.size(); i++) {
						warningMarkerOptionsArray.get(i).markerSelected = false;
						if (warningMarkerOptionsArray.get(i).polygon != null) {
							warningMarkerOptionsArray.get(i).polygon.remove();
							warningMarkerOptionsArray.get(i).polygon = null;
						}
						if (warningMarkerOptionsArray.get(i).equals(item)) {
							warningMarkerOptionsArray.get(i).polygon = googleMap.addPolygon(polygonOptions);
							warningMarkerOptionsArray.get(i).markerSelected = true;
						}
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onMapLoaded() {
		// After the map finishes loading, the camera moves to the user's location.
		RegionalMap.zoomToMyLocation(googleMap, this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The load that onStop cancelled starts again.
		if (requestInProgress.get() && mappedWarnings == null) {
			getContent();
		}
	}

	@Override
	public void onStop() {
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
	 * Shows the status window with a title and a detail line; the callers then switch its progress
	 * bar, refresh button or error info.
	 */
	private void showStatusView(String title, String detailsTitle) {
		statusRelativeLayout.show(title, detailsTitle);
		statusRelativeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears mappedWarnings first, so an interrupted load can be detected later by onRestart. An
	 * empty subscription list or no data connection ends at once with an error and clears
	 * requestInProgress.
	 */
	public void initConnection(String warningSubscriptions) {
		requestInProgress.set(true);

		mappedWarnings = null;

		try {
			boolean isConnected = DeviceInfo.getDataConnection(this);
			if (isConnected) {
				if (!TextUtils.isEmpty(warningSubscriptions)) {
					showStatusView(getString(R.string.please_wait), getString(R.string.loading_latest_warnings));
					statusRelativeLayout.showProgressBar(true);

					// The subscription list is trimmed before it goes into the request.
					getAlerts(warningSubscriptions.trim());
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

	private void getAlerts(String warningSubscriptions) {
		callMobileService(warningSubscriptions);
	}

	private void callMobileService(final String warningSubscriptions) {
		String baseURL = CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE;

		// The request carries the timestamp, the application constant and the comma-separated
		// subscriptions. The call is kept in a field so onStop and onDestroy can cancel it.
		getAlertAPICall = RetrofitAdapter.getRetroInterface(baseURL).getAPIAlerts1(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, warningSubscriptions);
		getAlertAPICall.enqueue(new retrofit2.Callback<WarningModel>() {
			@Override
			public void onResponse(Call<WarningModel> call, final Response<WarningModel> response) {
				// Success needs both a body and a body code equal to SUCCESS. Titles are converted
				// before the model is stored and drawn.
				if ((response != null) && (response.body() != null) && (response.body().code == CodeOneConstants.SUCCESS)) {
					WarningModel warnings = response.body();
					for (int i = 0; i < warnings.data.warnings.size(); i++) {
						CodeOneConstants.convertPhenomenaTitleString(warnings.data.warnings.get(i), RegionalMapActivityGingerbread.this);
					}
					mappedWarnings = warnings;
					addMapOverlays();
				} else {
					// The status code comes from the body if one exists, else from the HTTP code
					// when it is not 200. A 200 with no body stays 0 and falls into the generic
					// retry branch below; for example, an HTTP 500 with no body gives 500, which
					// also lands there.
					int statusCode = 0;
					if ((response != null) && (response.body() != null)) {
						statusCode = response.body().code;
					} else if ((response != null) && !(response.code() == HttpURLConnection.HTTP_OK)) {
						statusCode = response.code();
					}
					// A 403 for a signed-in user retries up to MAX_RETRY times and then opens the
					// login screen. A user who is not signed in goes to login at once. Either path
					// opens login only when the parent activity is MainActivity.
					if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
						if (CodeOneConstants.DEVELOPER_MODE) {
							Log.d("Loading alerts", "(403)Failed to load alerts");
						}
						if (AccountManager.isSignedIn(RegionalMapActivityGingerbread.this)) {
							if (retry_count < MAX_RETRY) {
								retry_count++;
								callMobileService(warningSubscriptions);
							} else {
								retry_count = 0;
								if (getParent() != null && getParent() instanceof MainActivity) {
									if (CodeOneConstants.DEVELOPER_MODE) {
										Log.d("Login In ", "Parent is MainActivity");
									}
									RegionalMap.gotoLoginFragment(true, RegionalMapActivityGingerbread.this);
								}
							}
						} else {
							retry_count = 0;
							if (getParent() != null && getParent() instanceof MainActivity) {
								if (CodeOneConstants.DEVELOPER_MODE) {
									Log.d("Login In ", "Parent is MainActivity");
								}
								RegionalMap.gotoLoginFragment(true, RegionalMapActivityGingerbread.this);
							}
						}
					} else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
						// A 401 tries one silent relogin with the stored credentials, unless the
						// user skipped login. If relogin succeeds it reloads through getContent
						// and sets retryLogin, so a second 401 reaches the error branch and resets
						// retryLogin.
						if (retryLogin == 0 && !prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false)) {
							String username = getUsername();
							String password = getPassword();
							if (username != null && password != null) {
								relogin(username, password);
							} else {
								RegionalMap.gotoLoginFragment(true, RegionalMapActivityGingerbread.this);
								return;
							}
						} else {
							ErrorManager.showCustomMessageError(RegionalMapActivityGingerbread.this, getString(R.string.error_general_title), getString(R.string.error_loading_warnings_return), null);
							statusRelativeLayout.showErrorInfo();
							requestInProgress.set(false);
							retryLogin = 0;
						}
					} else {
						// For other errors, with MAX_RETRY = 3, retry_count goes 0→1→2→3, so up to
						// four requests are sent in total before the error shows and the counters
						// reset.
						if (retry_count < MAX_RETRY) {
							retry_count++;
							callMobileService(warningSubscriptions);
						} else {
							// The dialog and status update are skipped when the activity is
							// finishing, and in that case requestInProgress stays set.
							if (!isFinishing()) {
								ErrorManager.showCustomMessageError(RegionalMapActivityGingerbread.this, getString(R.string.error_general_title), getString(R.string.error_retrieving_warnings), null);
								statusRelativeLayout.showErrorInfo();
								requestInProgress.set(false);
							}
							retry_count = 0;
							retryLogin = 0;
						}
					}
				}
			}

			@Override
			public void onFailure(Call<WarningModel> call, Throwable t) {
				// A call cancelled by onStop or onDestroy does nothing; after a stop, onRestart loads again.
				if (call.isCanceled()) {
					return;
				}
				if (CodeOneConstants.DEVELOPER_MODE) {
					Log.d("Loading alerts", "(on Failure)Failed to load alerts");
				}
				if (retry_count < MAX_RETRY) {
					// The first network failure, for a user who did not skip login, tries a
					// relogin instead of a plain retry. retry_count is still raised afterwards, so
					// later failures retry directly until MAX_RETRY.
					if (retry_count == 0 && !prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false)) {
						String username = getUsername();
						String password = getPassword();
						if (username != null && password != null) {
							relogin(username, password);
						} else {
							RegionalMap.gotoLoginFragment(true, RegionalMapActivityGingerbread.this);
							return;
						}
						retry_count++;
					} else {
						retry_count++;
						callMobileService(warningSubscriptions);
						retryLogin = 0;
					}
				} else {
					if (!isFinishing()) {
						ErrorManager.showCustomMessageError(RegionalMapActivityGingerbread.this, getString(R.string.error_general_title), getString(R.string.error_retrieving_warnings), null);
						statusRelativeLayout.showErrorInfo();
					}
					retry_count = 0;
					retryLogin = 0;
					requestInProgress.set(false);
				}
			}
		});
	}

	//region Data Retrieval Methods
	public void getContent() {
		// The number of subscriptions saved at the last fetch, compared below with the current
		// count; for example, a saved 2 against "a,b,c" (3) triggers a reload and saves 3.
		int lastSubscriptionCount = prefs.getInt(CodeOneConstants.SP_KEY_LAST_ALERT_SUBSCRIPTION_COUNT, 0);
		String subscribedWarnings = RegionalMap.getSubscribedWarnings(RegionalMapActivityGingerbread.this);
		// Historic mode never fetches; it draws whatever mappedWarnings holds.
		if (!shouldLoadHistoricAlert) {
			if (mappedWarnings == null || mappedWarnings.data == null || mappedWarnings.data.warnings == null) {
				initConnection(subscribedWarnings);
			} else {
				int warningSubscriptionCount = TextUtils.split(subscribedWarnings, ",").length;
				/* Reload if alerts are to be recycled, the subscription count differs from the last pull, or an update is forced */
				if (RegionalMap.recycleAlerts() || lastSubscriptionCount != warningSubscriptionCount || forceUpdate) {
					prefsEditor.putInt(CodeOneConstants.SP_KEY_LAST_ALERT_SUBSCRIPTION_COUNT, warningSubscriptionCount);
					// Saved before the request starts, so the new count applies even if the fetch
					// then fails.
					sharedPreferenceSaver.savePreferences(prefsEditor, false);
					initConnection(subscribedWarnings);
				} else {
					addMapOverlays();
				}
			}
		} else {
			addMapOverlays();
		}
	}

	/**
	 * Reads the stored username, decrypts it with Crypto and the seed constant, and returns null
	 * when it is absent or decryption throws. Callers send the user to login on null.
	 */
	private String getUsername() {
		SharedPreferences preferences = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		String username;
		try {
			username = preferences.getString(CodeOneConstants.PREFS_USERNAME, null);
			if (username != null) {
				return Crypto.decrypt(CodeOneConstants.CRYPTO_SEED, username);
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
	 * Same as getUsername but for the stored password.
	 */
	private String getPassword() {
		SharedPreferences preferences = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		String password;
		try {
			password = preferences.getString(CodeOneConstants.PREFS_PASSWORD, null);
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
	 * The OkHttp client is cleared before logging in and set again from RetrofitAdapter only on
	 * success. Success also records an active login with a synchronous commit, then reloads
	 * through getContent; any other result, or a failure that was not a cancellation, opens the
	 * login screen.
	 */
	protected void relogin(String username, String password) {
		final CodeRED codeRED = CodeRED.getInstance();
		codeRED.setOkClient(null);

		reloginCall = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI).login(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, username, password);
		reloginCall.enqueue(new retrofit2.Callback<ApiResponse>() {
			@Override
			public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
				if (response != null && response.body() != null) {
					if (response.body().code == CodeOneConstants.SUCCESS) {
						codeRED.setOkClient(RetrofitAdapter.getOkClient());
						// The editor and preferences are recreated if they are null before the
						// flag is written.
						if (prefsEditor == null) {
							if (prefs == null) {
								prefs = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, MODE_PRIVATE);
							}
							prefsEditor = prefs.edit();
						}
						prefsEditor.putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true).commit();
						getContent();
						// Raised after getContent starts the reload, which lets the 401 branch
						// tell that a relogin has already been tried.
						retryLogin++;
					} else {
						RegionalMap.gotoLoginFragment(true, RegionalMapActivityGingerbread.this);
					}
				} else {
					RegionalMap.gotoLoginFragment(true, RegionalMapActivityGingerbread.this);
				}
			}

			@Override
			public void onFailure(Call<ApiResponse> call, Throwable t) {
				if (!call.isCanceled()) {
					RegionalMap.gotoLoginFragment(true, RegionalMapActivityGingerbread.this);
				}
			}
		});
	}
	//endregion

	private void addMapOverlays() {
		// Clears the map, the cluster items and the list before drawing, so a redraw never
		// duplicates markers or polygons.
		requestInProgress.set(true);
		try {

			mClusterManager.clearItems();

			googleMap.clear();
			warningMarkerOptionsArray.clear();
			showStatusView(getString(R.string.results_received), getString(R.string.drawing_on_map));
			statusRelativeLayout.showProgressBar(true);
			if (mappedWarnings == null || mappedWarnings.data == null || mappedWarnings.data.warnings == null) {
				return;
			}
			final ArrayList<WarningModel.Warning> warningList = mappedWarnings.data.warnings;
			// Decoding and converting the geometry is done off the UI thread. Each warning is
			// handed to the UI thread on its own, so markers appear while the rest are still being
			// processed.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {

					for (int i = 0; i < warningList.size(); i++) {
						WarningModel.Warning warning = warningList.get(i);
						ArrayList<ArrayList<LatLng>> warningPolyLines = null;
						try {
							// The area is Base64-encoded WKB: decoded to bytes, parsed by JTS,
							// written as WKT text, then split by Util.wktToGeopoints into lists of
							// points, one per ring.
							byte[] geoBinary = Base64.decode(warning.area, Base64.DEFAULT);
							WKBReader wkbr = new WKBReader();
                           Geometry geo = wkbr.read(geoBinary);
							if (geo != null) {
								try {
									warningPolyLines = Util.wktToGeopoints(geo.toText());
								} catch (Exception e) {
									// A conversion failure shows an error and clears the flag, but
									// the loop goes on, and the warning is still added without a
									// polygon.
									ErrorManager.showCustomMessageError(RegionalMapActivityGingerbread.this, getString(R.string.error_general_title), getString(R.string.error_out_of_memory), null);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											statusRelativeLayout.showErrorInfo();
										}
									});
									requestInProgress.set(false);
								}
							}

							if (warningPolyLines != null) {
								PolygonOptions polygon = new PolygonOptions();
								for (ArrayList<LatLng> polyLine : warningPolyLines) {
									LatLng[] points = new LatLng[polyLine.size()];

									for (int j = 0; j < points.length; j++) {
										points[j] = polyLine.get(j);
									}
									polygon.add(points);

                                    // Each part's ring is added to the same polygonOptions, so
                                    // an area of several parts is kept whole.
                                    warning.polygonOptions = polygon;
                                }
                            }
							// The list and the cluster manager are changed on the UI thread, which
							// reads them.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The warning is appended, then its marker id is set to its
									// index, so the first warning added gets id 0.
									warningMarkerOptionsArray.add(warning);
									warning.setMarkerId(warningMarkerOptionsArray.size()-1);
									CodeOneConstants.convertPhenomenaTitleString(warning, RegionalMapActivityGingerbread.this);
									mClusterManager.addItem(warning);
								}
							});
						} catch (Exception e) {
							// Any other failure for one warning is logged in developer mode and
							// only that warning is skipped.
							if (CodeOneConstants.DEVELOPER_MODE) {
								e.printStackTrace();
							}
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					try {
						statusRelativeLayout.showProgressBar(false);
						if (!shouldLoadHistoricAlert) {
							statusRelativeLayout.showRefreshButton(true);
						}
						int count = 0;
						if (mappedWarnings.data.warnings != null) {
							count = mappedWarnings.data.warnings.size();
						}
						String title = shouldLoadHistoricAlert ? getString(R.string.historical_alerts) + " " + count : getString(R.string.main_title_regional_map) + " " + count;
						String updateTime = getString(R.string.last_updated) + " " + Util.getFormattedDateString(Calendar.getInstance().getTimeInMillis());
						String detailText = shouldLoadHistoricAlert ? historicDate : updateTime;
						showStatusView(title, detailText);
						requestInProgress.set(false);
						// After a 500 ms delay, onCameraChange runs so that polygons for the
						// current view are drawn and the markers are clustered.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								onCameraChange(googleMap.getCameraPosition());
							}
						}, 500);
					} catch (NullPointerException e) {
						// A NullPointerException, such as mappedWarnings being cleared by a new
						// initConnection during the draw, has its own error message so it can be
						// told apart from other failures.
						ErrorManager.showCustomMessageError(RegionalMapActivityGingerbread.this, getString(R.string.error_general_title), getString(R.string.error_displaying_warnings_8), null);
						statusRelativeLayout.showErrorInfo();
						requestInProgress.set(false);
					} catch (Exception e) {
						ErrorManager.showCustomMessageError(RegionalMapActivityGingerbread.this, getString(R.string.error_general_title), getString(R.string.error_displaying_warnings_9), null);
						statusRelativeLayout.showErrorInfo();
						requestInProgress.set(false);
					}
				}

			}.execute();
		} catch (Exception e) {
			ErrorManager.showCustomMessageError(this, getString(R.string.error_general_title), getString(R.string.error_displaying_warnings), null);
			statusRelativeLayout.showErrorInfo();
			requestInProgress.set(false);
		} catch (OutOfMemoryError e) {
			ErrorManager.showCustomMessageError(this, getString(R.string.error_general_title), getString(R.string.error_displaying_all_warnings), null);
			statusRelativeLayout.showErrorInfo();
			requestInProgress.set(false);
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Above the polygon zoom threshold, polygons are shown for warnings inside the visible
		// bounds; at or below it, every shown polygon is removed. Both helpers return the list
		// that replaces the field.
		if (cameraPosition.zoom > RegionalMap.getShowPolygonZoom(warningMarkerOptionsArray, googleMap)) {
			Projection projection = googleMap.getProjection();
			double[] shownBounds = RegionalMap.getShownBounds(projection.getVisibleRegion().latLngBounds);
			warningMarkerOptionsArray = RegionalMap.showPolygonsInView(shownBounds, warningMarkerOptionsArray, googleMap, this);
		} else {
			warningMarkerOptionsArray = RegionalMap.removeShownPolygons(warningMarkerOptionsArray);
	    }
		// The cluster manager may not exist yet when this runs, so it is checked before
		// re-clustering.
		if(mClusterManager!=null)
		mClusterManager.cluster();
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping empty map deselects the tapped warning. Its polygon is removed only at or below
		// the threshold, because above it polygons follow the visible area through onCameraChange.
		if(clickedClusterItem != null && clickedClusterItem.polygon != null){
			clickedClusterItem.markerSelected = false;
			if (googleMap.getCameraPosition().zoom <= RegionalMap.getShowPolygonZoom(warningMarkerOptionsArray, googleMap)) {
				clickedClusterItem.polygon.remove();
				clickedClusterItem.polygon = null;
			}
		}
	}
}
