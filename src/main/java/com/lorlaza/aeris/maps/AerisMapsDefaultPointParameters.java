/*
 * Reads the warning request's default limit, query and sort, plus a log flag, from app resources
 * looked up by name when the object is built, and keeps those parameters ready to append to a
 * ParameterBuilder.
 */
package com.lorlaza.aeris.maps;

import android.content.Context;
import android.content.res.Resources;

import com.lorlaza.aeris.communication.parameter.LimitParameter;
import com.lorlaza.aeris.communication.parameter.Parameter;
import com.lorlaza.aeris.communication.parameter.ParameterBuilder;
import com.lorlaza.aeris.communication.parameter.QueryParameter;
import com.lorlaza.aeris.communication.parameter.SortParameter;

/**
 * The default parameters of the point and polygon data requests, read by name from app
 * resources like AerisMapsEngine's stormcell settings.
 */
public class AerisMapsDefaultPointParameters {

	/**
	 * An inner, non-static class, so each instance belongs to an outer object; only code in this
	 * package can construct it.
	 */
	public class PointParameters {
		private Parameter[] parameters;

		PointParameters(Parameter... parameters) {
			this.parameters = parameters;
		}

		/**
		 * Adds these parameters to the builder, which is changed in place.
		 */
		public void attachParametersToBuilder(ParameterBuilder builder) {
			// Adds the parameters in stored order (limit, query, sort); the builder only appends,
			// so calling this twice on one builder adds each parameter twice.
			for (Parameter parameter : parameters) {
				builder.withParameter(parameter);
			}
		}
	}

	private PointParameters warningParameters;
	private boolean debugEnabled;

	public AerisMapsDefaultPointParameters(Context context) {
		Resources resources = context.getResources();
		String packageName  = context.getPackageName();

		// getIdentifier returns 0 for a name the package lacks, and the getter then throws
		// Resources.NotFoundException, so every one of these resources must exist in the app.
		warningParameters = new PointParameters(
				new LimitParameter(resources.getInteger(resources.getIdentifier("aerismaps_warnings_limit_parameter", "integer", packageName))),
				new QueryParameter(resources.getString(resources.getIdentifier("aerismaps_warnings_query_parameter", "string", packageName))),
				new SortParameter(resources.getString(resources.getIdentifier("aerismaps_warnings_sort_parameter", "string", packageName))));
		debugEnabled = resources.getBoolean(resources.getIdentifier("aerismaps_point_options_logcat_enabled", "bool", packageName));
	}

	public PointParameters getWarningParameters() {
		return warningParameters;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}
}
