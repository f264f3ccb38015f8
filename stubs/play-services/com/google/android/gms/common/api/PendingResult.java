// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: the result of a
// call, to wait for.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract R await();
}
