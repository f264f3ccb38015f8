// Stand-in for Google Play services' com.google.android.gms.common.api.Status: the outcome of a call.
package com.google.android.gms.common.api;

public final class Status implements Result {
    private final int statusCode;

    // 0 is success
    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
