/*
 * Lists one kind of contact, selected by the "type" extra: parents, students or teachers. The user
 * list is read on an IO thread and added to an adapter whose header is a search bar. Tapping the
 * search bar opens a user search filtered to the same kind, and the contacts mode is passed along.
 * Tapping a user opens that user's profile page in normal mode; in any other mode the tap posts a
 * forward event carrying the user.
 */
package com.lanbelio.client.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.CommonContactAdapter;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.view.RecyclerViewItemClick;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 家长 学生 老师 通讯录列表
 */
public class CommonContactActivity extends BaseActivity implements RecyclerViewItemClick {
    private String title;
    /**
     * Search bar text and view, built in initViews and added as the adapter's header.
     */
    TextView hint;
    View yiLetterSearch;
    /**
     * initViews uses recyclerView, so these bound views must already be set when onCreate calls
     * it.
     */
    @Bind(R.id.nodata)
    ImageView nodata;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private CommonContactAdapter adapter;
    private int type;//0 为家长，1 为学生，11 为老师
    private int mContactsType;

    public static void start(Context context, String title, int type, int contactsType) {
        Intent intent = new Intent(context, CommonContactActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("contacts_type",contactsType);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_common_contact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type gives -1, which matches no branch: the search bar does nothing and
        // getContact emits null, so the nodata image is shown.
        type = getIntent().getIntExtra("type", -1);
        title = getIntent().getStringExtra("title");
        mContactsType = getIntent().getIntExtra("contacts_type", ArtContactActivity.CONTACTS_TYPE_NORMAL);
        // In single-choice mode the activity registers itself on the task stack through a weak
        // reference, as ArtContactActivity does.
        if(ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE == mContactsType) MainApplication.getInstance().pushTask(new WeakReference<Activity>(this));//将自己放入任务栈
        initViews();
        initData();
    }

    public void initViews() {
        setTabBar("通讯录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, title,"",null);

        // The header is inflated with no parent and added to the adapter before the adapter is
        // attached.
        yiLetterSearch = LayoutInflater.from(this).inflate(R.layout.view_serch_user_group, null);
        hint = (TextView) yiLetterSearch.findViewById(R.id.hint);
        hint.setText("搜索用户");

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new CommonContactAdapter(this);

        adapter.addHeaderView(yiLetterSearch);
        recyclerView.setAdapter(adapter);

        adapter.setItemClick(this);
        yiLetterSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps this screen's type to the matching search user-type constant; the contacts
                // mode is passed on so the search screen can act the same way on selection.
                if (type == 0) {
                    UserOrGroupSearchActivity.startUserTypeSearch(CommonContactActivity.this,GlobalConstants.CONTACTS_SEARCH_TYPE_USER,GlobalConstants.CONTACTS_USER_TYPE_PARENT,mContactsType);
                } else if (type == 1) {
                    UserOrGroupSearchActivity.startUserTypeSearch(CommonContactActivity.this,GlobalConstants.CONTACTS_SEARCH_TYPE_USER,GlobalConstants.CONTACTS_USER_TYPE_STUDENT,mContactsType);
                } else if(type==11){
                    UserOrGroupSearchActivity.startUserTypeSearch(CommonContactActivity.this,GlobalConstants.CONTACTS_SEARCH_TYPE_USER,GlobalConstants.CONTACTS_USER_TYPE_TEACHER,mContactsType);
                }
            }
        });
    }

    public void initData() {
        getContact();
    }

    public void getContact() {
        // Emits exactly one list, or null for an unknown type, then completes; the database query
        // runs on the IO scheduler.
        Observable.create(new Observable.OnSubscribe<List<ArtUserEntity>>() {
            @Override
            public void call(Subscriber<? super List<ArtUserEntity>> subscriber) {
                if (type == 0) {
                    subscriber.onNext(ArtContactDB.getInstance().fetchUsersOfParent(GlobalConstants.isStudent()));
                } else if (type == 1) {
                    subscriber.onNext(ArtContactDB.getInstance().fetchUsersOfStudent(GlobalConstants.isParent()));
                } else if(type==11){
                    subscriber.onNext(ArtContactDB.getInstance().fetchUsersOfTeacher());
                }else{
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ArtUserEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(List<ArtUserEntity> artUserEntities) {
                        // A null or empty result shows the nodata image and leaves the title
                        // without a count.
                        if (artUserEntities == null || artUserEntities.size() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            // The title shows the count, for example "Students(12)" for 12 users.
                            // The data is added to the adapter, and the whole list is refreshed.
                            titleTv.setText(title + "(" + artUserEntities.size() + ")");
                            adapter.addData(artUserEntities);
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    @Override
    public void itemClick(Object entity) {
        // Clicks on anything other than a user entity are ignored.
        if (entity instanceof ArtUserEntity) {
            if(mContactsType == ArtContactActivity.CONTACTS_TYPE_NORMAL) {
                // The profile address is Profile_H5 with the user's id appended.
                WebActivity.start(this, GlobalConstants.Profile_H5 + ((ArtUserEntity) entity).realmGet$id(), "详细资料");
            }else {//转发
                // The event carries this activity and the chosen user, so whoever handles it can
                // act on both.
                EventBus.getDefault().post(new ForwardEvent(this, (ArtUserEntity) entity));
            }
        }
    }
}
