/*
 * Searches local contacts for users, groups or both, and shows matches in a list. The static start
 * methods launch it, passing the search type, contacts mode and optional user type as extras, and
 * they set a static message. onCreate reads those extras, builds the adapter and calls
 * setupSearch. setupSearch subscribes an ArtContactDB search to the search box's text stream, and
 * its callbacks fill the adapter and toggle the empty view. The type buttons, back arrow and
 * adapter "more" callbacks change searchType and call setupSearch again, which cancels the
 * previous subscription. onDestroy cancels the search and closes the database.
 */
package com.lanbelio.client.courseware.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.courseware.adapter.SearchUserGroupAdapter;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.TCAgentPointCountUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Subscription;

public class UserOrGroupSearchActivity extends BaseActivity implements SearchUserGroupAdapter.OnClickMoreListener {

    private static final String mTag = UserOrGroupSearchActivity.class.getName();
    private SearchUserGroupAdapter adapter;
    private String keyword;
    private Context mContext;
    /**
     * Read from the "contacts_type" extra, defaulting to CONTACTS_TYPE_NORMAL, and passed to the
     * adapter. Single-choice mode also registers this activity with MainApplication.
     */
    private int mContactsType;
    /**
     * Static, so one value is shared by every instance and outlives the activity. Each start
     * overload writes it, and the first two write null.
     */
    private static Message message;
    @Bind(R.id.back_img)
    ImageView back_img;
    @Bind(R.id.search_view)
    EditText searchText;
    @Bind(R.id.search_type)
    LinearLayout search_type;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.no_data)
    LinearLayout no_data;
    /**
     * Chooses the branch in setupSearch. onCreate replaces the default with the launch extra, and
     * type switches change it later.
     */
    private String searchType = GlobalConstants.CONTACTS_SEARCH_TYPE_ALL;
    /**
     * Only used by the user search branch. It is null unless the activity was launched through
     * startUserTypeSearch.
     */
    private String userType = null;
    private Subscription mSearch; // the search of the current type; a type switch ends the previous one

    /**
     * Instance getter for the static field, so it returns whatever the last start call stored.
     */
    public Message getMessage() {
        return message;
    }

    public static void setMessage(Message message) {
        UserOrGroupSearchActivity.message = message;
    }

    /**
     * The transition call casts context to Activity, so this overload requires an Activity
     * context.
     */
    public static void start(Context context, String flag, int contactsType) {
        Intent intent = new Intent(context, UserOrGroupSearchActivity.class);
        intent.putExtra("searchType",flag);
        intent.putExtra("contacts_type", contactsType);
        setMessage(null);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    /**
     * Unlike the first overload, this one adds a userType extra to narrow user searches and
     * applies no transition animation.
     */
    public static void startUserTypeSearch(Context context, String flag, String userType, int contactsType) {
        Intent intent = new Intent(context, UserOrGroupSearchActivity.class);
        intent.putExtra("searchType",flag);
        intent.putExtra("userType",userType);
        intent.putExtra("contacts_type", contactsType);
        setMessage(null);
        context.startActivity(intent);
    }
    /**
     * Stores the message before launching so the new activity can read it through getMessage.
     */
    public static void start(Context context, String flag, Message message, int contactsType) {
        Intent intent = new Intent(context, UserOrGroupSearchActivity.class);
        intent.putExtra("searchType",flag);
        intent.putExtra("contacts_type", contactsType);
        setMessage(message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        searchType = getIntent().getStringExtra("searchType");
        userType = getIntent().getStringExtra("userType");
        mContactsType = getIntent().getIntExtra("contacts_type", ArtContactActivity.CONTACTS_TYPE_NORMAL);
        adapter = new SearchUserGroupAdapter(this, mContactsType);
        if (ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE == mContactsType) {
            // The weak reference lets the application keep track of this screen without keeping it
            // alive after it is destroyed.
            MainApplication.getInstance().pushTask(new WeakReference<>(this));
        }
        adapter.setOnClickMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        search_type.setVisibility(View.VISIBLE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, hides the soft keyboard
                // through hideInputMode.
                hideInputMode();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Called last because the search callbacks write to the adapter and no_data, which must
        // already be set up.
        setupSearch();
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_user_group_search;
    }

    @OnTextChanged(value = R.id.search_view, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence text, int start, int before, int count) {
        keyword = text.toString();
        if(TextUtils.isEmpty(keyword.trim())){
            adapter.clearItems();
            search_type.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
        }else{
            search_type.setVisibility(View.GONE);
        }
    }

    private void setupSearch() {
        // Records a counting event on every call, including each type switch.
        TCAgentPointCountUtil.count("yx_txlss");
        no_data.setVisibility(View.GONE);
        // Cancelling the old subscription first keeps a single search writing into the adapter. If
        // searchType matches none of the three branches, no new search is started.
        if (mSearch != null) mSearch.unsubscribe();
        if (searchType.equals(GlobalConstants.CONTACTS_SEARCH_TYPE_ALL)) {
            searchText.setHint("搜索用户和群聊");
            adapter.setMoreUser(true);
            adapter.setMoreGroup(true);
            // RxBinding's textChangeEvents emits the current text on subscription, so
            // re-subscribing after a type switch can search the existing keyword again.
            mSearch = ArtContactDB.getInstance().searchUsersAndGroups(RxTextView.textChangeEvents(searchText), new ArtContactDB.UserAndGroupSearchListener() {
                @Override
                public void onSearchFinished(ArtContactDB.ContactSearchResult result) {
                    adapter.setAll(result.getUserList(), result.getGroipList());
                    // The empty view shows only when both lists are null or empty. For example, 0
                    // users and 2 groups keeps it hidden.
                    if((result.groups != null && result.groups.size() != 0) || (result.users != null && result.users.size() != 0)){
                        no_data.setVisibility(View.GONE);
                    }else{
                        no_data.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // Failures are only logged; the adapter and empty view keep their previous
                    // state.
                    Log.v(mTag, "-------searchUsersOrGroups error:" + e.toString());
                }
            });
        }else if (searchType.equals(GlobalConstants.CONTACTS_SEARCH_TYPE_USER)){
            searchText.setHint("搜索用户");
            // In user mode the adapter's "more users" flag is off. Both flags are only turned on
            // by the all-types branch.
            adapter.setMoreUser(false);
            search_type.setVisibility(View.GONE);
            mSearch = ArtContactDB.getInstance().searchUsersOrGroups(RxTextView.textChangeEvents(searchText), ArtUserEntity.class, userType, new ArtContactDB.UserOrGroupSearchListener<ArtUserEntity>() {
                @Override
                public void onSearchFinished(List<ArtUserEntity> result) {
                    adapter.setAll(result, null);
                    if(result != null && result.size() != 0){
                        no_data.setVisibility(View.GONE);
                    }else{
                        no_data.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    Log.v(mTag, "-------searchUsersOrGroups error:" + e.toString());
                }
            });
        }else if (searchType.equals(GlobalConstants.CONTACTS_SEARCH_TYPE_GROUP)){
            searchText.setHint("搜索群聊");
            adapter.setMoreGroup(false);
            search_type.setVisibility(View.GONE);
            // Group searches take no user type, hence null.
            mSearch = ArtContactDB.getInstance().searchUsersOrGroups(RxTextView.textChangeEvents(searchText), ArtGroupEntity.class, null, new ArtContactDB.UserOrGroupSearchListener<ArtGroupEntity>() {
                @Override
                public void onSearchFinished(List<ArtGroupEntity> result) {
                    adapter.setAll(null, result);
                    if(result != null && result.size() != 0){
                        no_data.setVisibility(View.GONE);
                    }else{
                        no_data.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    Log.v(mTag, "-------searchUsersOrGroups error:" + e.toString());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The search is cancelled before the shared ArtContactDB instance is closed, so no
        // callback runs against a closed database.
        if (mSearch != null) mSearch.unsubscribe();
        ArtContactDB.getInstance().close();
    }

    @OnClick({R.id.tv_operation,R.id.back_img,R.id.search_user,R.id.search_group})
    public void handleClick(View view) {
        // keyword is refreshed from the box because the back branch decides what to show from the
        // current text.
        keyword = searchText.getText().toString();
        switch (view.getId()) {
            case R.id.tv_operation:
                finish();
                break;
            case R.id.back_img:
                // Unless searchType is the literal "back_im1", the back arrow returns to the
                // all-types search instead of closing. It hides itself, and it either shows the
                // chooser for empty text or clears stale results before setupSearch refills them.
                if (searchType.equals("back_im1")){
                    finish();
                }else {
                    searchType = GlobalConstants.CONTACTS_SEARCH_TYPE_ALL;
                    searchText.setHint("搜索用户和群聊");
                    back_img.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(keyword.trim())){
                        search_type.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    }else{
                        if(adapter!=null){
                            adapter.clearItems();
                        }
                        search_type.setVisibility(View.GONE);
                    }
                    setupSearch();
                }
                break;
            case R.id.search_user:
                // Both type buttons switch to a single-type search, hide the chooser and show the
                // back arrow to return to all types.
                searchType = GlobalConstants.CONTACTS_SEARCH_TYPE_USER;
                search_type.setVisibility(View.GONE);
                back_img.setVisibility(View.VISIBLE);
                searchText.setHint("搜索用户");
                setupSearch();
                break;
            case R.id.search_group:
                searchType = GlobalConstants.CONTACTS_SEARCH_TYPE_GROUP;
                search_type.setVisibility(View.GONE);
                back_img.setVisibility(View.VISIBLE);
                searchText.setHint("搜索群聊");
                setupSearch();
                break;
        }
    }
    
    @Override
    public void onMoreUserListener() {
        searchType = GlobalConstants.CONTACTS_SEARCH_TYPE_USER;
        back_img.setVisibility(View.VISIBLE);
        setupSearch();
    }

    @Override
    public void onMoreGroupListener() {
        // Adapter callback for "more groups". It mirrors onMoreUserListener for groups.
        searchType = GlobalConstants.CONTACTS_SEARCH_TYPE_GROUP;
        back_img.setVisibility(View.VISIBLE);
        setupSearch();
    }
}
