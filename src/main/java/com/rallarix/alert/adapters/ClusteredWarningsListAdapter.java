/*
 * Binds a list of warnings to rows that show a title, a start time and an icon chosen from the
 * warning's code. getView reads each Warning through getItem, formats its start string through
 * Util, and asks getImage for a drawable id. getImage scans the code for substrings in a fixed
 * order, so the first group that matches decides the icon.
 */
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
 * The list is kept by reference and not copied, so changes the caller makes to it show after
 * notifyDataSetChanged.
 */
public class ClusteredWarningsListAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to resolve the continued string and the icon drawables.
	 */
	private Activity mActivity;
	private List<WarningModel.Warning> mItems;

	public ClusteredWarningsListAdapter(Activity activity, List<WarningModel.Warning> items) {
		mActivity = activity;
		mItems = items;
	}

	@Override
	public int getCount() {
		// The count follows the current size of the held list.
		return mItems.size();
	}

	@Override
	public WarningModel.Warning getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id shifts when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and painted white; a recycled row already has the white
		// background and is only rebound below.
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
		// A null or empty start time shows the continued string; otherwise the string is parsed to
		// a date and then reformatted for display.
		snippetTextView.setText(TextUtils.isEmpty(item.starts)	? mActivity.getString(R.string.continued)
																: Util.getFormattedDateString(Util.getDateFromString(item.starts)));

		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewMenuType);
		// getImage returns a drawable resource id, which is loaded into a Drawable using the
		// activity as context.
		imageView.setImageDrawable(ContextCompat.getDrawable(mActivity, getImage(item.phenomena)));

		return convertView;
	}

	/*
	 * Maps a warning code to its icon; codes that match none of the
	 * known groups get the generic emergency icon.
	 */
	public int getImage(String phenomenaCode) {
		// A null code becomes empty so the contains checks below don't throw; an empty code
		// matches no group and falls through to the emergency icon.
		if (phenomenaCode == null) phenomenaCode = "";
		// Checks run top to bottom and test substrings, so order settles overlaps: code SVR meets
		// the SV test before SR is reached and gets severe weather rather than wind, and FFW meets
		// FF before FA and gets flash flood rather than flood. TS and the later marine group both
		// give the marine icon.
		if(phenomenaCode.contains("ACIM")) return R.drawable.alert_missingperson;
		else if(phenomenaCode.contains("CRE")) return R.drawable.alert_emergency;
		else if(phenomenaCode.contains("CRG")) return R.drawable.alert_community;
		else if(phenomenaCode.contains("TEST")) return R.drawable.other;
		else if(phenomenaCode.contains("AMB")) return R.drawable.amb;
		else if(phenomenaCode.contains("SV")) return R.drawable.alert_severeweather;
		else if(phenomenaCode.contains("TO")) return R.drawable.alert_severe_tornado;
		else if(phenomenaCode.contains("FF")) return R.drawable.alert_severe_flashflood;
		else if(phenomenaCode.contains("TS")) return R.drawable.alert_marine;
		else if(phenomenaCode.contains("EH") || phenomenaCode.contains("FW") || phenomenaCode.contains("HT")) return R.drawable.alert_heat;
		else if(phenomenaCode.contains("CF") || phenomenaCode.contains("FA") || phenomenaCode.contains("FL") || phenomenaCode.contains("HY") || phenomenaCode.contains("LS")) return R.drawable.alert_flood;
		else if(phenomenaCode.contains("AF") || phenomenaCode.contains("AS") || phenomenaCode.contains("DS") || phenomenaCode.contains("DU") || phenomenaCode.contains("FG") || phenomenaCode.contains("SM") || phenomenaCode.contains("ZF")) return R.drawable.alert_airvisibility;
		else if(phenomenaCode.contains("LO") || phenomenaCode.contains("MA") || phenomenaCode.contains("RB") || phenomenaCode.contains("SC") || phenomenaCode.contains("SE") || phenomenaCode.contains("SI") || phenomenaCode.contains("SU") || phenomenaCode.contains("SW")) return R.drawable.alert_marine;
		else if(phenomenaCode.contains("EW") || phenomenaCode.contains("GL") || phenomenaCode.contains("HF") || phenomenaCode.contains("HI") || phenomenaCode.contains("HU") || phenomenaCode.contains("HW") || phenomenaCode.contains("LW") || phenomenaCode.contains("SR") || phenomenaCode.contains("TI") || phenomenaCode.contains("TR") || phenomenaCode.contains("TY") || phenomenaCode.contains("WI") || phenomenaCode.contains("BW")) return R.drawable.alert_wind;
		else if(phenomenaCode.contains("BS") || phenomenaCode.contains("BZ") || phenomenaCode.contains("EC") || phenomenaCode.contains("FR") || phenomenaCode.contains("FZ") || phenomenaCode.contains("HS") || phenomenaCode.contains("HZ") || phenomenaCode.contains("IP") || phenomenaCode.contains("IS") || phenomenaCode.contains("LB") || phenomenaCode.contains("LE") || phenomenaCode.contains("SB") || phenomenaCode.contains("SN") || phenomenaCode.contains("UP") || phenomenaCode.contains("WC") || phenomenaCode.contains("WS") || phenomenaCode.contains("WW") || phenomenaCode.contains("ZR")) return R.drawable.alert_cold;
		else return R.drawable.alert_emergency;
	}
}
