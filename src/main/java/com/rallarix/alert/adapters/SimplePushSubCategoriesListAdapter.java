/*
 * Shows subcategory entries as checkable rows with an icon and keeps a shared set of selected keys
 * in step with taps. getView takes the row text from the entry value and tags the row with the
 * entry key. It sets the check mark from mSelected and registers this adapter as the click
 * listener. onClick flips the tapped row's check and adds or removes its tag key in that same set.
 * getSelection hands back the set object given to the constructor, so the caller sees every change
 * as it happens. getPhenomenaImage picks an icon for a code by substring checks.
 */
package com.rallarix.alert.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.rallarix.alert.R;
import com.rallarix.alert.ui.PushNotificationsDetail;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class SimplePushSubCategoriesListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The caller's set, used as the only record of which keys are checked. getView reads it and
     * onClick writes it. No copy is made.
     */
    public Set<String> mSelected;
    Activity mActivity;

    ArrayList<PushNotificationsDetail.EditableMapEntry> mItems;
    /**
     * Holds whichever row this adapter bound last, not a particular row.
     */
    public CheckedTextView checkedTextView;
    /**
     * Set by onClick to the row view that was tapped most recently.
     */
    public CheckedTextView check;

    public SimplePushSubCategoriesListAdapter(Activity activity,
                                              ArrayList<PushNotificationsDetail.EditableMapEntry> items,
                                              Set<String> selected) {
        mActivity = activity;
        mItems = items;
        mSelected = selected;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Returns a raw Map.Entry, so callers must cast. getView casts both the key and the value to
     * String.
     */
    @Override
    public Map.Entry getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View vi = view;
        if (view == null) {
            vi = mActivity.getLayoutInflater().inflate(R.layout.simple_checkedview_image_item, null);
        }

        checkedTextView =
                (CheckedTextView) vi.findViewById(R.id.checkedTextView);
        ImageView imageViewSubCat =
                (ImageView) vi.findViewById(R.id.imageViewSubCat);

        checkedTextView.setText(
                (String) getItem(position).getValue());
        // The key stored as the tag is what onClick later adds to or removes from mSelected.
        checkedTextView.setTag(getItem(position).getKey());

        // This will be important NOT to set initial values in onClick listener
        if (mSelected.contains(getItem(position).getKey())) {
            // Both branches are needed because a recycled row may still show the previous item's
            // check state.
            checkedTextView.setChecked(true);
        } else {
            checkedTextView.setChecked(false);
        }
        // One listener instance serves every row. It tells rows apart only by the tag set above.
        checkedTextView.setOnClickListener(this);
        imageViewSubCat
                .setImageDrawable(getPhenomenaImage(
                        (String) getItem(position).getKey()));
        // Keeps the icon from acting as a click target; only the checked text view carries the
        // listener.
        imageViewSubCat.setClickable(false);
        return vi;
    }

    /**
     * Codes are matched by substring anywhere in the string, and the first group that matches
     * wins, so order matters. A code containing "FF" and "FW" gets the flash-flood icon, because
     * "FF" is tested before the heat group. A code with "TS" gets marine before the later groups
     * run. A null code becomes empty and falls through to the default.
     */
    public Drawable getPhenomenaImage(String phenomenaCode) {

        if (phenomenaCode == null) {
            phenomenaCode = "";
        }
        // Missing person
        if (phenomenaCode.contains("ACIM")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_missingperson);
            // Ambulance
        } else if (phenomenaCode.contains("AMB")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.amb);
            // Immediate Emergency Incident
        } else if (phenomenaCode.contains("CRE")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_emergency);
            // Immediate Community Incident
        } else if (phenomenaCode.contains("CRG")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_community);
            // Test Alert
        } else if (phenomenaCode.contains("TEST")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.other);
            // Severe Weather
        } else if (phenomenaCode.contains("SV")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_severeweather);
            // Severe Weather - Tornado
        } else if (phenomenaCode.contains("TO")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_severe_tornado);
            // Severe Weather - Flash Flood
        } else if (phenomenaCode.contains("FF")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_severe_flashflood);
            // Marine
        } else if (phenomenaCode.contains("TS")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_marine);
            // Extreme Heat
        } else if (phenomenaCode.contains("EH") ||
                phenomenaCode.contains("FW") ||
                phenomenaCode.contains("HT")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_heat);
            // Flood
        } else if (phenomenaCode.contains("CF") ||
                phenomenaCode.contains("FA") ||
                phenomenaCode.contains("FL") ||
                phenomenaCode.contains("HY") ||
                phenomenaCode.contains("LS")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_flood);
            // Air Visibility
        } else if (phenomenaCode.contains("AF") ||
                phenomenaCode.contains("AS") ||
                phenomenaCode.contains("DS") ||
                phenomenaCode.contains("DU") ||
                phenomenaCode.contains("FG") ||
                phenomenaCode.contains("SM") ||
                phenomenaCode.contains("ZF")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_airvisibility);
            // Marine
        } else if (phenomenaCode.contains("LO") ||
                phenomenaCode.contains("MA") ||
                phenomenaCode.contains("RB") ||
                phenomenaCode.contains("SC") ||
                phenomenaCode.contains("SE") ||
                phenomenaCode.contains("SI") ||
                phenomenaCode.contains("SU") ||
                phenomenaCode.contains("SW")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_marine);
            // Wind
        } else if (phenomenaCode.contains("EW") ||
                phenomenaCode.contains("GL") ||
                phenomenaCode.contains("HF") ||
                phenomenaCode.contains("HI") ||
                phenomenaCode.contains("HU") ||
                phenomenaCode.contains("HW") ||
                phenomenaCode.contains("LW") ||
                phenomenaCode.contains("SR") ||
                phenomenaCode.contains("TI") ||
                phenomenaCode.contains("TR") ||
                phenomenaCode.contains("TY") ||
                phenomenaCode.contains("WI") ||
                phenomenaCode.contains("BW")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_wind);
            // Cold
        } else if (phenomenaCode.contains("BS") ||
                phenomenaCode.contains("BZ") ||
                phenomenaCode.contains("EC") ||
                phenomenaCode.contains("FR") ||
                phenomenaCode.contains("FZ") ||
                phenomenaCode.contains("HS") ||
                phenomenaCode.contains("HZ") ||
                phenomenaCode.contains("IP") ||
                phenomenaCode.contains("IS") ||
                phenomenaCode.contains("LB") ||
                phenomenaCode.contains("LE") ||
                phenomenaCode.contains("SB") ||
                phenomenaCode.contains("SN") ||
                phenomenaCode.contains("UP") ||
                phenomenaCode.contains("WC") ||
                phenomenaCode.contains("WS") ||
                phenomenaCode.contains("WW") ||
                phenomenaCode.contains("ZR")) {
            return ContextCompat.getDrawable(mActivity,
                    R.drawable.alert_cold);
        }

        // Fallback for any code that matches no group, including a null code.
        return ContextCompat.getDrawable(mActivity,
                R.drawable.alert_emergency);
    }

    /**
     * checkbox onClick to toggle Known Preference Settings
     */
    @Override
    public void onClick(View view) {
        // CheckedTextView is where the settings are held
        check = (CheckedTextView) view.findViewById(R.id.checkedTextView);
        // The view passed in is the tapped CheckedTextView, and findViewById returns the view
        // itself when its own id matches. The new state is the opposite of what is shown now.
        boolean isChecked = !check.isChecked();
        check.setChecked(isChecked);
        if (isChecked) {
            // The tag is the entry key set in getView. Updating the check mark and the set
            // together means a later rebind shows the same state.
            mSelected.add((String) check.getTag());
        } else {
            // Removing a key that is not in the set leaves the set unchanged.
            mSelected.remove(check.getTag());
        }
    }

    /**
     * Returns the live set, not a snapshot, so later taps keep changing it.
     */
    public Set<String> getSelection() {
        return mSelected;
    }
}
