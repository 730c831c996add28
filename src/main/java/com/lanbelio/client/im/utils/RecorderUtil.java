/*
 * Records microphone audio as AMR-NB into one fixed cache file, which each new recording
 * overwrites. It also tracks the elapsed time in whole seconds.
 */
package com.lanbelio.client.im.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 录音（AMR），文件写到缓存目录的tempAudio
 */
public class RecorderUtil {

    private final String filePath = FileUtil.getCacheFilePath("tempAudio");
    private MediaRecorder recorder;
    private long startTime, timeInterval;

    public void startRecording() {
        // Any recording already in progress is finished first.
        stopRecording();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // startTime is set only after start succeeds. On failure recorder stays null, so
            // getTimeInterval keeps returning the previous duration.
            startTime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecording() {
        if (recorder == null) return;
        try {
            // recorder.stop throws when no valid audio was captured, for example after a very
            // short press. The exception is ignored and the recorder is released anyway.
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        recorder.release();
        recorder = null;
        // Counts whole seconds, truncated: 2.9 s of recording gives 2.
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
    }

    /** 录音中为已录秒数，结束后为最后一次录音的秒数 */
    public long getTimeInterval() {
        return recorder != null ? (System.currentTimeMillis() - startTime) / 1000 : timeInterval;
    }

    public String getFilePath() {
        return filePath;
    }
}
