/*
 * Incoming Firebase messages are dispatched on the "Type" entry of their data payload. "100" hands
 * the raw "Data" string to the session store. The other known types parse "Data" as JSON and build
 * an Intent for an activity, flagged with "FirebaseMessaging" and usually carrying an id.
 * showNotification then posts that Intent with the payload's "Title" and "Text". Types not listed
 * in the switch, and messages without "Type", produce no action.
 */
package ar.edu.elterex.webcampus2.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import ar.edu.elterex.webcampus2.R;
import ar.edu.elterex.webcampus2.activities.ClaseActivity;
import ar.edu.elterex.webcampus2.activities.HomeActivity;
import ar.edu.elterex.webcampus2.activities.ProfileActivity;

import app.campus.client.core.storage.SessionStore;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(String title, String text, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = getString(R.string.channel_name);

        // The request code is the current time masked to its low 28 bits, which keeps it a
        // non-negative int and usually distinct, so a new PendingIntent does not reuse an older
        // one's extras. FLAG_UPDATE_CURRENT overwrites the extras when two codes do coincide.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // This channel id must match the one given to the builder below. Android keeps an
            // existing channel's settings, so re-creating it on every message is harmless.
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", channelName, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(getColor(android.R.color.holo_blue_dark));
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "my_channel_01");

        notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_more);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        // With the fixed id 1, each new notification replaces the one still showing, so only the
        // latest message stays visible.
        notificationManager.notify(1, notificationBuilder.build());

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String notification, title, type;

        if (remoteMessage.getNotification() != null) {
            notification = remoteMessage.getNotification().getBody();
            title = remoteMessage.getNotification().getTitle();
        }

        JSONObject json;

        if (remoteMessage.getData() != null && remoteMessage.getData().get("Type") != null) {

            type = remoteMessage.getData().get("Type");
            // A message without "Type" (a notification alone) is left to the system, since
            // switching on a null String would throw.
            switch (type) {
                case "100":
                    // The data string is passed on unparsed, and no notification is shown for this
                    // type.
                    SessionStore.getInstance(this.getBaseContext()).updateSession(remoteMessage.getData().get("Data"));
                    break;
                case "200":
                    try {
                        String id;

                        // A "Data" value that is not JSON, or that lacks "Id_", throws
                        // JSONException. That is caught below and no notification is shown.
                        json = new JSONObject(remoteMessage.getData().get("Data"));
                        id = json.get("Id_").toString();
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("FirebaseMessaging", true);
                        intent.putExtra("id", id);
                        // The title and text come from the data map, not from the notification
                        // block.
                        showNotification(remoteMessage.getData().get("Title"), remoteMessage.getData().get("Text"), intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "300":
                    try {
                        String id;
                        json = new JSONObject(remoteMessage.getData().get("Data"));
                        // Here the id comes from the "Aula" key. Types "300" and "500" build the
                        // same intent.
                        id = json.get("Aula").toString();
                        Intent intent = new Intent(this, ClaseActivity.class);
                        intent.putExtra("FirebaseMessaging", true);
                        intent.putExtra("id", id);
                        showNotification(remoteMessage.getData().get("Title"), remoteMessage.getData().get("Text"), intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "400":
                    try {
                        // "Data" must still parse as JSON, or no notification is shown, even
                        // though no field is read from it.
                        json = new JSONObject(remoteMessage.getData().get("Data"));
                        Intent intent = new Intent(this, ProfileActivity.class);
                        intent.putExtra("FirebaseMessaging", true);
                        // This intent carries a fixed value instead of an id.
                        intent.putExtra("tramitesFragment", "favoritesMenuItem");
                        showNotification(remoteMessage.getData().get("Title"), remoteMessage.getData().get("Text"), intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "500":
                    try {
                        String id;
                        json = new JSONObject(remoteMessage.getData().get("Data"));
                        id = json.get("Aula").toString();
                        Intent intent = new Intent(this, ClaseActivity.class);
                        intent.putExtra("FirebaseMessaging", true);
                        intent.putExtra("id", id);
                        showNotification(remoteMessage.getData().get("Title"), remoteMessage.getData().get("Text"), intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

    }

}
