/*
 * Exercises Voice_List, which records the microphone into a fixed file and offers two voice
 * choices. A fake AudioRecord source feeds Wav.SAMPLES, and the tests wait until those bytes reach
 * Atechnos Alarm/recordFile.wav. The tests then check the files written on stop, what back
 * returns, what leaving without saving does, the permission request, and that the Normal and Funny
 * rows preview and set their files. The file fills in the background, so the tests poll with short
 * sleeps instead of only idling the looper.
 */
package com.bralazo.alarm.moduler.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.alarm.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;

/** Voice recording and the voice choices. */
@RunWith(RobolectricTestRunner.class)
public class VoiceListTest {

    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * The fixed file that Voice_List records into. Its length tells when the header and all
     * samples have been written.
     */
    private final File recordFile = new File(storage, "Atechnos Alarm/recordFile.wav");

    private ActivityController<Voice_List> open() {
        // Granting first means setup goes straight to a state that can record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(Voice_List.class).setup();
    }

    private static void assertVisible(Activity activity, int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
    }

    /** The microphone gives Wav.SAMPLES, then nothing. */
    private static void microphoneGivesTheSamples() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts the bytes handed out so far. Once it reaches the length of Wav.SAMPLES, every
            // later read returns 0, so the file stops growing at exactly 44 bytes plus the sample
            // length.
            int given;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // For example, with 1000 sample bytes and reads of size 640, the calls return 640,
                // then 360, then 0 from then on.
                int read = Math.min(size, Wav.SAMPLES.length - given);
                System.arraycopy(Wav.SAMPLES, given, buffer, offset, read);
                given += read;
                return read;
            }
        });
    }

    /**
     * Glide is one per process, and Robolectric drops what is still queued when a test ends: a GIF
     * load that an earlier test left unfinished would hold every later load of it. A new Glide
     * starts clean.
     */
    private static void freshGlide() throws Exception {
        // invoke(null) calls the method as a static one, and setAccessible lets the call through
        // whatever its access level.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    @Test
    public void recordsTheMicrophoneIntoBothFilesAndMakesTheChipmunkCopy() throws Exception {
        microphoneGivesTheSamples();
        freshGlide();
        // AsyncTasks run at once on the caller, so work started by the stop click is done before
        // the checks that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Voice_List activity = open().get();
        // The funny folder must exist as soon as the activity is set up.
        assertTrue(new File(storage, "Atechnos Alarm Funny Recording").isDirectory());

        activity.findViewById(R.id.start_record).performClick();
        // While recording, the start button, the microphone image and the list are hidden, and the
        // stop button, the muted image and the GIF are shown.
        assertVisible(activity, View.GONE, R.id.start_record, R.id.microphone, R.id.list);
        assertVisible(activity, View.VISIBLE, R.id.stop_record, R.id.muted, R.id.gif_img);
        ImageView gif = activity.findViewById(R.id.gif_img);
        // Polls for up to 500 rounds of 10 ms, about five seconds, until the file holds the
        // 44-byte header plus all samples and the GIF has loaded. Idling the main looper lets
        // Glide deliver its result.
        for (int i = 0; i < 500 && (recordFile.length() < 44 + Wav.SAMPLES.length || gif.getDrawable() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(gif.getDrawable() instanceof GifDrawable);
        activity.findViewById(R.id.stop_record).performClick();

        // Stop must leave recordFile as a complete 11025 Hz WAV file.
        Wav.assertHolds(recordFile, 11025);
        File[] takes = new File(storage, "Atechnos Alarm Recording").listFiles();
        assertEquals(1, takes.length);
        // Exactly one copy is saved in the recording folder, named by eight digits, an underscore
        // and six digits, and it holds the same 11025 Hz audio.
        assertTrue(takes[0].getName().matches("\\d{8}_\\d{6}\\.wav"));
        Wav.assertHolds(takes[0], 11025);
        // The chipmunk copy must carry 16000 Hz in its header.
        Wav.assertHolds(new File(storage, "Atechnos Alarm/chipmunk.wav"), 16000);
        // Stop finishes by starting TabActivity and finishing the activity.
        assertEquals(TabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsTheRecordFileAndLeavingUnsavedSaysSoAndEndsTheRecording() throws Exception {
        microphoneGivesTheSamples();
        ActivityController<Voice_List> controller = open();
        controller.get().findViewById(R.id.start_record).performClick();
        // Only the file length is awaited here, so no looper idling is needed.
        for (int i = 0; i < 500 && recordFile.length() < 44 + Wav.SAMPLES.length; i++) {
            Thread.sleep(10);
        }
        controller.get().findViewById(R.id.back_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // Back returns RESULT_OK with recordFile as the serializable path extra.
        assertEquals(recordFile, shadowOf(controller.get()).getResultIntent().getSerializableExtra("path"));
        controller.pause().stop();
        // Pausing and stopping without saving must warn with this toast.
        assertEquals("Your recording is not saved", ShadowToast.getTextOfLatestToast());
        controller.destroy();
        // Destroying must end the recording, so recordFile gets its final header and holds a
        // complete 11025 Hz WAV file.
        Wav.assertHolds(recordFile, 11025);
    }

    @Test
    public void asksForPermissionAndAGrantSetsUpRecording() {
        ActivityController<Voice_List> controller = Robolectric.buildActivity(Voice_List.class).setup();
        Voice_List activity = controller.get();
        // No grant was made before setup, so the activity requests storage and recording access.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                request.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The result marks storage as denied and recording as granted; the recording grant alone
        // must set recording up, so the stop button appears after a click.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        activity.findViewById(R.id.start_record).performClick();
        assertVisible(activity, View.VISIBLE, R.id.stop_record);
        controller.destroy();
    }

    @Test
    public void voiceChoicesPreviewAndSetTheirFile() {
        // Every source reports one second, so previews prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Voice_List activity = open().get();
        ListView list = activity.findViewById(R.id.list);
        CustomAdapter_For_SongList adapter = (CustomAdapter_For_SongList) list.getAdapter();
        // Rows are built straight from the adapter: row 0 must be Normal and row 1 Funny, each
        // with its own icon.
        View normal = adapter.getView(0, null, list);
        View funny = adapter.getView(1, null, list);
        assertEquals("Normal", ((TextView) normal.findViewById(R.id.modular_title)).getText().toString());
        assertEquals("Funny", ((TextView) funny.findViewById(R.id.modular_title)).getText().toString());
        assertEquals(R.drawable.child_icon, shadowOf(((ImageView) normal.findViewById(R.id.modular_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.funny, shadowOf(((ImageView) funny.findViewById(R.id.modular_img)).getDrawable()).getCreatedFromResId());

        normal.findViewById(R.id.preview_btn).performClick();
        // The Normal preview must play recordFile on the alarm stream, started and with that
        // stream raised to its maximum.
        ShadowMediaPlayer player = shadowOf(adapter.myPlayer);
        assertEquals(DataSource.toDataSource(recordFile.getAbsolutePath()), player.getDataSource());
        assertEquals(AudioManager.STREAM_ALARM, player.getTheAudioStreamType());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // istext is set to yes first, so the click is seen switching it to no while storing
        // chipmunk.wav's file URI as filePath.
        prefs.edit().putString("istext", "yes").commit();
        funny.findViewById(R.id.set_as_tune).performClick();
        assertEquals(Uri.fromFile(new File(storage, "Atechnos Alarm/chipmunk.wav")).toString(), prefs.getString("filePath", null));
        assertEquals("no", prefs.getString("istext", null));
    }
}
