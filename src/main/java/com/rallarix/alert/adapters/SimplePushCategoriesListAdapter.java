/*
 * Binds a list of saved push-category settings to the rows of a list view. Each row shows the
 * category name, a "selected out of total" count and an icon chosen from the category key. The
 * adapter holds the caller's list by reference. updateItems swaps in a new list and asks the list
 * view to redraw. getImage turns a key into a drawable resource id, which is used both for the
 * icon and for the row's tag.
 */
package com.rallarix.alert.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.alert.R;
import com.rallarix.alert.ui.fragments.PushNotificationFragment;

import java.util.ArrayList;

public class SimplePushCategoriesListAdapter extends BaseAdapter {
    Activity mActivity;

    /**
     * Held by reference, not copied. getCount and getItem read it directly, so it must be non-null
     * before the list view asks for rows.
     */
    ArrayList<PushNotificationFragment.SavedSettingsPreference> mItems;

    public SimplePushCategoriesListAdapter(Activity activity,
                                           ArrayList<PushNotificationFragment.SavedSettingsPreference> items) {
        mActivity = activity;
        mItems = items;
    }

    public void updateItems(ArrayList<PushNotificationFragment.SavedSettingsPreference> items) {
        mItems = null;
        mItems = items;
        // Makes the list view call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public PushNotificationFragment.SavedSettingsPreference getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever updateItems changes the list order or
        // length.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View vi = view;
        // A recycled row is reused as it is. Every field below is set again so nothing from the
        // previous item stays on screen.
        if (view == null) {
            vi = mActivity.getLayoutInflater().inflate(R.layout.simple_list_item, null);
        }
        PushNotificationFragment.SavedSettingsPreference item = getItem(position);

        TextView titleView = (TextView) vi.findViewById(R.id.textViewTitle);
        titleView.setText(item.categoryName);
        titleView.setTextColor(Color.BLACK);

        TextView snippetView = (TextView) vi.findViewById(R.id.textViewSnippet);
        snippetView.setTextColor(Color.DKGRAY);
        // Joins the selected count, the warnings_selected_out_of string and the size of warnings.
        // For example, 3 selected of 5 warnings gives "3", then that string, then "5".
        snippetView.setText(
                item.selectedCount
                        + mActivity.getString(R.string.warnings_selected_out_of)
                        + item.warnings.size());

        ImageView menuCatImageView = (ImageView) vi.findViewById(R.id.imageViewMenuType);
        menuCatImageView.setImageDrawable(
                ContextCompat.getDrawable(mActivity,
                        getImage(item.key)));

        // The tag holds the same drawable resource id as the icon, so code holding the row view
        // can tell which icon it shows. getImage is evaluated a second time here.
        vi.setTag(getImage(item.key));
        return vi;
    }

    /**
     * Checks run top to bottom and the first substring found wins. A key containing both
     * "community" and "flood" gets the community icon. A null key is treated as empty, so it
     * matches nothing and, like any unmatched key, gets alert_emergency.
     */
    public int getImage(String key) {
        int id = R.drawable.alert_emergency;

        if (key == null) {
            key = "";
        }
        if (key.contains("community")) {
            id = R.drawable.alert_community;
        } else if (key.contains("severe")) {
            id = R.drawable.alert_severeweather;
        } else if (key.contains("wind")) {
            id = R.drawable.alert_wind;
        } else if (key.contains("heat")) {
            id = R.drawable.alert_heat;
        } else if (key.contains("airvisibility")) {
            id = R.drawable.alert_airvisibility;
        } else if (key.contains("flood")) {
            id = R.drawable.alert_flood;
        } else if (key.contains("cold")) {
            id = R.drawable.alert_cold;
        } else if (key.contains("marine")) {
            id = R.drawable.alert_marine;
        } else if (key.contains("paranormal")) {
            id = R.drawable.zombie;
        }
        return id;
    }
}
