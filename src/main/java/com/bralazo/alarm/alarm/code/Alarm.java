/*
 * Holds an alarm's title, read once from the app's default_alarm_title string when the object is
 * built.
 */
package com.bralazo.alarm.alarm.code;

import android.content.Context;

import com.bralazo.alarm.R;

/**
 * The alarm that SnoozeClass shows, with the app's default title.
 */
public class Alarm {

	private String mTitle;

	public Alarm(Context context) {
		mTitle = context.getString(R.string.default_alarm_title);
	}

	public String getTitle() {
		return mTitle;
	}
}
