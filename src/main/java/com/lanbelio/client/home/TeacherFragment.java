/*
 * Shows a two-column grid of home items for a studio, fetched page by page from getHomeSchool and
 * extended by the swipe layout's load-more gesture. onCreateView wires the grid and the load-more
 * listener, onViewCreated reads the studioHome argument and asks for page 1, and onLoadMore,
 * onRefresh, refreshData and requestData all go through getData. The String page field is shared
 * state: getData sends it, and the response handler reads it to choose between replacing and
 * appending, then advances it after each non-empty page. Each getData call cancels the previous
 * request, so only the latest page or filter can change the list.
 */
package com.lanbelio.client.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.HomeImagesResult;
import com.lanbelio.client.api.result.HomeIndexResult;
import com.lanbelio.client.home.adapter.TeacherAdapter;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Sent as a string with every request; when load-more ends is decided by the server's pageno
     * and totalpage, not by this value.
     */
    public static final String PAGESIZE = "15";
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * 当前页码
     */
    private String page = "1";
    private View headerView;
    private View footView;
    private TeacherAdapter adapter;
    /**
     * Filter sent with every request; it stays at the int default 0 until setImagetype or
     * refreshData changes it.
     */
    private int imagetype;
    private HomeIndexResult homeIndexResult;
    private boolean canMove = true;
    private boolean isFirstTime = true;
    /**
     * onViewCreated overwrites this with the value newInstance stored, and refreshData may replace
     * it later.
     */
    private String studioHome = "";
    private Subscription loading;//最近一次请求；新的请求开始时它的结果已经过时

    /**
     * Stores studioHome in the arguments bundle, where onViewCreated reads it back before the
     * first request.
     */
    public static TeacherFragment newInstance(String studioHome) {
        TeacherFragment fragment = new TeacherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("studioHome", studioHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setImagetype(int imagetype) {
        this.imagetype = imagetype;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initDisplay dereferences swipeToLoadView and recyclerView, so those fields must be set
        // once super.onCreateView has returned.
        initDisplay();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments studioHome keeps its initial value.
        if (bundle != null) {
            studioHome = bundle.getString("studioHome");
        }
        //第一次请求数据
        getData();
    }

    @Override
    protected int provideLayout() {
        return R.layout.fragment_home_school;
    }

    private void initDisplay() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footView = LayoutInflater.from(getContext()).inflate(R.layout.panel_recyclearview_end, linearLayout, false);
        adapter = new TeacherAdapter(getContext(), recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is switched off here, so new data comes only through load-more,
        // refreshData or requestData; this class registers only the load-more listener.
        swipeToLoadView.setRefreshEnabled(false);
        swipeToLoadView.setOnLoadMoreListener(this);
    }

    /**
     * Resetting to page "1" makes the next response replace the list rather than append to it.
     * Load-more is turned back on, as in onRefresh, since the last page of the previous filter
     * turned it off.
     */
    public void refreshData(String studioHome, int imagetype) {
        swipeToLoadView.setLoadMoreEnabled(true);
        page = "1";
        this.studioHome = studioHome;
        this.imagetype = imagetype;
        getData();
    }
    /**
     * Loads page 1 only when the adapter holds no items, so calling it again after data has
     * arrived does nothing. It leaves the load-more switch untouched, so if an earlier empty
     * response turned it off, it stays off.
     */
    public void requestData() {
        if (adapter.getDataSize() <= 0) {
            page = "1";
            getData();
        }
    }

    /**
     * Sends the current page with PAGESIZE, imagetype and studioHome; the request runs on the io
     * scheduler and the callbacks on the main thread, which they need because they touch views and
     * the adapter.
     */
    public void getData() {
        // A request still in flight was made for an older page or filter; only the new one counts.
        if (loading != null) {
            loading.unsubscribe();
        }
        Subscription subscription = Api.getInstance().getHomeSchool(page, PAGESIZE, imagetype, studioHome).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeImagesResult>() {
                    @Override
                    public void onCompleted() {
                        // The load-more and refresh indicators are cleared when the stream
                        // completes or fails; onNext clears the load-more indicator only on the
                        // last page.
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        ShowUtils.toast("失败");
                    }

                    @Override
                    public void onNext(HomeImagesResult result) {
                        // A non-zero status shows the server's msg and leaves the list, page and
                        // load-more unchanged.
                        if (result.status == 0) {
                            //不是第一页就是加载更多
                            if (result.data != null && result.data.size() > 0) {
                                // page still holds the number that was requested, because any
                                // newer getData would have cancelled this subscriber. "1"
                                // therefore replaces the list, and any other value appends to it.
                                if (page.equals("1")) {
                                    adapter.setDatas(result.data);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    // After either branch page advances by one, for example from
                                    // "2" to "3", even on the last page; this lets onLoadMore ask
                                    // for the next page without computing it.
                                    adapter.addDatas(result.data);
                                }
                                //判断加载更多结束
                                if (result.pageno == result.totalpage) {
                                    // Once the server reports its last page, load-more stays off
                                    // until onRefresh or refreshData turns it back on.
                                    swipeToLoadView.setLoadingMore(false);
                                    // Example: pageno 3 with totalpage 3 turns load-more off;
                                    // pageno 2 of 3 leaves it on for the next page.
                                    swipeToLoadView.setLoadMoreEnabled(false);
                                }

                                //可以尝试加载更多
                                page = (Integer.valueOf(page) + 1) + "";
                            } else {
                                // An empty or missing list clears the grid only when it is a first
                                // page with data present. A filter with no results therefore shows
                                // nothing rather than the old items, while an empty later page
                                // keeps what is shown. In both cases load-more is switched off.
                                if (result.data != null && result.pageno == 1) {
                                    adapter.setDatas(new ArrayList<>());
                                }
                                //直接禁止加载更多
                                swipeToLoadView.setLoadMoreEnabled(false);
                            }
                        } else {
                            ShowUtils.toast(result.msg);
                        }
                    }
                });
        // Kept so that the next getData can cancel it.
        loading = subscription;
        addSubscription(subscription);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and turns load-more back on, because a previous last page turned it
        // off; nothing happens while swipeToLoadView is null.
        if (swipeToLoadView != null) {
            swipeToLoadView.setLoadMoreEnabled(true);
            page = "1";
            getData();
        }
    }

    @Override
    public void onLoadMore() {
        // No reset is needed: page already names the next page, because each non-empty response
        // advanced it.
        if (swipeToLoadView != null) {
            getData();
        }
    }

}
