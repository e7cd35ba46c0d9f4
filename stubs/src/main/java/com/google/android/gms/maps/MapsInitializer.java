// Stand-in for the Google Maps SDK (Play services): the real classes are clients of Google Play
// services, which no machine here has. Nothing is drawn; this class only holds what it is given.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Does nothing; there is nothing to initialise. */
    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
