/*
 * Builds the tutorial's pager in a bare Activity with ScreenPageAdapter and a CirclePageIndicator,
 * then checks the page count and the first page's picture under the default, Spanish and
 * large-screen landscape configurations.
 */
package com.rallarix.alert.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallarix.alert.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

// The tutorial's layout and pages with the real resources. A plain Application until CodeRED
// compiles (it waits for the Play-services stand-ins).
@RunWith(RobolectricTestRunner.class)
public class ScreenPageAdapterTest {

    /**
     * Asserts the page count and returns the drawable of the first page, whose view is a ViewGroup
     * holding the ImageView as its first child.
     */
    private Drawable firstPage(int pages) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_tutorial);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        pager.setAdapter(new ScreenPageAdapter(activity));
        ((CirclePageIndicator) activity.findViewById(R.id.circles)).setViewPager(pager);
        // Idling lets the pager lay out its pages so getChildAt(0) is populated.
        ShadowLooper.idleMainLooper();

        assertEquals(pages, pager.getAdapter().getCount());
        return ((ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getDrawable();
    }

    @Test
    public void phoneShowsFourPhonePages() {
        Drawable page = firstPage(4);
        // The default configuration gets a portrait picture of 180 by 320.
        assertEquals(180, page.getIntrinsicWidth());
        assertEquals(320, page.getIntrinsicHeight());
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishShowsTheSpanishPictures() {
        // The shadow's source resource id shows the Spanish first picture was chosen.
        assertEquals(R.drawable.tutorial_phone_1_es, shadowOf(firstPage(4)).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletInLandscapeShowsThreeLandscapePages() {
        // The large-screen landscape configuration has three pages whose first picture is 320 by
        // 240.
        Drawable page = firstPage(3);
        assertEquals(320, page.getIntrinsicWidth());
        assertEquals(240, page.getIntrinsicHeight());
    }
}
