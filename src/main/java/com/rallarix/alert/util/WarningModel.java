/*
 * Jackson maps a response with success, code and data, where data holds a list of Warning and
 * unknown JSON fields are ignored. Each Warning is a map ClusterItem whose position comes from its
 * centre. Fields marked transient hold map objects that Java serialization skips, so they are null
 * after a warning is read back.
 */
package com.rallarix.alert.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.clustering.ClusterItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WarningModel implements Serializable {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class WarningData {
        public int id;
        public String area;
        public String audio;
    }

    /**
     * Extending WarningModel gives AlertData its own success, code and data fields; the
     * constructor starts warnings as an empty list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class AlertData extends WarningModel implements Serializable {
        public ArrayList<Warning> warnings;

        public AlertData() {
            warnings = new ArrayList<>();
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Centre implements Serializable {
        public Double latitude;
        public Double longitude;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Warning implements ClusterItem, Serializable {
        public int aid;
        public String id;
        public String type;
        public String area;
        public String issuer;
        public String message;
        public String starts;
        public String ends;
        /**
         * Latitude and longitude are boxed Doubles, so getPosition throws when either is null or
         * when centre is null.
         */
        public Centre centre;      // LatLng.

        public int segment;
        public int markerId;
        public String phenomena;
        public String phenomenaTitle;
        /**
         * This is excluded from Java serialization along with polygon and mPosition, so these must
         * be rebuilt after a warning is deserialized.
         */
        public transient PolygonOptions polygonOptions;   // polygon area on map
        public transient Polygon polygon;
        public boolean markerSelected;
        public boolean hasAudio;
        public String audio;
        private boolean isWeatherWarning;

        public void setPhenomenaTitle(String title) {
            this.phenomenaTitle = title;
        }

        public void setMarkerId(int markerId) {
            this.markerId = markerId;
        }

        public transient LatLng mPosition;

        @Override
        public LatLng getPosition() {
            // A new LatLng is built on every call and cached in mPosition, so the cache stays in
            // step with changes to centre.
            mPosition = new LatLng(centre.latitude, centre.longitude);
            return mPosition;
        }

        /**
         * Only default serialization is used, so the transient map fields are not written and come
         * back null from readObject.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
        }

        /**
         * Parses starts, or ends if starts fails or is missing, as ISO with a literal 'Z', read as
         * UTC. Returns null when neither parses.
         */
        public Date getDateTime() {
            // The pattern requires milliseconds and a trailing Z, so a starts value without
            // milliseconds falls back to ends; the stack trace is printed only when both fail.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            try {
                return sdf.parse(starts);
            } catch (ParseException | NullPointerException p) {
                try {
                    return sdf.parse(ends);
                } catch (ParseException | NullPointerException pp) {
                    pp.printStackTrace();
                }
            }
            return null;
        }


        public boolean isWeatherWarning() {
            return isWeatherWarning;
        }

        public void setIsWeatherWarning(boolean value) {
            this.isWeatherWarning = value;
        }
    }

    /**
     * These are the top-level response fields; data holds the warnings list.
     */
    public boolean success;
    public int code;
    public AlertData data;
}
