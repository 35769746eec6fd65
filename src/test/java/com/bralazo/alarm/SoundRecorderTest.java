/*
 * Drives the Sound_Recorder activity under Robolectric through its buttons and checks the shadows
 * of its recorder and player. The first test grants the recording permission, records and stops,
 * then plays the recorded file and stops it, and finally destroys the activity to see both objects
 * released. The second test checks the permission request and that a record click only starts
 * recording once the permission is granted.
 */
package com.bralazo.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The sound recorder. */
@RunWith(RobolectricTestRunner.class)
public class SoundRecorderTest {

    /**
     * The path the activity is expected to record to and play from, in the root of external
     * storage.
     */
    private final File recording = new File(Environment.getExternalStorageDirectory(), "myrecording.wav");

    @Test
    public void recordsThenPlaysLoopingOnTheAlarmStream() throws Exception {
        // Granting before setup lets the first record click work without going through a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<Sound_Recorder> controller = Robolectric.buildActivity(Sound_Recorder.class).setup();
        Sound_Recorder activity = controller.get();

        activity.findViewById(R.id.btn_add_record).performClick();
        ShadowMediaRecorder recorder = shadowOf(activity.recorder);
        // The recorder shadow is expected to be recording and to point at the expected file path.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(recording.getAbsolutePath(), recorder.getOutputPath());
        activity.findViewById(R.id.btn_stop_record).performClick();
        // Stop is expected to return the recorder to its initial state rather than release it, so
        // it can record again.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());

        // Every data source reports a one-second length, so preparing the player succeeds without
        // real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The recorder shadow writes no file, so an empty one is created for the player to find.
        assertTrue(recording.createNewFile());
        ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
        // With EMULATE, calls made in the wrong state act as they do on a device instead of
        // failing the test, so the repeated click below cannot end the test early.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        activity.findViewById(R.id.btn_play_selected_ringtone).performClick();
        // The button is clicked twice; every check below must hold after the second click.
        activity.findViewById(R.id.btn_play_selected_ringtone).performClick();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // The activity is expected to raise the alarm stream to its maximum and show that maximum
        // in a toast.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals("max==" + max, ShadowToast.getTextOfLatestToast());
        assertEquals(AudioManager.STREAM_ALARM, player.getTheAudioStreamType());
        // Playback must use the alarm stream, the recorded file and looping.
        assertEquals(DataSource.toDataSource(recording.getAbsolutePath()), player.getDataSource());
        assertTrue(activity.mediaPlayer.isPlaying() && activity.mediaPlayer.isLooping());

        activity.findViewById(R.id.btn_stop_selected_ringtone).performClick();
        // Stopping playback is expected to reset the player to IDLE, not release it.
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());

        controller.destroy();
        // Only destroying the activity is expected to release both the recorder and the player.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void asksForPermissionAndAGrantMakesRecordWork() {
        Sound_Recorder activity = Robolectric.setupActivity(Sound_Recorder.class);
        // Without a granted permission, the activity asks for storage and recording access as soon
        // as it starts.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                request.requestedPermissions);

        activity.findViewById(R.id.btn_add_record).performClick();
        // A click before any grant leaves the recorder in its initial state.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(activity.recorder).getState());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The result marks storage as denied and recording as granted. The recording grant alone
        // must be enough for the next click to start recording from the default source.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        activity.findViewById(R.id.btn_add_record).performClick();
        assertEquals(MediaRecorder.AudioSource.DEFAULT, shadowOf(activity.recorder).getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(activity.recorder).getState());
    }
}
