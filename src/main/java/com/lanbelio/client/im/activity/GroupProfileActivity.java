/*
 * Shows a chat group's profile screen for the group ID passed in the launching intent. It
 * refreshes the group's info through GroupInfoCache and, on success, fetches members from
 * GroupMemberCache; if the refresh fails, it falls back to locally cached info and members. The
 * loaded info sets which rows are visible (notification, class group, campus, attendance), the
 * no-disturb and pin switches, and a capped member grid with the owner moved to the front. Leaving
 * the group goes through a confirm dialog and an Rx API call, and success ends with RESULT_OK. One
 * loading dialog spans these asynchronous steps, and the newbie guide is queued once loading ends.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.courseware.activity.ClassCoursewareActivity;
import com.lanbelio.client.guide.NewbieGuideManager;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.chatfile.ChatFileManageActivity;
import com.lanbelio.client.im.eventbus.ConversationTopEvent;
import com.lanbelio.client.im.eventbus.NoDisturbEvent;
import com.lanbelio.client.im.helper.GroupHelper;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.GroupMemberCache;
import com.lanbelio.client.im.view.GroupMembers;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.MyBottomScrollView;
import com.lanbelio.client.widget.ConfirmDialog;
import com.lanbelio.client.widget.LoadingDialog;
import com.suke.widget.SwitchButton;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupReceiveMessageOpt;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupProfileActivity extends BaseActivity implements View.OnClickListener {
    private final static int LESS_USER_NUM_BY_TEACHER = 15;
    private final static int LESS_USER_NUM_BY_STUDENT = 15;
    private MyBottomScrollView scrollView;
    private View seeChatFile;
    private String tag = getClass().getSimpleName();
    private TextView groupNameTV, groupNotificationTV,
            exitGroupTV, groupNotificationTextTV,
            isClassGroupTV, schoolTextTV;

    private View groupNotificationSetV, groupManageFrameV,
            schoolFrameV,
            classGroupFrameV, classGroupLineV,
            classGroupMainFrameV, card2V,classCoursewareV,
            kaoqinFrameV, kaoqinV,
            groupNameFrameV, groupNameSetV,
            groupNotificationFrameV,
            groupNotificationSetFrameV,
            groupTransferV,
            moreFrameV, moreV;

    private RelativeLayout  membersAreaRL;

    private GroupMembers membersCM;

    private ImageView imageView;

    private SwitchButton disturbSB, topSB;

    private ArtGroupEntity groupInfo;

    private String groupID;

    /**
     * Last no-disturb state read from the cache or confirmed by a successful request. The switch
     * listener compares against it so that only a real change sends a request, and a failed
     * request restores the switch to it.
     */
    private boolean lastNoDisturb;

    /**
     * Starts as an empty list so showMore and getLessUsers have something to work on before
     * members arrive. It is replaced whole by the fetched or cached list, never merged.
     */
    private List<ArtUserEntity> groupMembers = new ArrayList<>();

    private LoadingDialog loadingDialog;

    Handler handler = new Handler();

    /**
     * The cast needs context to be an Activity, or a ClassCastException is thrown.
     * ChatActivity.CLOSE is the request code, so the RESULT_OK set after leaving the group reaches
     * the caller under that code.
     */
    public static void start(Context context, String groupID) {
        Intent intent = new Intent(context, GroupProfileActivity.class);
        intent.putExtra("groupID", groupID);
        ((Activity) context).startActivityForResult(intent, ChatActivity.CLOSE);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupID = getIntent().getStringExtra("groupID");
        getViewsFromLayout();
        // Only the more row and the chat-file entry get click handling at this point; the
        // attendance and courseware entries are wired later in resetGroupInfoViews, and only for
        // class groups.
        moreFrameV.setOnClickListener(this);

        // The title shows a count of 0 until the member list arrives and the title is set again
        // with the real size.
        setTabBar("返回", null, "聊天详情(0)", null, null);

        // This dialog stays up through both the info refresh and the member fetch. The second
        // showLoadingDialog call in getGroupMembers does nothing while this one is still showing.
        showLoadingDialog("请等待");
        GroupInfoCache.getInstance().refreshGroupInfo(groupID, new GroupInfoCache.OnGetGroupInfoListener() {
            @Override
            public void OnGetGroupInfo(final ArtGroupEntity groupInfo) {
                // groupInfo must be assigned before the calls below, because resortByOwner and
                // resetGroupInfoViews read it. On this path, dismissing the dialog and showing the
                // guide are left to the member-fetch callbacks.
                GroupProfileActivity.this.groupInfo = groupInfo;
                disturbSet();
                topSet();
                getGroupMembers();
                setMemberClick();
                resetExitGroup();
                resetGroupInfoViews();
            }

            @Override
            public void OnDataFailed() {
                getOldData();
            }
        });

    }

    /**
     * Fallback when the refresh fails. Without local info, every view that reads groupInfo is
     * skipped. topSet still runs because it needs only groupID. The dialog is closed here because
     * no member fetch follows.
     */
    private void getOldData() {
        ArtGroupEntity tArtGroupEntity = GroupInfoCache.getInstance().getLocalGroupInfo(groupID);
        if (tArtGroupEntity != null) {
            groupInfo = tArtGroupEntity;
            disturbSet();
            getOldGroupMembers();
            setMemberClick();
            resetExitGroup();
            resetGroupInfoViews();
        }

        topSet();
        dismissLoadingDialog();
        showGuide();
    }



    /**
     * Guide 3 points at the chat-file entry. The work is posted to that view so it runs after
     * layout; scrolling to the bottom then fires onBottom, which puts the guide over the entry.
     */
    public void showGuide() {
        if (NewbieGuideManager.isNeverShowed(this, 3)) {
            seeChatFile.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.onlyOnBorderFirst(true);
                    scrollView.setOnBorderListener(new MyBottomScrollView.OnBorderListener() {
                        @Override
                        public void onBottom() {
                            // Checked again when the bottom is reached, since the guide's shown
                            // state may change between posting this work and the scroll finishing.
                            if (NewbieGuideManager.isNeverShowed(GroupProfileActivity.this, 3)) {
                                new NewbieGuideManager(GroupProfileActivity.this, 3)
                                        .addView(seeChatFile, NewbieGuideManager.SHAPE_CIRCLE)
                                        .show(seeChatFile);
                            }
                        }
                    });
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    @Override
    protected int provideLayout() {
        return R.layout.im_activity_group_profile;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getViewsFromLayout(){
        membersCM = (GroupMembers) findViewById(R.id.members);
        moreV = findViewById(R.id.more);
        groupNameTV = (TextView) findViewById(R.id.groupName);
        groupNotificationTV = (TextView) findViewById(R.id.groupNotification);
        groupTransferV = findViewById(R.id.grouptransfer);
        disturbSB = (SwitchButton) findViewById(R.id.disturb);
        topSB = (SwitchButton) findViewById(R.id.top);
        exitGroupTV = (TextView) findViewById(R.id.exitGroup);
        groupNameFrameV = findViewById(R.id.groupNameFrame);
        groupNotificationFrameV = findViewById(R.id.groupNotificationFrame);
        groupNameSetV = findViewById(R.id.groupNameSet);
        groupNotificationSetFrameV = findViewById(R.id.groupNotificationSetFrame);
        groupNotificationTextTV = (TextView) findViewById(R.id.groupNotificationText);
        membersAreaRL = (RelativeLayout) findViewById(R.id.membersArea);
        moreFrameV = findViewById(R.id.moreFrame);
        groupNotificationSetV = findViewById(R.id.groupNotificationSet);
        groupManageFrameV = findViewById(R.id.groupManageFrame);
        isClassGroupTV = (TextView) findViewById(R.id.isClassGroup);
        schoolTextTV = (TextView) findViewById(R.id.schoolText);
        classGroupFrameV = findViewById(R.id.classGroupFrame);
        schoolFrameV = findViewById(R.id.schoolFrame);
        classGroupLineV = findViewById(R.id.classGroupLine);
        classGroupMainFrameV = findViewById(R.id.classGroupMainFrame);
        card2V = findViewById(R.id.card2);
        kaoqinV = findViewById(R.id.kaoqin);
        classCoursewareV = findViewById(R.id.classCourseware);
        kaoqinFrameV = findViewById(R.id.kaoqinFrame);
        scrollView = (MyBottomScrollView) findViewById(R.id.scrollView);
        seeChatFile = findViewById(R.id.see_chat_file);
        seeChatFile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, so a view is handled here only if its id matches a
        // case and this activity was set as its listener.
        switch (v.getId()) {
            case R.id.moreFrame:
                more();
                break;
            case R.id.kaoqin:
                kaoqin();
                break;
            case R.id.classCourseware:
                classCourseware();
                break;
            case R.id.grouptransferFrame:
                groupTransfer();
                break;
            case R.id.see_chat_file:
                TCAgentPointCountUtil.count("yx_ckltwj");
                ChatFileManageActivity.start(this);
                break;
        }
    }

    private void more() {
        // An empty owner account is passed when the group info has not loaded, so the member list
        // can still open.
        GroupMoreMembersActivity.start(this, groupID, groupInfo == null ? "" : groupInfo.realmGet$owner_account());
    }

    private void changeName(String oldName) {
    }

    private void changeNotification(String oldNotification) {
    }



    // 班级管理
    private void changeManage() {
    }

    private void groupTransfer() {
    }

    /**
     * Shows the first members in the grid and returns how many were shown. lessUsers is the last
     * index to keep, inclusive. With canAddDelete false, the cap is 14. With 20 members,
     * subList(0, 15) shows 15. With 6 members, the cap is clamped to 5 and all 6 show. With none,
     * it becomes -1 and subList(0, 0) is empty.
     */
    private int getLessUsers() {
        int lessUsers = canAddDelete()?12:14;
        if(lessUsers> groupMembers.size()-1)
        {
            lessUsers = groupMembers.size()-1;
        }

        List<ArtUserEntity> tUsers = groupMembers.subList(0, lessUsers + 1);//双闭区间
        membersCM.setUsers(tUsers, canAddDelete());
        return tUsers.size();
    }

    private void showMore() {
        // Uses the same limits as getLessUsers (13 or 15 members), so the more row appears only
        // when some members are cut off. For example, 16 members shows it and 15 hides it.
        int lessUser = canAddDelete()?13:15;
        if(groupMembers.size() > lessUser){
            moreFrameV.setVisibility(View.VISIBLE);
        } else {
            moreFrameV.setVisibility(View.GONE);
        }
    }

    /**
     * Needs groupInfo to be non-null; both callers assign it before calling.
     */
    private void resetGroupInfoViews() {
        groupNameTV.setText(groupInfo.realmGet$name());
        // Editing the name and the notification is enabled only when isMyGroup is true. Otherwise
        // the listeners are cleared, so tapping those rows does nothing.
        if (isMyGroup()) {
            groupNameSetV.setVisibility(View.VISIBLE);
            groupNameFrameV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeName(groupInfo.realmGet$name());
                }
            });
            groupNotificationFrameV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeNotification(groupInfo.notification);
                }
            });
            groupNotificationSetV.setVisibility(View.VISIBLE);
        } else {
            groupNameSetV.setVisibility(View.GONE);
            groupNameFrameV.setOnClickListener(null);
            groupNotificationFrameV.setOnClickListener(null);
            groupNotificationSetV.setVisibility(View.GONE);
        }
        // When the notification is empty, only the placeholder is made visible. The text view's
        // visibility is not changed on that branch.
        if (!TextUtils.isEmpty(groupInfo.notification)) {
            groupNotificationTextTV.setText(groupInfo.notification);
            groupNotificationTextTV.setVisibility(View.VISIBLE);
            groupNotificationTV.setVisibility(View.GONE);
        } else {
            groupNotificationTV.setVisibility(View.VISIBLE);
        }
        if (groupInfo.isClassGroup()) {
            classGroupFrameV.setVisibility(View.VISIBLE);
            isClassGroupTV.setText("是");
        } else {
            isClassGroupTV.setText("否");
            classGroupFrameV.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(groupInfo.realmGet$campus_name())) {
            classGroupLineV.setVisibility(View.VISIBLE);
            schoolFrameV.setVisibility(View.VISIBLE);
            schoolTextTV.setText(groupInfo.realmGet$campus_name());
        } else {
            schoolFrameV.setVisibility(View.GONE);
        }
        // The second card is hidden only when both the class-group row and the campus row ended up
        // gone.
        if (classGroupFrameV.getVisibility() == View.GONE && schoolFrameV.getVisibility() == View.GONE) {
            classGroupMainFrameV.setVisibility(View.GONE);
            card2V.setVisibility(View.GONE);
        }
        // 班级管理
        groupManageFrameV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeManage();
            }
        });
        //set class kaoqin
        if (groupInfo.isClassGroup()) {
            // With no configured attendance URL, only the attendance entry is hidden. The frame is
            // still shown so the courseware entry stays reachable. kaoqin() checks the URL again
            // before opening it.
            if (GlobalConstants.initResult == null ||
                    TextUtils.isEmpty(GlobalConstants.initResult.kaoqin)) {
                kaoqinV.setVisibility(View.GONE);
            }
            kaoqinFrameV.setVisibility(View.VISIBLE);
            kaoqinV.setOnClickListener(this);
            classCoursewareV.setOnClickListener(this);
        }

    }



    private void disturbSet() {

        // The switch is set before its listener is attached, so showing the cached state does not
        // send a request.
        lastNoDisturb = GroupInfoCache.getInstance().isNoDisturb(groupID);
        disturbSB.setChecked(lastNoDisturb);
        disturbSB.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, final boolean isChecked) {
                if (isChecked != lastNoDisturb) {
                    // Checked means messages are received without a notification; unchecked means
                    // they are received and notified.
                    TIMGroupReceiveMessageOpt opt = isChecked ? TIMGroupReceiveMessageOpt.ReceiveNotNotify : TIMGroupReceiveMessageOpt.ReceiveAndNotify;
                    GroupHelper.modifyReceiveMessageOpt(groupID,opt, new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            // Back to the saved state; that sends no request.
                            disturbSB.setChecked(lastNoDisturb);
                        }

                        @Override
                        public void onSuccess() {
                            // The cache is updated and NoDisturbEvent is posted before
                            // lastNoDisturb changes. Other screens listening for the event then
                            // see the new state.
                            GroupInfoCache.getInstance().setNoDisturb(groupID,isChecked);
                            EventBus.getDefault().post(new NoDisturbEvent(groupID,isChecked));
                            lastNoDisturb = isChecked;
                        }
                    });
                }
            }
        });
    }

    /**
     * The switch shows pinned when the cache holds a top record for the group. Each toggle only
     * writes the cache and posts ConversationTopEvent with the long value that setConversationTop
     * returns. No request is sent.
     */
    private void topSet() {
        topSB.setChecked(GroupInfoCache.getInstance().getConversationTop(groupID)!=null);
        topSB.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                long update_top = GroupInfoCache.getInstance().setConversationTop(groupID, isChecked);
                EventBus.getDefault().post(new ConversationTopEvent(groupID,isChecked,update_top));
            }
        });
    }

    private void getGroupMembers() {
        showLoadingDialog("请等待");
        GroupMemberCache.getInstance().getMembers(groupID, new GroupMemberCache.OnGetGroupMemberListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> returnMembers) {
                // The owner is moved to the front before the list is trimmed in getLessUsers, so
                // the owner is always among the members shown.
                resortByOwner(returnMembers);
                groupMembers = returnMembers;
                showMore();
                getLessUsers();
                reComputMemberArea();

                setTabBar("返回", null, "聊天详情("+groupMembers.size()+")", null, null);
                //成员数量
                dismissLoadingDialog();
                showGuide();
            }

            @Override
            public void OnDataFailed() {
                // On failure, groupMembers keeps its earlier contents (empty at first), so the
                // title still shows 0.
                dismissLoadingDialog();
                showGuide();
            }

        });
    }

    private void getOldGroupMembers() {
        // Runs only from getOldData after local group info was found, so resortByOwner can compare
        // against the owner account.
        groupMembers = GroupMemberCache.getInstance().getLocalMembers(groupID);
        resortByOwner(groupMembers);
        showMore();
        getLessUsers();
        reComputMemberArea();

        setTabBar("返回", null, "聊天详情("+groupMembers.size()+")", null, null);
        //成员数量
    }



    private void setMemberClick() {
        membersCM.setOnMemberClickListener(new GroupMembers.OnMemberClickListener() {
            @Override
            public void OnMemberClick(ArtUserEntity user) {
                // Opens the member's web profile by adding the user id to the end of
                // GlobalConstants.Profile_H5.
                WebActivity.start(GroupProfileActivity.this, GlobalConstants.Profile_H5 + user.realmGet$id(), "详细资料");
            }

            @Override
            public void OnAddClick() {
            }

            @Override
            public void OnDeleteClick() {
            }
        });
    }

    public void onShowByRemoveCover() {

    }

    private void resetExitGroup() {
        exitGroupTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitGroup();
            }
        });
    }

    private void deleteGroup() {
    }

    private void quitGroup() {
        // Nothing happens until the user confirms. The negative button has no listener, so it only
        // closes the dialog.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("确定要退出群吗？");
        confirmDialog.setNegativeButton("取消", null);
        confirmDialog.setPositiveButton("确定", new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(View confirmButton) {
                exitGroup();
            }
        });
        confirmDialog.show();
    }


    /**
     * Always closes the loading dialog. Only on success does it set RESULT_OK and finish; on
     * failure the screen stays open.
     */
    private void doFinishExitGroup(String s, boolean isSuccess) {
        dismissLoadingDialog();
        if (isSuccess){
            ShowUtils.toast("退出群聊成功");
            setResult(Activity.RESULT_OK, null);
            finish();
        }
    }



    private void exitGroup() {
        showLoadingDialog("请等待");
        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // callbacks can change views and dialogs. The subscription is passed to BaseActivity
        // through addSubscription.
        Subscription subscription = Api.getInstance()
                .exitGroup(groupID, GlobalConstants.userid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        doFinishExitGroup(null, false);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(Result result) {
                        // Status 0 means the server accepted the exit. A rejected request shows
                        // the server's message in a toast. A transport error, in onError, only
                        // closes the dialog and shows nothing.
                        if (result.status == 0) {
                            doFinishExitGroup(result.msg, true);
                        } else {
                            doFinishExitGroup(result.msg, false);
                            ShowUtils.toast("退出群失败,"+result.msg);
                        }
                    }
                });
        super.addSubscription(subscription);
    }

    private boolean isMyGroup() {
        return false;
    }

    private boolean canAddDelete() {
        return false;
    }

    private void reComputMemberArea() {
    }

    private void showClassSign() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * A new dialog is created only when none is showing, so nested calls keep the first dialog and
     * its message.
     */
    private void showLoadingDialog(String msg) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setShowMsg(msg);
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Moves the first member whose id equals the owner account to index 0 and keeps the others in
     * order. For example, [A, B, Owner, C] becomes [Owner, A, B, C]. The list is changed in place.
     * The break stops the loop right after the remove and insert shift the indexes. Nothing
     * changes when groupInfo is null or the owner is not in the list.
     */
    private void resortByOwner(List<ArtUserEntity> users) {
        if (groupInfo != null) {
            for (int i = 0; i < users.size(); i++) {
                ArtUserEntity member = users.get(i);
                if((member.realmGet$id()).equals(groupInfo.realmGet$owner_account())){
                    users.remove(i);
                    users.add(0, member);
                    break;
                }
            }
        }
    }
    // 班级考勤
    private void kaoqin() {
        // Records the event, then opens the attendance page only if a URL is configured. The group
        // id is added with "&group=" after the configured URL.
        TCAgentPointCountUtil.count("ql_banjikaoqin");
        if (GlobalConstants.initResult != null
                && !TextUtils.isEmpty(GlobalConstants.initResult.kaoqin)) {
            WebActivity.start(this,
                    GlobalConstants.initResult.kaoqin + "&group=" + groupInfo.realmGet$id(),
                    "班级考勤", 1);
        }
    }
    // 班级课件
    private void classCourseware() {
        TCAgentPointCountUtil.count("ql_banjikejian");
        // Opens the courseware screen for the group's class_id; this entry is wired only for class
        // groups, in resetGroupInfoViews.
        ClassCoursewareActivity.start(this,groupInfo.realmGet$class_id());

    }

}
