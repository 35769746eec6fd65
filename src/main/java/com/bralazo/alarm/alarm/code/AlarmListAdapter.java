/*
 * Reads every saved alarm from the private preferences file and hands each one that is on and
 * still in the future to AlarmManager as an exact wake-up alarm that launches SnoozeClass. All the
 * work happens in the constructor, and nothing is kept afterwards.
 */
package com.bralazo.alarm.alarm.code;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * The saved alarms. They live in the SharedPreferences file "Alarms": each key is an alarm's time
 * in milliseconds, each value whether it is on. Building the adapter loads them and sets every
 * alarm that is on and still ahead with AlarmManager, so that SnoozeClass opens at its time.
 */
public class AlarmListAdapter {

	public static final String ALARMS = "Alarms";

	public AlarmListAdapter(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Each alarm has its own request code, so one PendingIntent does not replace another.
		int requestCode = 0;
		for (Map.Entry<String, ?> entry : context.getSharedPreferences(ALARMS, Context.MODE_PRIVATE).getAll().entrySet()) {
			// A key that is not a whole number makes parseLong throw NumberFormatException, which
			// ends the loop and the constructor.
			long date = Long.parseLong(entry.getKey());
			// The check is strictly later than now. An alarm that is skipped takes no request
			// code, so the codes stay consecutive from 0.
			if ((Boolean) entry.getValue() && date > System.currentTimeMillis()) {
				Intent intent = new Intent(context, SnoozeClass.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent sender = PendingIntent.getActivity(context, requestCode++, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, date, sender);
			}
		}
	}
}
