// Stand-in for Firebase Instance ID's FirebaseInstanceIdService: the real service is fed by
// Google Play services, which no machine here has. It is a plain Service; the host or a test
// calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the token changes; does nothing unless overridden. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
