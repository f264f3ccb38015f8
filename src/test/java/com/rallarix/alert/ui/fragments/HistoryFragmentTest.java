/*
 * Runs a history search for a signed-in user whose only chosen code is TO. The test waits until
 * the content frame leaves the history screen, then checks that the history map took its place.
 * The map's arguments must hold one found warning, aid 1001. The prefs, main and open members come
 * from SignedUpMain.
 */
package com.rallarix.alert.ui.fragments;

import static com.rallarix.alert.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.Host.MyMapFragment;
import com.rallarix.alert.R;
import com.rallarix.alert.util.WarningModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest extends SignedUpMain {

    /** Of the user's codes only tornado has a warning in the days searched. */
    @Test
    public void aSearchWithOneResultOpensTheHistoryMap() throws Exception {
        // commit() stores the login flag and the single code before the history screen is opened.
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true).putString("severe", "TO").commit();
        open(new HistoryFragment());

        main.findViewById(R.id.searchHistoryButton).performClick();
        // Polls until any other fragment has replaced the history screen; the next line checks
        // which one.
        await(() -> !(content() instanceof HistoryFragment));

        assertTrue(content() instanceof MyMapFragment);
        WarningModel found = (WarningModel) content().getArguments().getSerializable("Warnings");
        assertEquals(1001, found.data.warnings.get(0).aid);
        assertEquals(1, found.data.warnings.size());
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
