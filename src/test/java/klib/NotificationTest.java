/*
 * Checks that setNotification schedules an exact-time AlarmManager alarm whose PendingIntent, when
 * fired, posts a notification on its channel that opens AppActivity. The given id serves as both
 * the alarm's request code and the notification id, so scheduling again or cancelling with that id
 * touches only that one alarm.
 */
package klib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;

import com.pelredex.classic.mahjong.card.solitaire.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvanex.cpp.AppActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import testutil.Game;

/** Local notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Test
    public void theAlarmPostsTheNotificationThatOpensTheGame() throws Exception {
        AppActivity activity = Game.start();
        // The delay is in seconds: 3600 becomes an RTC_WAKEUP trigger 3600000 ms after the call,
        // bracketed by the clock reads taken before and after.
        long before = System.currentTimeMillis();
        PlatformFunc.setNotification("Daily deal", "Come back", 0xFF112233, 3600, 7);
        long after = System.currentTimeMillis();

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 3_600_000L && alarm.getTriggerAtMs() <= after + 3_600_000L);
        assertEquals(7, shadowOf(alarm.operation).getRequestCode());

        // Firing the alarm by hand and then idling lets its receiver build and post the
        // notification.
        alarm.operation.send();
        Game.idle();

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(7);
        assertNotNull(notification);
        assertEquals("Daily deal", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0xFF112233, notification.color);
        // The channel id and its user-visible name are fixed, and the small icon is the ic_mono
        // mipmap.
        assertEquals("NotificationChannel", notification.getChannelId());
        assertEquals(R.mipmap.ic_mono, notification.getSmallIcon().getResId());
        assertEquals("Card Game", manager.getNotificationChannel("NotificationChannel").getName());
        PendingIntent tap = notification.contentIntent;
        // A tap starts AppActivity through an activity PendingIntent.
        assertEquals(AppActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(tap).isActivity());
    }

    @Test
    public void cancelAndRescheduleKeepOneAlarmPerId() {
        AppActivity activity = Game.start();
        PlatformFunc.setNotification("a", "a", 0, 60, 11);
        PlatformFunc.setNotification("b", "b", 0, 60, 12);
        // Scheduling id 12 again replaces its alarm and stores the new text in the
        // notification_text extra; cancelling 11 then leaves just that one alarm.
        PlatformFunc.setNotification("b", "b again", 0, 120, 12);
        PlatformFunc.cancelNotification(11);

        List<ShadowAlarmManager.ScheduledAlarm> left = shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals(12, shadowOf(left.get(0).operation).getRequestCode());
        assertEquals("b again", shadowOf(left.get(0).operation).getSavedIntent().getStringExtra("notification_text"));
    }
}
