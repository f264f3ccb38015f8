package com.lorlaza.aeris.maps;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.lorlaza.aeris.communication.AerisEngine;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.maps.markers.AerisMarkerType;
import com.lorlaza.aeris.model.AerisPermissions;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton holding map styling and animation settings read once from app resources; getInstance
 * builds and configures it on first use.
 */
public class AerisMapsEngine {

	// Stormcell tile name constants
	private static final String STORMCELL_HAIL 	    = "hail";
	private static final String STORMCELL_TORNADIC  = "tornadic";
	private static final String STORMCELL_ROTATING  = "rotating";
	private static final String STORMCELL_GENERAL   = "general";

	// Warning tile name constants
	private static final String WARNING_TORNADO 	 = "tornado";
	private static final String WARNING_THUNDERSTORM = "thunderstorm";
	private static final String WARNING_FLOOD 		 = "flood";

	/**
	 * Created lazily under the class lock in getInstance; initialized is static, so a second
	 * instance skips initConfig and keeps its fields unset.
	 */
	private static AerisMapsEngine inst;
	private static String TAG = "AerisMapsEngine";
	private static boolean debug = false;
	public static boolean initialized = false;

	private AerisPermissions mapOptionsPermissions;
	private AerisMapsDefaultPointParameters pointParameters;

	public class CellInfo {
		public boolean 	showCone;
		public boolean 	showLine;
		public int 		coneLineColor;
		public int 		coneFillColor;
		public int 		lineColor;

		public CellInfo(boolean showCone, boolean showLine, int coneLineColor, int coneFillColor, int lineColor) {
			this.showCone 	    = showCone;
			this.showLine 	    = showLine;
			this.coneLineColor  = coneLineColor;
			this.coneFillColor  = coneFillColor;
			this.lineColor 	    = lineColor;
		}

		/**
		 * Looks up resources by name, e.g. type "hail" reads bool aerismaps_hail_show_cone. A
		 * missing name gives identifier 0, and Resources then throws NotFoundException.
		 */
		public CellInfo(Context context, String stormcellTileType) {
			Resources resources = context.getResources();
			String packageName  = context.getPackageName();

			this.showCone = resources.getBoolean(resources.getIdentifier("aerismaps_"+stormcellTileType+"_show_cone","bool", packageName));
			this.showLine = resources.getBoolean(resources.getIdentifier("aerismaps_"+stormcellTileType+"_show_line","bool", packageName));

			this.coneLineColor = resources.getColor(resources.getIdentifier("aerismaps_"+stormcellTileType+"_cone_line_color","color", packageName));
			this.coneFillColor = resources.getColor(resources.getIdentifier("aerismaps_"+stormcellTileType+"_cone_fill_color","color", packageName));
			this.lineColor 	   = resources.getColor(resources.getIdentifier("aerismaps_"+stormcellTileType+"_line_color","color", context.getPackageName()));

			if(debug) {
				Logger.i(TAG, stormcellTileType + " --> showCone:"+showCone+"|showLine:"+showLine+"|coneLineColor:"+
						coneLineColor +"|coneFillColor:"+coneFillColor+"|lineColor:"+lineColor);
			}
		}
	}


	// the hail stormcell info	
	private CellInfo hail;
	public CellInfo getHailInfo() {
		return hail;
	}

	// the tornadic stormcell info
	private CellInfo tornadic;
	public CellInfo getTornadicInfo() {
		return tornadic;
	}

	// the rotating stormcell info	
	private CellInfo rotating;
	public CellInfo getRotatingInfo() {
		return rotating;
	}

	// the general stormcell info
	private CellInfo general;
	public CellInfo getGeneralInfo() {
		return general;
	}


	/**
	 * Fill and line colors for a warning layer, read by the name
	 * aerismaps_warnings_<type>_fill_color and _line_color.
	 */
	public class WarningInfo {
		public int 	  fillColor;
		public int 	  lineColor;
		public float  strokeWidth;

