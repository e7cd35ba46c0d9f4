// Stand-in for Firebase App Indexing's Action: the real SDK needs a configured FirebaseApp and
// Google Play services, neither of which exists here. An action only holds what it is given.
package com.google.firebase.appindexing;

import java.util.Objects;

public final class Action {
    private final String type;
    private final String name;
    private final String url;

    /**
     * The SDK's Action is built through its Builder; this public constructor does not exist there.
     */
    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    /** Two actions built from the same values are equal, so end() matches its start(). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Action)) {
            return false;
        }
        Action other = (Action) o;
        return Objects.equals(type, other.type) && Objects.equals(name, other.name)
                && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name, url);
    }

    @Override
    public String toString() {
        return "Action{" + type + ", " + name + ", " + url + "}";
    }
}
