/*
 * Checks the calendar reminder timer through Robolectric's alarm and notification shadows. The
 * first case schedules a timer and saves its parameters to a file named from expTime and the
 * content's hash. It fires the alarm's saved intent by hand, then expects one posted notification
 * and the file gone. The second case gives an event time that has already passed and expects no
 * alarm to be scheduled.
 */
package com.taobao.message.agoo.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MessageTimerTest {

    @Test
    public void scheduledTimerFiresItsNotificationAndDropsTheSavedCopy() {
        Application app = RuntimeEnvironment.getApplication();
        MessageTimer.TimerParam param = new MessageTimer.TimerParam();
        // Times are epoch milliseconds. The event is one minute ahead, the pop-up half a minute
        // before it and the expiry one minute after it, so every time lies in the future when the
        // timer is created.
        param.eventtime = System.currentTimeMillis() + 60_000;
        param.poptime = param.eventtime - 30_000;
        param.expTime = param.eventtime + 60_000;
        param.title = "Meeting";
        param.content = "Starts in five minutes";
        MessageTimer.createCalendarTimer(app, param, false);
        MessageTimer.wirteToSdcard(app, param);
        // The expected file name joins expTime, an underscore and the content string's hashCode.
        // It must match how wirteToSdcard names the file, or the existence checks look at the
        // wrong path.
        File saved = new File(MessageTimer.getDir(app), param.expTime + "_" + param.content.hashCode());
        assertTrue(saved.exists());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm must be set for poptime, 30 000 ms before the event, not for eventtime.
        assertEquals(param.poptime, alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Robolectric does not fire alarms on its own. The pending intent's saved intent is
        // broadcast directly, and the main looper is drained so its receiver runs before the
        // checks.
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertFalse(saved.exists());
    }

    @Test
    public void pastEventIsNotScheduled() {
        Application app = RuntimeEnvironment.getApplication();
        MessageTimer.TimerParam param = new MessageTimer.TimerParam();
        param.eventtime = System.currentTimeMillis() - 1000;
        // Here poptime equals an event time one second in the past, which must leave the alarm
        // queue empty.
        param.poptime = param.eventtime;
        param.content = "late";
        MessageTimer.createCalendarTimer(app, param, false);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
    }
}
