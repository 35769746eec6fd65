/*
 * Writes WAV files into the two recording folders, opens TabActivity and checks each tab's rows
 * and buttons. Preview plays the row's file, and Set as tune stores it in MyPrefs. On the
 * recordings tab, the funny button writes a 16000 Hz copy into the funny folder and starts
 * TabActivity again. Every player shadow created is collected, so a test can check the newest one.
 */
package com.bralazo.alarm.moduler.code;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bralazo.alarm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The recordings and funny recordings tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    private final File recordings = new File(Environment.getExternalStorageDirectory(), "Atechnos Alarm Recording");
    private final File funnyRecordings = new File(Environment.getExternalStorageDirectory(), "Atechnos Alarm Funny Recording");
    /**
     * Filled by the create listener in order of creation; the last entry belongs to the player
     * made by the most recent click.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void everySourcePlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE lets a player reach its error and END states as on a device instead of
            // failing the test.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
    }

    private static ListAdapter showTab(TabActivity activity, int index) {
        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
        // Switching tabs only queues a fragment transaction. Running it at once creates the
        // fragment, so it can be found by its tab tag with its adapter already set.
        tabHost.setCurrentTab(index);
        activity.getSupportFragmentManager().executePendingTransactions();
        return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).getListAdapter();
    }

    /** Preview plays the row's file, or nothing once it can't be read; Set as tune stores it. */
    private void assertPreviewsAndSets(TabActivity activity, View row, File file) {
        row.findViewById(R.id.preview_btn).performClick();
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // With an exception added for the same file, a second click must leave the newest player
        // at END, so a failed preview plays nothing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.getAbsolutePath()), new IOException());
        row.findViewById(R.id.preview_btn).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());

        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // istext is set to yes first, so the check below proves that Set as tune switched it back
        // to no.
        prefs.edit().putString("istext", "yes").commit();
        row.findViewById(R.id.set_as_tune).performClick();
        assertEquals("no", prefs.getString("istext", null));
        assertEquals(Uri.fromFile(file).toString(), prefs.getString("filePath", null));
    }

    @Test
    public void recordingsTabListsPreviewsSetsAndMakesFunnyCopies() throws Exception {
        // Recordings are written at 11025 Hz, the rate ExtAudioRecorder records at; the funny copy
        // must carry 16000, the rate WavFile patches in.
        Wav.write(new File(recordings, "20260101_070000.wav"), 11025);
        Wav.write(new File(recordings, "20260102_070000.wav"), 11025);
        // The funny folder exists but is empty, so its tab must show no rows.
        funnyRecordings.mkdirs();
        // AsyncTasks run on the calling thread, so the conversion finishes inside the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TabActivity activity = Robolectric.setupActivity(TabActivity.class);

        // Tab 1 is shown first and checked empty before tab 0 is shown.
        assertEquals(0, showTab(activity, 1).getCount());
        ListAdapter rows = showTab(activity, 0);
        assertEquals(2, rows.getCount());
        // Row 1 holds the later of the two names, because files sorts names in String order.
        View row = rows.getView(1, null, null);
        assertEquals("20260102_070000.wav", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        assertPreviewsAndSets(activity, row, new File(recordings, "20260102_070000.wav"));

        row.findViewById(R.id.funny_btn).performClick();
        Wav.assertHolds(new File(funnyRecordings, "20260102_070000.wav"), 16000);
        // After converting, the activity must show a toast and start TabActivity again, so the new
        // file appears in the list.
        assertEquals("Converted to Funny Voice", ShadowToast.getTextOfLatestToast());
        assertEquals(TabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void funnyTabListsPreviewsAndSets() throws Exception {
        Wav.write(new File(funnyRecordings, "20260101_070000.wav"), 16000);
        TabActivity activity = Robolectric.setupActivity(TabActivity.class);

        ListAdapter rows = showTab(activity, 1);
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, null);
        assertEquals("20260101_070000.wav", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        assertPreviewsAndSets(activity, row, new File(funnyRecordings, "20260101_070000.wav"));
    }
}
