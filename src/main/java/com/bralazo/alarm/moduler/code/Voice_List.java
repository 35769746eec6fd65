/*
 * Screen for recording a voice clip to use as an alarm tune. onCreate creates the three storage
 * folders, fixes a timestamp for the recording's file name, and lists two voice choices.
 * getDynamicPermissions wires the buttons and builds the recorder only once RECORD_AUDIO is
 * granted; after a grant it runs again through onRequestPermissionsResult. Start runs the
 * ExtAudioRecorder, and Stop ends it, begins a background conversion of recordFile.wav into
 * chipmunk.wav, and jumps to TabActivity. isStopped tracks whether a recording is live so that
 * onStop and onDestroy can react to it.
 */
package com.bralazo.alarm.moduler.code;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bralazo.alarm.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Voice_List extends AppCompatActivity {

    ListView listView;
    private boolean isChipmunkVoice=false;
    /**
     * True while no recording is running; the start button sets it false and the stop button sets
     * it back to true.
     */
    private boolean isStopped=true;
    /**
     * Fixed recordFile.wav path in the Atechnos Alarm folder, which onBackPressed also returns.
     */
    private File outputFile;
    private static final int REQUEST_CODE = 1;
    Button stop_Record,start_Record;
    ImageView microphone,back_btn,muted,gif_img;
    private MediaPlayer myPlayer;
    private ExtAudioRecorder exRecorder = null;
    /**
     * Timestamped file in the recording folder, set in readFromBundle.
     */
    private File outputFileRecording;
    String currentDateandTime;
    /**
     * Static, so the adapter reference outlives a single activity instance; each onCreate replaces
     * it.
     */
    private static CustomAdapter_For_SongList adapter;
    ArrayList<Voice_Model> dataModels;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.voice_list);

        listView = findViewById(R.id.list);

        start_Record = findViewById(R.id.start_record);
        stop_Record = findViewById(R.id.stop_record);
        back_btn = findViewById(R.id.back_btn);
        gif_img = findViewById(R.id.gif_img);

        // The time is taken once per screen, so every recording started from this instance gets
        // the same yyyyMMdd_HHmmss.wav name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
         currentDateandTime = sdf.format(new Date());

        // Plays the animated resource in gif_img, which is shown only while recording.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(gif_img);
        Glide.with(this).load(R.raw.recording_animation_latest).into(imageViewTarget);


        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        microphone = findViewById(R.id.microphone);
        muted = findViewById(R.id.muted);

        // mkdirs also creates missing parents, and its boolean result is not checked.
        File backup_dit = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Atechnos Alarm");
        File recording_dir = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Atechnos Alarm Recording");
        File funny_recording_dir = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Atechnos Alarm Funny Recording");

        if (!backup_dit.exists()) {
            backup_dit.mkdirs();
        }

        if (!recording_dir.exists()) {
            recording_dir.mkdirs();
        }

        if (!funny_recording_dir.exists()) {
            funny_recording_dir.mkdirs();
        }

        microphone.setVisibility(View.VISIBLE);
        start_Record.setVisibility(View.VISIBLE);


        // Must run after the views are found, since it may attach listeners to them.
        getDynamicPermissions();

        dataModels = new ArrayList<>();

        // Each row pairs a label, a drawable and a frequency string.
        dataModels.add(new Voice_Model("Normal", R.drawable.child_icon,"11025"));
        dataModels.add(new Voice_Model("Funny", R.drawable.funny,"16000"));


        adapter = new CustomAdapter_For_SongList(dataModels,getApplicationContext());

        listView.setAdapter(adapter);

    }

    /**
     * Listeners and the recorder are set up only when audio permission is already granted, or
     * below Android M; otherwise only a request is made, and a grant comes back here.
     */
    public void getDynamicPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

            if (result != PackageManager.PERMISSION_GRANTED){
                // When Android asks for a rationale, no request is made and nothing is wired, so
                // the buttons have no listeners until the permission is granted.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECORD_AUDIO)){

                    // Storage write and audio are requested together, but only RECORD_AUDIO is
                    // checked when the result comes back.
                    ActivityCompat.requestPermissions(Voice_List.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO},REQUEST_CODE);
                }
            }else {
                attachListner();
                readFromBundle();
                initializeRecorder();
            }

        }else {
            attachListner();
            readFromBundle();
            initializeRecorder();
        }




    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial leaves the screen without listeners; a grant reruns the check, which then takes
        // the wiring branch.
        if (requestCode == REQUEST_CODE && ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            getDynamicPermissions();
        }
    }

    private void readFromBundle() {
        try {
            outputFile = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/Atechnos Alarm",
                    "recordFile.wav");
            outputFileRecording = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/Atechnos Alarm Recording",
                    currentDateandTime+".wav");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeRecorder() {
        exRecorder = ExtAudioRecorder.getInstanse(false);
        // Both paths come from readFromBundle, which must run first or outputFile is still null
        // here.
        exRecorder.setOutputFile(outputFile.getAbsolutePath());// for original voice
        exRecorder.setOutputFile(outputFileRecording.getAbsolutePath());// for original voice for recording voice
    }

    protected void onStop() {
        super.onStop();
        try {
            // stopPlay never reads its view argument; the stop button is passed only to fit its
            // signature.
            stopPlay(stop_Record);
            if (!isStopped) {
                // isStopped is false only while a recording started here is running.
                Toast.makeText(getApplicationContext(),"Your recording is not saved",Toast.LENGTH_LONG).show();
            }

            myPlayer.release();
        } catch (Exception e2) {

        }

    }

    /**
     * A recording still running when the screen goes is ended, which frees the microphone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // stop and release are called only when a recording was started and never stopped.
            if (!isStopped) {
                exRecorder.stop();
                exRecorder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The result intent carries the File object itself as a Serializable extra, not a string
        // path.
        Intent intent = new Intent();
        // The returned result is the fixed recordFile.wav path.
        intent.putExtra("path", outputFile);
        System.out.println("path "+outputFile);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Does nothing when myPlayer is null; after one stop the field is nulled, so a second call
     * does nothing.
     */
    public void stopPlay(View view) {
        try {
            if (myPlayer != null) {
                myPlayer.stop();
                myPlayer.release();
                myPlayer = null;
                Toast.makeText(getApplicationContext(),"Stop playing the recording...", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
// converts the recorded voice to a chipmunk voice
    private void playModifiedVoice() {
        // Both input and output are fixed names in the Atechnos Alarm folder: recordFile.wav in,
        // chipmunk.wav out.
        File outputFileChipmunk = null;
        try {
            outputFileChipmunk = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/Atechnos Alarm",
                    "chipmunk.wav");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File outputFile = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Atechnos Alarm",
                "recordFile.wav");
        WavFile.convertChipMunkVoice(outputFile.getAbsolutePath(), outputFileChipmunk.getAbsolutePath());

    }
//this are events listner
    public void attachListner() {
        start_Record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Swaps the idle controls for the stop button and the recording animation before
                // the recorder starts.
                start_Record.setVisibility(View.GONE);
                microphone.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                stop_Record.setVisibility(View.VISIBLE);
                muted.setVisibility(View.VISIBLE);
                gif_img.setVisibility(View.VISIBLE);
                // With permission held, this reruns readFromBundle and initializeRecorder, so the
                // recorder's output paths are set again just before prepare.
                getDynamicPermissions();

                try {
                    // isStopped is cleared before prepare, so onStop and onDestroy treat a
                    // recording as live even if prepare or start throws.
                    isStopped=false;
                    isChipmunkVoice = false;
                    exRecorder.prepare();
                    exRecorder.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                Toast.makeText(getApplicationContext(),"Start recording...", Toast.LENGTH_SHORT).show();
            }
        });

        stop_Record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                start_Record.setVisibility(View.VISIBLE);
                microphone.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                stop_Record.setVisibility(View.GONE);
                muted.setVisibility(View.GONE);
                gif_img.setVisibility(View.GONE);
                try {
                    // Set before stop, so the lifecycle callbacks see no live recording even if
                    // stop throws.
                    isStopped=true;
                    exRecorder.stop();
                    exRecorder.release();
                    Toast.makeText(getApplicationContext(),"Stop recording...", Toast.LENGTH_SHORT).show();
                    // The conversion task keeps running in the background after this activity
                    // finishes below.
                    new ConvertChipmunk().execute();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }


                Intent i1 = new Intent(Voice_List.this, TabActivity.class);

                startActivity(i1);
                finish();


            }
        });
    }


    private class ConvertChipmunk extends AsyncTask<Void, Void, Void> {

        public ConvertChipmunk(){

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
// converting voice to chipmunk voice

            playModifiedVoice();


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);



        }

    }

}
