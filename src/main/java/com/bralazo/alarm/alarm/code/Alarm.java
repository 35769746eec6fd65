package com.bralazo.alarm.alarm.code;

import android.content.Context;

import com.bralazo.alarm.R;

/**
 * One alarm: its title, its time in milliseconds and whether it is on. A new alarm carries the
 * app's default title.
 */
public class Alarm {

	private String mTitle;
	private long mDate;
	private boolean mEnabled = true;

	public Alarm(Context context) {
		mTitle = context.getString(R.string.default_alarm_title);
	}

	public String getTitle() {
		return mTitle;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		mDate = date;
	}

	public boolean getEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}
}
