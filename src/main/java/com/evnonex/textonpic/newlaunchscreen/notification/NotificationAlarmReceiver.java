/*
 * Posts one reminder notification per alarm broadcast and rotates through four fixed title and
 * subtitle pairs across broadcasts. onReceive rebuilds the two parallel lists, reads the index of
 * the pair to show from the "notification_count" preferences file, and hands that pair to
 * notification(). It then saves the next index, wrapping to 0 after the last pair. Tapping the
 * notification opens NewFirstscreenActivity.
 */
package com.evnonex.textonpic.newlaunchscreen.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.NewFirstscreenActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationAlarmReceiver extends BroadcastReceiver {

    public static final int NOTIFICATION_ID = 1;
    /**
     * The same id creates the channel and builds the notification, so the two must stay equal for
     * the notification to land in that channel on API 26 and later.
     */
    private static final String CHANNEL_ID = "launch_notification";
    public NotificationManager manager;
    Notification myNotication;
    int notificationCount;
    Context context;
    /**
     * contentTitles and contentSubTitles are parallel lists: entry i of one pairs with entry i of
     * the other. The stored index is bounded only by contentTitles.size(), so both lists must stay
     * the same length.
     */
    List<String> contentTitles;
    List<String> contentSubTitles;
    private NotificationManager notificationManager;
    private String notificationTitle;
    private String notificationText;
    private Bitmap icon;
    private NotificationCompat.Builder notificationBuilder;
    private int combinedNotificationCounter, currentNotificationID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The lists are recreated on every broadcast because the prepare methods only append.
            // This keeps each list at exactly four entries even if the same instance receives
            // again.
            contentTitles = new ArrayList<>();
            contentSubTitles = new ArrayList<>();
            prepareContentTitles();
            prepareContentSubTitles();
            SharedPreferences preferences = context.getSharedPreferences("notification_count", Context.MODE_PRIVATE);
            // The index defaults to 0 when nothing has been saved yet. Example: a stored 2 shows
            // "New templates!" / "Have a look.." and saves 3. A stored 3 shows "Beautiful
            // stickers!" / "Try now.." and saves 0.
            int notificationCountInt = preferences.getInt("notification_count", 0);
            this.context = context;
            Bundle bundle = intent.getExtras();
            // An intent with no extras gives a null bundle here, which throws and jumps to the
            // catch block before anything is shown.
            bundle.getInt("value1");
            notification(context, contentTitles.get(notificationCountInt), contentSubTitles.get(notificationCountInt));
            // Cycle through the titles, starting over after the last one
            if (notificationCountInt == contentTitles.size() - 1) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("notification_count", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("notification_count", 0);
                // commit writes synchronously, so the new index is on disk before onReceive
                // returns.
                editor.commit();   // Committing Changes
            } else {
                SharedPreferences sharedPreferences = context.getSharedPreferences("notification_count", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                ++notificationCountInt;
                editor.putInt("notification_count", notificationCountInt);
                editor.commit();   // Committing Changes
            }
        } catch (Exception ex) {
            // The catch block also covers a stored index outside the lists' range. Any throw
            // before the commit leaves the counter unchanged, so the same index is tried on the
            // next alarm.
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    public void notification(Context context, String title, String subtitle) {

        // RemoteViews object for the small view
        RemoteViews contentViewSmall;
        icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        Intent intent = new Intent(context, NewFirstscreenActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place rather than added anew.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentViewSmall = new RemoteViews(context.getPackageName(), R.layout._notification);
        // set the texts for the small view
        contentViewSmall.setTextViewText(R.id.textView2, title);
        contentViewSmall.setTextViewText(R.id.textView3, subtitle);

        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel again with the same id
        // on later broadcasts does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Updates", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // setContent swaps in the custom two-text layout. setAutoCancel removes the notification
        // once it is tapped.
        notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setContent(contentViewSmall)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        myNotication = notificationBuilder.build();
        // The same id each time, so the new notification replaces the previous one.
        manager.notify(NOTIFICATION_ID, myNotication);
    }

    /**
     * The order of these entries matters, because the stored index selects them by position,
     * paired with prepareContentSubTitles.
     */
    public void prepareContentTitles() {
        contentTitles.add("Try new templates!");
        contentTitles.add("New stickers!");
        contentTitles.add("New templates!");
        contentTitles.add("Beautiful stickers!");
    }

    public void prepareContentSubTitles() {
        contentSubTitles.add("Get the best look..");
        contentSubTitles.add("Start applying..");
        contentSubTitles.add("Have a look..");
        contentSubTitles.add("Try now..");
    }
}
