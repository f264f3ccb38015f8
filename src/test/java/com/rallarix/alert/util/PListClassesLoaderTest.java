/*
 * Tests plist reading: PListClassesLoader.getCategories returns the category maps for an activity,
 * and PListParser turns each plist value type into a Java value.
 */
package com.rallarix.alert.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PListClassesLoaderTest {

    @Test
    public void getCategoriesReadsTheWarningsPlistOfTheLanguage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resets the static field so this test does not see a list kept from an earlier call.
        PListClassesLoader.categories = null;

        List<Map<String, Object>> list = PListClassesLoader.getCategories(activity);

        assertEquals(2, list.size());
        // The first entry is a map of nine entries whose keys join a code and a number with a
        // pipe, as in severe|2.
        assertEquals(9, list.get(0).size());
        assertEquals("Severe Weather Warnings", list.get(0).get("severe|2"));
        Map<?, ?> community = (Map<?, ?>) list.get(1).get("community");
        assertEquals("Test Alert", community.get("TEST|4"));
        assertEquals("AMBER Alert", community.get("AMB|3"));
    }

    @Test
    public void parserReadsEveryValueType() throws Exception {
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>n</key><integer>42</integer><key>r</key><real>2.5</real>"
                + "<key>t</key><true/><key>f</key><false/><key>s</key><string/>"
                + "<key>a</key><array><string>x</string><dict/></array></dict></plist>";

        // parse returns a list of top-level values, and the single dict is its first element.
        Map<String, Object> dict = new PListParser().parse(new ByteArrayInputStream(plist.getBytes("UTF-8"))).get(0);

        // Integers come back as Long, hence 42L; a plain 42 would be an Integer and would not be
        // equal.
        assertEquals(42L, dict.get("n"));
        assertEquals(2.5, dict.get("r"));
        assertEquals(true, dict.get("t"));
        assertEquals(false, dict.get("f"));
        // An empty string element gives an empty string, not null.
        assertEquals("", dict.get("s"));
        // An empty dict inside an array gives an empty HashMap.
        assertEquals(Arrays.asList("x", new HashMap<String, Object>()), dict.get("a"));
    }
}
