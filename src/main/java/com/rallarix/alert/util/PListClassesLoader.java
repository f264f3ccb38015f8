/*
 * Loads two lists of string-keyed maps from plist files in the app's assets and caches them in
 * public static fields, so later calls return the same list without parsing again. The categories
 * file name depends on the string resource lang, for example en gives warnings-en.plist, while the
 * solutions file name is fixed. A failed parse only prints the stack trace, leaving an empty list
 * that makes the next call try again.
 */
package com.rallarix.alert.util;

import android.app.Activity;

import com.rallarix.alert.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PListClassesLoader {
    /**
     * Shared by every caller; a caller that changes the returned list changes the cache.
     */
    public static List<Map<String, Object>> categories;
    public static List<Map<String, Object>> sub_categories;

    public static String CONDITION_INDEX = "selectedConditionIndex";
    public static String SOLUTION_INDEX = "selectedSolutionIndex";

    /**
     * Reparses whenever the cache is null or empty, so an asset that parses to no entries is read
     * again on every call.
     */
    public static List<Map<String, Object>> getCategories(Activity context) {
        if (categories == null)
            categories = new ArrayList<Map<String, Object>>();

        if (categories.size() == 0) {
            try {
                PListParser parser = new PListParser();
                // If open or parse throws, categories stays the empty list made above and that
                // empty list is returned.
                categories = parser.parse(context.getAssets().open(
                        "warnings-" + context.getString(R.string.lang)
                                + ".plist"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return categories;
    }

    /**
     * Same caching rule as getCategories, but for the Solutions.plist asset.
     */
    public static List<Map<String, Object>> getSubCategories(Activity context) {
        if (sub_categories == null)
            sub_categories = new ArrayList<Map<String, Object>>();

        if (sub_categories.size() == 0) {
            try {
                PListParser parser = new PListParser();
                sub_categories = parser.parse(context.getAssets().open(
                        "Solutions.plist"));
            } catch (Exception e) {
                // Errors are printed and swallowed; callers see an empty list rather than an
                // exception.
                e.printStackTrace();
            }
        }
        return sub_categories;
    }
}
