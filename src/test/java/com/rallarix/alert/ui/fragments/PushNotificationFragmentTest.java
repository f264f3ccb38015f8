/*
 * Exercises the push notification list on the main screen and the PushNotificationsDetail screen
 * it opens for a category. The user's state lives in the inherited prefs. Row text is read by
 * building each row's view from the adapter. Changes made in a detail screen are read only after
 * the detail pauses and the main controller pauses and resumes. Choices are checked in the
 * pipe-separated "severe" key and in which warnings the server finds near the device. A reflective
 * contrast check covers the readability of two screens' action bars.
 */
package com.rallarix.alert.ui.fragments;

import static com.rallarix.alert.TestSupport.await;
import static com.rallarix.alert.TestSupport.idle;
import static com.rallarix.alert.TestSupport.near;
import static com.rallarix.alert.TestSupport.sendPosition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.Faq;
import com.rallarix.alert.R;
import com.rallarix.alert.ui.PushNotificationsDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The push settings of the main screen and a category's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationFragmentTest extends SignedUpMain {

    @Test
    public void aCategorysCheckedWarningsAreCountedAndSentToTheServer() throws Exception {
        subscribe();
        sendPosition(main, 34.15, -118.14); // at Pasadena's severe storm (aid 1002)
        ListView list = open(new PushNotificationFragment()).getListView();
        // Eight category rows; row 1 is severe weather with none of its three warnings checked
        // yet.
        assertEquals(8, list.getCount());
        assertEquals(main.getString(R.string.severe_weather_warning), text(list, 1, R.id.textViewTitle));
        assertEquals(count(0, 3), text(list, 1, R.id.textViewSnippet));

        inDetail(list, 1, R.id.action_checkAll);

        // Compared as sets, so the order in which the codes are stored does not matter.
        assertEquals(new HashSet<>(Arrays.asList("SV", "TO", "FF")), new HashSet<>(Arrays.asList(prefs.getString("severe", "").split("\\|"))));
        assertEquals(count(3, 3), text(list, 1, R.id.textViewSnippet));
        // Once the server has the new choices, the device at Pasadena matches the severe storm,
        // aid 1002.
        await(() -> near().size() == 1);
        assertEquals(1002, near().get(0).aid);

        shadowOf(main).clickMenuItem(R.id.action_clearAll); // the server drops them too
        await(() -> near().isEmpty());
    }

    @Test
    public void selectAllChecksEveryWarningOfEveryCategoryAndClearAllNone() {
        subscribe();
        ListView list = open(new PushNotificationFragment()).getListView();

        // Select-all on the main menu must leave every row's snippet reading n, the separator,
        // then n again.
        shadowOf(main).clickMenuItem(R.id.action_checkAll);
        for (int i = 0; i < list.getCount(); i++) {
            // Splitting on the separator leaves the selected and total counts; "3" + separator +
            // "3" gives ["3", "3"].
            String[] counts = text(list, i, R.id.textViewSnippet).split(main.getString(R.string.warnings_selected_out_of));
            assertEquals(counts[1], counts[0]);
        }
        // Clearing one category in its detail screen leaves that row at 0 of its 3.
        inDetail(list, 0, R.id.action_clearAll);
        assertEquals(count(0, 3), text(list, 0, R.id.textViewSnippet));
        shadowOf(main).clickMenuItem(R.id.action_clearAll);
        for (int i = 0; i < list.getCount(); i++) {
            // The selected count is the text before the first space of the snippet.
            assertEquals(0, Integer.parseInt(text(list, i, R.id.textViewSnippet).split(" ")[0]));
        }
    }

    @Test
    public void twoSwitchesLeaveOneListAndTheSignInFooterIsNoListRow() {
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, true).commit();
        open(new PushNotificationFragment());
        // Opening the fragment a second time must not stack a second list inside the content
        // frame.
        ListView list = open(new PushNotificationFragment()).getListView();
        assertEquals(1, lists(main.findViewById(R.id.content_frame)));

        assertEquals(2, list.getCount()); // the community category and the footer
        // The footer is not an enabled list item, so a tap on it is not a row click.
        assertFalse(list.getAdapter().isEnabled(1));
        View footer = list.getAdapter().getView(1, null, list);
        // Each tap on the top content toggles the sign-in button and the info text: first to
        // visible, then to gone.
        for (int visibility : new int[]{View.VISIBLE, View.GONE}) {
            footer.findViewById(R.id.topContent).performClick();
            assertEquals(visibility, footer.findViewById(R.id.footer_sign_in_button).getVisibility());
            assertEquals(visibility, footer.findViewById(R.id.footer_text_info).getVisibility());
        }
    }

    /** The detail screen paints its bar white; its texts, and another screen's, stand out from their bar. */
    @Test
    public void theDetailScreensBarAndAnotherScreensBarAreReadable() throws Exception {
        ListView list = open(new PushNotificationFragment()).getListView();
        // Tapping row 0 starts the detail screen; its recorded intent is replayed into a new
        // activity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertBarReadable(Robolectric.buildActivity(PushNotificationsDetail.class, shadowOf(main).getNextStartedActivity()).setup().get());
        assertBarReadable(Robolectric.buildActivity(Faq.class).setup().get());
    }

    private static void assertBarReadable(Activity screen) throws ReflectiveOperationException {
        // idle() lets the screen lay out and apply its bar styling before the bar is read.
        idle();
        View bar = screen.findViewById(R.id.action_bar_container);
        Field painted = bar.getClass().getDeclaredField("mBackground"); // what the bar's background drawable draws
        painted.setAccessible(true);
        // The cast fails if the bar's background is not a plain colour drawable.
        double background = Color.luminance(((ColorDrawable) painted.get(bar)).getColor());
        List<TextView> texts = texts(bar, new ArrayList<>());
        assertFalse(texts.isEmpty());
        for (TextView text : texts) {
            double luminance = Color.luminance(text.getCurrentTextColor());
            // Contrast ratio (lighter + 0.05) / (darker + 0.05) must reach 4.5. On a white bar
            // (luminance 1) a text's luminance may be at most 1.05 / 4.5 − 0.05, about 0.183.
            assertTrue(text.getText() + " on its bar", (Math.max(luminance, background) + 0.05) / (Math.min(luminance, background) + 0.05) >= 4.5);
        }
    }

    private static List<TextView> texts(View view, List<TextView> found) {
        // Only a view's own visibility is checked; children of a hidden group are still visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** A signed-in user with a year's subscription. */
    private void subscribe() {
        long now = System.currentTimeMillis();
        // The expiry is 365 days after the purchase time, in milliseconds (365 × 86,400,000).
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true).putLong(CodeOneConstants.PURCHASE_TIME, now)
                .putLong(CodeOneConstants.PURCHASE_SUBSCRIPTION_EXPIRATION, now + 365 * 86400000L).commit();
        AccountManager.SubscriptionManager.setSubscribed(main, true);
    }

    /** Taps the category, picks the detail screen's menu item and comes back. */
    private void inDetail(ListView list, int row, int menuItem) {
        // The row view is built from the adapter so the click has a view, and the started intent
        // must target PushNotificationsDetail.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PushNotificationsDetail.class.getName(), intent.getComponent().getClassName());
        ActivityController<PushNotificationsDetail> detail = Robolectric.buildActivity(PushNotificationsDetail.class, intent).setup();
        shadowOf(detail.get()).clickMenuItem(menuItem);
        detail.pause();
        // Counts are read only after the detail pauses and the main screen pauses and resumes.
        controller.pause().resume();
    }

    private String count(int selected, int of) {
        // Builds the same snippet text the rows show: selected count, separator, total.
        return selected + main.getString(R.string.warnings_selected_out_of) + of;
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static int lists(View view) {
        // Counts this view if it is a ListView, then recurses into the children of any group.
        int count = view instanceof ListView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += lists(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }
}
