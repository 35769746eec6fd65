/*
 * Handles each received broadcast by building an AlarmListAdapter for the context, keeping no
 * reference to it.
 */
package com.bralazo.alarm.alarm.code;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new AlarmListAdapter(context);
	}

}
