/*
 * Runs the app's main screen: four tab pages share the R.id.content container and are switched by
 * hiding the current fragment and showing or adding the chosen one. onCreate registers with
 * EventBus, starts the IM login and installs a listener for forced logout and expired signatures,
 * then adds the home and letter pages. Each onResume sends a timeline request whose result is
 * written into GlobalConstants and announced with a CirCleChangeEvent. This activity receives that
 * event itself and redraws the badge and red point on tab 2. The static sMainActivity exposes the
 * most recently created instance to other code.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CircleResult;
import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.contacts.ContactsManager;
import com.lanbelio.client.db.ArtCircleCustomDB;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.CirCleChangeEvent;
import com.lanbelio.client.event.FoundRefreshEvent;
import com.lanbelio.client.event.ReLoginEvent;
import com.lanbelio.client.event.RefreshMeEvent;
import com.lanbelio.client.oss.upload.UploadService;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.ui.fragment.FoundFragment;
import com.lanbelio.client.ui.fragment.MainHomeTabFragment;
import com.lanbelio.client.ui.fragment.MeFragment;
import com.lanbelio.client.ui.fragment.YiLetterFragment;
import com.lanbelio.client.util.CacheClearer;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.LoginHelper;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.SpUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.widget.ReLoginDialog;
import com.lanbelio.client.widget.TabWidget;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.tencent.bugly.beta.Beta;
import com.talvirio.tencentyun.business.LoginBusiness;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements TabWidget.OnTabSelectedListener {

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Public and static, so it is shared by all instances: true from onResume until onPause.
     */
    public static boolean isForeground = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes Android finish every activity above an existing MainActivity
     * in the task rather than stacking a second copy on top.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Bind(R.id.content)
    FrameLayout content;
    @Bind(R.id.tab)
    TabWidget tabWidget;
    FragmentManager fragmentManager;
    /**
     * Index of the visible tab. It starts at 0 to match the home page shown in onCreate, and
     * onTabSelected compares against it to ignore a repeat tap.
     */
    int currentPage = 0;
    /**
     * The fragment onTabSelected hides before it shows the next one, so it has to be set (in
     * onCreate) before the first tab switch.
     */
    Fragment currentFragment;
    MainHomeTabFragment homeFragment; //首页
    MeFragment meFragment; //我的
    FoundFragment foundFragment; //发现
    YiLetterFragment yiLetterFragment; //易聊
    private static MainActivity sMainActivity;
    private Subscription circleSubscription;//每次回到前台发出的朋友圈请求，离开前台时取消
    @Override
    protected int provideLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so getMainActivity returns this instance while the rest of onCreate runs;
        // onDestroy clears it only if no newer instance has replaced it.
        sMainActivity = this;
        EventBus.getDefault().register(this);
        Beta.checkUpgrade(false, false);
        // Asks LoginHelper to fetch the red-dot value only when the stored string is empty or
        // absent.
        if(TextUtils.isEmpty(SpUtils.getString(GlobalConstants.SHARED_PREF_RUNTIME_RED_DOT, ""))){
            LoginHelper.getInstance().fetchRedDot();
        }
        // Any Throwable from updateStateAll is swallowed, so a failing upload database never stops
        // the activity from starting.
        try{
            new ArtUploadPicDB().updateStateAll();
        }catch (Throwable e){

        }
        LoginHelper.getInstance().initIM();
        // The anonymous listener captures MainActivity.this, and each new instance replaces the
        // previous listener.
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // The dialog opens on the current top context only if that context is alive and is
                // not one of the login or welcome screens. The static isShow flag must also be
                // false; it is set before show, so a second forced-offline callback cannot stack
                // another dialog.
                if (MainApplication.newContext != null && !MainApplication.newContext.isFinishing() &&
                        (!ReLoginDialog.isShow && !(MainApplication.newContext instanceof RoleSelectActivity)
                                && !(MainApplication.newContext instanceof AuthCodeLoginActivity)
                                && !(MainApplication.newContext instanceof PhoneLoginActivity)
                                && !(MainApplication.newContext instanceof LoginNextActivity)
                                && !(MainApplication.newContext instanceof WelcomeActivity))) {
                    ReLoginDialog.isShow = true;
                    new ReLoginDialog(MainApplication.newContext).show();
                }
            }

            @Override
            public void onUserSigExpired() {
                // After a successful IM logout the user is cleared. The phone login screen opens
                // only when initResult exists and showauthcode is false; when initResult is null
                // or showauthcode is true, the auth-code login opens instead.
                LoginBusiness.logout(new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        ShowUtils.toast(desc);
                        DialogHelper.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess() {
                        DialogHelper.dismissLoadingDialog();
                        GlobalConstants.clearUser();
                        if(GlobalConstants.initResult != null && !GlobalConstants.initResult.showauthcode){
                            PhoneLoginActivity.startClearTop(MainActivity.this);
                        }else{
                            AuthCodeLoginActivity.startClearTop(MainActivity.this);
                        }
                    }
                });
            }
        });
        // 初始化Fragment
        fragmentManager = getSupportFragmentManager();
        // Only the home and letter pages are built up front. The found and me pages are created on
        // first selection in onTabSelected.
        homeFragment = new MainHomeTabFragment();
        yiLetterFragment = new YiLetterFragment();
        currentFragment = homeFragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The letter page is added and hidden in the same transaction, so it exists from the start
        // and a later switch to tab 1 only needs to show it.
        fragmentTransaction.add(R.id.content, yiLetterFragment);
        fragmentTransaction.hide(yiLetterFragment);
        fragmentTransaction.add(R.id.content, homeFragment);
        // commitAllowingStateLoss commits without throwing even if the activity's state has
        // already been saved.
        fragmentTransaction.commitAllowingStateLoss();
        tabWidget.setOnTabSelectedListener(this);
        // Highlights tab 0 so the bar agrees with currentPage and the visible home page.
        tabWidget.setTabBarDisplay(this, 0);
        ContactsManager.getInstance().getContacts(null);
        TCAgentPointCountUtil.count("m_yx");
        if(CacheClearer.needClear()){
            new CacheClearer().showDialog(this, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //子类重写该方法,去掉super方法防止Fragment自动保存
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // UploadService stops together with this activity. The static handle and the IM status
        // listener (which holds this activity) are let go only if no newer MainActivity took them.
        if (sMainActivity == this) {
            sMainActivity = null;
            TIMManager.getInstance().setUserStatusListener(null);
        }
        UploadService.onStopService();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishing here removes the main screen when another part of the app posts ReLoginEvent.
     */
    public void onEventMainThread(ReLoginEvent event) {
        finish();
    }

    /**
     * Reloads contacts whenever RefreshMeEvent is posted.
     */
    public void onEventMainThread(RefreshMeEvent event) {
        ContactsManager.getInstance().getContacts(null);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        // Tab 3 shows its red point whenever Bugly reports upgrade info, and loses it once that
        // info is gone.
        if (Beta.getUpgradeInfo() != null) {
            tabWidget.setRedPonitDisplay(3, true);
        } else {
            tabWidget.setRedPonitDisplay(3, false);
        }
        super.onResume();
        // The request is stored in circleSubscription so onPause can cancel it; every resume sends
        // a fresh one.
        getCircleChange();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        // The next resume asks again.
        if (circleSubscription != null) {
            circleSubscription.unsubscribe();
        }
        super.onPause();
    }

    @Override
    public void onTabSelected(int index) {
        // A repeat tap on the current tab returns before any transaction or analytics count.
        if (currentPage == index) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding and showing happen in one transaction. Pages are never removed, so each keeps its
        // state while hidden.
        fragmentTransaction.hide(currentFragment);
        currentPage = index;
        // Each case creates its page on first selection and adds it; later selections only show
        // the existing instance. For example, the first tap on tab 2 adds a new FoundFragment, and
        // the next tap on tab 2 just shows it.
        switch (index) {
            case 0:
                // onCreate always assigns homeFragment and nothing resets it, so this case
                // normally takes the show branch.
                if (homeFragment == null) {
                    homeFragment = new MainHomeTabFragment();
                    fragmentTransaction.add(R.id.content, homeFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    fragmentTransaction.show(homeFragment).commitAllowingStateLoss();
                }
                currentFragment = homeFragment;
                TCAgentPointCountUtil.count("m_gw");
                break;
            case 1:
                if (yiLetterFragment == null) {
                    yiLetterFragment = new YiLetterFragment();
                    fragmentTransaction.add(R.id.content, yiLetterFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    fragmentTransaction.show(yiLetterFragment).commitAllowingStateLoss();
                }
                currentFragment = yiLetterFragment;
                TCAgentPointCountUtil.count("m_yx");
                break;
            case 2:
                if (foundFragment == null) {
                    foundFragment = new FoundFragment();
                    fragmentTransaction.add(R.id.content, foundFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    fragmentTransaction.show(foundFragment).commitAllowingStateLoss();
                }
                currentFragment = foundFragment;
                TCAgentPointCountUtil.count("m_fx");
                break;
            case 3:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    fragmentTransaction.add(R.id.content, meFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    fragmentTransaction.show(meFragment).commitAllowingStateLoss();
                }
                currentFragment = meFragment;
                TCAgentPointCountUtil.count("m_wd");
                break;
        }
    }

    /**
     * Tab 1's badge is visible only for a positive count: 3 shows "3", while 0 hides it.
     */
    public void setMsgUnread(int num) {
        tabWidget.setIndicateDisplay(this, 1, (num > 0), num);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; nothing on screen changes here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            System.out.println("----MainActivity---现在是横屏1----");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            System.out.println("----MainActivity---现在是竖屏1---");
        }
    }

    /**
     * Tab 2 rule: when show_circle is non-empty, the badge and red point are both hidden. When it
     * is empty, a non-empty unread list shows a numeric badge (4 unread rows give "4") with no red
     * point. With no unread rows, only the red point is shown, and only if new_circle_uesrid is
     * non-empty.
     */
    public void onEventMainThread(FoundRefreshEvent event) {
        List<CircleCustom> circleCustoms = new ArtCircleCustomDB().fetchAllNoRead();
        if (TextUtils.isEmpty(GlobalConstants.show_circle)) {
            if (circleCustoms != null && circleCustoms.size() != 0) {
                tabWidget.setIndicateDisplay(this, 2, true, circleCustoms.size());
                tabWidget.setRedPonitDisplay(2, false);
            } else {
                if(TextUtils.isEmpty(GlobalConstants.new_circle_uesrid)){
                    tabWidget.setIndicateDisplay(this, 2, false, 0);
                    tabWidget.setRedPonitDisplay(2, false);
                }else{
                    tabWidget.setIndicateDisplay(this, 2, false, 0);
                    tabWidget.setRedPonitDisplay(2, true);
                }
            }
        }else{
            tabWidget.setIndicateDisplay(this, 2, false, 0);
            tabWidget.setRedPonitDisplay(2, false);
        }
    }

    /**
     * Applies the same tab 2 rule as the FoundRefreshEvent handler. getCircleChange posts this
     * event after each successful response.
     */
    public void onEventMainThread(CirCleChangeEvent event) {
        List<CircleCustom> circleCustoms = new ArtCircleCustomDB().fetchAllNoRead();
        if (TextUtils.isEmpty(GlobalConstants.show_circle)) {
            if (circleCustoms != null && circleCustoms.size() != 0) {
                tabWidget.setIndicateDisplay(this, 2, true, circleCustoms.size());
                tabWidget.setRedPonitDisplay(2, false);
            } else {
                if(TextUtils.isEmpty(GlobalConstants.new_circle_uesrid)){
                    tabWidget.setIndicateDisplay(this, 2, false, 0);
                    tabWidget.setRedPonitDisplay(2, false);
                }else{
                    tabWidget.setIndicateDisplay(this, 2, false, 0);
                    tabWidget.setRedPonitDisplay(2, true);
                }
            }
        }else{
            tabWidget.setIndicateDisplay(this, 2, false, 0);
            tabWidget.setRedPonitDisplay(2, false);
        }
    }

    /**
     * Sends the logged-in user's id, the stored circle_time and the literal act and op values
     * taken from GlobalConstants at call time.
     */
    private void getCircleChange() {
        Map<String, String> params = new HashMap<>();
        params.put("act", "allTimeLine");
        params.put("time", String.valueOf(GlobalConstants.circle_time));
        params.put("ninUids", GlobalConstants.userid);
        params.put("op", "gt");
        // The network call runs on the io scheduler, and results come back on the main thread so
        // onNext can update state and post events that touch the tab bar.
        circleSubscription = Api.getInstance().getCircle(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CircleResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Errors are ignored, so the tab 2 indicators keep their previous state until
                    // a later resume succeeds.
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(CircleResult circleResult) {
                        // Only a status of 0 changes anything. The first entry's topic uid is
                        // stored both in memory and in SpUtils, and an empty or null list clears
                        // both. fri_status then replaces show_circle, and the posted event redraws
                        // tab 2.
                        if (circleResult.status == 0) {
                            if (circleResult.list != null && circleResult.list.size() > 0) {
                                // Appending "" turns the uid into its string form before it is
                                // saved.
                                GlobalConstants.new_circle_uesrid = circleResult.list.get(0).realmGet$topic().realmGet$uid() + "";
                                SpUtils.putString(GlobalConstants.NEW_CIRCLE_USERID, GlobalConstants.new_circle_uesrid);
                            }else{
                                GlobalConstants.new_circle_uesrid = "";
                                SpUtils.putString(GlobalConstants.NEW_CIRCLE_USERID, "");
                            }
                            GlobalConstants.show_circle = circleResult.fri_status;
                            EventBus.getDefault().post(new CirCleChangeEvent(null));
                        }
                    }
                });
    }

    private void refresh(){
        ArtCircleCustomDB artCircleCustomDB = new ArtCircleCustomDB();
        List<CircleCustom> circleCustoms = artCircleCustomDB.fetchAllNoRead();
    }

    /**
     * Returns null once the latest instance has been destroyed, so callers must check for null.
     */
    public static MainActivity getMainActivity(){
        return sMainActivity;
    }
}
