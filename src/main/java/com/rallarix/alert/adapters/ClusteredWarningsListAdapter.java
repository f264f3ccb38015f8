package com.rallarix.alert.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.alert.R;
import com.rallarix.alert.util.Util;
import com.rallarix.alert.util.WarningModel;

import java.util.List;

/**
 * Shows a list of warnings with title, start time and an icon chosen from the phenomena code.
 */
public class ClusteredWarningsListAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<WarningModel.Warning> mItems;

	public ClusteredWarningsListAdapter(Activity activity, List<WarningModel.Warning> items) {
		mActivity = activity;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public WarningModel.Warning getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.simple_list_item, null);
			convertView.setBackgroundColor(Color.WHITE);
		}
		WarningModel.Warning item = getItem(position);

		TextView titleTextView = (TextView) convertView.findViewById(R.id.textViewTitle);
		titleTextView.setText(item.phenomenaTitle);
		titleTextView.setTextColor(Color.BLACK);

		TextView snippetTextView = (TextView) convertView.findViewById(R.id.textViewSnippet);
		snippetTextView.setTextColor(Color.BLACK);
		// An empty or null start time shows the "continued" text instead of a date.
		snippetTextView.setText(TextUtils.isEmpty(item.starts)	? mActivity.getString(R.string.continued)
																: Util.getFormattedDateString(Util.getDateFromString(item.starts)));

		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewMenuType);
		imageView.setImageDrawable(ContextCompat.getDrawable(mActivity, getImage(item.phenomena)));

		return convertView;
	}

	/*
	 * Maps a warning code to its icon; codes that match none of the
	 * known groups get the generic emergency icon.
	 */
	public int getImage(String item) {
		// A null code becomes empty, which matches nothing and falls through to the generic icon.
		if (item == null) item = "";
		// Checks run in order and use substring matching, so earlier codes win; e.g. "TSSV" yields
		// the severe weather icon, not marine. Reordering changes results.
		if(item.contains("ACIM")) return R.drawable.alert_missingperson;
		else if(item.contains("CRE")) return R.drawable.alert_emergency;
		else if(item.contains("CRG")) return R.drawable.alert_community;
		else if(item.contains("TEST")) return R.drawable.other;
		else if(item.contains("AMB")) return R.drawable.amb;
		else if(item.contains("SV")) return R.drawable.alert_severeweather;
		else if(item.contains("TO")) return R.drawable.alert_severe_tornado;
		else if(item.contains("FF")) return R.drawable.alert_severe_flashflood;
		else if(item.contains("TS")) return R.drawable.alert_marine;
		else if(item.contains("EH") || item.contains("FW") || item.contains("HT")) return R.drawable.alert_heat;
		else if(item.contains("CF") || item.contains("FA") || item.contains("FL") || item.contains("HY") || item.contains("LS")) return R.drawable.alert_flood;
		else if(item.contains("AF") || item.contains("AS") || item.contains("DS") || item.contains("DU") || item.contains("FG") || item.contains("SM") || item.contains("ZF")) return R.drawable.alert_airvisibility;
		else if(item.contains("LO") || item.contains("MA") || item.contains("RB") || item.contains("SC") || item.contains("SE") || item.contains("SI") || item.contains("SU") || item.contains("SW")) return R.drawable.alert_marine;
		else if(item.contains("EW") || item.contains("GL") || item.contains("HF") || item.contains("HI") || item.contains("HU") || item.contains("HW") || item.contains("LW") || item.contains("SR") || item.contains("TI") || item.contains("TR") || item.contains("TY") || item.contains("WI") || item.contains("BW")) return R.drawable.alert_wind;
		else if(item.contains("BS") || item.contains("BZ") || item.contains("EC") || item.contains("FR") || item.contains("FZ") || item.contains("HS") || item.contains("HZ") || item.contains("IP") || item.contains("IS") || item.contains("LB") || item.contains("LE") || item.contains("SB") || item.contains("SN") || item.contains("UP") || item.contains("WC") || item.contains("WS") || item.contains("WW") || item.contains("ZR")) return R.drawable.alert_cold;
		else return R.drawable.alert_emergency;
	}
}
