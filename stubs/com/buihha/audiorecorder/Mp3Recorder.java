/*
 * Stand-in for the MP3 voice recorder (com.buihha.audiorecorder.Mp3Recorder), an outside library no registry
 * serves, standing for the device's microphone: a plain stand-in that lets the code run. It records silence: the
 * file the caller names gets one silent MP3 frame (MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono) for each 26 ms
 * between startRecording() and stopRecording().
 */
package com.buihha.audiorecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp3Recorder {

    private static final byte[] SILENT_FRAME = new byte[104];
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x10;
        SILENT_FRAME[3] = (byte) 0xC4;
    }

    private File mp3File;
    private OutputStream out;
    private long startedAt;

    public void setMp3File(File mp3File) {
        this.mp3File = mp3File;
    }

    public File getMp3File() {
        return mp3File;
    }

    public void startRecording() throws IOException {
        if (out != null) {
            return;
        }
        File parent = mp3File.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        out = new FileOutputStream(mp3File);
        startedAt = System.currentTimeMillis();
    }

    public void stopRecording() throws IOException {
        if (out == null) {
            return;
        }
        try {
            long frames = Math.max(1, Math.round((System.currentTimeMillis() - startedAt) / FRAME_MILLIS));
            for (long i = 0; i < frames; i++) {
                out.write(SILENT_FRAME);
            }
        } finally {
            out.close();
            out = null;
        }
    }
}
