/*
 * Shows group lists in two tabs, each a GroupFragment for the same contacts type; both are added
 * once to one container and switched by show and hide. onCreate reads the tab labels from the
 * layout, registers for GroupEvent, adds both fragments and selects the first tab. Each GroupEvent
 * carries a tab position and a count, which are appended to that tab's label. In single-choice
 * mode the activity also registers itself in MainApplication's task list.
 */
package com.lanbelio.client.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.fragment.GroupFragment;
import com.lanbelio.client.event.GroupEvent;
import com.lanbelio.client.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * Group chats in two tabs: all groups and class groups, each a GroupFragment.
 */
public class GroupActivity extends BaseActivity {

    private TextView[] mTabs;
    private String[] mTabNames;
    private Fragment[] mFragments;

    public static void start(Context context, int contactsType) {
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra("contacts_type", contactsType);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.contacts_activity_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int contactsType = getIntent().getIntExtra("contacts_type", ArtContactActivity.CONTACTS_TYPE_NORMAL);
        // A weak reference is stored, so the application's list does not keep this activity alive.
        if (ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE == contactsType) MainApplication.getInstance().pushTask(new WeakReference<Activity>(this));
        setTabBar("通讯录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "群聊", "", null);
        mTabs = new TextView[]{(TextView) findViewById(R.id.group_tab_all), (TextView) findViewById(R.id.group_tab_class)};
        // The original labels are saved so each GroupEvent rebuilds the text from them instead of
        // appending to an already counted label; 班级群 stays the base for 班级群(3) and later 班级群(5).
        mTabNames = new String[]{mTabs[0].getText().toString(), mTabs[1].getText().toString()};
        // Registered before the fragments load their groups, so each tab gets its count.
        EventBus.getDefault().register(this);
        mFragments = new Fragment[]{GroupFragment.newInstance(0, contactsType), GroupFragment.newInstance(1, contactsType)};
        // Both fragments go into the same container at once; select then hides all but one, so
        // switching tabs does not recreate them.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.group_container, mFragments[0])
                .add(R.id.group_container, mFragments[1])
                .commit();
        for (int i = 0; i < mTabs.length; i++) {
            // Copied to a final local because the anonymous listener can only capture final
            // variables.
            final int tab = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab);
                }
            });
        }
        select(0);
    }

    /**
     * A tab's groups are loaded: its title shows their count, e.g. 班级群(3).
     */
    public void onEventMainThread(GroupEvent event) {
        // position indexes mTabs, so it must be 0 or 1, the positions passed to
        // GroupFragment.newInstance.
        mTabs[event.position].setText(mTabNames[event.position] + "(" + event.count + ")");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void select(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == tab);
            // The colours are ARGB ints with full alpha: blue for the selected tab, gray for the
            // others.
            mTabs[i].setTextColor(i == tab ? 0xFF3F9AF7 : 0xFF666666);
            if (i == tab) transaction.show(mFragments[i]);
            else transaction.hide(mFragments[i]);
        }
        // One transaction shows the chosen fragment and hides the rest, so both change together.
        transaction.commit();
    }
}
