package com.branevik.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;

/**
 * Receives pushes for topic app_7 and shows them on the "offer_notifications" channel.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCMService";
    private static final String CHANNEL_ID = "offer_notifications";

    @Override
    public void onNewToken(String token) {
        // Subscribing again on every new token keeps topic delivery bound to the current
        // registration.
        subscribeToAppTopic();
    }

    /**
     * Subscribe to Firebase Topic for this specific app.
     * Topic format: app_{APP_ID}  e.g. app_7
     */
    private void subscribeToAppTopic() {
        try {
            // The topic string and the app id 7 checked in handleOfferNotification must stay in
            // step.
            String topic = "app_7";
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(MyFirebaseMessagingService::onTopicSubscribed);
        } catch (Exception ignored) {
        }
    }

    private static void onTopicSubscribed(Task<Void> task) {
        String topic = "app_7";
        checkTopicResult(topic, task);
    }

    /**
     * The result is read but not acted on, so a failed subscription passes silently.
     */
    private static void checkTopicResult(String topic, Task<Void> task) { boolean ok = task.isSuccessful(); }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Handle data payload — check for offer type
        if (remoteMessage.getData().size() > 0) {
            String type = remoteMessage.getData().get("type");
            // Offer messages return here, so their notification block is never also shown as a
            // regular notification.
            if ("offer".equals(type)) {
                handleOfferNotification(remoteMessage);
                return;
            }
        }

        // Fallback: show regular notification
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            sendNotification(title, body, null);
        }
    }

    private void handleOfferNotification(RemoteMessage remoteMessage) {
        // ── Filter: only show this app's offer ────────────────
        String targetAppId = remoteMessage.getData().get("app_id");
        // A missing app_id is shown, while any other id than 7 is dropped.
        if (targetAppId != null && !targetAppId.equals(String.valueOf(7))) {
            return; // Not for this app — silently ignore
        }

        // Use app name as notification title
        String title = getString(R.string.app_name);

        // Body: prefer data payload body, then offer_text, then notification body
        String body = remoteMessage.getData().get("body");
        // Body order: data "body", then "offer_text", then notification body; empty counts as
        // missing at each step.
        if (body == null || body.isEmpty())
            body = remoteMessage.getData().get("offer_text");
        if (remoteMessage.getNotification() != null
                && (body == null || body.isEmpty())) {
            body = remoteMessage.getNotification().getBody();
        }

        // ── Strip all HTML → plain readable text ─────────────
        if (body != null && body.contains("<")) {
            body = Html.fromHtml(body,
                    Html.FROM_HTML_MODE_COMPACT).toString();
        }

        // Also clean common HTML entities
        if (body != null) {
            body = body.replaceAll("&nbsp;", " ")
                    .replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">")
                    .replaceAll("&quot;", "\"")
                    .replaceAll("&amp;", "&")
                    .trim();
        }

        // The notification never shows an empty body.
        if (body == null || body.isEmpty()) body = "Check out our latest offer";

        String offerText = remoteMessage.getData().get("offer_text");
        String imageUrl = remoteMessage.getData().get("image_url");

        Intent intent = new Intent(this, MainActivity.class);
        // The offer intent carries only CLEAR_TOP. sendNotification adds flags only to its own
        // default intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("show_offer", true);
        intent.putExtra("offer_text", offerText);
        intent.putExtra("offer_image", imageUrl);

        sendNotification(title, body, intent);
    }

    private void sendNotification(String title, String body, Intent customIntent) {

        Intent intent = customIntent != null
                ? customIntent
                : new Intent(this, MainActivity.class);

        if (customIntent == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // Request code 0 and notify id 0 are fixed, so each new notification replaces the previous
        // one and reuses the same PendingIntent slot. ONE_SHOT lets the tap fire once;
        // CANCEL_CURRENT drops the previous message's PendingIntent, whose extras would win.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);

        // The setters cap title and texts at 5120 chars.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        notificationBuilder.setAutoCancel(true);

        // Default notification sound; setSound leaves the stream unset (-1) and gives it
        // sonification / notification audio attributes.
        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        notificationBuilder.setSound(soundUri);

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);  // high priority
        notificationBuilder.setContentIntent(pendingIntent);

        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        NotificationManager noti =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Create channel (Android 8+ requirement)
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID, "Offer Notifications",
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Promotional offers and updates");
        // Creating an existing channel again has no effect, so calling this on every message is
        // harmless. Changes to its importance after the first creation do not apply on installed
        // devices.
        noti.createNotificationChannel(channel);

        noti.notify(0, notificationBuilder.build());
    }
}
