// Stand-in for Firebase Crashlytics: the real SDK needs a configured FirebaseApp (google-services)
// and uploads reports over the network, neither of which exists here. Nothing is reported; the
// user id set is only kept.
package com.google.firebase.crashlytics;

/**
 * No log, recordException or other SDK methods exist; only the user id is handled.
 */
public final class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    private String userId;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    /** Test hook (not part of the real API): the last id given to setUserId, or null. */
    public synchronized String getUserId() {
        return userId;
    }
}
