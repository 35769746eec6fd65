/*
 * Opens Text_Voice with a TextToSpeech shadow, calls its init listener by hand and checks the
 * preview, cancel and set-as-tune buttons. A second test shows that preview stays disabled when US
 * English was never made available.
 */
package com.bralazo.alarm.moduler.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.bralazo.alarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/** The text tune. */
@RunWith(RobolectricTestRunner.class)
public class TextVoiceTest {

    @Test
    public void previewsCancelsAndSetsTheTextAsTune() {
        // Declaring Locale.US available lets the activity's language check pass, so preview is
        // enabled after init.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        Text_Voice activity = Robolectric.setupActivity(Text_Voice.class);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Calling the listener with SUCCESS makes the activity react as it would to a ready
        // engine.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        EditText text = activity.findViewById(R.id.edit_text);

        text.setText("wake up");
        assertTrue(activity.findViewById(R.id.preview).isEnabled());
        activity.findViewById(R.id.preview).performClick();
        assertEquals("wake up", tts.getLastSpokenText());
        // QUEUE_FLUSH means a new preview replaces whatever is still being spoken.
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());

        activity.findViewById(R.id.cancel).performClick();
        assertTrue(tts.isStopped());
        // Cancel must both stop the speech and empty the text field.
        assertEquals("", text.getText().toString());

        text.setText("time to go");
        activity.findViewById(R.id.set_as_tune).performClick();
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals("yes", prefs.getString("istext", null));
        // Set as tune stores istext as yes and the text itself under the keys SnoozeClass reads,
        // then finishes.
        assertEquals("time to go", prefs.getString("text", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewStaysOffWhenUsEnglishIsNotAccepted() {
        Text_Voice activity = Robolectric.setupActivity(Text_Voice.class);
        // No language was added here, so after a successful init the language is refused and
        // preview stays off.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertFalse(activity.findViewById(R.id.preview).isEnabled());
    }
}
