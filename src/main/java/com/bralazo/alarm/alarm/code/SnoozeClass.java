/*
 * Shows a full-screen alarm over the lock screen that wakes the display, then either speaks saved
 * text or loops a saved tune on the alarm stream at full volume while the phone vibrates. Its
 * settings come from the MyPrefs preferences: "istext" picks speech when it is "yes", and
 * "filePath" names the tune, with the bundled raw alarm_tune used when the path is shorter than
 * five characters or cannot be read. The dismiss and snooze buttons stop sound and vibration,
 * record "snooze" as "no" or "yes" in the same preferences, and close the screen.
 */
package com.bralazo.alarm.alarm.code;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralazo.alarm.R;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;

public class SnoozeClass extends AppCompatActivity implements TextToSpeech.OnInitListener  {

	private final String TAG = "AlarmMe";
	private TextView mTextView;
	private Alarm mAlarm;
	private Ringtone mRingtone;
	private Uri mAlarmSound;
	MediaPlayer mp;

	public static final String MyPREFERENCES = "MyPrefs";
	private DateTime mDateTime;

	/**
	 * Zero delay, then 500 ms on and 500 ms off; passed with repeat index 0, it cycles until
	 * cancel is called.
	 */
	private final long[] mVibratePattern = { 0, 500, 500 };
	/**
	 * Guards every vibrator call; it starts true and no shown code changes it.
	 */
	private boolean mVibrate = true;
	private Vibrator mVibrator;
	private long mPlayTime;
	private Timer mTimer = null;
	private TextToSpeech tts;

	SnoozeService ss;
	String istext, user_text;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on, shows over the keyguard and turns the display on, so the alarm is
		// seen without unlocking.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);


		// Window features must be requested before setContentView below, which is why these calls
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);


		setContentView(R.layout.snooze);
		mp = new MediaPlayer();
		ss = new SnoozeService();
		mAlarm = new Alarm(this);
		// The engine starts asynchronously and reports readiness through onInit on this activity.
		tts = new TextToSpeech(this, this);

		mTextView = findViewById(R.id.alarm_title_text);
		String tempStr = null;
		String defaultValue = "";
		SharedPreferences settings = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
		tempStr = settings.getString("filePath", defaultValue);

		istext = settings.getString("istext",defaultValue);
		if(istext.equals("yes")){
			user_text = settings.getString("text",defaultValue);
		}else {
			if (tempStr.length() < 5 || tempStr == null) {

				tempStr = "android.resource://" + getPackageName() + "/raw/alarm_tune";
			}
		}


		// In text mode the player is still prepared from the stored path, but it is never started.
		mAlarmSound = Uri.parse(tempStr);
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolumes = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolumes, 0);

		try {
			mp.setAudioStreamType(AudioManager.STREAM_ALARM);
			mp.setDataSource(getApplicationContext(), mAlarmSound);
			mp.prepare();
			mp.setLooping(true);
		} catch (IOException e) {
			e.printStackTrace();
			// A saved tune that can't be read gives way to the bundled one, so the alarm still rings.
			try {
				mp.reset();
				mp.setAudioStreamType(AudioManager.STREAM_ALARM);
				mp.setDataSource(getApplicationContext(), Uri.parse("android.resource://" + getPackageName() + "/raw/alarm_tune"));
				mp.prepare();
				mp.setLooping(true);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}



		if(mVibrate){
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}
		mTextView.setText(mAlarm.getTitle().toUpperCase());

		if(istext.equals("yes")){
			speakOut();
		}else{
			mp.start();
		}

		if(mVibrate){
			mVibrator.vibrate(mVibratePattern, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "AlarmNotification.onDestroy()");

		if(tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// Leaving by back ends the tune and the vibration too.
		mp.release();
		if(mVibrate){
			mVibrator.cancel();
		}
	}
	@Override
	public void onInit(int status) {

		// Speech starts here only when the engine came up and accepts US English; otherwise only a
		// log line is written.
		if (status == TextToSpeech.SUCCESS) {

			int result = tts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} else {

				speakOut();
			}

		} else {
			Log.e("TTS", "Initilization Failed!");
		}

	}

	private void speakOut() {

		tts.speak(user_text,TextToSpeech.QUEUE_FLUSH,null);

	}

	public void onDismissClick(View view){
		if(istext.equals("yes")){
			// In text mode only speech is stopped, because the player was prepared but never
			// started.
			tts.stop();
		}else {
			mp.stop();
			mp.reset();
		}
		if(mVibrate){
			mVibrator.cancel();
		}
		SharedPreferences settings = getApplicationContext().getSharedPreferences(MyPREFERENCES,MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// commit writes synchronously, so the value is stored before finish ends the screen.
		editor.putString("snooze","no");
		editor.commit();
		finish();
	}



	public void onSnoozeClick(View view){
		if(istext.equals("yes")){
			tts.stop();
		}else {
			mp.stop();
			mp.reset();
		}
		if(mVibrate){
			mVibrator.cancel();
		}
		SharedPreferences settings = getApplicationContext().getSharedPreferences(MyPREFERENCES,MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("snooze","yes");
		editor.commit();
		finish();
	}

}
