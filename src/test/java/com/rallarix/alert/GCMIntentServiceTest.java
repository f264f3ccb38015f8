/*
 * Drives GCMIntentService under Robolectric with pushes shaped like Play-services receive intents,
 * against a local BackendServer on a free port that answers the app's state-API and static-map
 * requests. Every test goes through push, which clears posted notifications, starts the service
 * with the intent, can complete the speech engine's start with a given status, and then polls
 * until notification id 0 appears. Tests then read that notification's text, picture, sound and
 * content intent, and some open WarningDetailActivity from it. The service controller is built on
 * the first push of a test and reused by later pushes in the same test. The static URIs in
 * CodeOneConstants outlive a test, so they are set again before each one.
 */
package com.rallarix.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.rallarix.alert.server.BackendServer;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.ui.WarningDetailActivity;
import com.rallarix.alert.util.PushQueue;
import com.rallarix.alert.util.WarningModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    /**
     * Created with port 0 so the system picks a free port, which is then read back with getPort;
     * stopped after every test.
     */
    private BackendServer server;
    private Application app;
    private NotificationManager notificationManager;
    /**
     * Stays null until the first push of a test, so later pushes in that test reach the same
     * created service.
     */
    private ServiceController<GCMIntentService> service;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(0);
        // These constants are static and persist across tests, so they are reassigned to this
        // test's server port each time.
        CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE = "http://localhost:" + server.getPort() + "/api/";
        CodeOneConstants.STATIC_MAP_URI = "http://localhost:" + server.getPort() + "/staticmap";
        app = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void oneAlertPostsItsWarningWithSoundAndMapAndOpensItsDetail() throws Exception {
        // A chosen ringtone is set, yet the assertion below expects the tornado raw resource, so
        // the alert's own tone takes precedence for phenomenon TO.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notifications_new_message_ringtone", "content://ringtone").commit();
        Notification notification = push("1001", "TO", "Tornado warning");

        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.startsWith("Tornado\n\nTornado Warning for central Los Angeles County."));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("android.resource://com.rallarix.alert/" + R.raw.tornado, notification.sound.toString());
        // Posting queues the push once as unconsumed; opening its detail below brings the count
        // back to 0.
        assertEquals(1, PushQueue.getUnconsumedCount(app));

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WarningDetailActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<WarningDetailActivity> detail = Robolectric.buildActivity(WarningDetailActivity.class, opened).setup();
        final TextView message = (TextView) detail.get().findViewById(R.id.detail_message);
        // The detail message is filled in asynchronously, so the test waits for non-empty text
        // before reading the title.
        await(() -> message.length() > 0);
        assertEquals("Tornado", ((TextView) detail.get().findViewById(R.id.detail_title)).getText().toString());
        assertTrue(message.getText().toString().startsWith("Tornado Warning for central"));
        assertEquals(0, PushQueue.getUnconsumedCount(app));
    }

    @Test
    public void severalUnreadAlertsPostTheirCountAndOnceReadASingleAlertItsOwnText() throws Exception {
        // Two aids joined by a pipe produce the count text and a content intent that opens
        // MainActivity rather than one warning's detail.
        Notification notification = push("1001|1002", "TO", "Two warnings");
        assertEquals("There are 2 new warnings close to you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Opening the detail for each of the two aids marks them read, so the next push of one aid
        // posts the single-alert form with its title heading.
        for (int aid : new int[]{1001, 1002}) {
            WarningModel.Warning seen = new WarningModel.Warning();
            seen.aid = aid;
            Robolectric.buildActivity(WarningDetailActivity.class, new Intent(app, WarningDetailActivity.class).putExtra("Warning", seen)).setup();
        }
        notification = push("1002", "SV", "Severe thunderstorm");
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Severe Weather\n\n"));
    }

    @Test
    public void alertTheServerDoesNotHoldKeepsThePushedText() throws Exception {
        // The server holds no warning 999999, so the pushed message is posted as the notification
        // text unchanged.
        Notification notification = push("999999", "TO", "Tornado warning near you");
        assertEquals("Tornado warning near you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void detailOfAWarningTheServerLacksSaysSoAndClosesOnOk() throws Exception {
        Intent opened = new Intent(app, WarningDetailActivity.class).putExtra("aid", "999999").putExtra("push", true);
        WarningDetailActivity detail = Robolectric.buildActivity(WarningDetailActivity.class, opened).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before checking that the activity is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void alertWithoutItsMapPictureStillShowsItsText() throws Exception {
        // Points the map URI at a path other than /staticmap, so the notification has no map
        // picture but must still carry its text.
        CodeOneConstants.STATIC_MAP_URI = "http://localhost:" + server.getPort() + "/nomap";
        Notification notification = push("1001", "TO", "Tornado warning");
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Tornado\n\nTornado Warning"));
    }

    @Test
    public void spokenRecordedAlertPlaysItsRecordingAsWav() throws Exception {
        // Write permission and the speak preference are both set before this push so the recording
        // path is taken.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(CodeOneConstants.SPEAK_NOTIFICATIONS, true).commit();
        Notification notification = push("1004", "CRE", "Emergency");

        File wav = new File(app.getFilesDir(), "temp_out.wav");
        assertEquals(wav.getAbsolutePath(), notification.sound.getPath());
        long raw = new File(app.getFilesDir(), "temp_in.pcm").length();
        assertTrue(raw > 0);
        // A WAV file here is the 44-byte header plus the raw PCM bytes, e.g. 16000 raw bytes give
        // a 16044-byte file.
        assertEquals(44 + raw, wav.length());
        AudioInputStream audio = AudioSystem.getAudioInputStream(wav);
        // 8000 Hz, 8-bit, mono, unsigned, little-endian: one byte per frame, so the frame count
        // below equals the raw byte count (16000 bytes would be 2 seconds).
        assertTrue(audio.getFormat().matches(new AudioFormat(8000, 8, 1, false, false)));
        assertEquals(raw, audio.getFrameLength());
    }

    @Test
    public void alertPushedWithoutItsTypeRingsTheChosenTone() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notifications_new_message_ringtone", "content://ringtone").commit();
        // With no phenomenon in the push, the sound falls back to the ringtone chosen in
        // preferences.
        assertEquals("content://ringtone", push("1001", null, "Tornado warning").sound.toString());
    }

    @Test
    public void spokenAlertIsPostedWithItsOwnToneWhenSpeechLacksTheLanguageOrFailsToStart() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(CodeOneConstants.SPEAK_NOTIFICATIONS, true)
                .putString("notifications_new_message_ringtone", "content://ringtone").commit();
        // The same service receives two pushes in this loop, one whose engine start reports
        // SUCCESS and one ERROR; both must post the test alert's raw tone, not the chosen
        // ringtone.
        for (int status : new int[]{TextToSpeech.SUCCESS, TextToSpeech.ERROR}) {
            Notification notification = push("1005", "TEST", "Test", status);
            assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Test Alert\n\nThis is a test"));
            assertEquals("android.resource://com.rallarix.alert/" + R.raw.test, notification.sound.toString());
        }
    }

    /**
     * No speech status is passed, so no speech engine start is completed by the test.
     */
    private Notification push(String aid, String phenomena, String message) throws Exception {
        return push(aid, phenomena, message, null);
    }

    /**
     * Delivers a push as the Play services stand-in does and waits for its notification; a spoken
     * alert's speech engine first starts with the given status.
     */
    private Notification push(String aid, String phenomena, String message, Integer speechStatus) throws Exception {
        // Clears notifications first so the wait below cannot be satisfied by the previous push's
        // notification.
        notificationManager.cancelAll();
        // Remembers the engine that existed before this push so the wait below can tell when the
        // service has created a new one.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The service reads the message, aid and phenomenon from the extras mes, aid and phe.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("mes", message).putExtra("aid", aid).putExtra("phe", phenomena);
        if (service == null) {
            service = Robolectric.buildService(GCMIntentService.class, intent).create();
        }
        // Each push is delivered through startCommand with flags 0 and start id 1, whether or not
        // the service was just created.
        service.withIntent(intent).startCommand(0, 1);
        if (speechStatus != null) {
            // Waits for the service's own engine, then completes its start by calling its
            // OnInitListener with the given status.
            await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != engine);
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(speechStatus);
        }
        // Every posted alert is expected at notification id 0.
        await(() -> shadowOf(notificationManager).getNotification(0) != null);
        return shadowOf(notificationManager).getNotification(0);
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 20 ms between looks (about 10 s
     * in all) so background and main-thread work can finish; the final assertion fails the test if
     * the condition never held.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
