package com.rallarix.alert.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallarix.alert.R;

/**
 * This {@code PagerAdapter} is for displaying the tutorial images.
 */
public class ScreenPageAdapter extends PagerAdapter {

    /**
     * Language and tablet orientation are read from resources on every call, so a page reflects
     * the current configuration.
     */
    private Context context;

    // Array of resources for the phone screen, English
    int[] resPhone_en = new int[]{R.drawable.tutorial_phone_1,
            R.drawable.tutorial_phone_2, R.drawable.tutorial_phone_3,
            R.drawable.tutorial_phone_4};

    // Array of resources for the phone screen, Spanish
    int[] resPhone_es = new int[]{R.drawable.tutorial_phone_1_es,
            R.drawable.tutorial_phone_2_es, R.drawable.tutorial_phone_3_es,
            R.drawable.tutorial_phone_4_es};

    // Array of resources for the phone screen, French
    int[] resPhone_fr = new int[]{R.drawable.tutorial_phone_1_fr,
            R.drawable.tutorial_phone_2_fr, R.drawable.tutorial_phone_3_fr,
            R.drawable.tutorial_phone_4_fr};

    // Array of resources for the tablet screen, portrait mode, English
    int[] resTabletPortrait_en = new int[]{R.drawable.tutorial_tablet_portrait_1,
            R.drawable.tutorial_tablet_portrait_2, R.drawable.tutorial_tablet_portrait_3};

    // Array of resources for the tablet screen, portrait mode, Spanish
    int[] resTabletPortrait_es = new int[]{R.drawable.tutorial_tablet_portrait_1_es,
            R.drawable.tutorial_tablet_portrait_2_es, R.drawable.tutorial_tablet_portrait_3_es};

    // Array of resources for the tablet screen, landscape mode, English
    int[] resTabletLandscape_en = new int[]{R.drawable.tutorial_tablet_landscape_1,
            R.drawable.tutorial_tablet_landscape_2, R.drawable.tutorial_tablet_landscape_3};

    // Array of resources for the tablet screen, portrait mode, French
    int[] resTabletPortrait_fr = new int[]{R.drawable.tutorial_tablet_portrait_1_fr,
            R.drawable.tutorial_tablet_portrait_2_fr, R.drawable.tutorial_tablet_portrait_3_fr};


    // Array of resources for the tablet screen, landscape mode, Spanish
    int[] resTabletLandscape_es = new int[]{R.drawable.tutorial_tablet_landscape_1_es,
            R.drawable.tutorial_tablet_landscape_2_es, R.drawable.tutorial_tablet_landscape_3_es};


    // Array of resources for the tablet screen, landscape mode, French
    int[] resTabletLandscape_fr = new int[]{R.drawable.tutorial_tablet_landscape_1_fr,
            R.drawable.tutorial_tablet_landscape_2_fr, R.drawable.tutorial_tablet_landscape_3_fr};





    /**
     * This is the constructor for initialising the context variable
     * @param ctx the context
     */
    public ScreenPageAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * Must match the image arrays: tablets have 3 images each, phones 4. A larger count would
     * index past a tablet array.
     */
    @Override
    public int getCount() {
        // Three pages for the tablet, four for the phone
        boolean isTablet = context.getResources().getBoolean(R.bool.tablet);
        if (isTablet)
            return 3;
        else
            return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the LinearLayout returned from instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds only because instantiateItem always returns a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Image view showing the tutorial image for this page
        ImageView imageView = new ImageView(context);

        imageView.setImageResource(getTutorialImages(position));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins of 10 on the left and right leave a gap between adjacent pages.
        params.setMargins(10, 0, 10, 0);
        imageView.setLayoutParams(params);
        // A new layout that holds the image view
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.addView(imageView);

        // Add the final layout to the view
        container.addView(linearLayout);
        return linearLayout;
    }

    /**
     * This method returns the appropriate tutorial image resource depending
     * on the device type and position
     *
     * @param position the position of the tutorial screen
     * @return the resource id
     */
    private int getTutorialImages(int position) {
        boolean isTablet = context.getResources().getBoolean(R.bool.tablet);
        boolean isTabletLandscape = context.getResources().getBoolean(R.bool.tablet_landscape);
        // Any language other than en, es or fr uses the English phone images, even on tablets.
        String lang = context.getResources().getString(R.string.lang);
        switch (lang) {
            case "en":
                // Landscape is checked only when the tablet flag is set; a phone ignores
                // tablet_landscape.
                return isTablet ? (isTabletLandscape ? resTabletLandscape_en[position] : resTabletPortrait_en[position]) : resPhone_en[position];
            case "es":
                return isTablet ? (isTabletLandscape ? resTabletLandscape_es[position] : resTabletPortrait_es[position]) : resPhone_es[position];
            case "fr":
                return isTablet ? (isTabletLandscape ? resTabletLandscape_fr[position] : resTabletPortrait_fr[position]) : resPhone_fr[position];
            default:
                return resPhone_en[position];
        }
    }
}
