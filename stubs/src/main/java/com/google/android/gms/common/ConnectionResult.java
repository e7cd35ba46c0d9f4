// Stand-in for Google Play services' ConnectionResult: the real library needs Google Play
// services on the device, which no machine here has. Only the status the app reads is kept.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
