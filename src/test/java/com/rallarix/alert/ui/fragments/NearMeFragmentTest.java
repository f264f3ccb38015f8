package com.rallarix.alert.ui.fragments;

import static com.rallarix.alert.TestSupport.await;
import static com.rallarix.alert.TestSupport.near;
import static com.rallarix.alert.TestSupport.sendPosition;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.widget.ListView;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.util.FireForgetRequests;
import com.rallarix.alert.util.WarningModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TimeZone;

/** The warnings near a signed-in user's device, whose position and alert choices the app sent. */
@RunWith(RobolectricTestRunner.class)
public class NearMeFragmentTest extends SignedUpMain {

    @Before
    public void sendTheDevice() throws Exception {
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true).putString("severe", "SV|TO|FF").commit();
        FireForgetRequests.syncSettings(main);
        sendPosition(main, 34.10, -118.195); // between downtown Los Angeles' tornado (aid 1001) and Pasadena's storm (1002)
        await(() -> near().size() == 2);
    }

    @Test
    public void theListShowsTheWarningsNearTheDeviceNewestFirstAndRemembersTheHighestId() throws Exception {
        ListView list = openNearMe();

        assertEquals(2, list.getCount());
        assertEquals(1001, ((WarningModel.Warning) list.getItemAtPosition(0)).aid);
        // the next load asks only for warnings above it
        assertEquals(1002, prefs.getInt("lastWarningId", 0));
    }

    /** A later load, which brings no newer warning, keeps the remaining rows shown too. */
    @Test
    public void aRemovedRowStaysRemovedAfterLeavingTheScreen() throws Exception {
        ListView list = openNearMe();
        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, list.getCount());

        open(new HistoryFragment());
        list = openNearMe();

        assertEquals(1, list.getCount());
        assertEquals(1002, ((WarningModel.Warning) list.getItemAtPosition(0)).aid);
    }

    /** The list's order reads a warning's time as UTC, its end when it has no start. */
    @Test
    public void aWarningsTimeIsReadAsUtcAndOneWithoutAStartTakesItsEnd() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            WarningModel.Warning warning = new WarningModel.Warning();
            warning.ends = "2024-05-01T13:30:00.000Z";
            assertEquals(1714570200000L, warning.getDateTime().getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Opens the list and waits until the server's answer is shown. */
    private ListView openNearMe() throws Exception {
        NearMeFragment nearMe = open(new NearMeFragment());
        await(() -> (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        return nearMe.getListView();
    }
}
