/*
 * Builds the settings screen for the chat partner named by userID. It loads that user through
 * UserCache and, once the user arrives, puts the username in the title bar and wires the
 * pin-to-top switch. Toggling the switch stores the choice in GroupInfoCache and posts a
 * ConversationTopEvent with the returned time. The chat-file button opens the chat file manager.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.chatfile.ChatFileManageActivity;
import com.lanbelio.client.im.eventbus.ConversationTopEvent;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.widget.LoadingDialog;
import com.suke.widget.SwitchButton;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserSettingProfileActivity extends BaseActivity {

    private String userID;
    /**
     * Looked up by hand in onCreate rather than bound by the generated binder.
     */
    private SwitchButton topSB;

    public static void start(Context mContext, String userID) {
        Intent i = new Intent(mContext, UserSettingProfileActivity.class);
        i.putExtra("userID", userID);
        mContext.startActivity(i);
        ((Activity) mContext).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userID = getIntent().getStringExtra("userID");
        topSB = (SwitchButton) findViewById(R.id.top);
        // The title stays empty until the user is loaded.
        setTabBar("返回", null, "", null, null);
        loadUser();
    }

    /**
     * 拉取用户资料，并设置界面
     */
    private void loadUser() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setShowMsg("请等待");
        loadingDialog.show();

        // The title and the switch are set only on success; on failure the dialog closes and the
        // switch keeps its layout state with no listener.
        UserCache.getInstance().getUser(userID, new UserCache.OnGetUserListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> artUserEntityList) {
                // Only the first entry of the returned list is used.
                ArtUserEntity user = artUserEntityList.get(0);
                setTabBar("返回", null, user.getUsername(), null, null);
                topSet();
                loadingDialog.dismiss();
            }

            @Override
            public void OnDataFailed() {
                loadingDialog.dismiss();
            }
        });


    }

    /**
     * 设置置顶
     */
    private void topSet() {
        // Checked whenever the cache holds any top record for this user.
        topSB.setChecked(GroupInfoCache.getInstance().getConversationTop(userID) == null ? false : true);
        // The listener is attached after setChecked, so setting the initial state does not write
        // back to the cache or post an event.
        topSB.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                long time = GroupInfoCache.getInstance().setConversationTop(userID, isChecked);
                EventBus.getDefault().post(new ConversationTopEvent(userID, isChecked, time));
            }
        });
    }

    @Override
    protected int provideLayout() {
        return R.layout.im_activity_user_setting_profile;
    }

    /**
     * Package-private so the generated binder in the same package can call it.
     */
    @OnClick({R.id.see_chat_file})
    void handleClick(View view) {
        switch (view.getId()) {
            case R.id.see_chat_file://        查看聊天文件
                TCAgentPointCountUtil.count("yx_ckltwj");
                ChatFileManageActivity.start(this);
                break;

        }
    }


}
