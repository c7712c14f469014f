/*
 * Checks that launching the editor schedules a daily repeating alarm whose intent carries value1 =
 * 1. Each delivery of that intent posts a notification under
 * NotificationAlarmReceiver.NOTIFICATION_ID, and its title moves on each time and wraps after four
 * titles. The last notification posted opens the launch screen.
 */
package com.evnonex.textonpic.newlaunchscreen.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evnonex.textonpic.MainActivityEditor;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.NewFirstscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationAlarmReceiverTest {

    @Test
    public void launcherAlarmPostsRotatingNotificationThatOpensFirstScreen() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivityEditor.class).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm read here is the one set up during the editor activity's setup.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The PendingIntent's saved intent is rebroadcast directly, so no alarm time has to pass.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(1, fired.getIntExtra("value1", 0));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Five sends over four distinct titles: the fifth equals the first, which shows the
        // rotation wraps after four.
        String[] titles = {"Try new templates!", "New stickers!", "New templates!", "Beautiful stickers!", "Try new templates!"};
        for (String title : titles) {
            app.sendBroadcast(fired);
            // Idling runs the receiver before the notification is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Notification shown = shadowOf(notifications).getNotification(NotificationAlarmReceiver.NOTIFICATION_ID);
            assertEquals(title, shown.extras.getString(Notification.EXTRA_TITLE));
        }
        // The same id is reused, so this is the last notification posted, and its content intent
        // names the launch screen.
        Notification shown = shadowOf(notifications).getNotification(NotificationAlarmReceiver.NOTIFICATION_ID);
        assertEquals(NewFirstscreenActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
