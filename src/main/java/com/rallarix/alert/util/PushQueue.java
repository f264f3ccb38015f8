package com.rallarix.alert.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rallarix.alert.CodeOneConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ids of pushed alerts the user has not opened yet, kept in the app's preferences as one
 * '|'-joined string. An id leaves the queue when its warning is shown.
 */
public class PushQueue {

    public static void add(Context context, String aid) {
        List<String> list = getList(context);
        if (!TextUtils.isEmpty(aid) && !list.contains(aid)) {
            list.add(aid);
            save(context, list);
        }
    }

    public static void consume(Context context, String aid) {
        List<String> list = getList(context);
        if (list.remove(aid)) {
            save(context, list);
        }
    }

    public static int getUnconsumedCount(Context context) {
        return getList(context).size();
    }

    public static List<String> getList(Context context) {
        String queue = getPreferences(context).getString(CodeOneConstants.SP_KEY_PUSH_QUEUE, "");
        return new ArrayList<>(Arrays.asList(TextUtils.split(queue, "\\|")));
    }

    private static void save(Context context, List<String> list) {
        getPreferences(context).edit().putString(CodeOneConstants.SP_KEY_PUSH_QUEUE, TextUtils.join("|", list)).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
