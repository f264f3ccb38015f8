package com.rallarix.alert.util;

import android.app.PendingIntent;

/**
 * A pushed alert waiting for its warning details: what its notification shows if they can't be had.
 */
public class PushedWarning {

    public String warningAid;
    public String title;
    public String pushedMessage;
    public PendingIntent intent;
    public int icon;
    public String phenomena;

    public PushedWarning(String warningAid, String title, String pushedMessage, PendingIntent intent, int icon, String phenomena) {
        this.warningAid = warningAid;
        this.title = title;
        this.pushedMessage = pushedMessage;
        this.intent = intent;
        this.icon = icon;
        this.phenomena = phenomena;
    }
}
