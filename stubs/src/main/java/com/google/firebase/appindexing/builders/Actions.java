// Stand-in for Firebase App Indexing's Actions builders: the real SDK needs a configured
// FirebaseApp and Google Play services, neither of which exists here.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public final class Actions {
    private Actions() {
    }

    public static Action newView(String name, String url) {
        return new Action("ViewAction", name, url);
    }
}
