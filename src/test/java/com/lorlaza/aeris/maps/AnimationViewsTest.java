/*
 * Builds the animation control and stepper views under Robolectric, clicks their buttons and
 * records each listener callback as a word in a list, then compares the list with the expected
 * order.
 */
package com.lorlaza.aeris.maps;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationViewsTest {

    /**
     * JUnit 4 creates a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void playToggleCallsPlayThenPause() {
        // A null AttributeSet builds the view as if from code, so its buttons must exist without
        // XML attributes.
        AnimationControlView control = new AnimationControlView(RuntimeEnvironment.getApplication(), null);
        control.setListener(new AnimationControlView.AnimationControlListener() {
            @Override
            public void onPlayPressed() {
                calls.add("play");
            }

            @Override
            public void onPausePressed() {
                calls.add("pause");
            }
        });
        View button = control.findViewById(R.id.btnAnimate);
        button.performClick();
        // The same button is clicked twice: the first click must report play and the second pause,
        // so the view keeps its playing state between clicks.
        button.performClick();
        assertEquals("[play, pause]", calls.toString());
    }

    @Test
    public void stepperButtonsCallNextAndPrevious() {
        AnimationStepView stepper = new AnimationStepView(RuntimeEnvironment.getApplication(), null);
        stepper.setStepListener(new AnimationStepView.AnimationStepListener() {
            @Override
            public void onNextPressed() {
                calls.add("next");
            }

            @Override
            public void onPrevPressed() {
                calls.add("prev");
            }

            @Override
            public void onSeekBarChanged(int position) {
                // The seek bar is never touched, so the expected list has no seek entry; a button
                // click must not fire this callback.
                calls.add("seek " + position);
            }
        });
        stepper.findViewById(R.id.ivAnimNext).performClick();
        stepper.findViewById(R.id.ivAnimPrev).performClick();
        assertEquals("[next, prev]", calls.toString());
    }
}
