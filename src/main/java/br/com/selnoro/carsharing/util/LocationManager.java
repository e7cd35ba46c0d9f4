/*
 * Holds the Activity and OnConnectLocation listener passed at creation and hands the application
 * context to BaseManager. newInstance is a shorthand for the constructor.
 */
package br.com.selnoro.carsharing.util;

import android.app.Activity;

public class LocationManager extends BaseManager {

    private static final long INTERVAL = 1000;
    /**
     * Five times INTERVAL, 5000 against 1000.
     */
    private static final long FASTEST_INTERVAL = INTERVAL * 5;

    static final int REQUEST_LOCATION = 199;

    private Activity activity;
    private OnConnectLocation onConnectLocationListener;

    public static LocationManager newInstance(Activity activity, OnConnectLocation onConnectLocationListener) {
        return new LocationManager(activity, onConnectLocationListener);
    }

    public LocationManager(Activity activity, OnConnectLocation onConnectLocationListener) {
        // The base class gets the application context, while the Activity itself is kept in the
        // field.
        super(activity.getApplicationContext());
        this.activity = activity;
        this.onConnectLocationListener = onConnectLocationListener;
    }
}
