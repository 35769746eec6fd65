/*
 * Lists recordings as rows with a name, a preview button and a set-as-tune button, each name being
 * a file in the "Atechnos Alarm Funny Recording" folder of external storage. Preview builds a
 * throwaway player for that file on each click. Set-as-tune stores the file's URI in the MyPrefs
 * preferences with "istext" = "no", which SnoozeClass reads when the alarm rings. The list is held
 * by reference, so changes made to it show once the adapter is told its data changed.
 */
package com.bralazo.alarm.moduler.code;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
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
import java.util.List;

public class CustomListAdapter_ForFunnyList   extends BaseAdapter {

    public static final String MyPREFERENCES = "MyPrefs";
    String currentDateandTime;
    private Activity activity;
    private List<All_Record_File_Module> recordings;
    private LayoutInflater inflater;
    All_Record_File_Module m;

    public CustomListAdapter_ForFunnyList(Activity activity, List<All_Record_File_Module> recordings) {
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
        // The id is the position, so ids shift when items are added or removed before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched once, on the first bind, and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view is reused as it is; its children are looked up again on each bind
        // because no holder is kept.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.custom_funny_recording_list, null);

        TextView recordingName = convertView.findViewById(R.id.tv);
        Button preview = convertView.findViewById(R.id.preview_btn);
        Button set_as_tune = convertView.findViewById(R.id.set_as_tune);

        // the row's own item, so the listeners do not see later rows
        final All_Record_File_Module item = recordings.get(position);
        recordingName.setText(item.getName());
        preview.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // For an item named "a.wav", this is a.wav inside the funny recording folder; the
                // name is used as the file name unchanged.
                File outputFileRecording = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/Atechnos Alarm Funny Recording", item.getName());


                // Each click builds its own player on the default stream, so repeated clicks can
                // play at the same time. A file that can't be read plays nothing.
                MediaPlayer myPlayer = new MediaPlayer();
                try {
                    myPlayer.setDataSource(outputFileRecording.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    myPlayer.release();
                    return;
                }
                try {
                    // prepare is synchronous; on failure the player is released because nothing
                    // else holds it.
                    myPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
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

        set_as_tune.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // This is the same folder-plus-name path as preview, stored as a file URI string
                // under "filePath".
                Uri tr = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/Atechnos Alarm Funny Recording", item.getName()));
                String stringUri = tr.toString();
                SharedPreferences settings = activity.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = settings.edit();
                editor.putString("istext", "no");
                editor.putString("filePath", stringUri);
                // commit writes synchronously, so the tune is saved before the toast appears.
                editor.commit();
                Toast.makeText(activity, "Tune Set as Your Alarm Tune", Toast.LENGTH_SHORT).show();
            }
        });


        return convertView;
    }
}
