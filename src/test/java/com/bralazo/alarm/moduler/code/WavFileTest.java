/*
 * Checks the conversion by writing the fixed samples at 11025 Hz and requiring the output to be
 * the same file with only the rate fields set for 16000 Hz.
 */
package com.bralazo.alarm.moduler.code;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The chipmunk conversion. */
public class WavFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void chipmunkCopyHoldsTheSameSamplesAt16000Hz() throws Exception {
        File in = new File(folder.getRoot(), "in.wav");
        File out = new File(folder.getRoot(), "out.wav");
        Wav.write(in, 11025);
        WavFile.convertChipMunkVoice(in.getPath(), out.getPath());
        Wav.assertHolds(out, 16000);
    }
}
