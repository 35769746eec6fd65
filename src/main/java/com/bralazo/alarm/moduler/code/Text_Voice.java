/*
 * Lets the user type text, hear it through Android's TextToSpeech engine, and save it as the alarm
 * tune. The engine is created in onCreate with this activity as its init listener. onInit then
 * picks US English and enables the preview button only if that language is available. Saving
 * writes the text to the shared "MyPrefs" store with "istext" set to "yes" and closes the screen,
 * and onDestroy shuts the engine down.
 */
package com.bralazo.alarm.moduler.code;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bralazo.alarm.R;

import java.util.Locale;

public class Text_Voice extends AppCompatActivity implements TextToSpeech.OnInitListener{
    private TextToSpeech tts;
    EditText getUserText;
    Button preview,cancel,set_as_tune;
    public static final String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.text_voice);

        getUserText = findViewById(R.id.edit_text);
        preview = findViewById(R.id.preview);
        cancel = findViewById(R.id.cancel);
        set_as_tune = findViewById(R.id.set_as_tune);

        // Initialization finishes asynchronously and reports back through onInit on this activity.
        tts = new TextToSpeech(this, this);


        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakOut();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any speech in progress is stopped before the field is cleared.
                tts.stop();

                getUserText.setText("");
            }
        });

        set_as_tune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tts.stop();
                String save_text =  getUserText.getText().toString();
                SharedPreferences settings = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // The recording list writes "no" and a "filePath" to these same keys; "yes" marks
                // the typed text as the current tune.
                editor.putString("istext","yes");
                editor.putString("text",save_text);
                editor.commit();
                Toast.makeText(Text_Voice.this, "This is Set as your Alarm Tune", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }


    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            int result = tts.setLanguage(Locale.US);

            // Either result means US English has no usable voice, so the preview button is left as
            // the layout set it.
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                preview.setEnabled(true);

            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    private void speakOut() {

        String text = getUserText.getText().toString();

        // QUEUE_FLUSH drops anything still queued, so pressing preview again restarts with the
        // current text.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
}
