/*
 * Keeps a list of warnings for a list view and binds each row to a title, a date and a phenomena
 * icon. It can drop expired warnings when it is built and when one is added. The removeExpired
 * flag is read once in the constructor from the default shared preferences, defaulting to true.
 * ClearExpiredWarnings and add both check it, and both set the static
 * NearMeFragment.listStateChanged flag when they drop a warning. add, remove and clear change the
 * list in place and then call notifyDataSetChanged. getPhenomenaImage maps a phenomena code to an
 * icon with the same ordered substring rules as the subcategory adapter.
 */
package com.rallarix.alert.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarix.alert.R;
import com.rallarix.alert.ui.fragments.NearMeFragment;
import com.rallarix.alert.util.Util;
import com.rallarix.alert.util.WarningModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class WarningListAdapter extends BaseAdapter {
    /**
     * Read only in the constructor. Changing the preference later does not affect an adapter that
     * already exists.
     */
    private boolean removeExpired = false;

    Activity mActivity;

    /**
     * The same list object the constructor received, changed in place by ClearExpiredWarnings,
     * add, remove and clear. getList returns it as well.
     */
    public ArrayList<WarningModel.Warning> mWarnings;
    /**
     * Loaded once and set on the radio button of every row.
     */
    private Drawable dateImage;

    public WarningListAdapter(Activity activity, ArrayList<WarningModel.Warning> items) {
        try {
            // The flag must be set before ClearExpiredWarnings runs on the next lines, because
            // that method reads it.
            removeExpired =
                    PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
                            "notifications_remove_expired_warnings", true);

            mActivity = activity;
            // Filtering happens in place: the returned list is the very object passed in.
            mWarnings = ClearExpiredWarnings(items);
            dateImage = ContextCompat.getDrawable(activity, R.drawable.action_go_to_today);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Remove expired warnings and warnings without an end date
     */
    private ArrayList<WarningModel.Warning> ClearExpiredWarnings(ArrayList<WarningModel.Warning> warnings) {
        // With the flag off, the list comes back unchanged, including warnings whose end date is
        // missing.
        if (removeExpired) {
            try {
                // Expired warnings are collected first and removed after the loop. Removing from
                // the list inside the for-each would throw ConcurrentModificationException.
                Set<WarningModel.Warning> expiredWarnings = new HashSet<>();
                Calendar cNow = Calendar.getInstance();
                Calendar endsOn = Calendar.getInstance();
                for (WarningModel.Warning warning : warnings) {
                    endsOn = Util.getCalendarFromString(warning.ends);
                    // A warning whose end string does not give a Calendar counts as expired here,
                    // unlike in add.
                    if (endsOn == null) {
                        expiredWarnings.add(warning);
                    } else if (endsOn.before(cNow)) {
                        expiredWarnings.add(warning);
                    }
                }
                // Remove the set of expired warnings
                if (expiredWarnings.size() != 0) {
                    // removeAll matches by equals, so every list element equal to a collected
                    // warning goes, duplicates included.
                    warnings.removeAll(expiredWarnings);
                    // The fragment flag is raised only when something was actually dropped.
                    NearMeFragment.listStateChanged = true;
                }
            } catch (Exception ex) {
                // An exception during the loop leaves the list untouched, because removal happens
                // only after the loop.
                ex.printStackTrace();
            }
        }
        return warnings;
    }


    @Override
    public int getCount() {
        return mWarnings.size();
    }


    /**
     * Append a warning Item, and notify Dataset that is it changed
     */
    public void add(WarningModel.Warning warning) {
        // Only a parsed end date before now rejects the warning. A missing or unparseable end date
        // is still added. A rejected warning returns before notifyDataSetChanged.
        if (removeExpired) {
            Calendar cNow = Calendar.getInstance();
            Calendar endsOn = Util.getCalendarFromString(warning.ends);
            if (endsOn != null && endsOn.before(cNow)) {
                NearMeFragment.listStateChanged = true;
                return;
            }
        }
        // Duplicates by equals are skipped, but the list view is still notified.
        if (!mWarnings.contains(warning)) {
            mWarnings.add(warning);
        }
        notifyDataSetChanged();
    }

    public void remove(WarningModel.Warning warning) {
        // remove(Object) drops only the first equal element. The contains check makes no
        // difference to the result.
        if (mWarnings.contains(warning)) {
            mWarnings.remove(warning);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (mWarnings != null) {
            // Empties the shared list object itself, so the caller's reference also sees it empty.
            mWarnings.clear();
        }
        notifyDataSetChanged();
    }

    public ArrayList<WarningModel.Warning> getList() {
        return mWarnings;
    }

    /**
     * @return the Warning at the position specified
     */
    @Override
    public WarningModel.Warning getItem(int position) {
        return mWarnings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        if (view == null) {
            vi = mActivity.getLayoutInflater().inflate(R.layout.row_alert, null);
        }
        WarningModel.Warning warning = getItem(position);

        // Warning Values
        RelativeLayout topLayout =
                (RelativeLayout) vi.findViewById(R.id.topContent);
        TextView tv = (TextView) topLayout.findViewById(R.id.textViewTitle);
        tv.setText(warning.phenomenaTitle);

        RadioButton rb = (RadioButton) topLayout.findViewById(R.id.radioButtonStartTime);
        // The date shown is chosen in order. A start time is used if present. Otherwise an end
        // time is used if present. With neither, the "continued" string is shown. For example, an
        // empty start with a parsable end shows the formatted end date.
        if (TextUtils.isEmpty(warning.starts)) {
            if (TextUtils.isEmpty(warning.ends)) {
                rb.setText(mActivity.getString(R.string.continued));
            } else {
                Date endOn = Util.getDateFromString(warning.ends);
                // An end string that cannot be parsed gives empty text, so a recycled row's old
                // date does not remain.
                rb.setText(endOn != null ? Util.getFormattedDateString(endOn) : "");
            }
        } else {
            Date date = Util.getDateFromString(warning.starts);
            // A start string that cannot be parsed leaves the button empty, not with a recycled
            // row's date.
            if (date != null) {
                rb.setText(Util.getFormattedDateString(date));
            } else {
                rb.setText("");
            }
        }
        // The same Drawable instance is given to every row's button.
        rb.setButtonDrawable(dateImage);
        ImageView imgView =
                (ImageView) topLayout.findViewById(R.id.imageViewWarningType);
        imgView.setImageDrawable(getPhenomenaImage(warning.phenomena));
        return vi;
    }

    /**
     * First substring match wins, in the order below. A code containing both "FA" and "FG" gets
     * the flood icon, because the flood group is tested before air visibility. A null code becomes
     * empty and falls through to the default.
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

        // Fallback for codes that match no group, including null.
        return ContextCompat.getDrawable(mActivity,
                R.drawable.alert_emergency);
    }
}
