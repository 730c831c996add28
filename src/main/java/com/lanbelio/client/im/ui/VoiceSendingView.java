/*
 * Recording overlay that polls a RecorderUtil every 200 ms to show the elapsed seconds. It also
 * switches the hint between slide-up-to-cancel and release-to-cancel. showRecording starts the
 * polling and release stops it.
 */
package com.lanbelio.client.im.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.im.utils.RecorderUtil;

/**
 * 录音时的浮层：显示已录秒数和上滑取消的提示
 */
public class VoiceSendingView extends RelativeLayout {

    private final TextView time, tip;
    private RecorderUtil recorder;
    /**
     * Reposts itself every 200 ms until recorder is null or the callbacks are removed. The value
     * comes from getTimeInterval in whole seconds, so the text changes at most once a second.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            time.setText(recorder.getTimeInterval() + "″");
            postDelayed(this, 200);
        }
    };

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.imh_voice_sending, this, true);
        time = (TextView) findViewById(R.id.imh_voice_time);
        tip = (TextView) findViewById(R.id.imh_voice_tip);
    }

    public void showRecording(RecorderUtil recorder) {
        this.recorder = recorder;
        cancelBack();
        // Removing any pending tick first keeps a repeated showRecording from running two loops at
        // once.
        removeCallbacks(tick);
        tick.run();
    }

    public void showCancel() {
        tip.setText("松开手指，取消发送");
        tip.setBackgroundColor(Color.parseColor("#D04040"));
    }

    public void cancelBack() {
        tip.setText("手指上滑，取消发送");
        tip.setBackgroundColor(Color.TRANSPARENT);
    }

    public void release() {
        removeCallbacks(tick);
        recorder = null;
    }
}
