package com.rallarix.alert.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an XML property list. A dict becomes a Map, an array a List, string a String, integer a
 * Long, real a Double and true/false a Boolean.
 */
public class PListParser {

    /**
     * Returns the dicts of the root array, or the root dict alone when the root is a dict.
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parser.nextTag(); // <plist>
            parser.nextTag(); // the root value
            Object root = readValue(parser);

            List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
            if (root instanceof Map) {
                result.add((Map<String, Object>) root);
            } else {
                for (Object item : (List<Object>) root) {
                    result.add((Map<String, Object>) item);
                }
            }
            return result;
        } finally {
            in.close();
        }
    }

    /**
     * Reads the value whose start tag the parser is on and leaves the parser on its end tag.
     */
    private Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        String tag = parser.getName();
        if (tag.equals("dict")) {
            Map<String, Object> dict = new LinkedHashMap<String, Object>();
            // each entry is a <key> followed by its value
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                String key = parser.nextText();
                parser.nextTag();
                dict.put(key, readValue(parser));
            }
            return dict;
        } else if (tag.equals("array")) {
            List<Object> array = new ArrayList<Object>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                array.add(readValue(parser));
            }
            return array;
        } else if (tag.equals("true") || tag.equals("false")) {
            parser.nextTag();
            return Boolean.valueOf(tag);
        } else if (tag.equals("integer")) {
            return Long.valueOf(parser.nextText().trim());
        } else if (tag.equals("real")) {
            return Double.valueOf(parser.nextText().trim());
        }
        return parser.nextText();
    }
}
