/*
 * Stores the application Context taken from the given Context, so subclasses never hold an
 * activity's context.
 */
package br.com.selnoro.carsharing.util;

import android.content.Context;

class BaseManager {

    private final Context context;

    protected BaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public final Context getContext() {
        return context;
    }
}
