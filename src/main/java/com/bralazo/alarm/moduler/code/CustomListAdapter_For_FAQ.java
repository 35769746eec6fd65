/*
 * Backs a ListView of saved recordings, one row per All_Record_File_Module item, with three
 * buttons on each row. Every button acts on the file named by that row's item under the external
 * "Atechnos Alarm Recording" folder. Preview plays the file with a new MediaPlayer. Set-as-tune
 * stores the file's URI in the "MyPrefs" preferences with "istext" set to "no". The funny button
 * hands the item, through the field m, to a background task that writes a converted copy under
 * "Atechnos Alarm Funny Recording".
 */
package com.bralazo.alarm.moduler.code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.alarm.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomListAdapter_For_FAQ extends BaseAdapter {

    /**
     * Text_Voice uses the same preferences name, so both screens write their alarm-tune keys to
     * one store.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    private Activity activity;
    private LayoutInflater inflater;
    private List<All_Record_File_Module> recordings;
    /**
     * Holds the last item handled by getView or the funny button; ConvertChipmunk copies it when
     * the task is constructed.
     */
    All_Record_File_Module m;
    Fragment_All_Funny_Recording fr;
    String currentDateandTime;

    /**
     * The list is held by reference, not copied, and getCount and getItem read it directly.
     */
    public CustomListAdapter_For_FAQ(Activity activity, List<All_Record_File_Module> recordings) {
        this.activity = activity;
        this.recordings = recordings;
    }


    @Override
    public int getCount() {
        return recordings.size();
    }

    @Override
    public Object getItem(int location) {
        return recordings.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so a row's id shifts when items are added or removed ahead
        // of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first row and reused for every later row.
        if (inflater == null)
        {
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        // A recycled row keeps its old views, but the text and all three listeners are set again
        // below, so it never acts on the item it showed before.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.custom_recording_list, null);
        }



        TextView recordingName = convertView.findViewById(R.id.tv);
        final Button preview = convertView.findViewById(R.id.preview_btn);
        final Button set_as_tune = convertView.findViewById(R.id.set_as_tune);
        Button funny_btn = convertView.findViewById(R.id.funny_btn);
        // the row's own recording, so the buttons act on the row that was clicked
        final All_Record_File_Module item = recordings.get(position);
        m = item;

        recordingName.setText(m.getName());


        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an item named a.wav this resolves to <external storage>/Atechnos Alarm
                // Recording/a.wav.
                File outputFileRecording = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/Atechnos Alarm Recording",
                        item.getName());
                // Each click makes its own player, so two quick clicks play two overlapping
                // previews.
                MediaPlayer myPlayer = new MediaPlayer();
                try {
                    myPlayer.setDataSource(outputFileRecording.getAbsolutePath());
                } catch (IOException e2) {
                    // A file that can't be read plays nothing.
                    e2.printStackTrace();
                    myPlayer.release();
                    return;
                }
                try {
                    // prepare is synchronous, so the click handler waits here until the file is
                    // ready to play.
                    myPlayer.prepare();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    myPlayer.release();
                    return;
                }

                myPlayer.start();
                // The player is released once its preview has played.
                myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            }
        });

        set_as_tune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored value is a file URI for the same path that preview plays.
                Uri tr = Uri.fromFile(new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/Atechnos Alarm Recording",
                        item.getName()));
                String stringUri = tr.toString();
                SharedPreferences settings = activity.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Text_Voice writes "yes" here together with a "text" key, so this flag records
                // which kind of tune was chosen last.
                editor.putString("istext","no");
                editor.putString("filePath",stringUri);
                // commit writes synchronously, so the values are stored before the toast appears.
                editor.commit();

                Toast.makeText(activity, "Tune Set as Your Alarm Tune", Toast.LENGTH_SHORT).show();

            }
        });

        funny_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                currentDateandTime = sdf.format(new Date());
                // The task takes m, this row's item, when it is made.
                m = item;
                // The conversion runs off the UI thread and keeps going while this activity is
                // finished a few lines below.
                new ConvertChipmunk().execute();

                Toast.makeText(activity, "Converted to Funny Voice", Toast.LENGTH_SHORT).show();
                // A fresh TabActivity is opened and this one is closed, so the user leaves the
                // list as soon as the task has started.
                Intent i1 = new Intent(activity, TabActivity.class);

                activity.startActivity(i1);
                activity.finish();

            }
        });


        return convertView;
    }



    private class ConvertChipmunk extends AsyncTask<Void, Void, Void> {

        /**
         * Field initializers run during construction, so this captures whatever m holds when new
         * ConvertChipmunk() runs; later changes to m do not reach it.
         */
        private final All_Record_File_Module item = m;

        public ConvertChipmunk(){

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
// converting voice to chipmunk voice

            playModifiedVoice(item);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

    }
    /**
     * Reads the item's file from the recording folder and writes the result under the same name in
     * the funny-recording folder, for example a.wav to Atechnos Alarm Funny Recording/a.wav.
     */
    private void playModifiedVoice(All_Record_File_Module m) {
        File outputFileChipmunk = null;
        try {
            outputFileChipmunk = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/Atechnos Alarm Funny Recording",
                    m.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        File outputFile = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Atechnos Alarm Recording",
                m.getName());
        WavFile.convertChipMunkVoice(outputFile.getAbsolutePath(), outputFileChipmunk.getAbsolutePath());

    }
}