		public WarningInfo(Context context, String warningTileType) {
			Resources resources = context.getResources();

			this.fillColor = resources.getColor(resources.getIdentifier(String.format("aerismaps_warnings_%s_%s", warningTileType, "fill_color"), "color", context.getPackageName()));
			this.lineColor = resources.getColor(resources.getIdentifier(String.format("aerismaps_warnings_%s_%s", warningTileType, "line_color"), "color", context.getPackageName()));
			TypedValue outValue = new TypedValue();

			// Only flood, thunderstorm and tornado have a width resource; any other type leaves
			// outValue empty, and getFloat on that gives no meaningful width.
			if (warningTileType.equals(WARNING_FLOOD)) {
				resources.getValue(R.dimen.aerismaps_warnings_flood_line_width, outValue, true);
			} else if (warningTileType.equals(WARNING_THUNDERSTORM)) {
				resources.getValue(R.dimen.aerismaps_warnings_thunderstorm_line_width, outValue, true);
			} else if (warningTileType.equals(WARNING_TORNADO)) {
				resources.getValue(R.dimen.aerismaps_warnings_tornado_line_width, outValue, true);
			}
			this.strokeWidth = outValue.getFloat();
		}
	}

	// the tornado warning info
	private WarningInfo tornado;
	public WarningInfo getTornadoWarningInfo() {
		return tornado;
	}

	// the severe thunderstorm warning info
	private WarningInfo svrThunderstorm;
	public WarningInfo getSvrThunderstormWarningInfo() {
		return svrThunderstorm;
	}

	// the flood warning info
	private WarningInfo flood;
	public WarningInfo getFloodWarningInfo() {
		return flood;
	}


	private Map<String, Integer> pointMarkerMap;

	/**
	 * Synchronized so two threads cannot both build and configure the instance; the Context is
	 * used only on the first call.
	 */
	public static AerisMapsEngine getInstance(Context context) {
		synchronized (AerisMapsEngine.class) {
			if (inst == null) {
				AerisMapsEngine engine = new AerisMapsEngine();
				engine.initConfig(context);
				inst = engine;
			}
			return inst;
		}
	}

	/**
	 * Runs at most once per process because initialized is static; later calls, even with another
	 * Context, change nothing.
	 */
	public void initConfig(Context context) {
		if (!initialized) {
			Resources resources = context.getResources();

			// fetch the typical config items
			animationTilesToLoad      		 = resources.getInteger(R.integer.aerismaps_animation_tiles_to_load);
			maxAnimationSpeed         		 = getFloatFromResources(resources, R.dimen.aerismaps_animation_max_speed);
			minAnimationSpeed         		 = getFloatFromResources(resources, R.dimen.aerismaps_animation_min_speed);
			cameraChangeMillis        		 = resources.getInteger(R.integer.aerismaps_camera_change_millis);
			defaultAnimationSpeed     		 = getFloatFromResources(resources, R.dimen.aerismaps_animation_default_speed);
			endFrameTimeMillis        		 = resources.getInteger(R.integer.aerismaps_animation_end_frame_additional_time);
			defaultTileOpacity        		 = getFloatFromResources(resources, R.dimen.aerismaps_tile_default_opacity);

			showForecastLine  		  = resources.getBoolean(R.bool.aerismaps_show_forecast_line);
			showForecastCone  		  = resources.getBoolean(R.bool.aerismaps_show_forecast_cone);
			showMarkerAnnotation      = resources.getBoolean(R.bool.aerismaps_show_marker_annotation);

			// set up the default marker parameters
			pointParameters = new AerisMapsDefaultPointParameters(context);

			// set up the stormcell tiles
			hail 		    = new CellInfo(context, STORMCELL_HAIL);
			tornadic 	    = new CellInfo(context, STORMCELL_TORNADIC);
			rotating	    = new CellInfo(context, STORMCELL_ROTATING);
			general 	    = new CellInfo(context, STORMCELL_GENERAL);

			// set up the warning tiles
			tornado   	      = new WarningInfo(context, WARNING_TORNADO);
			svrThunderstorm   = new WarningInfo(context, WARNING_THUNDERSTORM);
			flood 		      = new WarningInfo(context, WARNING_FLOOD);

			// Set last, so if any resource lookup above throws, a later call retries the whole
			// load.
			initialized = true;
		}
	}

