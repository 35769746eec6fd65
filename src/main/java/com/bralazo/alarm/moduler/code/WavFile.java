/*
 * Copies a WAV file byte for byte except for two header fields. It reads the whole file into
 * memory, patches it there and writes it to a new path. Any I/O failure is only logged, and no
 * error reaches the caller.
 */
package com.bralazo.alarm.moduler.code;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * WAV files as ExtAudioRecorder writes them: a 44-byte header, then the samples.
 */
public class WavFile {

    private static final int CHIPMUNK_RATE = 16000;

    /**
     * Writes out as a copy of the WAV in with the same samples and 16000 Hz (and the byte rate to
     * match) in its header, so that the 11025 Hz recording plays faster and higher.
     */
    public static void convertChipMunkVoice(String in, String out) {
        try {
            RandomAccessFile source = new RandomAccessFile(in, "r");
            // The whole file is held in one array, so its length must fit in an int.
            byte[] wav = new byte[(int) source.length()];
            source.readFully(wav);
            source.close();

            ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            // The 44-byte layout puts the sample rate at offset 24, the byte rate at 28 and the
            // block align at 32. For mono 16-bit audio the align is 2, so the byte rate becomes
            // 32000.
            short blockAlign = header.getShort(32);
            header.putInt(24, CHIPMUNK_RATE);
            header.putInt(28, CHIPMUNK_RATE * blockAlign);

            FileOutputStream target = new FileOutputStream(out);
            target.write(wav);
            target.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
