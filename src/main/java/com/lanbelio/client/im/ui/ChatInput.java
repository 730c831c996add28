/*
 * A compound input bar that inflates its own layout and switches between a text field and a
 * hold-to-talk button, a sticker grid and a "more" panel. User actions become calls on the
 * attached ChatView. Text, image, photo, sticker and the press, slide and release voice gestures
 * are forwarded directly. Video recording launches the camera from the hosting Activity, which
 * must pass the result back to onVideoResult. Until setChatView is called the panel toggles still
 * work, but every sending action is ignored.
 */
package com.lanbelio.client.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.im.emoj.ChatEmoji;
import com.lanbelio.client.im.emoj.custom.CustomFaceConversionUtil;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.util.Dimensions;
import com.talvirio.tencentyun.viewfeatures.ChatView;

import java.io.File;

/**
 * 聊天输入区：文字、按住说话、大表情、图片、拍照和视频；动作交给ChatView
 */
public class ChatInput extends LinearLayout implements View.OnClickListener {

    /** 录视频的请求码，结果由所在Activity交回onVideoResult */
    public static final int VIDEO_CAPTURE = 106;

    private final EditText editText;
    private final TextView voiceBtn, voicePress, sendBtn, moreBtn;
    private final View morePanel;
    private final GridView facePanel;
    private ChatView chatView;
    private ChatEmoji customFace;
    /**
     * True while the finger has slid far enough up during recording that releasing will discard
     * the voice message.
     */
    private boolean cancelVoice;
    /**
     * classId defaults to "-1", the value used for a conversation that belongs to no class.
     */
    private String classId = "-1", identify;
    /**
     * Target file of the pending camera capture. It is set in recordVideo and cleared by
     * onVideoResult.
     */
    private File video;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.imh_chat_input, this, true);
        editText = (EditText) findViewById(R.id.imh_input);
        voiceBtn = (TextView) findViewById(R.id.imh_btn_voice);
        voicePress = (TextView) findViewById(R.id.imh_voice_press);
        sendBtn = (TextView) findViewById(R.id.imh_btn_send);
        moreBtn = (TextView) findViewById(R.id.imh_btn_more);
        morePanel = findViewById(R.id.imh_panel_more);
        facePanel = (GridView) findViewById(R.id.imh_panel_face);
        // All seven buttons share this view's onClick, which dispatches on the view id.
        for (int id : new int[]{R.id.imh_btn_voice, R.id.imh_btn_face, R.id.imh_btn_more, R.id.imh_btn_send, R.id.imh_btn_image, R.id.imh_btn_photo, R.id.imh_btn_video}) {
            findViewById(id).setOnClickListener(this);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button replaces the more button whenever the field holds text, and the
                // more button returns once the field is empty.
                boolean empty = TextUtils.isEmpty(s);
                sendBtn.setVisibility(empty ? GONE : VISIBLE);
                moreBtn.setVisibility(empty ? VISIBLE : GONE);
            }
        });
        voicePress.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a ChatView the touch is not consumed, so no recording starts.
                if (chatView == null) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelVoice = false;
                        voicePress.setText("松开 结束");
                        chatView.startSendVoice();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The y coordinate is relative to the button. Being more than 50dp above
                        // its top edge means cancel; for example, y = -200px is past the line
                        // where 50dp is 150px on a density-3 screen. Only a change between the two
                        // zones notifies ChatView, so moving inside one zone does not repeat
                        // calls.
                        boolean cancel = event.getY() < -Dimensions.dip2px(50);
                        if (cancel != cancelVoice) {
                            cancelVoice = cancel;
                            if (cancel) chatView.cancelSendVoice();
                            else chatView.cancelBackVoice();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        voicePress.setText("按住 说话");
                        // A system ACTION_CANCEL is treated like sliding out, so the recording is
                        // discarded.
                        chatView.endSendVoice(cancelVoice || event.getAction() == MotionEvent.ACTION_CANCEL);
                        break;
                }
                // Returning true keeps the MOVE and UP events of this gesture coming to this
                // listener.
                return true;
            }
        });
        final ArrayAdapter<ChatEmoji> faces = new ArrayAdapter<ChatEmoji>(context, 0,
                CustomFaceConversionUtil.getInstace().getFaces(CustomFaceConversionUtil.DEFAULT_PACKAGE)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused when they are ImageViews, and every cell is forced to
                // 60dp square.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                iv.setLayoutParams(new AbsListView.LayoutParams(Dimensions.dip2px(60), Dimensions.dip2px(60)));
                iv.setImageResource(getItem(position).getId());
                return iv;
            }
        };
        facePanel.setAdapter(faces);
        facePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sticker is stored before sendCustomFace runs, so getCustomFace returns it
                // during that call until clearCustomFace resets it.
                customFace = faces.getItem(position);
                if (chatView != null) chatView.sendCustomFace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imh_btn_voice) {
            // The toggle goes by the current visibility of the hold-to-talk button. Switching
            // either way closes both panels.
            boolean toVoice = voicePress.getVisibility() != VISIBLE;
            voicePress.setVisibility(toVoice ? VISIBLE : GONE);
            editText.setVisibility(toVoice ? GONE : VISIBLE);
            voiceBtn.setText(toVoice ? "键盘" : "语音");
            morePanel.setVisibility(GONE);
            facePanel.setVisibility(GONE);
        } else if (id == R.id.imh_btn_face) {
            // The sticker and more panels are mutually exclusive: opening one hides the other.
            facePanel.setVisibility(facePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            morePanel.setVisibility(GONE);
        } else if (id == R.id.imh_btn_more) {
            morePanel.setVisibility(morePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            facePanel.setVisibility(GONE);
        } else if (chatView == null) {
            return;
        } else if (id == R.id.imh_btn_send) {
            chatView.sendText();
        } else if (id == R.id.imh_btn_image) {
            chatView.sendImage();
        } else if (id == R.id.imh_btn_photo) {
            chatView.sendPhoto();
        } else if (id == R.id.imh_btn_video) {
            recordVideo();
        }
    }

    /** 相机录一段视频，写进缓存目录 */
    private void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Returns silently when no app can handle video capture.
        if (intent.resolveActivity(getContext().getPackageManager()) == null) return;
        // The file name is based on a timestamp and lives in the cache dir. It is handed to the
        // camera app as a FileProvider URI whose authority is the package name plus
        // ".fileprovider". getContext() must be an Activity, because the result is requested
        // through startActivityForResult.
        video = new File(FileUtil.getCacheDir(), System.currentTimeMillis() + "_video.mp4");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", video));
        ((Activity) getContext()).startActivityForResult(intent, VIDEO_CAPTURE);
    }

    /** 录好的视频交给ChatView发出 */
    public void onVideoResult(int resultCode) {
        // Sends only on RESULT_OK with a non-empty file, since the length stays 0 when the camera
        // wrote nothing. The reference is dropped in every case, so a later result cannot resend
        // the same file.
        if (resultCode == Activity.RESULT_OK && video != null && video.length() > 0 && chatView != null) {
            chatView.sendVideo(video.getPath());
        }
        video = null;
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /** 记下会话所属班级（"-1"为非班级会话） */
    public void updateViewByClassId(String classId, String identify) {
        // A null or empty classId falls back to "-1".
        this.classId = TextUtils.isEmpty(classId) ? "-1" : classId;
        this.identify = identify;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public ChatEmoji getCustomFace() {
        return customFace;
    }

    public void clearCustomFace() {
        customFace = null;
    }
}
