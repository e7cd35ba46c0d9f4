// Stand-in for Google Play services' GooglePlayServicesUtil: the real library needs Google Play
// services on the device, which no machine here has. The map stand-ins need none, so the
// services are always reported as available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No error to show for SUCCESS (null); any other code gets a plain, empty dialog. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        // The real dialog describes the error and offers to resolve it; this one has no text or
        // buttons.
        return new Dialog(activity);
    }
}
