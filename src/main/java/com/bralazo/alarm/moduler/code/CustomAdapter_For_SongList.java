/*
 * Binds a list of Voice_Model items to rows showing a name, an image, a preview button and a
 * set-as-tune button. An item named exactly "Normal" maps to recordFile.wav and any other item
 * maps to chipmunk.wav, both in the "Atechnos Alarm" folder of external storage. Preview plays
 * that file once on the alarm stream after raising it to full volume, and set-as-tune writes the
 * file's URI to the MyPrefs preferences that SnoozeClass reads when an alarm rings. Rows are
 * recycled through a ViewHolder kept in each view's tag, and listeners are rebound on every
 * getView call.
 */
package com.bralazo.alarm.moduler.code;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.alarm.R;

import java.io.File;
import java.util.ArrayList;

public class CustomAdapter_For_SongList extends ArrayAdapter<Voice_Model> {

    /**
     * One player is shared by all rows. It is made with the first row view, so a preview from any
     * row stops the one playing.
     */
    MediaPlayer myPlayer;
    public static final String MyPREFERENCES = "MyPrefs";
    Context mContext;

    /**
     * Caches the four child views of a row so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView modular_Name;
        ImageView modular_img;
        Button preview_btn, set_as_tune;
    }
    private int lastPosition = -1;
    private ArrayList<Voice_Model> dataSet;
    /**
     * Stores the list it also passes to ArrayAdapter, and the context used later for the audio
     * service and preferences.
     */
    public CustomAdapter_For_SongList(ArrayList<Voice_Model> data, Context context) {
        super(context, R.layout.custom_modular_list, data);
        this.dataSet = data;
        this.mContext=context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Voice_Model dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.custom_modular_list, parent, false);
            viewHolder.modular_Name = convertView.findViewById(R.id.modular_title);
            viewHolder.modular_img = convertView.findViewById(R.id.modular_img);
            viewHolder.preview_btn = convertView.findViewById(R.id.preview_btn);
            viewHolder.set_as_tune = convertView.findViewById(R.id.set_as_tune);

            if (myPlayer == null) {
                myPlayer = new MediaPlayer();
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;

        // getImg is used as a drawable resource id.
        viewHolder.modular_Name.setText(dataModel.getName());
        viewHolder.modular_img.setImageResource(dataModel.getImg());
        // Listeners are set anew on each bind, so a recycled row's buttons act on the item now at
        // this position, not the one shown before.
        viewHolder.preview_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // A playing preview is stopped and reset so setDataSource is legal on the shared
                // player; a finished one was already reset by its completion listener.
                if(myPlayer.isPlaying()){
                    myPlayer.stop();
                    myPlayer.reset();
                }
                // The match is exact and case-sensitive: "Normal" plays recordFile.wav, while
                // "normal" or any other name falls to the chipmunk.wav branch.
                if(dataModel.getName().equals("Normal")) {
                    try {
                        File outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                "/Atechnos Alarm", "recordFile.wav");

                        AudioManager mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
                        int maxVolumes = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                        // Alarm stream volume is forced to its maximum before each preview, with
                        // no volume UI shown, and it is not restored afterwards.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolumes, 0);

                        myPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        myPlayer.setDataSource(outputFile.getAbsolutePath());
                        // prepare is synchronous, so start right after it is valid; a missing file
                        // throws here and start is skipped.
                        myPlayer.prepare();

                        myPlayer.start();
                        // On completion the player is stopped and reset to idle, ready for the
                        // next preview's setDataSource.
                        myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.stop();
                                mp.reset();

                            }
                        });

                        Toast.makeText(mContext, "Start play the recording...", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed setup leaves the shared player idle for the next preview.
                        myPlayer.reset();
                    }
                }
                else{
                    try {
                        File outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                "/Atechnos Alarm", "chipmunk.wav");

                        AudioManager mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
                        int maxVolumes = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolumes, 0);

                        myPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        myPlayer.setDataSource(outputFile.getAbsolutePath());
                        myPlayer.prepare();

                        myPlayer.start();
                        myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.stop();
                                mp.reset();

                            }
                        });

                        Toast.makeText(mContext, "Start play the recording...", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed setup leaves the shared player idle for the next preview.
                        myPlayer.reset();
                    }
                }
            }
        });

        viewHolder.set_as_tune.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // This stores a file URI string under "filePath", which SnoozeClass parses as the
                // alarm sound, and "istext" = "no" so that it plays the file, not the text.
                if(dataModel.getName().equals("Normal")) {
                    // Nothing checks that the file exists; SnoozeClass falls back to its bundled
                    // tune when it can't read the stored path.
                    Uri tr = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                            "/Atechnos Alarm", "recordFile.wav"));
                    String stringUri = tr.toString();
                    SharedPreferences settings = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("istext", "no");
                    editor.putString("filePath", stringUri);
                    // commit is synchronous, so the new tune is stored before the toast appears.
                    editor.commit();
                    Toast.makeText(mContext, "Tune Set as Your Alarm Tune", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Any name other than "Normal" stores the chipmunk.wav URI, with the same
                    // "istext" = "no" override of speech.
                    Uri tr = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                            "/Atechnos Alarm", "chipmunk.wav"));
                    String stringUri = tr.toString();
                    SharedPreferences settings = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("istext", "no");
                    editor.putString("filePath", stringUri);
                    editor.commit();
                    Toast.makeText(mContext, "Tune Set as Your Alarm Tune", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Return the completed view to render on screen
        return convertView;
    }
}
