/*
 * Receives push messages, queues their alert ids and turns each push into a system notification,
 * which is richer when the alert's details can be fetched. onMessageReceived records the ids and
 * calls generateNotification, which either posts a plain notification at once or asks the mobile
 * service for the alert. A successful reply reformats the message, may prepare a WAV file from the
 * alert's own audio or from text-to-speech, and then downloads a static map of the alert area for
 * a big-picture notification. Every notification is posted by createNotification under id 0, so
 * each one replaces the last. Per-push state lives in instance fields, so generateNotification
 * must run before the later steps.
 */
package com.rallarix.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.maps.android.PolyUtil;
import com.rallarix.alert.sound.PcmAudioHelper;
import com.rallarix.alert.sound.TConversionTool;
import com.rallarix.alert.sound.WavAudioFormat;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.ui.WarningDetailActivity;
import com.rallarix.alert.util.PushQueue;
import com.rallarix.alert.util.PushedWarning;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.Util;
import com.rallarix.alert.util.WarningModel;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.simplify.DouglasPeuckerSimplifier;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs as a GCM listener and also serves as the connection callback and failure listener for its
 * own GoogleApiClient. Those callbacks only update wearableConnected, which generateNotification
 * reads to choose between fetching details and posting the pushed text at once.
 */
public class GCMIntentService extends GcmListenerService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set by generateNotification: the monochrome icon when several alerts are queued, otherwise
     * the icon getPhenomenaIcon picks for the pushed phenomena.
     */
    int wearableIcon;
    /**
     * Last map image decoded in getMapPageNotification's background task; left unchanged when the
     * download throws.
     */
    public Bitmap image;
    /**
     * Rebuilt on every message in onMessageReceived with the Wearable API; its callbacks are this
     * service's onConnected and onConnectionFailed.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Starts true, so a single alert goes through the detail fetch until a connection callback
     * says otherwise; checkWearableConnected and onConnectionFailed can set it false, after which
     * single alerts are posted with the pushed text only.
     */
    boolean wearableConnected = true;

    /**
     * The server's warning for the current push, set in handleSuccessfulGetWarningsResponse and
     * then read by checkSummaryText, createTextToSpeechFile, setupAudio and handleNotification,
     * which all expect it to be set. PushedWarning parameters elsewhere share this name but are a
     * different object.
     */
    WarningModel.Warning warning;

    /**
     * Raw "aid" value of the current push; it may hold several ids separated by "|", and
     * getWarningDetails sends this whole string to the service.
     */
    String push_id;

    /**
     * Built or taken over by createNotification, then changed in place by setNotificationLight,
     * the vibrate flag and setNotificationAudio before it is posted.
     */
    Notification notification;
    /**
     * Set in generateNotification and used by createNotification, so generateNotification must run
     * first for each push.
     */
    NotificationManager notificationManager;
    /**
     * Both set for each push in onMessageReceived: sysPrefs is the default preference file with
     * the ringtone, vibrate, speech and car-mode switches, and prefs is the app's own file holding
     * the in-vehicle flag.
     */
    SharedPreferences sysPrefs, prefs;

    /**
     * Ringtone preference read in generateNotification; when it is empty and no generated WAV is
     * used, setNotificationAudio sets no sound.
     */
    String ringtone;

    Uri defaultSound;
    /**
     * Location of the WAV made by setupAudio or createTextToSpeechFile. Both write the same
     * temp_out.wav, so each alert overwrites the previous file. The path is not reset per message,
     * which is why setNotificationAudio also checks playAudio.
     */
    public String path;
    /**
     * True only once a WAV has been written or queued for the current alert; cleared in
     * onMessageReceived and on every audio failure, and read by setNotificationAudio.
     */
    private boolean playAudio = false;
    /**
     * Engine created by setupTextToSpeechAudio for audio alerts that carry no recording; released
     * in onDestroy.
     */
    TextToSpeech textToSpeech;
    /**
     * The pushed "phe" code, stored by generateNotification; setNotificationAudio trims it when it
     * picks a built-in sound.
     */
    String type;

    /**
     * Warning text after reformatting, with its ref suffix, built in
     * handleSuccessfulGetWarningsResponse; it serves as the spoken text and the notification body.
     */
    String finalMessage;
    /**
     * Non-null only when more than one unconsumed alert is queued; it then replaces the alert text
     * in the notification posted for this push.
     */
    public String countMessage;

    /**
     * Copied from CodeOneConstants; it only decides whether failures are logged or printed.
     */
    boolean DEVELOPER_MODE = CodeOneConstants.DEVELOPER_MODE;

    /**
     * Entry point for each push. The bundle keys are "mes" for the message, "aid" for the
     * "|"-separated alert ids and "phe" for the phenomena code. Every id is added to PushQueue
     * before generateNotification counts the queue, so the count includes this push.
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        // A new client is built per message and is used only through its connection callbacks,
        // which feed wearableConnected.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        if (bundle != null) {
            prefs = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
            sysPrefs = PreferenceManager.getDefaultSharedPreferences(GCMIntentService.this);
            // Per-message state starts afresh, so an alert never carries an earlier one's text or
            // sound.
            countMessage = null;
            playAudio = false;

            String message = bundle.getString("mes");
            push_id = bundle.getString("aid");
            String phenomena = bundle.getString("phe", "");

            if (push_id != null) {
                // TextUtils.split takes a regular expression, hence the escaped bar; "12|34"
                // queues "12" and "34" separately.
                for (String aid : TextUtils.split(push_id, "\\|")) {
                    PushQueue.add(this, aid);
                }
                // Nothing is shown when the push has no "aid". The message may be null here, and
                // the phenomena empty.
                generateNotification(GCMIntentService.this, message, getString(R.string.push_new_warnings_close), phenomena);
            }
        }
    }

    /**
     * Chooses the tap target and the text, then either posts at once or starts the detail fetch.
     * With queueCount 3, the count text is the there_are string, then "3", then the
     * new_warnings_close string; the target is MainActivity and earlier notifications are
     * cancelled. With 0 or 1 queued, the target is WarningDetailActivity with the aid, unless the
     * aid is empty. It also fills notificationManager, ringtone and type, which later steps read.
     */
    private void generateNotification(Context context, String message, String title, String type) {
        int icon;

        // From Lollipop on, the monochrome icon is used as the small icon; older releases get the
        // full-color icon.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.icon_bw;
        } else {
            icon = R.drawable.icon;
        }

        PendingIntent intent;

        // Counts alerts still waiting in PushQueue, including the ones just added, so a single
        // push carrying two ids already gives 2 and takes the summary path.
        int queueCount = PushQueue.getUnconsumedCount(this);
        if (queueCount > 1) {
            countMessage = getString(R.string.there_are) + queueCount + getString(R.string.new_warnings_close);
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent activityIntent;
        if (queueCount > 1) {
            // Removes every notification this app has showing, so only the summary remains.
            notificationManager.cancelAll();
            activityIntent = new Intent(context, MainActivity.class);
            activityIntent.putExtra("push", true);

        } else {
            activityIntent = new Intent(context, WarningDetailActivity.class);

            // push_id is non-null here because onMessageReceived calls this only when "aid" is
            // present.
            if (push_id.length() > 0) {
                activityIntent.putExtra("aid", push_id);
                activityIntent.putExtra("push", true);

            } else {
                activityIntent = new Intent(context, MainActivity.class);
                activityIntent.putExtra("push", true);
            }
        }
        activityIntent.putExtra(CodeOneConstants.SP_KEY_PUSH_QUEUE, true);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target forward and clears
        // whatever sits above it, instead of starting another copy.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the PendingIntent for the same target
        // activity and replaces its extras with this push's extras.
        intent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Read here so that setNotificationAudio, which may run later from a callback, sees this
        // push's setting.
        ringtone = sysPrefs.getString("notifications_new_message_ringtone", "");
        defaultSound = Uri.parse(ringtone);

        // Stored for setNotificationAudio, which may run much later from a network or speech
        // callback.
        this.type = type;

        // With several queued alerts, details are fetched only for an audio alert while speech or
        // car mode is on; otherwise the count text is posted at once.
        if (queueCount > 1) {

            wearableIcon = R.drawable.icon_bw;

            // Speech applies when spoken notifications are on, or when the device is marked as in
            // a vehicle and car mode is on; handleSuccessfulGetWarningsResponse tests the same
            // condition.
            if (sysPrefs.getBoolean(CodeOneConstants.SPEAK_NOTIFICATIONS, false) || (prefs.getBoolean(CodeOneConstants.IN_VEHICLE, false) && sysPrefs.getBoolean(CodeOneConstants.CAR_MODE, false))) {
                // type is the "phe" value from the push, empty when the push has none.
                if (isAudioAlert(this.type.trim())) {
                    // countMessage goes in as the pushed text, so a failed fetch still posts the
                    // count.
                    getWarningDetails(push_id, title, countMessage, intent, icon, this.type);
                } else {
                    createNotification(title, countMessage, intent, icon, null);
                }
            } else {
                createNotification(title, countMessage, intent, icon, null);
            }

        } else {
            wearableIcon = getPhenomenaIcon(this.type);

            // Single alert: the detail fetch runs while wearableConnected holds its starting value
            // of true.
            if (wearableConnected) {
                getWarningDetails(push_id, title, message, intent, icon, this.type);
            } else {
                createNotification(title, message, intent, icon, null);
            }
        }
    }

    /**
     * Releases the speech engine if this service created one.
     */
    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }

        super.onDestroy();
    }

    /**
     * Exact, case-insensitive match on three codes, so surrounding spaces make it fail.
     * generateNotification trims before calling, while handleSuccessfulGetWarningsResponse passes
     * the server value as it is.
     */
    private boolean isAudioAlert(String type) {
        return type.equalsIgnoreCase("CRE") || type.equalsIgnoreCase("CRG") || type.equalsIgnoreCase("TEST");
    }

    /**
     * The single posting point. A prebuilt big-picture notification takes precedence, and title
     * and message are then ignored. Every post uses id 0 and no tag, so it replaces whatever this
     * service posted before. notificationManager, ringtone and type must already be set by
     * generateNotification.
     */
    private void createNotification(String title, String message, PendingIntent intent, int icon, Notification bigPicture) {
        if (bigPicture != null) {
            notification = bigPicture;
        } else {
            notification = new NotificationCompat.Builder(this).setContentTitle(title).setContentText(message).setContentIntent(intent).setSmallIcon(icon)
                    .setColor(ContextCompat.getColor(this, R.color.red)).setAutoCancel(true).build();
        }

        setNotificationLight();

        // Vibration follows the user's switch and stays off when the preference is missing.
        if (sysPrefs.getBoolean("notifications_new_message_vibrate", false)) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        setNotificationAudio();

        notificationManager.notify(0, notification);
    }

    /**
     * Sound priority is the generated WAV when playAudio is set and the file at path exists.
     * Otherwise, only if a ringtone is chosen, it is the built-in sound that Util.getAlertSound
     * returns for the trimmed type, or the chosen ringtone when that lookup gives -1. An empty
     * ringtone with no WAV leaves the sound unset.
     */
    private void setNotificationAudio() {
        File outfile = null;
        if (path != null) {
            outfile = new File(path);
        }

        // If playAudio is set but nothing exists at path, this falls through to the ringtone
        // branch.
        if (playAudio && outfile != null && outfile.exists()) {
            notification.sound = Uri.fromFile(outfile);
        } else if (!TextUtils.isEmpty(ringtone)) {
            int alert = Util.getAlertSound(type.trim());
            if (alert != -1) {
                notification.sound = Uri.parse("android.resource://" + this.getPackageName() + "/" + alert);
            } else {
                notification.sound = Uri.parse(ringtone);
            }
        }
    }

    /**
     * Requests a blinking LED in a fixed ARGB color, 300 ms on and 1000 ms off.
     */
    private void setNotificationLight() {
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
    }

    private void logNotification() {
        File file = null;

        Date date = Calendar.getInstance().getTime();

        try {
            // File path and name
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                file = new File(getFilesDir() + File.separator + "log_notifications_cr.txt");
            } else {
                file = new File(Environment.getExternalStorageDirectory() + File.separator + "log_notifications_cr.txt");
            }

            if (!(file.exists())) {
                file.createNewFile();
            }

            if (file.exists()) {
                FileWriter fw = new FileWriter(file, true);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.newLine();

                if (warning != null) {
                    bw.append("\t" + " Time: " + date
                            + "\tAID: " + warning.id
                            + "\t" + " Speak: " + sysPrefs.getBoolean(CodeOneConstants.SPEAK_NOTIFICATIONS, false)
                            + "\t" + " Car Mode: " + sysPrefs.getBoolean(CodeOneConstants.CAR_MODE, false)
                            + "\t" + " Vehicle: " + prefs.getBoolean(CodeOneConstants.IN_VEHICLE, false)
                            + "\t" + " Type: " + warning.phenomena);
                } else {
                    bw.append("\t" + " Time: " + date
                            + "\t" + " Speak: " + sysPrefs.getBoolean(CodeOneConstants.SPEAK_NOTIFICATIONS, false)
                            + "\t" + " Car Mode: " + sysPrefs.getBoolean(CodeOneConstants.CAR_MODE, false)
                            + "\t" + " Vehicle: " + prefs.getBoolean(CodeOneConstants.IN_VEHICLE, false)
                            + "\t" + " More than one");
                }

                bw.newLine();

                bw.flush();
                bw.close();
            }

        } catch (Exception e) {
            if (CodeOneConstants.DEVELOPER_MODE) e.printStackTrace();
        }
    }

    /**
     * Waits on await() for the node list. Any connected node sets wearableConnected true; a null
     * result or an empty list sets it false.
     */
    private void checkWearableConnected() {
        NodeApi.GetConnectedNodesResult nodesResult = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
        if (nodesResult != null) {
            if (nodesResult.getNodes().size() > 0) { // A device is connected
                wearableConnected = true;
                return;
            }
        }

        wearableConnected = false;
    }

    /**
     * An empty id skips the network and posts the pushed text right away. Otherwise the arguments
     * are bundled into a PushedWarning, so callMobileService's callbacks can fall back to the same
     * title, text, tap target and icon. The post means this returns before the request is made.
     */
    private void getWarningDetails(final String warningAid, final String title, final String pushedMessage, final PendingIntent intent, final int icon, final String phenomena) {
        if (warningAid.length() <= 0) {
            createNotification(title, pushedMessage, intent, icon, null);
            return;
        }

        // Run the service call on the main looper.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PushedWarning pushedWarning = new PushedWarning(warningAid, title, pushedMessage, intent, icon, phenomena);
                callMobileService(pushedWarning);
            }
        });
    }

    /**
     * Requests the warning details with the current timestamp and the application constant, and
     * gets the reply through Retrofit's asynchronous callbacks. A usable reply leads to the rich
     * path in handleSuccessfulGetWarningsResponse; every other outcome posts the pushed text.
     */
    private void callMobileService(final PushedWarning warning) {
        // The id sent is the whole push_id string, including any "|" separators.
        Call<WarningModel> call = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE).getWarningDetails1(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, warning.warningAid);
        call.enqueue(new Callback<WarningModel>() {
            @Override
            public void onResponse(Call<WarningModel> call, Response<WarningModel> response) {
                // The body's own code must match SUCCESS, not just the HTTP status, and it must hold
                // a warning. Any other result falls back to the plain pushed text.
                if (response != null && response.body() != null && response.body().code == CodeOneConstants.SUCCESS && response.body().data != null && !response.body().data.warnings.isEmpty()) {
                    handleSuccessfulGetWarningsResponse(response.body(), warning);
                } else {
                    // A null response counts as code 0; only a 403 is logged, and only in
                    // developer mode.
                    int responseCode = (response != null ? response.code() : 0);
                    if (responseCode == 403 && DEVELOPER_MODE) {
                        Log.d("Loading alerts", "(403)Failed to load alerts");
                    }
                    createNotification(warning.title, warning.pushedMessage, warning.intent, warning.icon, null);
                }
            }

            @Override
            public void onFailure(Call<WarningModel> call, Throwable throwable) {
                // Network and parsing failures end the same way as a bad reply.
                if (DEVELOPER_MODE) {
                    Log.d("Loading alerts", "(on Failure)Failed to load alerts");
                }

                createNotification(warning.title, warning.pushedMessage, warning.intent, warning.icon, null);
            }
        });
    }

    /**
     * Appends text and applies each span to just the appended range, with flags 0. Appending "cd"
     * to "ab" spans indices 2 to 4.
     */
    private static void appendStyled(SpannableStringBuilder builder, String text, Object... spans) {
        builder.append(text);
        for (Object span : spans) {
            builder.setSpan(span, builder.length() - text.length(), builder.length(), 0);
        }
    }

    /**
     * Turns a Base64 WKB area into a static map URL. It is called from the map download's
     * background thread, so the geometry work stays off the main thread.
     */
    protected String getSimplifiedPolygonURL(String WKB) {
        return algSimplify(WKB);
    }

    /**
     * Tries in order: the unsimplified polygon through needSimplification; for one polygon, a
     * Douglas-Peucker pass at tolerance 0.000001; for several polygons, one path each without
     * simplification. If the URL is still 2083 characters or longer, simplifyFurther takes over.
     * Unreadable WKB or a failed encoding gives the bounding-box center URL from getCenterUrl.
     */
    private String algSimplify(String WKB) {
        byte[] wkbBytes = Base64.decode(WKB, Base64.DEFAULT);

        Geometry geometry = null;
        // A parse failure leaves geometry null, which leads to the center URL at the end.
        try {
            geometry = new WKBReader().read(wkbBytes);
        } catch (ParseException e) {
            if (DEVELOPER_MODE) e.printStackTrace();
        }

        if (geometry != null) {
            String staticMapUrl = needSimplification(geometry);
            if (staticMapUrl != null) {
                return staticMapUrl;
            } else {
                String url;
                url = CodeOneConstants.STATIC_MAP_URI + "?size=400x400";

                String wkt = geometry.toText();

                // The WKT text is read back into lists of LatLng points; the size of that list
                // decides between the single and the multi-polygon path.
                ArrayList<ArrayList<LatLng>> polygonList = Util.wktToGeopoints(wkt);
                if (polygonList != null && polygonList.size() == 1) {
                    // The smallest step of the updateTolerance ladder, in the geometry's
                    // coordinate units.
                    Geometry result = DouglasPeuckerSimplifier.simplify(geometry, 0.000001);
                    ArrayList<ArrayList<LatLng>> simplifiedPolygonList = Util.wktToGeopoints(result.toText());
                    // result is checked for null after it has already been used above, so this
                    // check only guards simplifiedPolygonList.
                    if (result != null && simplifiedPolygonList != null) {
                        // Only the first point list of the simplified shape is encoded.
                        String encodedPolygon = PolyUtil.encode(simplifiedPolygonList.get(0));
                        try {
                            // Each path carries a fill color, a stroke color and the encoded
                            // polyline. The polyline is URL-encoded because encoded polylines can
                            // contain characters such as "?" or "\".
                            url += "&path=fillcolor:0xBEF280%7Ccolor:0x98C266%7Cenc:"
                                    + URLEncoder.encode(encodedPolygon, "UTF-8");
                            staticMapUrl = url + "&scale=2";

                            if (staticMapUrl.length() < 2083) { // GOOGLE URL LIMITATION
                                return staticMapUrl;
                            } else { //URL too long, Try to simplify further
                                // The already simplified result is handed on, so simplifyFurther
                                // continues from it.
                                return simplifyFurther(result, WKB);
                            }

                        } catch (UnsupportedEncodingException e) {
                            if (DEVELOPER_MODE) e.printStackTrace();
                        }
                    }
                    // Reached when the simplified shape could not be read back into point lists or
                    // its encoding failed.
                    return getCenterUrl(WKB);
                } else if (polygonList != null) {
                    for (int i = 0; i < polygonList.size(); i++) {
                        String encodedPolygon = PolyUtil.encode(polygonList.get(i));
                        try {
                            url += "&path=fillcolor:0xBEF280%7Ccolor:0x98C266%7Cenc:"
                                    + URLEncoder.encode(encodedPolygon, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            if (DEVELOPER_MODE) e.printStackTrace();
                        }
                    }

                }
                // When polygonList is null no path was added, so this URL carries only size and
                // scale.
                staticMapUrl = url + "&scale=2";
                if (staticMapUrl.length() < 2083) { // GOOGLE URL LIMITATION
                    return staticMapUrl;
                } else { //URL too long, Try to simplify further
                    // Starts from the original geometry, since nothing on this path was
                    // simplified.
                    return simplifyFurther(geometry, WKB);
                }
            }
        }

        // Reached only when the WKB could not be parsed.
        return getCenterUrl(WKB);
    }

    /**
     * Fallback map at zoom 8 centered on the area, used when no outline URL short enough can be
     * built. Points spanning (10, 20) to (12, 24) give center=11.0,22.0.
     */
    private String getCenterUrl(String WKB) {
        String center = getCenterOfPolygons(WKB);
        String centerURL = CodeOneConstants.STATIC_MAP_URI + "?size=400x400&scale=2&zoom=8&center=";
        return centerURL + center;
    }

    // Center of the bounding box around all points of all polygons
    private String getCenterOfPolygons(String WKB) {
        // If the decoded bytes are not valid WKB, the catch hands the original string to
        // wktToGeopoints as though it were WKT text.
        byte[] wkbBytes = Base64.decode(WKB, Base64.DEFAULT);

        ArrayList<ArrayList<LatLng>> polyList = null;
        try {
            Geometry geometry = new WKBReader().read(wkbBytes);
            if (geometry != null) {
                polyList = Util.wktToGeopoints(geometry.toText());
            }
        } catch (Exception e) {
            polyList = Util.wktToGeopoints(WKB);
        }

        ArrayList<LatLng[]> polygons = new ArrayList<>();
        if (polyList != null) {
            for (ArrayList<LatLng> ll : polyList) {
                LatLng[] pointsList = new LatLng[ll.size()];
                for (int i = 0; i < pointsList.length; i++) {
                    pointsList[i] = ll.get(i);
                }
                polygons.add(pointsList);
            }
        }

        // Starting bounds that any real coordinate replaces. With no points at all they stay as
        // they are, and the center is their midpoint: -0.0000005 for both latitude and longitude.
        double maxLat = -2147.483648;
        double minLat = 2147.483647;
        double maxLon = -2147.483648;
        double minLon = 2147.483647;
        for (LatLng[] polygon : polygons) {
            for (LatLng point : polygon) {
                double lat = point.latitude;
                double lon = point.longitude;
                maxLat = Math.max(lat, maxLat);
                minLat = Math.min(lat, minLat);
                maxLon = Math.max(lon, maxLon);
                minLon = Math.min(lon, minLon);
            }
        }

        // This is the midpoint of the box, not the centroid; latitude and longitude are joined
        // with a comma for the center parameter.
        LatLng center = new LatLng((maxLat + minLat) / 2, (maxLon + minLon) / 2);

        return center.latitude + "," + center.longitude;
    }

    /**
     * Raises the Douglas-Peucker tolerance along updateTolerance until the URL is under 2083
     * characters. The ladder runs 0.000001, 0.00001, 0.0001, 0.001, 0.01, 0.1, so there are at
     * most six passes before the tolerance reaches 0 and the center URL is returned. The base URL
     * is rebuilt after each failed try, so paths from earlier passes do not pile up.
     */
    private String simplifyFurther(Geometry geometry, String WKB) {
        String url = CodeOneConstants.STATIC_MAP_URI + "?size=400x400";
        double tolerance = 0.000001;
        while (tolerance != 0) {
            // geometry is replaced by its own simplification, so each pass works on the shape left
            // by the one before.
            geometry = DouglasPeuckerSimplifier.simplify(geometry, tolerance);

            if (geometry != null) {
                ArrayList<ArrayList<LatLng>> polygonList = Util.wktToGeopoints(geometry.toText());
                if (polygonList != null && polygonList.size() == 1) {
                    String encodedPolygon = PolyUtil.encode(polygonList.get(0));
                    try {
                        url += "&path=fillcolor:0xBEF280%7Ccolor:0x98C266%7Cenc:"
                                + URLEncoder.encode(encodedPolygon, "UTF-8");
                        String staticMapUrl = url + "&scale=2";

                        if (staticMapUrl.length() < 2083) { // GOOGLE URL LIMITATION
                            return staticMapUrl;
                        } else {
                            tolerance = updateTolerance(tolerance);
                            url = CodeOneConstants.STATIC_MAP_URI + "?size=400x400";
                        }
                    } catch (UnsupportedEncodingException e) {
                        if (DEVELOPER_MODE) e.printStackTrace();
                        // A failed encoding returns the base URL of this pass, with no path and no
                        // scale.
                        return url;
                    }
                } else {
                    // Several polygons get one path each, as in algSimplify.
                    if (polygonList != null) {
                        for (int i = 0; i < polygonList.size(); i++) {
                            String encodedPolygon = PolyUtil.encode(polygonList.get(i));
                            try {
                                url += "&path=fillcolor:0xBEF280%7Ccolor:0x98C266%7Cenc:"
                                        + URLEncoder.encode(encodedPolygon, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                if (DEVELOPER_MODE) e.printStackTrace();
                            }
                        }
                    }

                    String staticMapUrl = url + "&scale=2";
                    if (staticMapUrl.length() < 2083) { // GOOGLE URL LIMITATION
                        return staticMapUrl;
                    } else {
                        tolerance = updateTolerance(tolerance);
                        url = CodeOneConstants.STATIC_MAP_URI + "?size=400x400";
                    }
                }

                // After the 0.1 pass, updateTolerance gives 0, so the loop ends here with the
                // center URL.
                if (tolerance == 0) {
                    return getCenterUrl(WKB);
                }
            }
        }

        return getCenterUrl(WKB);
    }

    /**
     * Returns a finished outline URL when the unsimplified shape is a single polygon whose encoded
     * path has at most 1937 characters and whose whole URL stays under 2083 characters. Otherwise,
     * including the case of several polygons or a failed encoding, it returns null and algSimplify
     * goes on to simplify.
     */
    private String needSimplification(Geometry geometry) {
        String url = null;
        String encodedPolygon = null;

        ArrayList<ArrayList<LatLng>> polygonList = Util.wktToGeopoints(geometry.toText());
        if (polygonList != null && polygonList.size() == 1) {
            encodedPolygon = PolyUtil.encode(polygonList.get(0));

            if (encodedPolygon.length() <= 1937) {
                try {
                    url = CodeOneConstants.STATIC_MAP_URI + "?size=400x400&path=fillcolor:0xBEF280%7Ccolor:0x98C266%7Cenc:"
                            + URLEncoder.encode(encodedPolygon, "UTF-8");
                    url += "&scale=2";

                    if (url.length() < 2083) { // GOOGLE URL LIMITATION
                        return url;
                    }

                } catch (UnsupportedEncodingException e) {
                    if (DEVELOPER_MODE) e.printStackTrace();
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Runs when the wearable client connects and refreshes wearableConnected from the node list.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        checkWearableConnected();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * After any connection failure, single alerts skip the detail fetch.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        wearableConnected = false;
    }

    /**
     * Builds finalMessage from the server warning and chooses the audio path. Here the parameter
     * warning is the PushedWarning holding the push's title, tap target and icon, while
     * this.warning is the server's warning. The audio decision uses the server's phenomena, but
     * handleNotification receives the pushed phenomena except in the text-to-speech branch.
     */
    public void handleSuccessfulGetWarningsResponse(WarningModel response, PushedWarning warning) {
        // Each warning in the response is converted in place. Only the last one stays in
        // this.warning, and that is the one used for the message, the audio and the map. The list
        // is never empty here.
        for (int i = 0; i < response.data.warnings.size(); i++) {
            this.warning = response.data.warnings.get(i);
            CodeOneConstants.convertPhenomenaTitleString(this.warning, this);
        }

        // Carriage returns and every ampersand are removed, and line separators become <br/> so
        // that Html.fromHtml keeps the breaks: "A\r\nB & C" becomes "A<br/>B  C". Both replaceAll
        // calls treat their first argument as a regular expression.
        String messageHtml = this.warning.message.replaceAll("\r", "")
                .replaceAll("&", "").replaceAll(System.getProperty("line.separator"), "<br/>");

        // The "ref:" suffix is added last on purpose. createTextToSpeechFile removes it again so
        // the id is not spoken.
        finalMessage = Html.fromHtml(messageHtml) + "\n\nref:" + this.warning.id;

        // This comes after the ref suffix is added, so it can move the ref and change its letter
        // case; createTextToSpeechFile finds the ref either way.
        finalMessage = checkSummaryText(finalMessage);

        if (sysPrefs.getBoolean(CodeOneConstants.SPEAK_NOTIFICATIONS, false) || (prefs.getBoolean(CodeOneConstants.IN_VEHICLE, false) && sysPrefs.getBoolean(CodeOneConstants.CAR_MODE, false))) {
            // Only CRE, CRG and TEST alerts can get audio; hasAudio chooses between the warning's
            // own recording and synthesized speech.
            if (isAudioAlert(this.warning.phenomena)) {
                if (this.warning.hasAudio) {
                    // setupAudio runs synchronously, so the file is ready before
                    // handleNotification posts.
                    setupAudio();
                    handleNotification(warning.title, warning.intent, warning.icon, warning.phenomena);
                } else {
                    // The notification is posted from the speech callbacks, not here.
                    setupTextToSpeechAudio(warning.title, warning.intent, warning.icon, this.warning.phenomena);
                }
            } else {
                handleNotification(warning.title, warning.intent, warning.icon, warning.phenomena);
            }
        } else {
            handleNotification(warning.title, warning.intent, warning.icon, warning.phenomena);
        }
    }

    /**
     * Applies only to SV, TO, FF and TS warnings. It finds the last "BULLETIN" and then the first
     * point after it where the current year is followed by a line separator. Text from that point
     * on moves to the front, followed by two newlines and the rest. Then every word is capitalized
     * and the rest lowercased, since a space, newline, full stop or asterisk starts a new word:
     * "TORNADO WARNING. ref:42" becomes "Tornado Warning. Ref:42".
     */
    private String checkSummaryText(String msg) {
        if (warning.phenomena.equalsIgnoreCase("SV") || warning.phenomena.equalsIgnoreCase("TO")
                || warning.phenomena.equalsIgnoreCase("FF") || warning.phenomena.equalsIgnoreCase("TS")) {
            int start = msg.lastIndexOf("BULLETIN");

            if (start == -1) {
                return msg;
            }

            String temp = "";
            int finalYearIndex = -1;

            // The year comes from the device clock. When it is never found, nothing is moved, but
            // the capitalization below still runs.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            for (int j = start; j < msg.length(); j++) {
                temp += msg.substring(start, j);
                if (temp.contains(year + System.getProperty("line.separator"))) {
                    finalYearIndex = j;
                    break;
                }
            }

            StringBuilder sb;
            if (finalYearIndex != -1) {
                // Splits just after the year's line separator: "X BULLETIN Y <year>\nZ" becomes
                // "Z\n\nX BULLETIN Y <year>\n".
                msg = msg.substring(finalYearIndex) + "\n\n" + msg.substring(0, finalYearIndex);
                sb = new StringBuilder(msg);
            } else {
                sb = new StringBuilder(msg);
            }

            // Starts true so that the first letter of the text is capitalized.
            boolean capitalize = true;
            for (int j = 0; j < sb.length(); j++) {
                if (sb.charAt(j) == '.' || sb.charAt(j) == '\n' || sb.charAt(j) == '*' || sb.charAt(j) == ' ') {
                    capitalize = true;
                } else if (capitalize && !Character.isWhitespace(sb.charAt(j))) {
                    sb.setCharAt(j, Character.toUpperCase(sb.charAt(j)));
                    capitalize = false;
                } else {
                    sb.setCharAt(j, Character.toLowerCase(sb.charAt(j)));
                }

            }

            msg = sb.toString();
        }

        return msg;
    }

    /**
     * Speaks finalMessage into a WAV file and posts the notification once the engine reports the
     * file done, so that setNotificationAudio can attach it. The engine initializes
     * asynchronously, and onInit and the utterance listeners below are where the notification is
     * posted. Every failure path clears playAudio and posts without the spoken audio.
     */
    private void setupTextToSpeechAudio(final String title, final PendingIntent intent, final int icon, final String phenomena) {
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // If the language is not available, no file is made and the notification is
                    // posted without the spoken audio.
                    int result = textToSpeech.setLanguage(Locale.getDefault());

                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        if (DEVELOPER_MODE) Log.e("CodeRED", "Lang not supported");
                        playAudio = false;
                        handleNotification(title, intent, icon, phenomena);
                    } else {
                        // When a file is queued, the notification waits for the utterance
                        // callback; when none is queued, it is posted here at once.
                        if (!createTextToSpeechFile()) {
                            handleNotification(title, intent, icon, phenomena);
                        }
                    }
                } else {
                    if (DEVELOPER_MODE) Log.e("CodeRED", "Initialization Failure");

                    if (textToSpeech != null) textToSpeech.stop();
                    playAudio = false;
                    handleNotification(title, intent, icon, phenomena);
                }
            }
        });

        // From API 15 the progress listener is used; onDone leaves playAudio as it is, so the
        // finished file is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onDone(String s) {
                    handleNotification(title, intent, icon, phenomena);
                }

                @Override
                public void onError(String s) {
                    // A failed synthesis drops the file, so the ringtone path is used instead.
                    playAudio = false;
                    handleNotification(title, intent, icon, phenomena);
                }

                @Override
                public void onStart(String s) {

                }
            });
        } else {
            // Older releases use the completion listener. If it cannot be registered, no callback
            // will come, so the notification is posted now without audio.
            if (textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    // Only the fixed id "utteranceId" is accepted here, the id that both
                    // synthesizeToFile calls below tag their request with.
                    if (utteranceId.equalsIgnoreCase("utteranceId")) {
                        handleNotification(title, intent, icon, phenomena);
                    }
                }
            }) == TextToSpeech.ERROR) {
                playAudio = false;
                handleNotification(title, intent, icon, phenomena);
            }
        }

        createTextToSpeechFile();
    }

    /**
     * Queues synthesis of finalMessage, minus its ref suffix, into temp_out.wav, on external
     * storage when it is mounted and in app files otherwise. It returns whether audio is expected.
     * The flag is also stored in playAudio; true means only that the request was queued, not that
     * the file exists yet.
     */
    private boolean createTextToSpeechFile() {
        if (finalMessage != null && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // This removes the "ref:<id>" added in handleSuccessfulGetWarningsResponse, in any
            // letter case and wherever checkSummaryText moved it, leaving the text and the two
            // newlines before the ref.
            String content = finalMessage.replaceFirst("(?i)" + Pattern.quote("ref:" + warning.id), "");

            // File path and name
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                path = getFilesDir() + File.separator + "temp_out.wav";
            } else {
                path = Environment.getExternalStorageDirectory() + File.separator + "temp_out.wav";
            }

            // Lollipop and later take a File with a null parameter Bundle; older releases take a
            // parameter map and a path string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.synthesizeToFile(content, null, new File(path), "utteranceId");
            } else {
                HashMap<String, String> myHashRender = new HashMap<>();
                myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceId");
                textToSpeech.synthesizeToFile(content, myHashRender, path);
            }

            playAudio = true;
        } else {
            playAudio = false;
        }
        return playAudio;
    }

    /**
     * The last step after any audio work. With a count message, the plain summary is posted.
     * Otherwise the map notification is built from finalMessage and the warning's area, which
     * getSimplifiedPolygonURL reads as Base64 WKB.
     */
    private void handleNotification(String title, PendingIntent intent, int icon, String phenomena) {
        if (countMessage != null) {
            createNotification(title, countMessage, intent, icon, null);
        } else {
            getMapPageNotification(title, intent, icon, phenomena, finalMessage, warning.area);
        }
    }

    /**
     * Turns the warning's own audio into temp_out.wav. The Base64 text is decoded, converted by
     * TConversionTool.ulaw2pcm8, written to temp_in.pcm and wrapped as WAV by PcmAudioHelper with
     * the format from WavAudioFormat.wavFormat(8000, 8, 1). Files go to external storage when it
     * is mounted, and to app files otherwise.
     */
    private void setupAudio() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                byte[] ulawBytes = Base64.decode(warning.audio, Base64.DEFAULT);
                byte[] pcmbuf = TConversionTool.ulaw2pcm8(ulawBytes, 0, ulawBytes.length, false);

                // File path and name
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // The app-files branch has its own try, so a failure there clears playAudio;
                    // the external branch relies on the outer try.
                    try {
                        File pcmFile = new File(getFilesDir() + File.separator + "temp_in.pcm");
                        // The raw file is created if missing, then the PCM data is written to it.
                        if (pcmFile.exists() || pcmFile.createNewFile()) {
                            FileOutputStream fop = new FileOutputStream(pcmFile);
                            fop.write(pcmbuf);
                            fop.close();
                        }

                        File file = new File(getFilesDir() + File.separator + "temp_out.wav");

                        // path and playAudio are set only after the conversion returns, so a throw
                        // leaves the old path in place with playAudio false.
                        if (pcmFile.exists()) {
                            PcmAudioHelper.convertRawToWav(WavAudioFormat.wavFormat(8000, 8, 1), pcmFile, file);
                            path = getFilesDir() + File.separator + "temp_out.wav";
                            playAudio = true;
                        }
                    } catch (Exception e) {
                        playAudio = false;
                    }
                } else {
                    File pcmFile = new File(Environment.getExternalStorageDirectory() + File.separator + "temp_in.pcm");
                    if (pcmFile.exists() || pcmFile.createNewFile()) {
                        FileOutputStream fop = new FileOutputStream(pcmFile);
                        fop.write(pcmbuf);
                        fop.close();
                    }

                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp_out.wav");

                    if (pcmFile.exists()) {
                        PcmAudioHelper.convertRawToWav(WavAudioFormat.wavFormat(8000, 8, 1), pcmFile, file);
                        path = Environment.getExternalStorageDirectory() + File.separator + "temp_out.wav";
                        playAudio = true;
                    }
                }
            } catch (Exception e) {
                playAudio = false;
            }
        } else {
            playAudio = false;
        }
    }

    /**
     * Returns the next step of a fixed ladder, each step ten times the last: 0.000001, 0.00001,
     * 0.0001, 0.001, 0.01, 0.1, then 0. Doubles are compared exactly, which works because only
     * these same literals are passed back in. Any other value, such as 0.0005, gives 0 and ends
     * simplifyFurther.
     */
    private double updateTolerance(double tolerance) {
        double temp;

        if (tolerance == 0.000001) {
            temp = 0.00001;
        } else if (tolerance == 0.00001) {
            temp = 0.0001;
        } else if (tolerance == 0.0001) {
            temp = 0.001;
        } else if (tolerance == 0.001) {
            temp = 0.01;
        } else if (tolerance == 0.01) {
            temp = 0.1;
        } else {
            temp = 0;
        }

        return temp;
    }

    /**
     * Downloads the static map for the area on a background thread. Then, on the main thread, it
     * builds a big-picture notification around the image, or falls back to the plain one when no
     * image came back.
     */
    private void getMapPageNotification(final String title, final PendingIntent intent, final int icon,
                                        final String phenomena, final String finalMessage, final String area) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    // Geometry simplification happens here, off the main thread, before the
                    // request.
                    URL url = new URL(getSimplifiedPolygonURL(area));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    InputStream in = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, which also leads to the
                    // plain notification.
                    image = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                } catch (IOException e) {
                    // Only IOException is caught; the task then yields null and the plain
                    // notification is used.
                    if (DEVELOPER_MODE) e.printStackTrace();
                    return null;
                }
                return image;
            }

            // Maps a phenomena code to a display label by the first code it contains, in this
            // order, so a code that contains two of them gets the earlier label: "TSW" gets
            // R.string.tsunami, not small_craft_haz. Null and unknown codes get the emergency
            // label at the end of the chain.
            private String shortenPushedMessage(String title) {
                if (title == null) {
                    title = "";
                }

                return title.contains("ACIM") ? getResources().getString(R.string.missing_person) :
                        title.contains("CRE") ? getResources().getString(R.string.codered_emergency) :
                                title.contains("CRG") ? getResources().getString(R.string.codered_community) :
                                        title.contains("AMB") ? getResources().getString(R.string.amber_alert) :
                                                title.contains("TEST") ? getResources().getString(R.string.codered_test) :
                                                        title.contains("SV") ? getResources().getString(R.string.severe_weather) :
                                                                title.contains("TO") ? getResources().getString(R.string.tornado) :
                                                                        title.contains("FF") ? getResources().getString(R.string.flash_flood) :
                                                                                title.contains("TS") ? getResources().getString(R.string.tsunami) :
                                                                                        title.contains("EH") ? getResources().getString(R.string.excessive_heat) :
                                                                                                title.contains("FW") ? getResources().getString(R.string.fire_weather) :
                                                                                                        title.contains("HT") ? getResources().getString(R.string.heat) :
                                                                                                                title.contains("CF") ? getResources().getString(R.string.coastal_flood) :
                                                                                                                        title.contains("FA") ? getResources().getString(R.string.areal_flood) :
                                                                                                                                title.contains("FL") ? getResources().getString(R.string.flood) :
                                                                                                                                        title.contains("HY") ? getResources().getString(R.string.hydrologic) :
                                                                                                                                                title.contains("LS") ? getResources().getString(R.string.lakeshore_flood) :
                                                                                                                                                        title.contains("AF") ? getResources().getString(R.string.ashfall) :
                                                                                                                                                                title.contains("AS") ? getResources().getString(R.string.air_stagnation) :
                                                                                                                                                                        title.contains("DS") ? getResources().getString(R.string.dust_storm) :
                                                                                                                                                                                title.contains("DU") ? getResources().getString(R.string.blowing_dust) :
                                                                                                                                                                                        title.contains("FG") ? getResources().getString(R.string.dense_fog) :
                                                                                                                                                                                                title.contains("SM") ? getResources().getString(R.string.dense_smoke) :
                                                                                                                                                                                                        title.contains("ZF") ? getResources().getString(R.string.freezing_fog) :
                                                                                                                                                                                                                title.contains("LO") ? getResources().getString(R.string.low_water) :
                                                                                                                                                                                                                        title.contains("MA") ? getResources().getString(R.string.marine) :
                                                                                                                                                                                                                                title.contains("RB") ? getResources().getString(R.string.small_craft_bar) :
                                                                                                                                                                                                                                        title.contains("SC") ? getResources().getString(R.string.small_craft) :
                                                                                                                                                                                                                                                title.contains("SE") ? getResources().getString(R.string.haz_seas) :
                                                                                                                                                                                                                                                        title.contains("SI") ? getResources().getString(R.string.small_craft_wind) :
                                                                                                                                                                                                                                                                title.contains("SU") ? getResources().getString(R.string.high_surf) :
                                                                                                                                                                                                                                                                        title.contains("SW") ? getResources().getString(R.string.small_craft_haz) :
                                                                                                                                                                                                                                                                                title.contains("EW") ? getResources().getString(R.string.extreme_wind) :
                                                                                                                                                                                                                                                                                        title.contains("GL") ? getResources().getString(R.string.gale) :
                                                                                                                                                                                                                                                                                                title.contains("HF") ? getResources().getString(R.string.hurricane_force) :
                                                                                                                                                                                                                                                                                                        title.contains("HI") ? getResources().getString(R.string.inland_hurricane) :
                                                                                                                                                                                                                                                                                                                title.contains("HU") ? getResources().getString(R.string.hurricane) :
                                                                                                                                                                                                                                                                                                                        title.contains("HW") ? getResources().getString(R.string.high_wind) :
                                                                                                                                                                                                                                                                                                                                title.contains("LW") ? getResources().getString(R.string.lake_wind) :
                                                                                                                                                                                                                                                                                                                                        title.contains("SR") ? getResources().getString(R.string.storm) :
                                                                                                                                                                                                                                                                                                                                                title.contains("TI") ? getResources().getString(R.string.inland_tropical) :
                                                                                                                                                                                                                                                                                                                                                        title.contains("TR") ? getResources().getString(R.string.tropical) :
                                                                                                                                                                                                                                                                                                                                                                title.contains("TY") ? getResources().getString(R.string.typhoon) :
                                                                                                                                                                                                                                                                                                                                                                        title.contains("WI") ? getResources().getString(R.string.wind) :
                                                                                                                                                                                                                                                                                                                                                                                title.contains("BW") ? getResources().getString(R.string.brisk) :
                                                                                                                                                                                                                                                                                                                                                                                        title.contains("BS") ? getResources().getString(R.string.blowing_snow) :
                                                                                                                                                                                                                                                                                                                                                                                                title.contains("BZ") ? getResources().getString(R.string.blizzard) :
                                                                                                                                                                                                                                                                                                                                                                                                        title.contains("EC") ? getResources().getString(R.string.extreme_cold) :
                                                                                                                                                                                                                                                                                                                                                                                                                title.contains("FR") ? getResources().getString(R.string.frost) :
                                                                                                                                                                                                                                                                                                                                                                                                                        title.contains("FZ") ? getResources().getString(R.string.freeze) :
                                                                                                                                                                                                                                                                                                                                                                                                                                title.contains("HS") ? getResources().getString(R.string.heavy_snow) :
                                                                                                                                                                                                                                                                                                                                                                                                                                        title.contains("HZ") ? getResources().getString(R.string.hard_freeze) :
                                                                                                                                                                                                                                                                                                                                                                                                                                                title.contains("IP") ? getResources().getString(R.string.sleet) :
                                                                                                                                                                                                                                                                                                                                                                                                                                                        title.contains("IS") ? getResources().getString(R.string.ice_storm) :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                title.contains("LB") ? getResources().getString(R.string.lake_effect_blow) :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                        title.contains("LE") ? getResources().getString(R.string.lake_effect) :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                title.contains("SB") ? getResources().getString(R.string.snow_blow) :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        title.contains("SN") ? getResources().getString(R.string.snow) :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                title.contains("UP") ? getResources().getString(R.string.ice_accretion) :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        title.contains("WC") ? getResources().getString(R.string.wind_chill) :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                title.contains("WS") ? getResources().getString(R.string.winter_storm) :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        title.contains("WW") ? getResources().getString(R.string.winter_weather) :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                title.contains("ZR") ? getResources().getString(R.string.freezing_rain) : getResources().getString(R.string.codered_emergency);

            }

            @Override
            protected void onPostExecute(Bitmap image) {
                Notification bigPictureNotification = null;
                // The label comes from the phenomena passed in, which is the pushed code on most
                // paths.
                String shortenMessage = shortenPushedMessage(phenomena);

                // The big-picture style is used only when the map loaded. Otherwise
                // createNotification builds the basic one, with the short label and the message.
                if (image != null) {
                    //Create the Wearable Extender
                    NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();

                    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                    style.bigPicture(image);
                    // The expanded view shows the full message under the map.
                    style.setSummaryText(finalMessage);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(GCMIntentService.this).setStyle(style);

                    // applyBasicOptions sets the title, the two-size text, the icon, the color and
                    // the vibration; the extender, tap target and auto-cancel are added here.
                    applyBasicOptions(GCMIntentService.this, builder, title, shortenMessage, finalMessage, icon);
                    builder.extend(wearableExtender);
                    builder.setContentIntent(intent);
                    builder.setAutoCancel(true);

                    bigPictureNotification = builder.build();
                }

                // With a big picture, createNotification ignores this text; it matters only for
                // the plain fallback.
                createNotification(title, shortenMessage + "\n\n" + finalMessage, intent, icon, bigPictureNotification);
            }
        }.execute();
    }

    /**
     * The content text is the label at normal size, two newlines, then the full message at
     * three-quarters size. The vibration pattern waits 0 ms, vibrates 100 ms, pauses 50 ms and
     * vibrates 100 ms.
     */
    protected static NotificationCompat.Builder applyBasicOptions(GCMIntentService service, NotificationCompat.Builder builder, String title, String body, String finalMessage, int icon) {
        SpannableStringBuilder text = new SpannableStringBuilder();

        appendStyled(text, body + "\n\n", new RelativeSizeSpan(1f));
        appendStyled(text, finalMessage, new RelativeSizeSpan(0.75f));

        builder.setContentTitle(title)
                .setContentText(text).setSmallIcon(icon)
                .setColor(ContextCompat.getColor(service, R.color.red));

        long[] pattern = {0, 100, 50, 100};
        builder.setVibrate(pattern);

        return builder;
    }

    /**
     * Picks an alert icon from the first matching code group, using contains, so the order settles
     * overlaps: "HTO" matches the tornado check before the heat group. Null and unmatched codes
     * get the emergency icon.
     */
    private int getPhenomenaIcon(String type) {
        if (type == null) {
            type = "";
        }
        int icon = R.drawable.alert_emergency;

        if (type.contains("ACIM")) {
            icon = R.drawable.alert_missingperson;
        } else if (type.contains("CRE")) {
            icon = R.drawable.alert_emergency;
        } else if (type.contains("CRG")) {
            icon = R.drawable.alert_community;
        } else if (type.contains("TEST")) {
            icon = R.drawable.other;
        } else if (type.contains("AMB")) {
            icon = R.drawable.amb;
        } else if (type.contains("SV")) {
            icon = R.drawable.alert_severeweather;
        } else if (type.contains("TO")) {
            icon = R.drawable.alert_severe_tornado;
        } else if (type.contains("FF")) {
            icon = R.drawable.alert_severe_flashflood;
        } else if (type.contains("TS")) {
            icon = R.drawable.alert_marine;
        } else if (type.contains("EH") || type.contains("FW") || type.contains("HT")) {
            icon = R.drawable.alert_heat;
        } else if (type.contains("CF") || type.contains("FA") || type.contains("FL") || type.contains("HY") || type.contains("LS")) {
            icon = R.drawable.alert_flood;
        } else if (type.contains("AF") || type.contains("AS") || type.contains("DS") || type.contains("DU") || type.contains("FG") || type.contains("SM") || type.contains("ZF")) {
            icon = R.drawable.alert_airvisibility;
        } else if (type.contains("LO") || type.contains("MA") || type.contains("RB") || type.contains("SC") || type.contains("SE") || type.contains("SI") || type.contains("SU") || type.contains("SW")) {
            icon = R.drawable.alert_marine;
        } else if (type.contains("EW") || type.contains("GL") || type.contains("HF") || type.contains("HI") || type.contains("HU") || type.contains("HW") || type.contains("LW") || type.contains("SR") || type.contains("TI") || type.contains("TR") || type.contains("TY") || type.contains("WI") || type.contains("BW")) {
            icon = R.drawable.alert_wind;
        } else if (type.contains("BS") || type.contains("BZ") || type.contains("EC") || type.contains("FR") || type.contains("FZ") || type.contains("HS") || type.contains("HZ") || type.contains("IP") || type.contains("IS") || type.contains("LB") || type.contains("LE") || type.contains("SB") || type.contains("SN") || type.contains("UP") || type.contains("WC") || type.contains("WS") || type.contains("WW") || type.contains("ZR")) {
            icon = R.drawable.alert_cold;
        }

        return icon;
    }
}
