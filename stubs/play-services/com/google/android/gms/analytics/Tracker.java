// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker: sends hits with the
// tracker's own fields (the screen name) added. Nothing leaves the device: the hits are kept, in the
// order sent, and getHits (stand-in only) reads them.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker() {
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    // Uncaught exceptions are not turned into hits by this stand-in.
    public void enableExceptionReporting(boolean enable) {
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        hits.add(hit);
    }

    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
