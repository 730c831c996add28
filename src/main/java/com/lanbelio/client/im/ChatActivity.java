/*
 * Runs a one-to-one or group chat screen on top of a ChatPresenter. onCreate reads the peer id and
 * conversation type from the intent, builds the list adapter, the popup action menu and the input
 * panel, then starts the presenter. The presenter calls back through the ChatView methods to
 * append new messages, prepend history pages and report send results. Shown messages live in
 * messageList, which the adapter and every callback share, while the static imgAndVideoMessageList
 * gathers image and video messages from the local store and from new arrivals. Each input action
 * builds a message model and passes its TIMMessage to presenter.sendMessage.
 */
package com.lanbelio.client.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.event.ChatAgainSend;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.event.PopLocation;
import com.lanbelio.client.im.activity.GroupProfileActivity;
import com.lanbelio.client.im.activity.UserSettingProfileActivity;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.emoj.ChatEmoji;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.MessageFactory;
import com.lanbelio.client.im.model.message.TextMessage;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.model.message.VoiceMessage;
import com.lanbelio.client.im.ui.ChatInput;
import com.lanbelio.client.im.ui.VoiceSendingView;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.im.utils.MediaUtil;
import com.lanbelio.client.im.utils.RecorderUtil;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseSwipeBackActivity;
import com.lanbelio.client.util.Androids;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.PopupList;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.talvirio.tencentyun.presenter.ChatPresenter;
import com.talvirio.tencentyun.viewfeatures.ChatView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.bean.ImageResult;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseSwipeBackActivity implements ChatView {

    private Context mContext;

    /**
     * The "identify" and "type" extras are the keys onCreate reads back; with no classId extra the
     * screen falls back to "-1".
     */
    public static void navToChat(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The classId extra reaches input.updateViewByClassId; for group chats onCreate later replaces
     * it with the group's own class_id.
     */
    public static void navToChat(Context context, String identify, TIMConversationType type, String classId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    private ChatPresenter presenter;
    private ChatAdapter adapter;
    private List<Message> messageList;
    private String identify;
    private String titleStr;
    private PopupList popupList;
    /**
     * Size of the last local-store read; showMessage(List) re-reads the store once messageList
     * grows past it.
     */
    private int localSize;
    /**
     * Static, so one list is shared by every instance and outlives the activity. onCreate clears
     * it, initLocalMessage rebuilds it, and showMessage(TIMMessage) appends new arrivals.
     */
    public static List<Message> imgAndVideoMessageList = new ArrayList<>();

    /**
     * A RESULT_OK answer to this request code finishes the chat.
     */
    public static int CLOSE = 201;

    /**
     * onActivityResult tests request codes in order, so these must differ from each other, from
     * ChatInput.VIDEO_CAPTURE and from CLOSE, or an earlier branch takes the result.
     */
    private int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    private int CORRECTING_IMAGE_STORE = 102;
    private int IMAGE_STORE = 103;
    private int FILE_CODE = 104;
    private int IMAGE_PREVIEW = 105;
    private RecorderUtil recorder = new RecorderUtil();
    /**
     * File URI of the pending camera capture, set before the camera starts and read when its
     * result comes back.
     */
    private Uri fileUri;

    /**
     * True while the list is scrolled to (or one row short of) the bottom; new messages only
     * auto-scroll then, unless they were sent by this user.
     */
    private boolean isSlide = true;
    private String classId = "-1";

    @Bind(R.id.list)
    ListView listView;
    @Bind(R.id.chat_name)
    TextView chat_name;
    @Bind(R.id.chat_user_info)
    ImageView chat_user_info;
    @Bind(R.id.input_panel)
    ChatInput input;
    @Bind(R.id.voice_sending)
    VoiceSendingView voiceSendingView;
    private TIMConversationType type;

    /**
     * Created here so the adapter built in onCreate and every callback work on the same list
     * object.
     */
    public ChatActivity() {
        messageList = new ArrayList<>();
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the onEventMainThread handlers below; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mContext = this;
        // Clears media gathered by a previous chat screen, since the list is static.
        imgAndVideoMessageList.clear();
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        classId = getIntent().getStringExtra("classId");
        // An empty or missing extra falls back to "-1".
        if (TextUtils.isEmpty(classId))
            classId = "-1";
        // One-to-one chats show a 20x20 dp user icon; groups show a 24x20 dp group icon.
        if (type == TIMConversationType.C2C) {
            RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) chat_user_info.getLayoutParams();
            Params.height = Dimensions.dip2px(20);
            Params.width = Dimensions.dip2px(20);
            chat_user_info.setLayoutParams(Params);
            chat_user_info.setBackgroundResource(R.drawable.icon_chat_user_info);
        } else {
            RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) chat_user_info.getLayoutParams();
            Params.height = Dimensions.dip2px(20);
            Params.width = Dimensions.dip2px(24);
            chat_user_info.setLayoutParams(Params);
            chat_user_info.setBackgroundResource(R.drawable.icon_chat_group_info);
        }
        presenter = new ChatPresenter(this, identify, type);
        input.setChatView(this);
        // The first update uses the intent's classId; for groups the callback below updates again
        // with the group's class_id.
        input.updateViewByClassId(classId, identify);

        if (type == TIMConversationType.Group) {
            GroupInfoCache.getInstance().getGroupInfo(identify, new GroupInfoCache.OnGetGroupInfoListener() {
                @Override
                public void OnGetGroupInfo(ArtGroupEntity artGroupEntity) {
                    classId = artGroupEntity.realmGet$class_id();
                    input.updateViewByClassId(classId, identify);
                }
            });
        }
        // The adapter holds messageList itself, so rows appear by changing that list and then
        // calling notifyDataSetChanged.
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        if (type == TIMConversationType.C2C) {
            adapter.setGroup(false);
        } else {
            adapter.setGroup(true);
        }
        listView.setAdapter(adapter);
        // In this mode the list only scrolls to new items on a data change when its last item is
        // already visible.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // When scrolling stops with the first row at the top, asks for the page older than
                // the current first message, passing null when nothing is shown yet.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (firstItem == 0) {
                        presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
                // Example: 50 items, first visible 40, 9 visible gives 49 >= 49, so isSlide turns
                // true; first visible 30 gives 39 < 49, so it turns false. The -1 treats one row
                // short of the end as the bottom.
                if (firstVisibleItem + visibleItemCount < totalItemCount - 1 && isSlide) {
                    isSlide = false;
                } else if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && !isSlide) {
                    isSlide = true;
                }
            }
        });

        popupList = new PopupList();
        popupList.setChatInput(input);
        popupList.init(this, listView, new PopupList.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, final Message message, int operation, final int position) {
                if (operation == PopupList.OPERATION_DEL) {// 删除操作
                    // Deletes from the store first, then from the list by position; if the
                    // position no longer fits, the exception falls back to removing the object.
                    // initLocalMessage then recounts localSize and rebuilds the media list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            message.remove();
                            try {
                                messageList.remove(position);
                            } catch (Exception e) {
                                messageList.remove(message);
                            }
                            adapter.notifyDataSetChanged();
                            initLocalMessage();
                        }
                    });
                } else if (operation == PopupList.OPERATION_COPY) {// 复制
                    Androids.copyToClipBoard(mContext, message.getSummary(), "已复制");
                } else if (operation == PopupList.OPERATION_COLLECTION) {
                    // A message whose send failed can be neither collected nor forwarded; each
                    // branch shows its own toast.
                    if (message.isSendFail()) {
                        ShowUtils.toast("消息未发送成功，不能收藏");
                    } else {
                        TCAgentPointCountUtil.count("yx_ca_shoucang");
                        collectYes(message);
                    }
                } else if (operation == PopupList.OPERATION_FORWARD) {
                    if (message.isSendFail()) {
                        ShowUtils.toast("消息未发送成功，不能转发");
                    } else {
                        TCAgentPointCountUtil.count("yx_ca_zhuanfa");
                        ForwardActivity.start(mContext, message);
                    }
                } else if (operation == PopupList.OPERATION_CORRECTION) {
                    ShowUtils.toast("批改的操作");
                }
            }
        });
        // Popup text is 13 sp with 23 dp horizontal and 11 dp vertical padding, plus a 16x8 dp
        // dark-gray indicator.
        popupList.setTextSize(popupList.sp2px(13));
        popupList.setTextPadding(popupList.dp2px(23), popupList.dp2px(11),
                popupList.dp2px(23), popupList.dp2px(11));
        popupList.setIndicatorView(popupList.getDefaultIndicatorView(
                popupList.dp2px(16), popupList.dp2px(8), Color.DKGRAY));

        //设置标题
        resetTitle();
        // Started last because its callbacks use the adapter, list view and popup built above.
        presenter.start();

    }

    /**
     * Re-reads the conversation's local history asynchronously, with a count of 20000 and no
     * anchor message, then resets localSize and rebuilds imgAndVideoMessageList from it. An error
     * leaves both unchanged.
     */
    private void initLocalMessage() {
        this.presenter.getConversation().getLocalMessage(20000, null,//获取此会话的本地消息
                new TIMValueCallBack<List<TIMMessage>>() {//回调
                    @Override
                    public void onError(int code, String desc) {//获取消息失败
                        //错误码code、错误描述desc
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {//获取消息成功
                        imgAndVideoMessageList.clear();
                        localSize = msgs.size();
                        for (TIMMessage msg : msgs) {
                            // Only image and video models are kept; each is inserted at index 0,
                            // so the list ends in the reverse of the order the store returned.
                            if (MessageFactory.getMessage(msg) instanceof ImageMessage || MessageFactory.getMessage(msg) instanceof VideoMessage)
                                imgAndVideoMessageList.add(0, MessageFactory.getMessage(msg));
                        }
                    }
                });
    }

    private void resetTitle() {
        // A null type leaves the title unchanged.
        if (type != null) {
            switch (type) {
                case C2C:
                    UserCache.getInstance().getUser(identify, new UserCache.OnGetUserListener() {
                        @Override
                        public void OnGetGroupMember(List<ArtUserEntity> groupMemberList) {
                                //单聊只取列表中的第一个用户
                                ArtUserEntity user = groupMemberList.get(0);
                                if (user != null) {
                                    titleStr = user.realmGet$username();
                                    chat_name.setText(titleStr);
                                }
                        }
                    });
                    break;
                case Group:
                    GroupInfoCache.getInstance().getGroupInfo(identify, new GroupInfoCache.OnGetGroupInfoListener() {
                        @Override
                        public void OnGetGroupInfo(ArtGroupEntity artGroupEntity) {
                            if (artGroupEntity != null) {
                                // Example: a group named "Art" with total 12 gets the title
                                // "Art(12)".
                                titleStr = artGroupEntity.realmGet$name() + "(" + artGroupEntity.realmGet$total() + ")";
                                chat_name.setText(titleStr);
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //退出页面保存草稿和设置消息已读
        if (input.getText().length() > 0) {
            // The draft is built as a TextMessage from the input's current content, which
            // showDraft later appends back into the input.
            TextMessage message = new TextMessage(input.getText());
            presenter.saveDraft(message.getMessage());
        } else {
            presenter.saveDraft(null);
        }
        presenter.readMessages();
        // Stops any media playback still running when the screen leaves the foreground.
        MediaUtil.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 页面销毁时注销事件并停止presenter
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The presenter is stopped after unregistering and after super.onDestroy.
        presenter.stop();
    }


    /**
     * A null message only refreshes the rows. Otherwise a message that has a model and is not yet
     * listed is appended, timed against the last shown message, and added to the media list if it
     * is an image or video.
     */
    @Override
    public void showMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            if (mMessage != null && !isShown(message)) {
                popupList.hidePopupListWindow();//有新消息时隐藏操作列表
                if (messageList.size() == 0) {
                    // The first message is timed against nothing; later ones against the message
                    // shown just before them, so time markers follow the list order.
                    mMessage.setHasTime(null);
                } else {
                    mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                }
                if (mMessage instanceof ImageMessage || mMessage instanceof VideoMessage)
                    imgAndVideoMessageList.add(mMessage);
                messageList.add(mMessage);


                adapter.notifyDataSetChanged();
                // Scrolls to the end only if the user was already at the bottom or sent this
                // message, so reading older history is not interrupted by arrivals.
                if (isSlide || message.isSelf()) {
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        }
    }

    /**
     * Prepends a history page. Each kept message goes to index 0, so for a page [m0, m1, m2] the
     * list begins m2, m1, m0; m0 is timed against m1, m1 against m2, and m2 against null. A
     * skipped message still serves as the next one's time neighbor.
     */
    @Override
    public void showMessage(List<TIMMessage> messages) {
        int newMsgNum = 0;
        for (int i = 0; i < messages.size(); ++i) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            // Skips messages with no model, messages marked deleted, and ones already listed.
            if (mMessage == null ||
                    messages.get(i).status() == TIMMessageStatus.HasDeleted || isShown(messages.get(i)))
                continue;

            newMsgNum++;

            if (i != messages.size() - 1) {
                mMessage.setHasTime(messages.get(i + 1));
                messageList.add(0, mMessage);
            } else {
                mMessage.setHasTime(null);
                messageList.add(0, mMessage);
            }
        }
        runOnUiThread(new Runnable() {//非UI线程不能调用以下代码，否则会闪退
            @Override
            public void run() {
                if (adapter == null || listView == null)
                    return;
                // The list is modified on the calling thread, but the adapter is only notified on
                // the UI thread, with the list view hidden and shown around the refresh.
                listView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
            }
        });
        // Once more messages are shown than the last local read returned, the store is re-read so
        // the media list covers the loaded history.
        if (messageList.size() > localSize) {
            initLocalMessage();
        }

        if (listView != null) {
            // Selecting index newMsgNum keeps the previously first message at the top: with 20
            // messages prepended, row 20 is that earlier first row.
            listView.setSelection(newMsgNum);
        }



    }

    /** A message can reach the screen both as new and in a history page (its arrival reported after the page was read). */
    private boolean isShown(TIMMessage message) {
        for (Message shown : messageList) {
            // Linear scan by unique id, so each incoming or history message costs one pass over
            // messageList.
            if (shown.getMessage().getMsgUniqueId() == message.getMsgUniqueId()) return true;
        }
        return false;
    }

    @Override
    public void clearAllMessage() {
        messageList.clear();
        // The adapter is checked because this callback can come before onCreate has built it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        // The sent message reaches the list here; isShown stops it from being listed twice.
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // Every listed entry with this id is updated, since the loop does not stop at the first
        // match; any other code changes nothing.
        long id = message.getMsgUniqueId();
        for (Message msg : messageList) {
            if (msg.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        //发送的消息被敏感词拦截
                        msg.setDesc("内容含有敏感词");
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    @Override
    public void sendImage() {
        // Opens the multi-picker for up to 9 images without a camera tile; the selection comes
        // back under IMAGE_STORE.
        MultiImageSelector.create()
                .setDefaultOri(1)
                .showCamera(false)
                .count(9)
                .multi()
                .start(this, IMAGE_STORE);
    }

    @Override
    public void sendPhoto() {
        // Only runs if some app can take the picture. The camera writes to a FileProvider content
        // URI for the temp file, while fileUri keeps the plain file path that onActivityResult
        // reads back.
        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent_photo.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            File tempFile = getOutputFile();
            if (tempFile != null) {
                fileUri = Uri.fromFile(tempFile);
            }
            intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempFile));
            startActivityForResult(intent_photo, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static File getOutputFile() {
        // The current milliseconds prefix gives each capture its own name, in the form
        // <millis>_take_tmp.jpeg.
        String filename = System.currentTimeMillis() + "_take_tmp.jpeg";
        File dcimPath = getDCIMPath();
        return new File(dcimPath, filename);
    }

    private static File getDCIMPath() {
        // The "artchattake" folder under FileUtil's cache directory is created on first use.
        String path = FileUtil.getCacheDir();
        File dcimPath = new File(path, "artchattake");
        if (!dcimPath.exists()) {
            dcimPath.mkdirs();
        }
        return dcimPath;
    }

    @Override
    public void sendText() {
        // The list entry for the text comes through onSendMessageSuccess, not from here; the input
        // is cleared right after the send call.
        Message message = new TextMessage(input.getText());
        presenter.sendMessage(message.getMessage());
        input.setText("");
    }

    @Override
    public void sendFile() {

    }

    @Override
    public void startSendVoice() {

        // The overlay is shown first and then handed the recorder, so it can follow the recording
        // in progress.
        voiceSendingView.setVisibility(View.VISIBLE);
        recorder.startRecording();
        voiceSendingView.showRecording(recorder);
    }

    @Override
    public void endSendVoice(boolean isCancelRecoder) {
        // The overlay is released and hidden before the checks, so it closes whether or not
        // anything is sent.
        if (voiceSendingView != null) {
            voiceSendingView.release();
            voiceSendingView.setVisibility(View.GONE);
        }
        recorder.stopRecording();
        File file = new File(recorder.getFilePath());
        // A missing file, an empty file, or an interval below 1 each show the too-short toast;
        // otherwise the voice message is sent unless the recording was canceled. Example: interval
        // 0 gives the toast even when canceled; interval 3, not canceled, sends VoiceMessage(3,
        // path).
        if (file.exists()) {
            if (file.length() > 0) {
                if (recorder.getTimeInterval() < 1) {
                    ShowUtils.toast(R.string.chat_audio_too_short);
                } else if (!isCancelRecoder) {
                    Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
                    presenter.sendMessage(message.getMessage());
                }
            } else {
                ShowUtils.toast(R.string.chat_audio_too_short);
            }
        } else {
            ShowUtils.toast(R.string.chat_audio_too_short);
        }

    }

    @Override
    public void sendVideo(String filepath) {
        Message message = new VideoMessage(filepath);
        presenter.sendMessage(message.getMessage());
    }

    @Override
    public void cancelSendVoice() {
        voiceSendingView.showCancel();
    }

    @Override
    public void cancelBackVoice() {
        voiceSendingView.cancelBack();
    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        // The draft's text is appended to whatever the input already holds rather than replacing
        // it.
        input.getText().append(TextMessage.getString(draft.getElems(), mContext));
    }

    @Override
    public void sendCustomFace() {
        ChatEmoji customFace = input.getCustomFace();
        // The face index goes into the message as a string; the selected face is cleared only
        // after the send call.
        CustomMessage customMessage = new CustomMessage(customFace.getFaceCate(), Integer.toString(customFace.getIndex()), customFace.getFaceName());
        presenter.sendMessage(customMessage.getMessage());
        input.clearCustomFace();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The photo is read from the path saved before launch, since the camera wrote to
            // EXTRA_OUTPUT and data is not used.
            if (resultCode != RESULT_OK || fileUri == null) return;
            String path = fileUri.getPath();
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                // The limit is 1024*1024*10 = 10485760 bytes; a file of exactly that size is still
                // sent.
                if (file.length() > 1024 * 1024 * 10) {//10MB
                    ShowUtils.toast(R.string.chat_file_too_large);
                } else {
                    Message message = new ImageMessage(path, true);
                    presenter.sendMessage(message.getMessage());
                }
            } else {
                ShowUtils.toast(R.string.chat_file_not_exist);
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode != RESULT_OK || data == null) return;
            List<ImageResult> result = (List<ImageResult>) data.getSerializableExtra("select_result");
            if (result != null && result.size() > 0) {
                // Each selected image is checked and sent on its own, so one oversized or missing
                // file only drops itself.
                for (ImageResult imageResult : result) {
                    String path = imageResult.path;
                    boolean isOri = imageResult.isOri;
                    sendPic(path, isOri);
                }
            }
        } else if (requestCode == CORRECTING_IMAGE_STORE) {
            if (resultCode != RESULT_OK || data == null) return;
            List<ImageResult> result = (List<ImageResult>) data.getSerializableExtra("select_result");
            if (result != null && result.size() > 0) {
                // Only the first selected path is used and passed to showPiGai.
                String path = result.get(0).path;
                showPiGai(path);
            }
        } else if (requestCode == FILE_CODE) {//文件选择

        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == RESULT_OK) {
                // The preview screen returns the file path and whether the original image was
                // chosen; the same existence and 10 MB checks apply.
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("fileName");
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    if (file.length() > 1024 * 1024 * 10) {//10MB
                        ShowUtils.toast(R.string.chat_file_too_large);
                    } else {
                        Message message = new ImageMessage(path, isOri);
                        presenter.sendMessage(message.getMessage());
                    }
                } else {
                    ShowUtils.toast(R.string.chat_file_not_exist);
                }
            }
        } else if (requestCode == ChatInput.VIDEO_CAPTURE) {
            // Video capture results are handed to the input panel, which owns that flow.
            input.onVideoResult(resultCode);
        } else if (requestCode == CLOSE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    private void sendPic(String path, boolean isOri) {
        File file = new File(path);
        // Same rule as the camera path: must exist, be non-empty and be at most 10485760 bytes.
        if (file.exists() && file.length() > 0) {
            if (file.length() > 1024 * 1024 * 10) {//10MB
                ShowUtils.toast(R.string.chat_file_too_large);
            } else {
                Message message = new ImageMessage(path, isOri);
                presenter.sendMessage(message.getMessage());
            }
        } else {
            ShowUtils.toast(R.string.chat_file_not_exist);
        }
    }

    @OnClick({R.id.back_image, R.id.chat_user_info})
    void handleClick(View view) {
        // Reached from the bound back image and user-info icon; the icon opens the user profile
        // for one-to-one chats and the group profile otherwise.
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.chat_user_info:
                if (type == TIMConversationType.C2C) {//个人信息页面
                    UserSettingProfileActivity.start(this, identify);
                } else {//群组信息页面
                    GroupProfileActivity.start(this, identify);
                }
                break;
        }
    }

    private void showPiGai(String path) {
        File file = new File(path);
        // Shows a toast for a missing, empty or oversized file; a valid file causes no action
        // here.
        if (file.exists() && file.length() > 0) {
            if (file.length() > 1024 * 1024 * 10) {//10MB
                ShowUtils.toast(R.string.chat_file_too_large);
            }
        } else {
            ShowUtils.toast(R.string.chat_file_not_exist);
        }
    }

    // 显示操作列表的坐标
    public void onEventMainThread(PopLocation popLocation) {
        // Stores the raw touch coordinates for the popup's next placement; a null event is
        // ignored.
        if (popLocation != null) {
            popupList.setXy(popLocation.mRawX, popLocation.mRawY);
        }
    }

    public void onEventMainThread(FlagEvent event) {
        // A group rename reloads the title; a finished image load redraws the rows.
        if (event != null && "group_name_change".equals(event.flag)) {
            resetTitle();
        } else if (event != null && "chat_image_load_success".equals(event.flag)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the failed copy from the list before resending. The resent message is shown through
     * the send callbacks, and the local re-read refreshes the media list.
     * Every open chat gets the event; only the one whose list holds the message resends it.
     */
    public void onEventMainThread(ChatAgainSend event) {
        if (event != null && event.message != null && messageList.contains(event.message)) {
            messageList.remove(event.message);
            presenter.sendMessage(event.message.getMessage());
            initLocalMessage();
        }
    }

    public void collectYes(Message message) {
        if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            // Custom messages send their own customBean; all other messages are wrapped in a
            // BaseBean.
            addSubscription(CollectRequestUtil.collectYes(customMessage.customBean, new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean isSuccess) {
                    // Only success shows a toast; a failed collect is silent.
                    if (isSuccess)
                        ShowUtils.toast("收藏成功");
                }
            }));
        } else {
            addSubscription(CollectRequestUtil.collectYes(new BaseBean(message), new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean isSuccess) {
                    if (isSuccess)
                        ShowUtils.toast("收藏成功");
                }
            }));
        }
    }
}
