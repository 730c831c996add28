/*
 * Shows a list of chat groups from ArtContactDB, with a search row as the list header. The
 * position passed to newInstance picks which list getGroup loads. getGroup reads it on an IO
 * thread, hands it to the adapter on the main thread and posts a GroupEvent with the count.
 * Tapping a group either opens its group chat or posts a ForwardEvent, depending on the contacts
 * type.
 */
package com.lanbelio.client.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.adapters.CommonGroupAdapter;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.event.GroupEvent;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.view.RecyclerViewItemClick;
import com.tencent.TIMConversationType;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupFragment extends BaseFragment implements RecyclerViewItemClick{
    /**
     * Bundle key for the tab position; the contacts type is stored under the literal key
     * "contacts_type" instead.
     */
    private static final String ARG_PARAM = "param";

    /**
     * Selects the data source in getGroup: 0 loads fetchGroups, 1 loads fetchClassGroups, and any
     * other value yields no list, so the empty image is shown.
     */
    private int position;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.nodata)
    ImageView nodata;
    private CommonGroupAdapter adapter;
    /**
     * Search header view inflated in onActivityCreated; it must exist before initData so that
     * addHeaderView receives it.
     */
    private View yiLetterSearch;
    private TextView hint;
    /**
     * Compared with ArtContactActivity constants in itemClick to choose between opening a chat and
     * forwarding the group.
     */
    private int mContactsType;

    /**
     * Stores both values in the arguments bundle so onCreate can read them back; for example
     * newInstance(1, type) makes getGroup load class groups.
     */
    public static GroupFragment newInstance(int param, int contactsType) {
        GroupFragment fragment = new GroupFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, param);
        args.putInt("contacts_type", contactsType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int provideLayout() {
        return R.layout.fragment_group_list;
    }

    public GroupFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their default of 0, so position 0 loads the ordinary
        // group list.
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_PARAM);
            mContactsType = getArguments().getInt("contacts_type");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //头部搜索
        yiLetterSearch = LayoutInflater.from(getActivity()).inflate(R.layout.view_serch_user_group, null);
        hint = (TextView) yiLetterSearch.findViewById(R.id.hint);
        hint.setText("搜索群聊");
        yiLetterSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//全局搜索群
                UserOrGroupSearchActivity.start(getActivity(), GlobalConstants.CONTACTS_SEARCH_TYPE_GROUP, mContactsType);
            }
        });
        // Called last so the header inflated above is ready to be attached to the adapter.
        initData();
    }

    private void initData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new CommonGroupAdapter(getActivity());
        // Attaches the search view as the adapter's header row.
        adapter.addHeaderView(yiLetterSearch);
        recyclerView.setAdapter(adapter);
        adapter.setItemClick(this);
        // Loading starts only after the adapter is set, because the result is pushed into it.
        getGroup();
    }


    /**
     * Builds an Observable that emits one list and then completes; the database read runs on an IO
     * thread and the view update on the main thread.
     */
    public void getGroup() {
        rx.Observable.create(new rx.Observable.OnSubscribe<List<ArtGroupEntity>>() {
            @Override
            public void call(Subscriber<? super List<ArtGroupEntity>> subscriber) {
                if (position == 0) {
                    subscriber.onNext(ArtContactDB.getInstance().fetchGroups());
                } else if (position == 1) {
                    subscriber.onNext(ArtContactDB.getInstance().fetchClassGroups());
                } else {
                    // Unknown positions emit null, which onNext treats the same as an empty list.
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ArtGroupEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<ArtGroupEntity> artGroupEntities) {
                        // A null or empty result shows the placeholder image and posts no count
                        // event.
                        if (artGroupEntities == null || artGroupEntities.size() == 0) {
                            nodata.setVisibility(View.VISIBLE);

                        } else {
                            // Announces the group count as a string keyed by position, e.g.
                            // GroupEvent(1, "12") for twelve class groups.
                            EventBus.getDefault().post(new GroupEvent(position, "" + artGroupEntities.size()));
                            adapter.addData(artGroupEntities);
                            adapter.notifyDataSetChanged();
                        }

                    }
                });

    }

    @Override
    public void itemClick(Object object) {
        // Only ArtGroupEntity items are handled; other clicked objects are ignored.
        if (object instanceof ArtGroupEntity) {
            if (mContactsType == ArtContactActivity.CONTACTS_TYPE_NORMAL) {
                // Opens a group conversation using the group's IM id together with its class id.
                ChatActivity.navToChat(getContext(), ((ArtGroupEntity) object).realmGet$im_group_id(),
                        TIMConversationType.Group,((ArtGroupEntity) object).realmGet$class_id());
            } else if (mContactsType == ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE) {
                // In single-choose mode the selected group is posted for forwarding instead of
                // opening a chat; any other contacts type does nothing.
                EventBus.getDefault().post(new ForwardEvent(getContext(), (ArtGroupEntity)object));
            }

        }

    }


}
