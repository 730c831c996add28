/*
 * Shows the members of one group chat, with the group owner moved to the top and the count in the
 * title bar. onCreate reads the group and owner ids from the intent, then getMembers shows a
 * loading dialog and asks GroupMemberCache for the list. If that request fails, the locally stored
 * list is shown instead, and both paths end by sorting, filling the view, updating the title and
 * closing the dialog. Tapping a member opens their profile page in a web view.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.helper.GroupMemberCache;
import com.lanbelio.client.im.view.GroupMembers;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupMoreMembersActivity extends BaseActivity {

    private String groupID;
    private String groupOwner;
    private GroupMembers membersCM;
    private List<ArtUserEntity> groupMembers = new ArrayList<ArtUserEntity>();
    private LoadingDialog dialog;
    private ArtGroupEntity groupInfo;

    /**
     * Both ids travel as intent extras that onCreate reads back; context must be an Activity for
     * the transition cast.
     */
    public static void start(Context context, String groupID, String groupOwner) {
        Intent intent = new Intent(context, GroupMoreMembersActivity.class);
        intent.putExtra("groupID", groupID);
        intent.putExtra("groupOwner", groupOwner);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupID = getIntent().getStringExtra("groupID");
        groupOwner = getIntent().getStringExtra("groupOwner");
        membersCM = (GroupMembers) findViewById(R.id.members);
        // The title starts at zero and is rewritten with the real count once a list arrives.
        setTabBar("返回", null, "更多成员(0)", null, null);
        getMembers();
    }

    @Override
    protected int provideLayout() {
        return R.layout.im_group_more_members;
    }

    /**
     * 请求群成员
     */
    private void getMembers() {
        dialog = new LoadingDialog(this);
        dialog.setShowMsg("请等待");
        dialog.show();
        // 请求失败时使用本地数据
        GroupMemberCache.getInstance().getMembers(groupID, new GroupMemberCache.OnGetGroupMemberListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> users) {
                // 群主置顶
                resortByOwner(users);
                groupMembers = users;
                // canAddDelete returns false, so setUsers always receives false here, and the add
                // and delete listener methods are empty.
                membersCM.setUsers(groupMembers, canAddDelete());
                setTabBar("返回", null, "更多成员(" + groupMembers.size() + ")", null, null);
                dialog.dismiss();
            }
            
            @Override
            public void OnDataFailed() {
                getOldGroupMembers();
            }
        });
        // The click listener is set right after the request starts, before either list arrives, so
        // it is in place whatever the outcome.
        setMemberClick();
    }

    /**
     * 临时使用旧群成员
     */
    private void getOldGroupMembers() {
        // The cached list is shown with the owner moved to the top, as on the network path.
        groupMembers = GroupMemberCache.getInstance().getLocalMembers(groupID);
        resortByOwner(groupMembers);
        membersCM.setUsers(groupMembers, canAddDelete());
        setTabBar("返回", null, "更多成员(" + groupMembers.size() + ")", null, null);
        dialog.dismiss();
    }

    /**
     * 设置监听事件
     */
    private void setMemberClick() {
        membersCM.setOnMemberClickListener(new GroupMembers.OnMemberClickListener() {
            @Override
            public void OnMemberClick(ArtUserEntity user) {
                // The profile page URL is Profile_H5 followed by the member's id.
                WebActivity.start(GroupMoreMembersActivity.this, GlobalConstants.Profile_H5 + user.realmGet$id(), "详细资料");
            }

            @Override
            public void OnAddClick() {
                
            }

            @Override
            public void OnDeleteClick() {
                
            }
        });
    }

    /**
     * 判断是否能群主管理
     */
    private boolean canAddDelete() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 将群主置顶
     */
    private void resortByOwner(List<ArtUserEntity> users) {
        // Moves the first member whose id equals groupOwner to index 0, keeps the others in order,
        // and changes the given list in place. Example: [A, B, O, C] with owner O becomes [O, A,
        // B, C]. If no id matches, which includes a null groupOwner, the list is unchanged.
        for (int i = 0; i < users.size(); i++) {
            ArtUserEntity artUserEntity = users.get(i);
            if (artUserEntity.realmGet$id().equals(groupOwner)) {
                users.remove(i);
                users.add(0, artUserEntity);
                // Stopping at the first match is required: after the move, index i holds the
                // member that was before the owner, and continuing would check it again.
                break;
            }
        }
    }
}
