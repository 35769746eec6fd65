/*
 * Starts SnoozeClass with different values in the MyPrefs file and checks, through Robolectric
 * shadows, what it plays, speaks and vibrates, and what it stores when dismissed or snoozed. The
 * keys involved are istext, which chooses between speech and a tune, filePath, which holds the
 * tune's URI, text, which is spoken, and snooze, which a button stores as no or yes. Each ring
 * builds a fresh activity, so any preference edit must come before ring.
 */
package com.bralazo.alarm.alarm.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralazo.alarm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** The alarm screen. */
@RunWith(RobolectricTestRunner.class)
public class SnoozeClassTest {

    /**
     * The preferences file shared with the activity: the tests write its inputs and read back what
     * a button stored.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

    @Before
    public void everySourcePlays() {
        // Every source reports a one-second length, so preparing any URI succeeds unless an
        // exception has been added for it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private SnoozeClass ring() {
        return Robolectric.setupActivity(SnoozeClass.class);
    }

    /** Dismiss is the layout's first button, Snooze its second. */
    private static void click(SnoozeClass activity, int button) {
        ((ViewGroup) activity.findViewById(R.id.alarm_title_text).getParent()).getChildAt(1 + button).performClick();
    }

    @Test
    public void playsTheTuneLoudAndVibratesUntilDismissed() {
        // istext set to no selects the tune at filePath.
        prefs.edit().putString("istext", "no").putString("filePath", "file:///sdcard/tune.wav").commit();
        SnoozeClass activity = ring();

        assertEquals("ALARM", ((TextView) activity.findViewById(R.id.alarm_title_text)).getText().toString());
        ShadowMediaPlayer player = shadowOf(activity.mp);
        assertEquals(Uri.parse("file:///sdcard/tune.wav"), player.getSourceUri());
        assertEquals(AudioManager.STREAM_ALARM, player.getTheAudioStreamType());
        assertTrue(activity.mp.isPlaying() && activity.mp.isLooping());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The alarm stream must be raised to its maximum while ringing.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // The pattern waits 0 ms, vibrates for 500 ms and pauses for 500 ms. A repeat index of 0
        // loops it from the start until it is cancelled.
        assertArrayEquals(new long[] {0, 500, 500}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());

        click(activity, 0);
        // Dismiss must reset the player shadow, cancel the vibration, store snooze as no and
        // finish the activity.
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        assertTrue(vibrator.isCancelled());
        assertEquals("no", prefs.getString("snooze", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void snoozeStoresYes() {
        SnoozeClass activity = ring();
        // Snooze is the second button; it stops the sound the same way but stores yes.
        click(activity, 1);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(activity.mp).getState());
        assertEquals("yes", prefs.getString("snooze", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAReadableTuneFallsBackToTheBundledOne() {
        // The raw resource inside the app that playback falls back to.
        Uri bundled = Uri.parse("android.resource://com.bralazo.alarm/raw/alarm_tune");
        // The first case is a value that is not a file URI at all.
        prefs.edit().putString("filePath", "x").commit();
        assertEquals(bundled, shadowOf(ring().mp).getSourceUri());

        Uri unreadable = Uri.parse("file:///sdcard/gone.wav");
        // The second case is a file URI whose setDataSource throws IOException; the bundled tune
        // must still be set and playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), unreadable), new IOException());
        prefs.edit().putString("filePath", unreadable.toString()).commit();
        SnoozeClass activity = ring();
        assertEquals(bundled, shadowOf(activity.mp).getSourceUri());
        assertTrue(activity.mp.isPlaying());
    }

    @Test
    public void leavingByBackEndsTheTuneAndTheVibration() {
        ActivityController<SnoozeClass> controller = Robolectric.buildActivity(SnoozeClass.class).setup();
        ShadowMediaPlayer player = shadowOf(controller.get().mp);
        // Back alone is not the whole check: the lifecycle is then driven through to destroy,
        // after which the player shadow must be at END and the vibration cancelled.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertTrue(shadowOf((Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE)).isCancelled());
    }

    @Test
    public void speaksTheStoredTextUntilDismissed() {
        // istext set to yes makes the activity speak the stored text instead of playing a tune.
        prefs.edit().putString("istext", "yes").putString("text", "get up").commit();
        SnoozeClass activity = ring();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("get up", tts.getLastSpokenText());
        // No tune is played alongside the speech.
        assertFalse(activity.mp.isPlaying());

        click(activity, 0);
        // Dismiss must also stop the speech.
        assertTrue(tts.isStopped());
    }
}
