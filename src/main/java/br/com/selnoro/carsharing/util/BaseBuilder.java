/*
 * Package-private base for builders that keep a context; getContext is final, so subclasses cannot
 * hand out another one.
 */
package br.com.selnoro.carsharing.util;

import android.content.Context;

class BaseBuilder {

    private final Context context;

    protected BaseBuilder(Context context) {
        // Keeps the context as given: dialogs need an Activity, not the application context.
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }
}
