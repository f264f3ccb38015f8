package com.rallarix.alert.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.rallarix.alert.R;

/**
 * The Class CustomMarkerItemAdapter, an info window adapter for map markers.
 */
public class CustomMarkerItemAdapter implements GoogleMap.InfoWindowAdapter {

	/** The inflater. */
	private LayoutInflater inflater = null;

	/**
	 * Instantiates a new custom marker item adapter.
	 *
	 * @param context the context
	 */
	public CustomMarkerItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public View getInfoContents(Marker m)  {
		// Only the contents are customised; getInfoWindow returns null, so the map keeps its
		// default frame.
		View view = inflater.inflate(R.layout.balloon_overlay_example2, null);
		((TextView) view.findViewById(R.id.balloon_item_title)).setText(m.getTitle());
		((TextView) view.findViewById(R.id.balloon_item_snippet)).setText(m.getSnippet());
		return view;
	}

	public View getInfoWindow(Marker m) {return null;};
}
