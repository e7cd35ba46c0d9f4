// Stand-in for Firebase App Indexing's FirebaseUserActions: the real SDK needs a configured
// FirebaseApp and Google Play services, neither of which exists here. Actions are logged nowhere.
package com.google.firebase.appindexing;

public final class FirebaseUserActions {
    private static FirebaseUserActions instance;

    private FirebaseUserActions() {
    }

    public static synchronized FirebaseUserActions getInstance() {
        if (instance == null) {
            instance = new FirebaseUserActions();
        }
        return instance;
    }

    /**
     * Returns nothing, while the SDK returns a Task that reports completion.
     */
    public void start(Action action) {
    }

    public void end(Action action) {
    }
}
