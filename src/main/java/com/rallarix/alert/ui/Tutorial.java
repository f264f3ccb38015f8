/*
 * Shows tutorial screens in a ViewPager with a circle indicator and a button that leaves for
 * MainActivity. On phones the screen is locked to portrait. The button reads Skip until the last
 * page, then OK. Both the button and Back start MainActivity with CLEAR_TOP and NEW_TASK and then
 * finish this activity. On tablets a configuration change finishes the activity and starts it
 * again with the same intent.
 */
package com.rallarix.alert.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.rallarix.alert.R;
import com.rallarix.alert.adapters.ScreenPageAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class Tutorial extends AppCompatActivity {


    private Button endTutorialButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        //Lock this activity to portrait mode on phones.
        if(!getResources().getBoolean(R.bool.tablet))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The button always leaves the tutorial; only its label changes with the page.
        endTutorialButton = (Button)findViewById(R.id.end_tutorial);
        endTutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Tutorial.this, MainActivity.class);
                // CLEAR_TOP with NEW_TASK drops the existing MainActivity and the activities above
                // it and starts MainActivity afresh, instead of stacking a copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });

        ViewPager viewPager = (ViewPager)findViewById(R.id.view_pager);
        ScreenPageAdapter adapter = new ScreenPageAdapter(this);
        viewPager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.circles);
        // The indicator is bound to the pager, and the page listener is registered on the
        // indicator rather than the pager.
        indicator.setViewPager(viewPager);

        //The last screen of the pager should show an "OK" button instead of "Skip".
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions start at 0, so on tablets OK appears at index 2 (the third page) and
                // on phones at index 3 (the fourth); index 3 also gives OK on tablets. Moving back
                // to an earlier page restores Skip.
                if ((position == 2 && getResources().getBoolean(R.bool.tablet)) || position == 3) {
                    endTutorialButton.setText(getString(R.string.action_ok));
                } else {
                    endTutorialButton.setText(getString(R.string.skip));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MainActivity.class);
        // Uses the same flags as the button, so Back leads to a fresh MainActivity instead of the
        // previous screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
        super.onBackPressed();
    }
    /**
     * On tablets, restarts the activity when the configuration changes.
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getResources().getBoolean(R.bool.tablet)) {
            // Relaunches with the original intent so the new copy gets the same extras; phones
            // skip this and only get the superclass handling.
            Intent result = getIntent();
            finish();
            startActivityForResult(result, 5);
        }
        super.onConfigurationChanged(newConfig);
    }

}
