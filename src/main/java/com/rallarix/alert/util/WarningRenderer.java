package com.rallarix.alert.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.rallarix.alert.R;
import com.rallarix.alert.adapters.ClusteredWarningsListAdapter;

import java.util.ArrayList;

/**
 * Draws a single warning on the map as a marker with its phenomena icon, its title and its start
 * time; the info window shows the title and the start time. Groups of warnings stay cluster markers.
 */
public class WarningRenderer extends DefaultClusterRenderer<WarningModel.Warning> {

    private final Context mContext;
    // The cluster dialog lists these warnings with the same icons as their markers.
    private final ClusteredWarningsListAdapter mIcons;

    public WarningRenderer(GoogleMap map, ClusterManager<WarningModel.Warning> clusterManager, Context context,
                           ArrayList<WarningModel.Warning> warnings) {
        super(context, map, clusterManager);
        mContext = context;
        mIcons = new ClusteredWarningsListAdapter((Activity) context, warnings);
    }

    @Override
    protected void onBeforeClusterItemRendered(WarningModel.Warning warning, MarkerOptions markerOptions) {
        markerOptions.title(warning.phenomenaTitle);
        markerOptions.snippet(TextUtils.isEmpty(warning.starts) ? mContext.getString(R.string.continued)
                : Util.getFormattedDateString(Util.getDateFromString(warning.starts)));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(mIcons.getImage(warning.phenomena)));
    }
}
