/*
 * Builds byte-exact 16-bit mono PCM WAV files, so tests can write one at a given rate and then
 * require an exact match.
 */
package com.bralazo.alarm.moduler.code;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Test data: canonical 16-bit mono PCM WAV files. */
final class Wav {

    /**
     * Six little-endian 16-bit samples; for example, {0, 64} is 16384 and {-1, -1} is -1.
     */
    static final byte[] SAMPLES = {1, 0, -1, -1, 0, 64, 0, -64, 12, 34, 56, 78};

    static byte[] bytes(int rate, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream wav = new DataOutputStream(out);
        wav.writeBytes("RIFF");
        // DataOutputStream writes big-endian, so each field is byte-reversed; 36 counts the header
        // bytes after this size field.
        wav.writeInt(Integer.reverseBytes(36 + data.length));
        wav.writeBytes("WAVEfmt ");
        wav.writeInt(Integer.reverseBytes(16));
        // Packs two little-endian shorts into one int: format 1 (PCM), then 1 channel.
        wav.writeInt(Integer.reverseBytes(1 | 1 << 16));
        wav.writeInt(Integer.reverseBytes(rate));
        // Byte rate is 2 bytes per mono frame, so 16000 Hz gives 32000.
        wav.writeInt(Integer.reverseBytes(2 * rate));
        wav.writeInt(Integer.reverseBytes(2 | 16 << 16));
        wav.writeBytes("data");
        wav.writeInt(Integer.reverseBytes(data.length));
        wav.write(data);
        return out.toByteArray();
    }

    static void write(File file, int rate) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes(rate, SAMPLES));
        }
    }

    static void assertHolds(File file, int rate) throws IOException {
        assertArrayEquals(bytes(rate, SAMPLES), Files.readAllBytes(file.toPath()));
    }
}