	/**
	 * Registers a drawable resource id for a marker type, overriding the type's default icon.
	 * @param markerType the marker type
	 * @param resourceId the drawable resource id
	 */
	public void initMarkerDrawable(AerisMarkerType markerType, int resourceId) {
		// Created on first registration; getDrawableForMarker treats a null map as having no
		// overrides.
		if (pointMarkerMap == null) {
			pointMarkerMap = new HashMap<String, Integer>();
		}
		// Keyed by enum name, so registering the same type again replaces the earlier id.
		pointMarkerMap.put(markerType.name(), resourceId);
	}

	public AerisMapsDefaultPointParameters getDefaultPointParameters() {
		return pointParameters;
	}

	/**
	 * Returns the drawable id for a marker type.
	 * @param markerType Marker type.
	 * @return Drawable id representing the type.
	 */
	public int getDrawableForMarker(AerisMarkerType markerType) {
		int drawable = markerType.getIcon();

		// use a registered drawable for this type if there is one
		if (pointMarkerMap != null && pointMarkerMap.get(markerType.name()) != null) {
			drawable = pointMarkerMap.get(markerType.name());
		}
		return drawable;
	}

	// end frame time
	private int endFrameTimeMillis;
	public int getEndFrameTimeMillis() {
		return endFrameTimeMillis;
	}

	// default value for tile opacity
	private float defaultTileOpacity;
	public float getDefaultTileOpacity() {
		return defaultTileOpacity;
	}

	// default playback speed during animation
	private float defaultAnimationSpeed;
	public float getDefaultAnimationSpeed() {
		return defaultAnimationSpeed;
	}

	// default animation change camera speed
	private int cameraChangeMillis;
	public int getCameraChangeMillis() {
		return cameraChangeMillis;
	}

	// max animation speed
	private float maxAnimationSpeed;
	public float getMaxAnimationSpeed() {
		return maxAnimationSpeed;
	}

	// min animation speed
	private float minAnimationSpeed;
	public float getMinAnimationSpeed() {
		return minAnimationSpeed;
	}

	// number of animation frames to load
	private int animationTilesToLoad;
	public int getAnimationTilesToLoad() {
		return animationTilesToLoad;
	}

	// toggle visibility of forecast line
	private boolean showForecastLine;
	public boolean isForecastLineShown() {
		return showForecastLine;
	}

	// toggle visibility of forecast cone
	private boolean showForecastCone;
	public boolean isForecastConeShown() {
		return showForecastCone;
	}

	// toggle visibility of marker annotation
	private boolean showMarkerAnnotation;
	public boolean isMarkerAnnotationShown() {
		return showMarkerAnnotation;
	}

	/**
	 * Reads a dimen resource's raw float with no density scaling. resolveRefs is true, so a
	 * reference is followed to its value.
	 */
	private float getFloatFromResources(Resources resources, int resourceId) {
		TypedValue outValue = new TypedValue();
		resources.getValue(resourceId, outValue, true);
		return outValue.getFloat();
	}

	/**
	 * Set the AerisMapOptionsPermissions to be applied to all MapOptions
	 * @param permissions the permissions to apply
	 */
	protected void setAerisMapOptionsPermissions(AerisPermissions permissions) {
		this.mapOptionsPermissions = permissions;
	}

	/**
	 * Get the AerisMapOptionsPermissions applied to all MapOptions
	 * @return the set permissions, or the AerisEngine permissions if none were set
	 */
	public AerisPermissions getAerisMapOptionsPermissions() {
		// Falls back to the global engine permissions on every call while none are set here, so
		// later changes there show up.
		return mapOptionsPermissions != null ? mapOptionsPermissions : AerisEngine.getInstance().getPermissions();
	}
}
