/*
 * Captures microphone audio as 16-bit mono PCM and writes it, behind a 44-byte WAV header, to
 * every file registered beforehand. The calls must come in order: setOutputFile for each path,
 * then prepare, start, stop and release. prepare empties each file and writes a header with zero
 * sizes. The recording thread appends raw sample bytes to all files and counts them in
 * payloadSize. Once that thread has ended, stop rewrites each header with the count.
 */
package com.bralazo.alarm.moduler.code;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the microphone as uncompressed WAV: 16-bit mono PCM at 11025 Hz through AudioRecord.
 * Every file given to setOutputFile receives the same recording.
 */
public class ExtAudioRecorder {

    private static final int SAMPLE_RATE = 11025;

    /**
     * Paths collected by setOutputFile; prepare opens them in this order into files, which the
     * recording thread and stop then share.
     */
    private final List<String> filePaths = new ArrayList<>();
    private final List<RandomAccessFile> files = new ArrayList<>();
    private AudioRecord audioRecord;
    private int bufferSize;
    private Thread recordingThread;
    /**
     * Volatile so that the recording thread sees stop's false and leaves its loop.
     */
    private volatile boolean recording;
    /**
     * Sample bytes written so far, the same for every file. It is only added to on the recording
     * thread and read by stop after join. At 22050 bytes a second the int holds about 27 hours.
     */
    private int payloadSize;

    /**
     * A fresh recorder at each call. Only uncompressed recording is offered; the app asks for
     * nothing else.
     */
    public static ExtAudioRecorder getInstanse(boolean compressed) {
        return new ExtAudioRecorder();
    }

    public void setOutputFile(String path) {
        filePaths.add(path);
    }

    /**
     * Opens the microphone and each file, written over with a header that stop completes.
     */
    public void prepare() throws IOException {
        // The minimum size for this format serves both as AudioRecord's internal buffer and as the
        // read chunk in start.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        for (String path : filePaths) {
            RandomAccessFile file = new RandomAccessFile(path, "rw");
            // Truncating drops any older, longer content, so the file ends where this recording
            // ends.
            file.setLength(0);
            // The placeholder header puts the first sample byte at offset 44, where stop's rewrite
            // expects it.
            file.write(header(0));
            files.add(file);
        }
    }

    /**
     * Records on a thread of its own until stop.
     */
    public void start() {
        audioRecord.startRecording();
        recording = true;
        recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try {
                    // Loops until stop clears the flag. A read that returns zero or a negative
                    // error code writes nothing and adds nothing to the count.
                    while (recording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            for (RandomAccessFile file : files) {
                                file.write(buffer, 0, read);
                            }
                            payloadSize += read;
                        }
                    }
                } catch (IOException e) {
                    // A write failure only logs and ends the thread, so stop's join still returns.
                    e.printStackTrace();
                }
            }
        });
        recordingThread.start();
    }

    /**
     * Ends the recording and writes the final sizes into each file's header.
     */
    public void stop() {
        // Clearing the flag lets the loop end after its current read. join then makes payloadSize
        // final before any header is rewritten.
        recording = false;
        try {
            recordingThread.join();
            audioRecord.stop();
            for (RandomAccessFile file : files) {
                // Only the first 44 bytes are overwritten; the samples after them stay in place.
                file.seek(0);
                file.write(header(payloadSize));
                file.close();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
        }
    }

    /**
     * Builds the canonical 44-byte WAV header in little-endian order. The RIFF size counts the
     * bytes after the first 8, so it is 36 plus dataSize. For one second of audio, 11025 samples
     * of 2 bytes make 22050 bytes, so the RIFF size is 22086 and the byte rate is also 22050.
     */
    private static byte[] header(int dataSize) {
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                // PCM format, 1 channel, rate, byte rate, block align 2, 16 bits a sample
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize).array();
    }
}
