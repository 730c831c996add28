/*
 * Shows a contacts screen made of expandable sections, one per tag category, with a drop-down menu
 * under the "more" button. On create, the activity reads the categories on an IO thread. It keeps
 * the first tag of each category, builds a section item for each tag that has users, and only then
 * creates the adapter and RecyclerView on the main thread. Empty-view updates come back through
 * the adapter's update listener. The popup and its single join-by-code entry are built lazily on
 * the first "more" click, and the database is closed when the activity is destroyed.
 */
package com.lanbelio.client.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.ArtContactAdapter;
import com.lanbelio.client.contacts.adapters.services.DatabaseService;
import com.lanbelio.client.contacts.bean.ArtTagCatetory;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.im.activity.CodeJoinGroupActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.widget.CustomPopupWindow;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ArtContactActivity extends BaseActivity implements FastScroller.OnScrollStateChangeListener,
        FlexibleAdapter.OnUpdateListener {
    /**
     * Mode flags passed through the "contacts_type" extra; in the single-choice mode the activity
     * registers itself on the application task stack, and the adapter receives the mode.
     */
    public static final int CONTACTS_TYPE_NORMAL = 1;
    public static final int CONTACTS_TYPE_CHOOSE_SINGLE = 2;

    private static final String TAG = ArtContactActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    /**
     * Section items collected by the loading stream's onNext; the adapter is created from this
     * list only after the stream ends.
     */
    private List<AbstractFlexibleItem> mItems = new ArrayList<>();
    private ArtContactAdapter mAdapter;
    private int mContactsType;

    /**
     * Rows for the popup menu; filled by initTag before initPopupWindow reads it.
     */
    private List<Tag> list = new ArrayList<>();
    private CustomPopupWindow popupWindow;

    /**
     * Categories queried in array order, types 1 then 2; each type selects which tags
     * fetchTagsByType returns.
     */
    private ArtTagCatetory[] cates = new ArtTagCatetory[]{new ArtTagCatetory(1, ""), new ArtTagCatetory(2, "")};

    public static void start(Context context, int contactsType){
        Intent intent = new Intent(context,ArtContactActivity.class);
        intent.putExtra("contacts_type",contactsType);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData(savedInstanceState);
    }

    private void initViews(){
        setTabBar("艺信", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "通讯录", "更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once; initTag appends to the list, so without this guard each
                // click would add another join-by-code row. initTag must run first because
                // initPopupWindow reads the list.
                if (popupWindow == null) {
                    initTag();
                    initPopupWindow(v);
                }
                popupWindow.showDropDown();
            }
        });
    }

    private void initData(Bundle savedInstanceState) {
        // A missing extra falls back to the normal mode.
        mContactsType = getIntent().getIntExtra("contacts_type", CONTACTS_TYPE_NORMAL);
        // The weak reference lets the task stack hold this activity without keeping it from being
        // garbage collected.
        if(CONTACTS_TYPE_CHOOSE_SINGLE == mContactsType) MainApplication.getInstance().pushTask(new WeakReference<Activity>(this));//将自己放入任务栈

        Observable.from(cates)
                .map(new Func1<ArtTagCatetory, ArtTagEntity>() {
                    @Override
                    public ArtTagEntity call(ArtTagCatetory tagCatetory) {
                        // Runs on the IO scheduler because of subscribeOn, so the database read
                        // stays off the main thread.
                        List<ArtTagEntity> tags = ArtContactDB.getInstance().fetchTagsByType(tagCatetory.type);
                        // Only the first tag of a category is used; a category with no tags maps
                        // to null, which onNext then drops.
                        return (tags != null && tags.size() > 0) ? tags.get(0) : null;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArtTagEntity>() {
                    @Override
                    public void onCompleted() {
                        // Runs only after every category has been read, so the adapter starts with
                        // the full list. An error ends the stream without this call, so onError
                        // builds the list from the categories read so far.
                        initializeRecyclerView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        initializeRecyclerView();
                    }

                    @Override
                    public void onNext(ArtTagEntity artTagEntity) {
                        // Drops categories with no tag or no users. For example, if type 1's tag
                        // has zero users, only type 2's section reaches mItems and the list opens
                        // with one section.
                        if (artTagEntity == null || artTagEntity.realmGet$users().size() <= 0)return;
                        AbstractFlexibleItem expandableItem = DatabaseService.newExpandableSectionItem(artTagEntity);
                        mItems.add(expandableItem);
                    }
                });
    }

    private void initializeRecyclerView() {
        //Create Adapter with the headers (parents) and their children
        mAdapter = new ArtContactAdapter(this, mItems, this, mContactsType);
        mAdapter.expandItemsAtStartUp()
                .setAutoCollapseOnExpand(false)
                .setAutoScrollOnExpand(false)
                .setAnimateToLimit(Integer.MAX_VALUE)
                .setNotifyMoveOfFilteredItems(true)
                .setAnimationOnScrolling(true)
                .setAnimationOnReverseScrolling(true)
        ;

        // The RecyclerView is looked up only here, so mRecyclerView stays null until the loading
        // stream has ended.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(createNewLinearLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
        // Fixed size is declared because item changes do not resize the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true); //Size of RV will not change

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//Default Item Animator

        //FastScroller
        mAdapter.setFastScroller((FastScroller) findViewById(R.id.fast_scroller),
                0xFFCCCCCC, this);

        // Dragging and swiping are turned off, so the list can only be scrolled, expanded and
        // clicked.
        mAdapter.setLongPressDragEnabled(false) //Disable long press to drag items
                .setHandleDragEnabled(false)
                .setSwipeEnabled(false) //Disable swipe items
                .setStickyHeaders(true) //Make headers sticky
                .showAllHeaders(); //Show Headers at startUp
        mAdapter.addHeader();
    }

    protected LinearLayoutManager createNewLinearLayoutManager() {
        return new SmoothScrollLinearLayoutManager(this);
    }

    @Override
    public void onFastScrollerStateChange(boolean scrolling) {
    }

    @Override
    public void onUpdateEmptyView(int size) {
        Log.d(TAG, "onUpdateEmptyView size=" + size);
        FastScroller mFastScroller = (FastScroller)findViewById(R.id.fast_scroller);
        View   mEmptyView = findViewById(R.id.empty_view);
        TextView mEmptyTextView= (TextView) findViewById(R.id.empty_text);

        // The views are looked up on each call, and the whole visibility block is skipped when the
        // layout has no empty_text view.
        if (mEmptyTextView != null) {
            if (size > 0) {//show RecyclerView
                mFastScroller.setVisibility(View.VISIBLE);
                mEmptyView.setAlpha(0);
            } else {//empty list: hide FastScroller
                mEmptyView.setAlpha(0);
                mFastScroller.setVisibility(View.GONE);
            }
        }
        if (mAdapter != null) {
            String message = (mAdapter.hasSearchText() ? "Filtered " : "Refreshed ") +
                size + " items in " + mAdapter.getTime() + "ms";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ArtContactDB.getInstance().close();
    }


    // Builds the popup menu content from the tag list
    private void initPopupWindow(View view) {
        // The popup is anchored to the clicked "more" view and drops down from it.
        popupWindow = new CustomPopupWindow(view);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
        LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
        // Clears any children the inflated layout already holds, so only the tag rows are shown.
        content.removeAllViews();
        if (this.list != null) {
            for (int i = 0; i < list.size(); i++) {
                final Tag tag = list.get(i);
                View v = LayoutInflater.from(this).inflate(R.layout.im_popu_item_layout, null, false);
                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                TextView titleTV = (TextView) v.findViewById(R.id.title);
                icon.setImageResource(tag.res);
                titleTV.setText(tag.title);
                // Each row runs its tag's own action and then dismisses the popup.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tag.onClickListener.onClick(v);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                content.addView(v);
            }
        }
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
    }

    private void initTag() {
        // The only menu entry; it opens the join-by-code screen.
        Tag tag = new Tag(R.drawable.icon_im_code_group, "口令进群", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeJoinGroupActivity.start(ArtContactActivity.this);
            }
        });
        list.add(tag);
    }

    /**
     * One popup row: an icon resource, a title and the action run when the row is clicked.
     */
    class Tag {
        public int res;
        public String title;
        public View.OnClickListener onClickListener;

        public Tag(int res, String title, View.OnClickListener onClickListener) {
            this.res = res;
            this.title = title;
            this.onClickListener = onClickListener;
        }
    }
}
