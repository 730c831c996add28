/*
 * Opens a screen that plays a correction video from a URL extra. start packs the id, study id and
 * URL into the intent. onCreate then adds a VideoView that fills the body and starts playback with
 * media controls when a URL is present.
 */
package com.lanbelio.client.correct.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanbelio.client.R;
import com.lanbelio.client.ui.base.BaseActivity;

/**
 * Plays the video of a correction (批改) with its title.
 */
public class CorrectVideoPlaying extends BaseActivity {
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_STUDY_ID = "studyid";
    private static final String EXTRA_URL = "url";

    public static void start(Context context, String id, String studyid, String url) {
        Intent intent = new Intent(context, CorrectVideoPlaying.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_STUDY_ID, studyid);
        intent.putExtra(EXTRA_URL, url);
        // A non-Activity context has no task to join, so the new-task flag is needed or
        // startActivity fails.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", null, "批改视频", null, null);
        VideoView video = new VideoView(this);
        ((LinearLayout) findViewById(R.id.ui_body)).addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With a missing or empty URL the screen shows only the title bar and an empty video area.
        if (!TextUtils.isEmpty(url)) {
            video.setMediaController(new MediaController(this));
            video.setVideoURI(Uri.parse(url));
            video.start();
        }
    }
}
