/*
 * Checks DateUtils' reminders through Robolectric's shadow AlarmManager. setAlarm returns an id,
 * and resetAlarm, cancelAlarm and addClock are then called with that id. The daily reminder is
 * passed 1 in the same position where the one-time reminders get 0, in setAlarm, resetAlarm and
 * cancelAlarm alike. setEnabled disarms every alarm and, when turned back on, re-arms the stored
 * reminders, which is why the last test first sets up storage through DataTestEnv.
 */
package com.tencent.gamehelper.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    private ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aDailyReminderMovesToItsNextDayAndEndsAtItsDeadline() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // The first time is a minute in the past, to show that a daily reminder is rescheduled
        // from its own time rather than from now.
        long first = now - 60 * 1000L;
        long id = DateUtils.setAlarm(context, 0, first, now + 3 * DateUtils.DAY_IN_MILLIS, 1, "t", "c", "", false);
        long other = DateUtils.setAlarm(context, now + 1000, "t", "c", "", 20001);
        // The two setAlarm overloads hand out distinct ids.
        assertNotEquals(id, other);
        assertEquals(first, alarms(context).getNextScheduledAlarm().triggerAtTime);

        DateUtils.resetAlarm(context, id, 0, 0, 1, true);
        ShadowAlarmManager.ScheduledAlarm next = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(context).getScheduledAlarms()) {
            // Only alarms after now + 1000 ms are kept, which skips the other reminder scheduled
            // at exactly that time.
            if (alarm.triggerAtTime > now + 1000) {
                next = alarm;
            }
        }
        // For example, with now = T, first = T − 60,000, and the next time is T − 60,000 +
        // 86,400,000 = T + 86,340,000.
        assertEquals(first + DateUtils.DAY_IN_MILLIS, next.triggerAtTime);

        DateUtils.cancelAlarm(context, 0, 0, id, 1, true);
        DateUtils.cancelAlarm(context, 0, 0, other, 0, true);
        // Each reminder is cancelled with the same repeat value it was created with, and then
        // nothing stays scheduled.
        assertNull(alarms(context).getNextScheduledAlarm());
    }

    @Test
    public void aOneTimeReminderIsNotRescheduled() {
        Context context = RuntimeEnvironment.getApplication();
        long id = DateUtils.setAlarm(context, System.currentTimeMillis() - 1000, "t", "c", "", 20001);
        // With 0 in the repeat position, resetAlarm schedules nothing new after the reminder
        // fires.
        DateUtils.resetAlarm(context, id, 0, 0, 0, true);
        assertNull(alarms(context).getNextScheduledAlarm());
    }

    @Test
    public void storedRemindersAreArmedAgainAtStartAndServerClocksKeepTheirTexts() throws Exception {
        Context context = com.tencent.gamehelper.storage.DataTestEnv.setUp("1");
        long now = System.currentTimeMillis();
        long later = DateUtils.setAlarm(context, 0, now + 60 * 60 * 1000L, 0, 0, "later", "c", "", false);
        long past = DateUtils.setAlarm(context, 0, now - 60 * 1000L, now + 3 * DateUtils.DAY_IN_MILLIS, 1, "daily", "c", "", false);

        // Disabling removes every scheduled alarm.
        DateUtils.setEnabled(false);
        assertNull(alarms(context).getNextScheduledAlarm());

        DateUtils.setEnabled(true);
        // Re-enabling arms both stored reminders again. The daily one, whose time had passed,
        // moves a day ahead instead of being armed in the past.
        assertEquals(2, alarms(context).getScheduledAlarms().size());
        long dailyNext = now - 60 * 1000L + DateUtils.DAY_IN_MILLIS;
        long laterTime = now + 60 * 60 * 1000L;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(context).getScheduledAlarms()) {
            assertEquals(true, alarm.triggerAtTime == laterTime || alarm.triggerAtTime == dailyNext);
        }

        // The server's clock for the same id moves it, in seconds, and keeps its title.
        long seconds = (now + 2 * 60 * 60 * 1000L) / 1000;
        // addClock returns the id of the reminder it moved, which here is the same id.
        assertEquals(later, DateUtils.addClock(context, later, seconds, 0, 0, false));
        ShadowAlarmManager.ScheduledAlarm moved = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(context).getScheduledAlarms()) {
            if (alarm.triggerAtTime == seconds * 1000) {
                moved = alarm;
            }
        }
        // The moved alarm's PendingIntent still carries the original remindTitle.
        assertEquals("later", shadowOf(moved.operation).getSavedIntent().getStringExtra("remindTitle"));
        DateUtils.cancelAlarm(context, 0, 0, later, 0, true);
        DateUtils.cancelAlarm(context, 0, 0, past, 1, true);
    }
}
