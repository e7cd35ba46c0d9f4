// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the real service is fed by
// Google Play services from Google's servers, neither of which is reachable here. It is a plain
// Service; the push host or a test delivers a message by calling onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each delivered message; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
