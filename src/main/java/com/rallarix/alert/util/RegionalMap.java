/*
 * Static helpers for the regional map screens: moving a GoogleMap camera, drawing and clearing
 * warning polygons, the cluster dialog, opening WarningDetailActivity, and runtime permission
 * requests. Polygon handling follows a fixed order. getShownBounds turns the visible LatLngBounds
 * into a {maxLat, minLat, maxLng, minLng} array, showPolygonsInView adds or removes each warning's
 * polygon against it, and removeShownPolygons clears all but selected ones. Each warning holds its
 * own Polygon handle, so these methods change the passed list in place. Several methods cast the
 * Context to an Activity whose getParent() is MainActivity, and permission results go to that
 * parent.
 */
package com.rallarix.alert.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.ErrorManager;
import com.rallarix.alert.R;
import com.rallarix.alert.adapters.ClusteredWarningsListAdapter;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.ui.RegionalMapActivityGingerbread;
import com.rallarix.alert.ui.RegionalMapActivityHoneycomb;
import com.rallarix.alert.ui.WarningDetailActivity;
import com.rallarix.alert.ui.fragments.LoginFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class RegionalMap {
    /**
     * Request code sent with the location permission request; MainActivity's permission callback
     * receives results under this value, so it must differ from the phone state code.
     */
    private final static int REQUEST_CODE_LOCATION = 12;
    /**
     * Request code for the READ_PHONE_STATE request, kept apart from the location code so the
     * shared callback can tell the two results apart.
     */
    private final static int REQUEST_PHONE_STATE = 15;

    /**
     * Switches the parent MainActivity to a new LoginFragment; the context must be an Activity
     * hosted in MainActivity, because getParent() is cast without a check. With logoff true the
     * fragment gets the not-logged-in message as an argument. Login prefs are reset and
     * setupNavigationDrawer(false) runs before the fragment is swapped in.
     */
    public static void gotoLoginFragment(boolean logoff, Context context) {
        MainActivity mainActivity = (MainActivity) ((Activity) context).getParent();
        LoginFragment loginFragment = new LoginFragment();
        if (logoff) {
            Bundle bundle = new Bundle();
            bundle.putString(LoginFragment.EXTRA_NOT_LOGGED_IN_MESSAGE, context.getString(R.string.error_not_logged_in));
            loginFragment.setArguments(bundle);
        }
        mainActivity.resetLoginPrefs();
        mainActivity.setupNavigationDrawer(false);
        mainActivity.switchContent(loginFragment);
    }

    /**
     * Time of the last approved recycle, shared by every caller in the process; it starts at 0, so
     * the first call to recycleAlerts returns true.
     */
    private static long lastRecycleMillis;

    /**
     * Works as a two-minute throttle: it returns true and stamps the current time once at least
     * 120000 ms have passed since the last true result. For example, a true at t=0 is followed by
     * false at t=60000 and true at t=120000.
     */
    public static boolean recycleAlerts() {
        //Recycle if lapsed time since the last recycle is more than 2min
        boolean recycle = System.currentTimeMillis() >= lastRecycleMillis + 2 * 60 * 1000;
        if (recycle) {
            lastRecycleMillis = System.currentTimeMillis();
        }
        return recycle;
    }

    /**
     * Centers on the user's position at zoom 10 when either location permission is granted and the
     * map already has a fix. The my-location layer is enabled first because getMyLocation reports
     * nothing while it is off. With no permission or no fix yet, it falls back to the bounds of
     * three fixed points. A null map does nothing.
     */
    public static void zoomToMyLocation(GoogleMap googleMap, Context context) {
        if (googleMap != null) {
            if ( ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    //This might be redundant
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                googleMap.setMyLocationEnabled(true);
                if (googleMap.getMyLocation() != null) {
                    googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(googleMap.getMyLocation().getLatitude(),
                                            googleMap.getMyLocation().getLongitude()), 10));
                    return;
                }
            }
            //If fails to setMyLocationEnabled(true) - just zoom to US
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(50.698197, -127.770996));
            builder.include(new LatLng(44.804250, -66.423340));
            builder.include(new LatLng(24.121689, -81.749268));
            // Padding is 50 pixels; newLatLngBounds without a size needs the map view to have been
            // laid out already.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        }
    }

    // Returns {maxLat, minLat, maxLng, minLng} of the given bounds
    public static double[] getShownBounds(LatLngBounds latLngBounds) {
        double maxLat;
        double minLat;
        // Each axis is sorted so that indexes 0 and 2 hold the larger values even when the corners
        // arrive swapped. For example, northeast.longitude -170 and southwest.longitude 170 give
        // maxLng 170 and minLng -170.
        if (latLngBounds.northeast.latitude < latLngBounds.southwest.latitude) {
            minLat = latLngBounds.northeast.latitude;
            maxLat = latLngBounds.southwest.latitude;
        } else {
            maxLat = latLngBounds.northeast.latitude;
            minLat = latLngBounds.southwest.latitude;
        }

        double maxLng;
        double minLng;
        if (latLngBounds.northeast.longitude < latLngBounds.southwest.longitude) {
            minLng = latLngBounds.northeast.longitude;
            maxLng = latLngBounds.southwest.longitude;
        } else {
            maxLng = latLngBounds.northeast.longitude;
            minLng = latLngBounds.southwest.longitude;
        }

        // The order of this array is what showPolygonsInView indexes, so the two methods must
        // change together.
        return new double[]{maxLat, minLat, maxLng, minLng};
    }

    /**
     * shownBounds must be the {maxLat, minLat, maxLng, minLng} array from getShownBounds; the
     * bounds are strict, so a warning exactly on an edge counts as outside.
     */
    public static ArrayList<WarningModel.Warning> showPolygonsInView(double[] shownBounds, ArrayList<WarningModel.Warning> warnings,
                                                                     GoogleMap mMap, Context context) {
        // Each warning is tested by its marker position, not its outline, so a polygon whose
        // marker lies off screen is removed even if part of its shape would be visible.
        for (int i = 0; i < warnings.size(); i++) {
            double lat = warnings.get(i).mPosition.latitude;
            double lng = warnings.get(i).mPosition.longitude;
            if (shownBounds[0] > lat && lat > shownBounds[1] &&
                    shownBounds[2] > lng && lng > shownBounds[3]) {
                // The options object stored on the warning is restyled in place on every pass.
                // addPolygon runs only when no polygon exists yet, so a polygon already drawn
                // keeps the style it was created with and is never drawn twice.
                PolygonOptions polyOptions = warnings.get(i).polygonOptions;
                polyOptions.fillColor(ContextCompat.getColor(context, R.color.polygon_fill));
                polyOptions.strokeColor(ContextCompat.getColor(context, R.color.polygon_line));
                polyOptions.strokeWidth(3);
                polyOptions.zIndex(100);
                if (warnings.get(i).polygon == null) {
                    warnings.get(i).polygon = mMap.addPolygon(polyOptions);
                }
            } else if (warnings.get(i).polygon != null) {
                // The handle is nulled after removal so that a later pass with the warning back in
                // view draws it again.
                warnings.get(i).polygon.remove();
                warnings.get(i).polygon = null;
            }
        }
        // Returns the same list that was passed in, now with updated polygon handles.
        return warnings;
    }

    /**
     * Removes every drawn polygon except those whose warning has markerSelected set, so the
     * selected warning's outline stays. Cleared handles are nulled so showPolygonsInView can add
     * them again.
     */
    public static ArrayList<WarningModel.Warning> removeShownPolygons(ArrayList<WarningModel.Warning> warnings) {
        //remove polygons
        for (int i = 0; i < warnings.size(); i++) {
            if (warnings.get(i).polygon != null && !warnings.get(i).markerSelected) {
                warnings.get(i).polygon.remove();
                warnings.get(i).polygon = null;
            }
        }
        return warnings;
    }

    public static void showSkipDialog(SharedPreferences sp,
                                      SharedPreferences.Editor editor,
                                      final Context context) {
        boolean hasSkipped = sp.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false);
        if (hasSkipped) {
            int showSkipMessageCount = sp.getInt(CodeOneConstants.SKIP_DIALOG_SHOW_COUNT, 0);
        }
    }

    /**
     * Recolors the title divider and title text through framework view ids looked up by name. When
     * the theme lacks either view, the lookup finds nothing and the null checks skip it. The views
     * exist only once the dialog is shown, so this must run after show().
     */
    private static void styleAlertDialog(Dialog dialog, Context context) {
        //Change dialog color
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        int titleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        View divider = dialog.findViewById(dividerId);
        TextView titleText = (TextView) dialog.findViewById(titleId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        if (titleText != null) {
            titleText.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    /**
     * Shows a dialog listing every warning in the cluster and returns its ListView so the caller
     * can handle item clicks. The list's adapter is the ClusteredWarningsListAdapter that
     * selectClusterItem later casts back.
     */
    public static ListView createClusterDialog(Cluster<WarningModel.Warning> cluster, Activity context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.multiple_alerts));
        dialog.setPositiveButton(context.getString(R.string.action_ok), null);
        ListView lv = createDialogList(cluster, context);
        dialog.setView(lv);
        Dialog d = dialog.create();
        d.show();
        styleAlertDialog(d, context);
        return lv;
    }

    /**
     * Copies the cluster's items into a new ArrayList for the adapter, so the adapter's list is
     * separate from the cluster's collection while the warning objects stay shared.
     */
    static ListView createDialogList(Cluster<WarningModel.Warning> cluster, Activity context) {
        ListView lv = new ListView(context);
        ArrayList<WarningModel.Warning> warnings = new ArrayList<>();
        warnings.addAll(cluster.getItems());
        ClusteredWarningsListAdapter adapter = new ClusteredWarningsListAdapter(context, warnings);
        lv.setAdapter(adapter);
        return lv;
    }

    /**
     * Animates to the smallest bounds that hold every item in the cluster, with 5 px padding;
     * build() throws IllegalStateException if the cluster has no items.
     */
    public static void focusOnCluster(Cluster<WarningModel.Warning> cluster, GoogleMap googleMap) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        LatLngBounds bounds = builder.build();
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
    }

    //Select the item in the warnings list that was selected in the dialog's list
    public static void selectClusterItem(ListView lv, int position,
                                         WarningModel model, Context context,
                                         boolean history) {
        // Maps a dialog row back to its index in model.data.warnings by matching markerId. If no
        // warning matches, the dialog row number is used unchanged as the index into the model
        // list.
        WarningModel.Warning warning = ((ClusteredWarningsListAdapter) lv.getAdapter()).getItem(position);
        for (int i = 0; i < model.data.warnings.size(); i++) {
            if (model.data.warnings.get(i).markerId == warning.markerId) {
                position = i;
                break;
            }
        }
        goToWarningDetails(position, context, history, model.data.warnings.get(position));
    }

    //With more than 300 warnings, polygons are shown only at a closer zoom level
    public static float getShowPolygonZoom(ArrayList<WarningModel.Warning> warnings, GoogleMap googleMap) {
        // Derives a zoom threshold from the map's zoom range. With min 2 and max 21, more than 300
        // warnings give (21 - 2) / 2.3 ≈ 8.26, and 300 or fewer give (21 + 2) / 4 = 5.75.
        if (warnings.size() > 300) {
            return (float) ((googleMap.getMaxZoomLevel() - googleMap.getMinZoomLevel()) / 2.3);
        } else {
            return (googleMap.getMaxZoomLevel() + googleMap.getMinZoomLevel()) / 4;
        }
    }

    /**
     * Opens the details of the first entry in model.data.warnings that equals the given warning;
     * with no equal entry, index stays 0 and the first warning opens. A NullPointerException while
     * scanning shows an error and, unless retried is already true, reloads the subscribed warnings
     * through the hosting activity. This method only reads retried and never sets it.
     */
    public static void showSelectedWarning(WarningModel model, WarningModel.Warning warning,
                                           AtomicBoolean retried, Context context, boolean history) {
        int index = 0;
        try {
            for (int i = 0; i < model.data.warnings.size(); i++) {
                if (model.data.warnings.get(i).equals(warning)) {
                    index = i;
                    break;
                }
            }
        } catch (NullPointerException npe) {
            if (CodeOneConstants.DEVELOPER_MODE) {
                npe.printStackTrace();
            }
            ErrorManager.showCustomMessageError(context,
                    context.getString(R.string.error_general_title),
                    context.getString(R.string.error_loading_selected_warning),
                    null);
            if (!retried.get()) {
                String ids = RegionalMap.getSubscribedWarnings(context);
                // A context that is not the Honeycomb activity is cast to the Gingerbread
                // activity, so callers must be one of the two.
                if (context instanceof RegionalMapActivityHoneycomb) {
                    ((RegionalMapActivityHoneycomb) context).initConnection(ids);
                } else {
                    ((RegionalMapActivityGingerbread) context).initConnection(ids);
                }
            }
            return;
        }
        goToWarningDetails(index, context, history, model.data.warnings.get(index));
    }

    /**
     * Joins the stored values of the keys in SP_KEYS_WARNINGS with commas, then turns every '|'
     * into ','. For example, stored values a|b and c become a|b,c and then a,b,c. Missing keys are
     * skipped, and if all are missing the result is an empty string.
     */
    public static String getSubscribedWarnings(Context context) {
        String s = "";
        SharedPreferences sp = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        int longestSubs = sp.getInt(CodeOneConstants.SP_KEY_LAST_ALERT_SUBSCRIPTION_COUNT, 0);
        for (String warningKey : CodeOneConstants.SP_KEYS_WARNINGS) {
            String warning = sp.getString(warningKey, null);
            // A comma goes in only when s already holds text and the next value exists, so the
            // result never starts with a comma.
            if (!s.equals("") && warning != null) {
                s += ",";
            }
            if (warning != null && !TextUtils.isEmpty(warning)) {
                s += warning;
            }
        }
        return s.replace('|', ',');
    }

    /**
     * Starts WarningDetailActivity with three extras. They are type, the ordinal of ResultType
     * HISTORY or GENERAL chosen by history; position; and the warning itself as the serializable
     * Warning extra.
     */
    static void goToWarningDetails(int position, Context context, boolean history, WarningModel.Warning warning) {
        //On marker select, open the warning detail w/ the selected marker
        Intent in = new Intent(context, WarningDetailActivity.class);
        if (!history) {
            in.putExtra("type", CodeOneConstants.ResultType.GENERAL.ordinal());
        } else {
            in.putExtra("type", CodeOneConstants.ResultType.HISTORY.ordinal());
        }
        in.putExtra("position", position);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("Warning", warning);
        in.putExtras(mBundle);
        context.startActivity(in);
    }

    /**
     * Returns true only when both fine and coarse location are granted; in every other case it
     * returns false. It asks for permission only when fromButton is true and no request is marked
     * in progress. It then sets that flag and asks through MainActivity, first showing a Snackbar
     * with an OK action when the system says a rationale is due.
     */
    public static boolean checkLocationPermissions(final Context context, boolean fromButton) {
        boolean locationPermissions = false;
        if ((ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            locationPermissions = true;
        } else {
            //Only ask when no location request is already in progress
            if (!CodeOneConstants.isAskingLocation()) {
                final Activity activity = (Activity) context;
                final MainActivity main = (MainActivity) activity.getParent();
                if ((ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)) ||
                        (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION))) {
                    if (fromButton) {
                        // The flag is set before the Snackbar appears, so later calls skip asking
                        // while it waits; this method never clears it.
                        CodeOneConstants.setAskingLocation(true);
                        String s = context.getString(R.string.permission_location_request);
                        Snackbar.make(activity.findViewById(android.R.id.content),
                                s, Snackbar.LENGTH_INDEFINITE)
                                .setAction(context.getString(R.string.action_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityCompat.requestPermissions(main,
                                                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                                        android.Manifest.permission.ACCESS_COARSE_LOCATION},
                                                REQUEST_CODE_LOCATION);
                                    }
                                })
                                .show();
                    }
                } else {
                    if (fromButton) {
                        CodeOneConstants.setAskingLocation(true);
                        ActivityCompat.requestPermissions(main,
                                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                        android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
                    }
                }
                return false;
            }
        }
        return locationPermissions;
    }

    //Requests READ_PHONE_STATE, showing a rationale first when needed
    public static boolean checkPhoneStatePermission(final Context context) {
        // Returns true only if the permission is already granted. Otherwise it returns false after
        // asking through MainActivity with code 15, either directly or from the Snackbar's OK
        // action. No in-progress flag is kept, so every call made while the permission is missing
        // asks again.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            final Activity act = (Activity) context;
            final MainActivity main = (MainActivity) act.getParent();
            if (ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.READ_PHONE_STATE)) {
                String s = context.getString(R.string.permission_phone_state_snackbar);
                Snackbar.make(act.findViewById(android.R.id.content),
                        s, Snackbar.LENGTH_INDEFINITE)
                        .setAction(context.getString(R.string.action_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(main,
                                        new String[]{android.Manifest.permission.READ_PHONE_STATE},
                                        REQUEST_PHONE_STATE);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(main, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
            }
            return false;
        }
        return true;
    }
}
