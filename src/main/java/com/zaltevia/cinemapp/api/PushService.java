/*
 * Turns incoming push intents into system notifications for comments, private chats or plain
 * messages. onHandleIntent checks the user's preference and the push library's decision, copies
 * the intent's ids into fields, then picks a notification type. A notification is skipped when the
 * user is already viewing that comment thread or chat, read through static state on
 * MovieSocialActivity and ChatActivity. For an open chat it updates the read time in Firebase
 * instead.
 */
package com.zaltevia.cinemapp.api;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.batch.android.Batch;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.ui.activities.ChatActivity;
import com.zaltevia.cinemapp.ui.activities.MovieSocialActivity;
import com.zaltevia.cinemapp.CinemAppActivity;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.Random;

public class PushService extends IntentService {

    /**
     * These fields are overwritten by loadIdsFromIntent for each intent, and the builder methods
     * read chatId from here.
     */
    private String notificationMode;
    private String chatId;
    private String userName;
    private String otherUserId;
    private String movieTitle;
    private String senderUserId;

    public PushService() {
        super("MyPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Utils.print("\n\nHandling Intent");

        // The finally block releases PushReceiver's wake lock even when building the notification
        // throws.
        try {
            // pref_notifications defaults to true, so notifications show until the user turns them
            // off.
            if (userAllowsNotifications() && Batch.Push.shouldDisplayPush(this, intent)) {
                //GET ALL IDS FROM INTENT
                loadIdsFromIntent(intent);

                buildAndSendNotificationIfUserNotInChat(intent);
            }
        } finally {
            PushReceiver.completeWakefulIntent(intent);
        }

    }

    private void loadIdsFromIntent(Intent intent) {
        notificationMode = intent.getStringExtra("notificationTypeCode");
        chatId = intent.getStringExtra("chatId");
        userName = intent.getStringExtra("userName");
        otherUserId = intent.getStringExtra("otherUserId");
        movieTitle = intent.getStringExtra("movieTitle");
        senderUserId = intent.getStringExtra("senderUserID");
    }

    private void buildAndSendNotificationIfUserNotInChat(Intent intent) {
        // Static flags and ids from the activities tell whether the user is looking at a chat or
        // comment thread right now.
        boolean userIsInChatRoom = ChatActivity.active;
        boolean userIsInCommentsRoom = MovieSocialActivity.active;

        String currentMovieId = MovieSocialActivity.getCurrentMovieId();
        String currentChatId = ChatActivity.getCurrentChatId();

        if (notificationMode != null && notificationMode.equals("NOTIFICATION_TYPE_COMMENT")) {
            // && binds tighter than ||, so the notification is skipped when the user is viewing
            // this movie's comments, or when the sender is the current user.
            if (userIsInCommentsRoom && currentMovieId.equals(chatId) || Utils.getUserUniqueId().equals(senderUserId)) {
                Utils.print("Not launching noti, user already in comments");
            } else {
                buildCommentNotification(chatId, movieTitle, intent, userName);
            }
        } else {

            // Only a chat that is both open and the same chat suppresses the notification; then it
            // is marked read instead.
            if (userIsInChatRoom && currentChatId.equals(chatId)) {
                Utils.print("Not launching noti, user already in chat");
                updateLastReadTime();
            } else if (chatId == null) {
                // With no chatId, a random id is made; nextInt returning 42 gives "cccp42500", and
                // its hashCode becomes the notification id, so plain notifications mostly do not
                // replace one another.
                chatId = "cccp" + new Random().nextInt(100000) + "500";
                builSimpleNotification(intent);
            } else {
                buildPrivateMessageNotification(chatId, intent, userName, otherUserId);
            }
        }
    }

    private void builSimpleNotification(Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.logo_notification_small)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("msg"));
        Intent launchIntent = new Intent(this, CinemAppActivity.class);
        Batch.Push.appendBatchData(intent, launchIntent);
        // Simple notifications use request code 0 and FLAG_UPDATE_CURRENT. Extras do not set a
        // PendingIntent's identity, so a newer notification for the same activity replaces the
        // extras of any older one still shown.
        PendingIntent action = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(action);
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
        // The notification id comes from chatId, so a new notification with the same id replaces
        // the one shown.
        managerCompat.notify(chatId.hashCode(), builder.build());

    }

    private void buildCommentNotification(String chatRoomId, String movieTitle, Intent intent, String userName) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.logo_notification_small)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(movieTitle + " " + getString(R.string.discussion) + " - " + intent.getStringExtra("msg"));
        Intent launchIntent = new Intent(this, MovieSocialActivity.class);
        launchIntent.putExtra("MOVIE_ID", chatRoomId);
        launchIntent.putExtra("MOVIE_TITLE", movieTitle);
        Batch.Push.appendBatchData(intent, launchIntent);
        // Using the room id's hash as request code keeps pending intents for different movies
        // apart, so FLAG_UPDATE_CURRENT refreshes only the same room's extras.
        PendingIntent action = PendingIntent.getActivity(this, chatRoomId.hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(action);
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
        // chatId holds the value passed in as chatRoomId, so each movie thread has one
        // notification slot.
        managerCompat.notify(chatId.hashCode(), builder.build());
    }

    private void buildPrivateMessageNotification(String chatRoomId, Intent quizRequestIntent, String userName, String otherUserId) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.logo_notification_small)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(quizRequestIntent.getStringExtra("title"))
                .setContentText(quizRequestIntent.getStringExtra("msg"));

        // Open activity on pending action on notification tap
        Intent launchIntent = new Intent(this, ChatActivity.class);
        launchIntent.putExtra("KEY_USER_NAME", userName);
        launchIntent.putExtra("KEY_CHAT_ID", chatRoomId);
        launchIntent.putExtra("KEY_OTHER_USER_ID", otherUserId);
        Batch.Push.appendBatchData(quizRequestIntent, launchIntent);
        // One pending intent per chat room, keyed by the room id's hash, as for comments.
        PendingIntent action = PendingIntent.getActivity(this, chatRoomId.hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(action);
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
        // Messages in the same chat replace one notification instead of stacking.
        managerCompat.notify(chatRoomId.hashCode(), builder.build());
    }


    private boolean userAllowsNotifications() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getBoolean("pref_notifications", true);
    }

    private void updateLastReadTime() {
        // Writes the server's timestamp to chatUsers/<current user>/<chatId>/lastTimeRead.
        FirebaseDatabase.getInstance().getReference().child("chatUsers").child(Utils.getUserUniqueId()).child(chatId).child("lastTimeRead").setValue(ServerValue.TIMESTAMP);
    }

}
