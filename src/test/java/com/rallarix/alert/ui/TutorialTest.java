/*
 * Checks the tutorial's end button on an early page and on the last page. Its label must read skip
 * on the early page and OK on the last. In either case a tap must start MainActivity and finish
 * the tutorial. Each case builds a fresh activity because the tap finishes the one used.
 */
package com.rallarix.alert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.rallarix.alert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void skipOnAnEarlyPageAndOkOnTheLastOpenTheMainScreen() {
        Tutorial early = Robolectric.buildActivity(Tutorial.class).setup().get();
        ((ViewPager) early.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals(early.getString(R.string.skip), end(early));

        Tutorial last = Robolectric.buildActivity(Tutorial.class).setup().get();
        ViewPager pages = (ViewPager) last.findViewById(R.id.view_pager);
        // The last page index is the adapter count minus one; with five pages, for example, that
        // is setCurrentItem(4).
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        assertEquals(last.getString(R.string.action_ok), end(last));
    }

    /** Taps the button, whose label it answers: the main screen opens and the tutorial ends. */
    private static String end(Tutorial tutorial) {
        Button button = (Button) tutorial.findViewById(R.id.end_tutorial);
        String label = button.getText().toString();
        button.performClick();
        // The started intent is read from the tutorial's own shadow, and the activity must be
        // finishing after the tap.
        Intent main = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        return label;
    }
}
