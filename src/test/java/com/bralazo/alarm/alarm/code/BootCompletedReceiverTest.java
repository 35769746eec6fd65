/*
 * Saves three alarms, sends the boot broadcast and checks what AlarmManager holds afterwards. Only
 * the alarm that is on and an hour ahead is scheduled, at its exact time, and firing it starts
 * SnoozeClass.
 */
package com.bralazo.alarm.alarm.code;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** After boot the saved alarms that are on and ahead are set, and open the alarm screen. */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    @Test
    public void bootSetsEachAlarmThatIsOnAndAhead() {
        Application app = RuntimeEnvironment.getApplication();
        // 3600000 ms is one hour, so the three keys fall one hour ahead, two hours ahead and one
        // hour in the past.
        long inAnHour = System.currentTimeMillis() + 3600000;
        // The entries cover each case: on and ahead is set, off and ahead is skipped, and on but
        // past is skipped.
        app.getSharedPreferences(AlarmListAdapter.ALARMS, Context.MODE_PRIVATE).edit()
                .putBoolean(Long.toString(inAnHour), true)
                .putBoolean(Long.toString(inAnHour + 3600000), false)
                .putBoolean(Long.toString(inAnHour - 7200000), true)
                .commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, which must be idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(inAnHour, alarm.getTriggerAtMs());
        // Firing the alarm sends its PendingIntent, which must open SnoozeClass.
        alarms.fireAlarm(alarm);
        assertEquals(SnoozeClass.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
