/*
 * Shows the approvers received in an ApproverBean extra as selectable rows and returns the chosen
 * ones. onCreate turns each Approver into an ArtUserEntity and keeps mApprovers and mUsers
 * index-aligned. It hands the users to DatabaseService to build the list that ApproverAdapter
 * shows, and registers for HeaderIconEvent so the title tracks the checked count. confirm walks
 * mUsers by index and picks the matching Approver for each selected row, refusing an empty choice.
 */
package com.lanbelio.client.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.ApproverAdapter;
import com.lanbelio.client.contacts.adapters.services.DatabaseService;
import com.lanbelio.client.contacts.bean.ApproverBean;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.event.HeaderIconEvent;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the approvers handed in by the web page with a checkbox each. "确定" returns the checked
 * ones to the caller (result code 99, extra "approverBean").
 */
public class ApproverActivity extends BaseActivity {

    /**
     * Result code set by confirm; start uses WebActivity.requestCode as the request code.
     */
    public static final int RESULT_APPROVERS = 99;
    /**
     * Parallel lists: mApprovers.get(i) is the approver shown by mUsers.get(i), which confirm
     * relies on when it maps selections back.
     */
    private List<ApproverBean.Approver> mApprovers = new ArrayList<>();
    private List<ArtUserEntity> mUsers = new ArrayList<>();

    /**
     * The calling activity receives the result in onActivityResult; params travels as a
     * Serializable Intent extra.
     */
    public static void start(Activity activity, ApproverBean params) {
        Intent intent = new Intent(activity, ApproverActivity.class);
        intent.putExtra("params", params);
        activity.startActivityForResult(intent, WebActivity.requestCode);
    }

    @Override
    protected int provideLayout() {
        return R.layout.contacts_activity_approver;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "选择审批人", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        ApproverBean params = (ApproverBean) getIntent().getSerializableExtra("params");
        // A missing extra or a null users list leaves both lists empty, so no rows are shown.
        if (params != null && params.users != null) {
            for (ApproverBean.Approver approver : params.users) {
                ArtUserEntity user = new ArtUserEntity();
                user.realmSet$id(approver.id);
                user.realmSet$username(approver.username);
                user.realmSet$icon(approver.icon);
                user.realmSet$label(approver.label);
                user.realmSet$type(approver.type);
                user.realmSet$sex(approver.sex);
                // Both lists grow together only in this loop, so their indexes stay matched.
                mApprovers.add(approver);
                mUsers.add(user);
            }
        }
        // The adapter reads its rows from DatabaseService's list, so that list is built from
        // mUsers before the adapter is created.
        DatabaseService.getInstance().createChildExpandableItem(mUsers);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.approver_recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(new ApproverAdapter(this, DatabaseService.getInstance().getDatabaseList(), null));
        // EventBus keeps subscribers strongly referenced until they unregister, which onDestroy
        // does.
        EventBus.getDefault().register(this);
    }

    /**
     * A row was checked or unchecked: the title shows how many are checked.
     */
    public void onEventMainThread(HeaderIconEvent event) {
        // Counts over mUsers instead of reading the event's data, so the title matches the
        // isSelected flags. For example, two checked rows give 选择审批人(2).
        int checked = 0;
        for (ArtUserEntity user : mUsers) {
            if (user.isSelected) checked++;
        }
        titleTv.setText(checked > 0 ? "选择审批人(" + checked + ")" : "选择审批人");
    }

    private void confirm() {
        ApproverBean result = new ApproverBean();
        result.users = new ArrayList<>();
        // Index i of mUsers maps to index i of mApprovers, so the original Approver objects are
        // returned, not the entities.
        for (int i = 0; i < mUsers.size(); i++) {
            if (mUsers.get(i).isSelected) result.users.add(mApprovers.get(i));
        }
        // With nothing checked, a toast asks for a choice and the activity stays open with no
        // result set.
        if (result.users.isEmpty()) {
            Toast.makeText(this, "请选择审批人", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_APPROVERS, new Intent().putExtra("approverBean", result));
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
