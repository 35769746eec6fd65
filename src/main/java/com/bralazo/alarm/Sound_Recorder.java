/*
 * Lets the user record from the microphone into one fixed file on external storage, play that file
 * back in a loop on the alarm stream, and stop either action. onCreate builds a single recorder
 * and a single player that every tap shares, and nothing releases them before onDestroy. Click
 * handlers are attached only once RECORD_AUDIO is held, either at once or after the permission
 * dialog returns through onRequestPermissionsResult. The recording flag ties the record and stop
 * buttons together, so only one recording runs at a time and stop acts only on a running one.
 */
package com.bralazo.alarm;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class Sound_Recorder extends  AppCompatActivity {


    Button recordBtn, stopBtn, playbackChosenMusic, stopChosenMusic, convertVoice;
    MediaRecorder recorder;
    MediaPlayer mediaPlayer;
    /**
     * Set true only after start succeeds and false only after stop; the record and stop handlers
     * both read it.
     */
    Boolean recording = false;


    /**
     * Tags the permission request so onRequestPermissionsResult can tell its own answer apart from
     * others.
     */
    private final static int REQUEST_CODE = 1;
    protected String tempMusicFilePath = null;
    protected boolean tempRecording = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_recorder);

        recordBtn = findViewById(R.id.btn_add_record);
        stopBtn = findViewById(R.id.btn_stop_record);
        playbackChosenMusic = findViewById(R.id.btn_play_selected_ringtone);
        stopChosenMusic = findViewById(R.id.btn_stop_selected_ringtone);
        convertVoice = findViewById(R.id.btn_convert_voice);

        recorder = new MediaRecorder();
        mediaPlayer = new MediaPlayer();

        // The buttons stay inert until this reaches allButtonClick: when recording permission is
        // already held, the device is below API 23, or the user grants the request.
        getDynamicPermissions();






    }


    public void getDynamicPermissions(){


        int permissionCheckLoc, permissionCheckLocAsync, permissionCheckPhoneState, permissionCheckForRecord;

        // Runtime permissions exist from API 23; below that, install-time grants suffice and the
        // buttons are wired at once.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {



            permissionCheckLoc = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            permissionCheckLocAsync = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionCheckPhoneState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);

            permissionCheckForRecord = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);

            // Only the RECORD_AUDIO result decides whether the buttons are wired now or a request
            // is made.
            if(permissionCheckForRecord !=PackageManager.PERMISSION_GRANTED){
                // When the system reports that a rationale should be shown, no request is made and
                // the screen keeps no handlers.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.RECORD_AUDIO)){
                    // Storage write is asked for together with the microphone because the
                    // recording goes to external storage; the result handler checks only
                    // RECORD_AUDIO.
                    ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                            REQUEST_CODE);
                }
            }else {

                allButtonClick();


            }


        }else{

            allButtonClick();
        }
    }

    /**
     * A grant of the request goes the way the screen goes when the permission was already held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE && ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // With the permission now held, this second pass takes the else branch and calls
            // allButtonClick.
            getDynamicPermissions();
        }
    }

    public void allButtonClick(){
        recordBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // A tap while recording leaves the running recording alone.
                if (recording) {
                    return;
                }

                // MediaRecorder needs its source, then format, then file and encoder before
                // prepare; reset after a stop or a failure clears them, so each tap sets them
                // again.
                recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setOutputFile(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/myrecording.wav");
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);



                try {
                    recorder.prepare();
                    recorder.start();
                    recording = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A recorder that failed to prepare is set up afresh on the next tap.
                    recorder.reset();
                }

            }
        });
        stopBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // Only a running recording can be stopped.
                if(recorder !=null && recording) {

                    // reset after stop returns the recorder to its initial state so the next
                    // record tap can configure it again.
                    recorder.stop();

                    recorder.reset();
                    recording = false;

                }

            }
        });

        playbackChosenMusic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/myrecording.wav");
                // Nothing plays until a recording file exists, so a tap before the first recording
                // does nothing.
                if(myFile.exists()) {
                    String source = Environment.getExternalStorageDirectory().getAbsolutePath() +
                            "/myrecording.wav";

                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int maxVolumes = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                    // The alarm stream is raised to its maximum with no volume UI shown, and the
                    // toast shows that maximum step count.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolumes, 0);
                    Toast.makeText(getApplicationContext(), "max==" + maxVolumes, Toast.LENGTH_LONG).show();


                    try {
                        // reset returns a playing or failed player to idle, which setDataSource needs.
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        mediaPlayer.setDataSource(source);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // Looping keeps the recording repeating until the stop button resets the
                        // player.
                        mediaPlayer.setLooping(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }



            }
        });

        stopChosenMusic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // A player that is not playing is left as it is; a playing one is stopped and
                // reset back to idle so it can load the file again.
                if((mediaPlayer != null) && (mediaPlayer.isPlaying()==true)){
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
            }
        });

        convertVoice.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both objects were made in onCreate and are freed here; neither may be used after this.
        recorder.release();
        mediaPlayer.release();
    }
}
