/*
 * Receives Firebase push messages and routes each by its data flags: the first of isRide,
 * isRideCancel, isJourneyStarted and isMessage that equals True decides which shared observable is
 * updated and whether a system notification is shown. A message with none of these flags falls
 * back to its notification payload, which also refreshes the ride details observers. Every
 * notification shown opens AcceptRideActivity when tapped.
 */
package br.com.selnoro.carsharing.util.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.view.AcceptRideActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        if (data != null) {

            String isRide = data.get("isRide");
            String msg = data.get("text");
            String isRideCancel = data.get("isRideCancel");
            String isJourneyStarted = data.get("isJourneyStarted");
            String isMessage = data.get("isMessage");

            // Flags are compared case-sensitively with True, so a value such as true or a missing
            // key falls through to the next branch.
            if (isRide != null && isRide.equals("True")) {
                AppSession.notificationObservable.setMessage(msg, false);
                showNotification(data.get("body"), data.get("title"));
            } else if (isRideCancel != null && isRideCancel.equals("True")) {
                AppSession.notificationObservable.setMessage(msg, true);
                AppSession.msgCancelRide = msg;
                showNotification(data.get("body"), data.get("title"));
            } else if (isJourneyStarted != null && isJourneyStarted.equals("True")) {
                AppSession.changeData = true;
                AppSession.dataObservable.setData("", "");
            } else if (isMessage != null && isMessage.equals("True")) {
                showNotification(data.get("body"), data.get("title"));
            } else if (remoteMessage.getNotification() != null) {
                AppSession.rideDetailsObservable.notifyTheScreen();
                showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
            }
        }
    }

    private void showNotification(String msg, String title) {
        // Both body and title must be non-empty, otherwise no notification is shown.
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(title)) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, AcceptRideActivity.class), 0);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(icon)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(contentIntent)
                    .setContentText(msg);

            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 1 makes each new notification replace the previous one from this app
            // that is still shown.
            notificationManager.notify(1, notificationBuilder.build());
        }
    }
}
