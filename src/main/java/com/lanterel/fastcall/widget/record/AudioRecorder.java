/*
 * Records microphone audio into a new AMR narrow-band file through one shared MediaRecorder, held
 * by a lazily created singleton. startRecording replaces any previous recorder. It raises the
 * recording flag and tells the start listener only after the recorder has started. stopRecording
 * always releases the recorder, and cancelRecording also deletes the file at the stored path and
 * clears that path. getVolumeLevel scales the current amplitude into a small display level while
 * recording.
 */
package com.lanterel.fastcall.widget.record;

import android.media.MediaRecorder;

import com.lanterel.fastcall.utils.FileUtils;

import java.io.File;

public class AudioRecorder {
    private static AudioRecorder instance;
    public MediaRecorder recorder;
    public boolean recording = false;
    private String outputPath;
    public RecordStartListener startListener;

    private AudioRecorder() {

    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    public void setStartListener(RecordStartListener l){
        this.startListener = l;
    }

    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }


    public void startRecording() {
        try {
            // Cleared first so that, if any later step throws, the catch block knows the recorder
            // never started and releases it.
            recording = false;
            File file = FileUtils.createVoiceFile();
            // Stored before the recorder is built, so cancelRecording can still remove this path
            // when preparing or starting fails.
            outputPath = file.getAbsolutePath();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            recording = true;
            if(null != startListener){
                startListener.onRecordStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!recording && recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    public int getVolumeLevel(int i) {
        if (recording) {
            try {
                // getMaxAmplitude gives 0 to 32767, so the result runs from 1 to i; with i = 5 and
                // amplitude 16384, 5 * 16384 / 32768 = 2, plus 1 gives 3.
                return i * recorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {
            }
        }
        return 1;
    }

    public void stopRecording() {
        try {
            if (recorder != null) {
                recorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally because MediaRecorder.stop throws when it has captured no valid
            // data, and the recorder has to be freed either way.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }

    }

    public void cancelRecording() {
        stopRecording();
        // Clearing the path makes getOutputPath return null until the next recording starts.
        if (outputPath != null) {
            File file = new File(outputPath);
            file.delete();
            outputPath = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }
    public interface RecordStartListener{
        void onRecordStart();
    }
}
