/*
 * Shows a local notification whenever a GCM message arrives, without reading the sender or the
 * message data. It builds an auto-cancelling notification with one fixed title in every text
 * field, green light and vibration. It is posted under a constant id, so a newer message replaces
 * the one still showing.
 */
package com.ef.myef.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ef.myef.R;
import com.google.android.gms.gcm.GcmListenerService;

public class PushNotificationService extends GcmListenerService{

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        String title = "Tes";

        Notification notification = new android.support.v7.app.NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable
                        .common_google_signin_btn_icon_dark)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setStyle(
                        new NotificationCompat.BigTextStyle().bigText(title))
                .setSubText(title)
                .setLights(Color.GREEN, 3000, 3000)
                .setVibrate(new long[]{1000, 1000})
                .setContentText(title)
                .build();
        NotificationManager manager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        manager.notify(1337, notification);

    }
}
