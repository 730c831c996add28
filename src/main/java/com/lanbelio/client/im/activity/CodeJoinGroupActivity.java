/*
 * Lets the user join group chats by typing a code into a grid input. Finishing the code hides the
 * keyboard and searches groups by that code. A single match is treated as already joined and opens
 * its chat, while any other count slides up a chooser list. Picking a group there calls
 * enterGroup, which caches the group, reads its info again from the IM and then opens the chat.
 * Both requests show a loading dialog that the finish handlers dismiss, and on success the
 * activity finishes itself before the chat is launched.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.Bind;

import com.jungly.gridpasswordview.GridPasswordView;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.GroupInfoArrayResult;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.adapter.GroupSearchByCodeAdapter;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.LoadingDialog;
import com.tencent.TIMConversationType;

import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CodeJoinGroupActivity extends BaseActivity {

    @Bind(R.id.grid_password)
    GridPasswordView passwordView;
    @Bind(R.id.groupChoose)
    View groupChooseV;
    @Bind(R.id.groupFrame)
    View groupFrameV;
    @Bind(R.id.close)
    View closeV;
    @Bind(R.id.list)
    RecyclerView listRV;

    private LoadingDialog loadingDialog;
    /**
     * Search results kept between getData and the chooser; initList hands them to a new adapter
     * each time the chooser opens.
     */
    private List<ArtGroupEntity> datas;

    /**
     * context must be an Activity, because it is cast for the slide-in transition after the start.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CodeJoinGroupActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // Fires once every cell is filled; onTextChanged ignores partial input, so no
                // request is sent before then.
                finishCode(psw);
            }
        });
        setTabBar("", null, "口令进群", 0, null);
    }

    @Override
    protected int provideLayout() {
        return R.layout.im_activity_code_join_group;
    }
    
    private void finishCode(String psw) {
        // The keyboard is closed first, then the search starts with the full code.
        hideInputMode();
        getData(psw);
    }
    
    /**
     * Shows the overlay at once and animates only the inner frame upward; the close button's
     * listener is set again on each opening, which replaces the previous one.
     */
    private void showGroupChooseV() {
        groupChooseV.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_in_slide_up);
        groupFrameV.startAnimation(animation);
        closeV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGroupChooseV();
            }
        });
        // The list is rebuilt from datas on every opening, so it shows the latest search results.
        initList();
    }
    
    /**
     * The overlay stays visible until the slide-down ends, so the frame is seen leaving; GONE is
     * set only in onAnimationEnd.
     */
    private void hideGroupChooseV() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_out_slide_down);
        groupFrameV.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                groupChooseV.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    
    private void initList() {
        GroupSearchByCodeAdapter adapter = new GroupSearchByCodeAdapter(this, listRV);
        adapter.setData(datas);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRV.setLayoutManager(linearLayoutManager);
        listRV.setAdapter(adapter);
        
        adapter.setOnItemClickListener(new GroupSearchByCodeAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(ArtGroupEntity groupEntity) {
                enterGroup(groupEntity);
            }
        });
    }
    
    /**
     * On failure this only closes the dialog; any toast comes from getData's onNext. Example: a
     * code that matches one group joins it and opens its chat directly, while three matches, or
     * none, fill datas and open the chooser with those entries.
     */
    private void doFinishGetData(List<ArtGroupEntity> group, boolean success) {
        dissmisLoadingDialog();
        if (success) {
            if (group.size() == 1) {
                // The server has added the user, so the group's total counts them; the search result
                // carries the class fields the IM's group info lacks.
                GroupInfoCache.getInstance().addGroupInfo(group);
                ShowUtils.toast("加群成功");
                // The activity finishes before navToChat, so the code screen does not stay in the
                // back stack under the chat.
                finish();
                // The single entry supplies both the IM group id for the conversation and the
                // class id passed to the chat.
                ChatActivity.navToChat(this, group.get(0).realmGet$im_group_id(), TIMConversationType.Group,group.get(0).realmGet$class_id());
            }else {
                datas = group;
                showGroupChooseV();
            }
        }
    }
    
    /**
     * msg is not read. When success is false, this only closes the dialog and keeps the chooser
     * open, so another group can be picked.
     */
    private void doFinishEnterGroup(String msg, boolean success,String groupID,String classId) {
        dissmisLoadingDialog();
        if (success) {
            finish();
            ChatActivity.navToChat(this, groupID, TIMConversationType.Group,classId);
        }
    }

    private void enterGroup(final ArtGroupEntity groupEntity) {
        showLoadingDialog("请等待");
        // Joins with the chosen group's IM id and the global user id; doFinishEnterGroup closes
        // the loading dialog.
        Subscription subscription = Api.getInstance().enterGroup(groupEntity.realmGet$im_group_id(), GlobalConstants.userid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure closes the dialog without a toast; the class
                        // id passed here is not used when success is false.
                        doFinishEnterGroup(null, false, groupEntity.realmGet$im_group_id(),"-1");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Result result) {
                        if (result.status == 0) {
                            // The search result carries the class fields the IM's group info lacks, and
                            // its total from before the join: the chat opens once the IM's info, read
                            // again, has brought the count with this user into the cached group.
                            GroupInfoCache.getInstance().addGroupInfo(Collections.singletonList(groupEntity));
                            // Both listener outcomes open the chat, so a failed IM read only
                            // leaves the cached entry with the count from the search result.
                            GroupInfoCache.getInstance().refreshGroupInfo(groupEntity.realmGet$im_group_id(), new GroupInfoCache.OnGetGroupInfoListener() {
                                @Override
                                public void OnGetGroupInfo(ArtGroupEntity group) {
                                    doFinishEnterGroup(result.msg, true, groupEntity.realmGet$im_group_id(),groupEntity.realmGet$class_id());
                                }

                                @Override
                                public void OnDataFailed() {
                                    doFinishEnterGroup(result.msg, true, groupEntity.realmGet$im_group_id(),groupEntity.realmGet$class_id());
                                }
                            });
                            // The success toast does not depend on the outcome of the refresh
                            // callbacks.
                            ShowUtils.toast("加群成功");
                        } else {
                            doFinishEnterGroup(result.msg, false, groupEntity.realmGet$im_group_id(),groupEntity.realmGet$class_id());
                            // The server's msg is appended to the failure toast, and the chooser
                            // stays open.
                            ShowUtils.toast("加群失败," + result.msg);
                        }
                    }
                });
        
        super.addSubscription(subscription);
    }

    private void getData(String pwd) {
        showLoadingDialog("请等待");
        // Status 0 passes result.group on. Status 1 means no open group has this code and gets its
        // own toast. Other statuses and errors only close the dialog.
        Subscription subscription = Api.getInstance().getGroupsSearchByCode(pwd)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupInfoArrayResult>() {
                    @Override
                    public void onCompleted() {
                        
                    }

                    @Override
                    public void onError(Throwable e) {
                        doFinishGetData(null, false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GroupInfoArrayResult result) {
                        if (result.status == 0) {
                            doFinishGetData(result.group, true);
                        } else {
                            doFinishGetData(null, false);
                            if(result.status == 1){
                                ShowUtils.toast("口令输入错误或当前无开启此口令的群聊");
                            }
                        }
                    }
                });

        super.addSubscription(subscription);
    }
    
    private void showLoadingDialog(String msg) {
        // Each call puts a new dialog in the field, so dissmisLoadingDialog reaches only the most
        // recent one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setShowMsg(msg);
        loadingDialog.show();
    }

    private void dissmisLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
