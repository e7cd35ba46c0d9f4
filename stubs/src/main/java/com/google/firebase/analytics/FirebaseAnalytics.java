// Stand-in for Firebase Analytics: the real SDK needs a configured FirebaseApp (google-services)
// and sends events over the network, neither of which exists here. Nothing is recorded or sent.
package com.google.firebase.analytics;

import android.content.Context;

/**
 * No logEvent, setUserId or other SDK methods exist here.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
