/*
 * One shared MediaPlayer plays voice clips, so starting a new clip stops the current one. stop
 * both releases the player and fires the pending listener exactly once.
 */
package com.lanbelio.client.im.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音播放，同一时间只播放一段
 */
public class MediaUtil {

    private static MediaUtil instance = new MediaUtil();
    private MediaPlayer player;
    private EventListener eventListener;

    public static MediaUtil getInstance() {
        return instance;
    }

    /** 播放path，播放结束或被停止时回调listener.onStop() */
    public void play(String path, EventListener listener) {
        // Stopping first ends the previous clip and calls its listener before the new listener is
        // installed.
        stop();
        eventListener = listener;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // prepare is synchronous and blocks the caller until the file is ready. Any failure
            // during setup goes through stop, so the listener still receives onStop.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            try {
                // player.stop throws IllegalStateException when the player never started. That
                // exception is ignored so the player is still released.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        if (eventListener != null) {
            eventListener.onStop();
            eventListener = null;
        }
    }

    public interface EventListener {
        void onStop();
    }
}
