/*
 * Records the microphone to an AMR-NB file and reports a scaled loudness while it records. The
 * single recorder field is the shared state, and null means idle: start fills it, stop empties it,
 * and getAmplitude reads it, giving 0 when it is null.
 */
package com.oblavex.chatlibrary.chat;

import android.media.MediaRecorder;

import java.io.File;

/** Records the microphone to an AMR-NB file and reports the loudness. */
public class SoundMeterForChat {
    private MediaRecorder recorder;

    public void start(String dir, String fileName) {
        // A second start during a recording is ignored, so the first file keeps recording.
        if (recorder != null) {
            return;
        }
        try {
            new File(dir).mkdirs();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(new File(dir, fileName).getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure during setup releases the half-built recorder and resets the field, so a
            // later start can try again.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
        }
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    /** The loudness since the last call, 0 to 12 (the levels of the volume picture). */
    public double getAmplitude() {
        // getMaxAmplitude is the 16-bit peak since the previous call, so 32767 / 2730.0 is about
        // 12.0 and a peak of 16380 gives 6.0.
        return recorder == null ? 0 : recorder.getMaxAmplitude() / 2730.0;
    }
}
