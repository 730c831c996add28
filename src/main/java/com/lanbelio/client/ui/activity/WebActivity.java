/*
 * Shows a web page in a WebView and lets pages from the app's own hosts drive native screens
 * through a JavaScript bridge. The static start overloads put the URL, title and flags into the
 * Intent and leave an optional BaseBean in a static field, which onCreate copies into the instance
 * before anything else can replace it. invokeMethod parses a JSON action from the page. It then
 * opens another screen, updates the toolbar, rotates the screen, writes global login state, or
 * builds share and collect beans. The toolbar's overflow frame opens a popup built by
 * initPopupWindow from baseBeanType, shareType and collectFlag. The inner clients track the
 * current page URL used by the host check, route non-http links, block one ad host, and keep the
 * title and progress bar in step with the page.
 */
package com.lanbelio.client.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.bean.JsInvokeNativeResult;
import com.lanbelio.client.bean.LeaveResult;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.bean.Url;
import com.lanbelio.client.bean.UrlCheckResult;
import com.lanbelio.client.contacts.activity.ApproverActivity;
import com.lanbelio.client.contacts.bean.ApproverBean;
import com.lanbelio.client.contacts.bean.ApproverResult;
import com.lanbelio.client.correct.activity.CorrectVideoPlaying;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.event.ArtContactRefreshEvent;
import com.lanbelio.client.event.BindStudentEvent;
import com.lanbelio.client.event.CorrectRefreshEvent;
import com.lanbelio.client.event.RefreshMeEvent;
import com.lanbelio.client.event.StudyRefreshEvent;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.guide.NewbieGuideManager;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.bean.custom.CustomBean;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.share.CustomShareBoard;
import com.lanbelio.client.ui.base.ToolbarActivity;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.NetUtil;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.SpUtils;
import com.lanbelio.client.widget.CustomPopupWindow;
import com.tencent.TIMConversationType;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebActivity extends ToolbarActivity {
    /**
     * onActivityResult matches this code, together with ApproverActivity.RESULT_APPROVERS, before
     * it hands the chosen approver back to the page.
     */
    public static final int requestCode = 98;
    /**
     * When this extra is true, both the toolbar back button and onBackPressed reopen
     * WelcomeActivity if MainActivity.getMainActivity() returns null, instead of simply finishing.
     */
    public static final String WEB_PUSH = "isPush";
    public static final String WEB_URL = "extra_url";
    public static final String WEB_TITLE = "extra_title";
    /**
     * Passed only by the start overloads that take a studioId; a non-empty value is sent as the
     * studio_liveid header.
     */
    private static final String STUDIO_ID = "studio_id";
    /**
     * Read into baseBeanType with a default of 0. It selects the popup layout, the share view type
     * and the newbie guides.
     */
    private static final String BASEBEAN_TYPE = "basebean_type";
    /**
     * Read with a default of 1 and passed to setBackStyle; only the overload taking titleStyle as
     * its first argument sets it.
     */
    private static final String TITLE_STYLE = "titleStyle";
    @Bind(R.id.progressbar)
    ProgressBar mProgressbar;
    @Bind(R.id.webView)
    WebView mWebView;
    @Bind(R.id.app_bar_layout)
    View appBarLayout;
    /**
     * Headers sent with the first load and with bridge replies, non-http loads and the isDes text
     * request. Every entry except "useragent" is also folded into the user-agent string in
     * onCreate.
     */
    private HashMap<String, String> headMap = new HashMap<>();
    private List<Tag> list = new ArrayList<>();
    private UrlCheckResult urlCheckResult;
    private String mUrl;
    private String mTitle;
    private boolean isPush;
    //true:竖屏,false:横屏
    public Boolean isPortrait = true;
    public boolean isDangHong = false;
    private String studioId = "";
    /**
     * Read from the Intent with a default of 1. In onCreate, 1 makes collect mirror baseBean. In
     * initPopupWindow, 0 removes the collect entry.
     */
    private int collectFlag = 1;//0：没有；1：有
    private boolean isDes;
    private int friendTransmitFlag = 0;//1:有，0 ：没有
    private int titleStatus = 0;//1：隐藏title；0：显示title
    /**
     * Default 1, overwritten in onCreate by the TITLE_STYLE extra.
     */
    private int titleStyle = 1;
    /**
     * Every start overload writes this field before startActivity, either with its bean or with
     * null, so the newest call wins. setMessage can also be called directly and affects the next
     * onCreate.
     */
    private static BaseBean pendingBean;//start()交给onCreate的实体
    /**
     * The shareInfo and collectInfo actions set this to null, so the share, forward and collect
     * listeners fall back to share or collect.
     */
    private BaseBean baseBean;//本页的实体，不受其后打开的页面影响
    /**
     * Target of the collect and cancel-collect listeners when baseBean is null. It is set in
     * onCreate or rebuilt by the collectInfo action.
     */
    private BaseBean collect;
    private CustomPopupWindow popupWindow;
    /**
     * Built by the shareInfo action. The social, forward and post listeners use it when baseBean
     * is null.
     */
    private BaseBean share;
    /**
     * Default 1; the page's shareType action changes it. initPopupWindow drops the share entry
     * only when baseBeanType is 1 and this is 0. mSocialOnClickListener maps it to a share-board
     * view type.
     */
    private int shareType = 1;
    private int baseBeanType;
    /**
     * Kept so onResume can dismiss the board's loading dialog when the user returns from a share
     * target.
     */
    private CustomShareBoard mCustomShareBoard;
    /**
     * Written on the UI thread by onCreate and onPageStarted, and read on the WebView's JavaScript
     * bridge thread in invokeMethod. volatile makes the newest page address visible to the bridge
     * check.
     */
    private volatile String pageUrl;//当前页面的地址，只有本应用的页面能调用jsInterface

    /**
     * Returns this page's bean. It is null when no bean was passed, and after a shareInfo or
     * collectInfo action has cleared it.
     */
    public BaseBean getMessage() {
        return baseBean;
    }

    /**
     * Static, so the bean is picked up by whichever WebActivity runs onCreate next.
     */
    public static void setMessage(BaseBean collect) {
        WebActivity.pendingBean = collect;
    }

    /**
     * Opens the page with no bean and no type; baseBeanType ends up 0 and the overflow frame stays
     * hidden until the page sends share or collect info.
     */
    public static void start(Context context, String extraURL, String extraTitle, String studioId) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra(WEB_URL, extraURL);
        starter.putExtra(WEB_TITLE, extraTitle);
        starter.putExtra(STUDIO_ID, studioId);
        pendingBean = null;
        context.startActivity(starter);
    }

    /**
     * @param context
     * @param extraURL
     * @param extraTitle
     * @param studioId
     * @param friendTransmitFlag 1:有，0 ：没有
     * @param type               直播type ==1 ，官网文章type == 10
     */
    public static void start(Context context, String extraURL, String extraTitle, String studioId, int friendTransmitFlag, int type) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra(WEB_URL, extraURL);
        starter.putExtra(WEB_TITLE, extraTitle);
        starter.putExtra(STUDIO_ID, studioId);
        // The type goes into BASEBEAN_TYPE so the popup and share board follow it. The flag
        // enables the friend-forward extra, and pendingBean is cleared so no stale bean is carried
        // over.
        starter.putExtra(BASEBEAN_TYPE, type);
        starter.putExtra("friendTransmitFlag", friendTransmitFlag);
        pendingBean = null;
        context.startActivity(starter);
    }

    /**
     * Plainest entry: only URL and title. The pending bean is cleared so a bean from an earlier
     * start is not shown on this page.
     */
    public static void start(Context context, String extraURL, String extraTitle) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra(WEB_URL, extraURL);
        starter.putExtra(WEB_TITLE, extraTitle);
        pendingBean = null;
        context.startActivity(starter);
    }

    /**
     * @param context
     * @param extraURL
     * @param extraTitle
     * @param collectFlag 是否显示收藏，0：否；1：是
     */
    public static void start(int titleStyle, Context context, String extraURL, String extraTitle, BaseBean baseBean, int collectFlag) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra(WEB_URL, extraURL);
        starter.putExtra(WEB_TITLE, extraTitle);
        starter.putExtra(TITLE_STYLE, titleStyle);
        starter.putExtra("collectFlag", collectFlag);
        // The type is copied only when a bean is given; otherwise onCreate reads the default 0.
        // setMessage stores the bean, null included, for onCreate.
        if (baseBean != null) {
            starter.putExtra(BASEBEAN_TYPE, baseBean.type);
        }
        setMessage(baseBean);
        context.startActivity(starter);
    }

    /**
     * Sets the type without a bean, so share and collect data must later come from the page's
     * shareInfo or collectInfo actions.
     */
    public static void startWithType(Context context, String extraURL, String extraTitle, int type) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra(WEB_URL, extraURL);
        starter.putExtra(WEB_TITLE, extraTitle);
        starter.putExtra(BASEBEAN_TYPE, type);
        pendingBean = null;
        context.startActivity(starter);
    }

    /**
     * @param titleStatus 1：隐藏title；0：显示title
     */
    public static void start(Context context, String extraURL, String extraTitle, int titleStatus) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra(WEB_URL, extraURL);
        starter.putExtra(WEB_TITLE, extraTitle);
        // onCreate hides the app bar when this is 1. The bridge opens the attendance page with 1
        // and the roll-call page with 0.
        starter.putExtra("titleStatus", titleStatus);
        pendingBean = null;
        context.startActivity(starter);
    }

    public static void start(Context context, String extraURL, String extraTitle, BaseBean collect) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra(WEB_URL, extraURL);
        starter.putExtra(WEB_TITLE, extraTitle);
        // collectFlag is not put here, so onCreate uses its default of 1 and collect becomes the
        // same bean, enabling the collect entry.
        if (collect != null) {
            starter.putExtra(BASEBEAN_TYPE, collect.type);
        }
        setMessage(collect);
        context.startActivity(starter);
    }

    /**
     * @param context            上下文
     * @param extraURL           收藏的内容的连接
     * @param extraTitle         标题
     * @param collect            收藏的实体
     * @param friendTransmitFlag 1:有，0 ：没有
     */
    public static void start(Context context, String extraURL, String extraTitle, BaseBean collect, int friendTransmitFlag) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra(WEB_URL, extraURL);
        starter.putExtra(WEB_TITLE, extraTitle);
        // onCreate reads this with a default of 0, so the other overloads effectively pass 0.
        starter.putExtra("friendTransmitFlag", friendTransmitFlag);
        if (collect != null) {
            starter.putExtra(BASEBEAN_TYPE, collect.type);
        }
        setMessage(collect);
        context.startActivity(starter);
    }

    /**
     * @param context
     * @param extraURL
     * @param extraTitle
     * @param collect
     * @param isDes             true:用来获取des
     * @param friendTransmitFlag
     */
    public static void start(Context context, String extraURL, String extraTitle, BaseBean collect, boolean isDes, int friendTransmitFlag) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra(WEB_URL, extraURL);
        starter.putExtra(WEB_TITLE, extraTitle);
        // With isDes set, onProgressChanged sends the page's visible text back through the bridge
        // at 100% progress, and invokeMethod stores up to 100 characters of it as baseBean.des.
        starter.putExtra("isDes", isDes);
        starter.putExtra("friendTransmitFlag", friendTransmitFlag);
        if (collect != null) {
            starter.putExtra(BASEBEAN_TYPE, collect.type);
        }
        setMessage(collect);
        context.startActivity(starter);
    }

    /**
     * @param context
     * @param extraURL
     * @param extraTitle
     * @param collect
     * @param isDes      true:用来获取des
     */
    public static void start(Context context, String extraURL, String extraTitle, BaseBean collect, boolean isDes) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra(WEB_URL, extraURL);
        starter.putExtra(WEB_TITLE, extraTitle);
        // Same as the overload above but without the friend-forward flag, which therefore reads as
        // 0.
        starter.putExtra("isDes", isDes);
        if (collect != null) {
            starter.putExtra(BASEBEAN_TYPE, collect.type);
        }
        setMessage(collect);
        context.startActivity(starter);
    }

    /**
     * Empty or null text hides the right button; any other text shows it as the label. Tapping it
     * makes handleOnClick call the page's doSave function.
     */
    public void setRightOperator(String s) {
        if (TextUtils.isEmpty(s))
            rightOperatorTv.setVisibility(View.GONE);
        else
            rightOperatorTv.setVisibility(View.VISIBLE);
        rightOperatorTv.setText(s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The URL is read before super.onCreate so the live-page address can set the soft-input
        // mode first; ADJUST_RESIZE lets the web content shrink when the keyboard opens.
        mUrl = getIntent().getStringExtra(WEB_URL);
        if (GlobalConstants.API_ZHI_BO.equals(mUrl)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.onCreate(savedInstanceState);
        // The static is copied at once, so a later start of another WebActivity, which overwrites
        // pendingBean, does not change this page's bean.
        baseBean = pendingBean;

        isPush = getIntent().getBooleanExtra(WEB_PUSH, false);
        mUrl = getIntent().getStringExtra(WEB_URL);
        mTitle = getIntent().getStringExtra(WEB_TITLE);
        studioId = getIntent().getStringExtra(STUDIO_ID);
        isDes = getIntent().getBooleanExtra("isDes", false);
        friendTransmitFlag = getIntent().getIntExtra("friendTransmitFlag", 0);
        collectFlag = getIntent().getIntExtra("collectFlag", 1);
        baseBeanType = getIntent().getIntExtra(BASEBEAN_TYPE, 0);
        titleStatus = getIntent().getIntExtra("titleStatus", 0);
        // Only 1 ties collect to the bean. Any other value, such as the 0 used for the leave form,
        // leaves collect null until a collectInfo action arrives.
        if (collectFlag == 1) {
            collect = baseBean;
        } else {
            collect = null;
        }
        // 1 hides the whole app bar. Any other value, including the default 0, keeps it visible.
        if (titleStatus == 1) {
            appBarLayout.setVisibility(View.GONE);
        } else {
            appBarLayout.setVisibility(View.VISIBLE);
        }
        titleStyle = getIntent().getIntExtra(TITLE_STYLE, 1);
        setBackStyle(titleStyle);


        // The custom back button skips WebView history, unlike onBackPressed. A push-opened page
        // with no MainActivity reopens WelcomeActivity so the user does not leave the app.
        setOnBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPush) {
                    if (MainActivity.getMainActivity() != null) {
                        finish();
                    } else {
                        Intent intent = new Intent(WebActivity.this, WelcomeActivity.class);
                        intent.putExtra(WebActivity.WEB_PUSH, true);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        // Pages get JavaScript and DOM storage but no HTTP cache. LOAD_NO_CACHE makes every load
        // go to the network.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.setWebViewClient(new ViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Headers are the shared Commons headers, plus studio_liveid when a studio id was passed,
        // plus a "useragent" entry holding the app tag.
        headMap.putAll(Commons.getHeaders());
        if (!TextUtils.isEmpty(studioId)) {
            headMap.put("studio_liveid", studioId);
        }
        headMap.put("useragent", "[zhxy-android," + getResources().getString(R.string.studio_id) + "]");
        Log.d("WebActivity", "studioName=" + headMap.get("studioid"));
        Log.d("WebActivity", "userid=" + headMap.get("userid"));

        // Exposes this activity's @JavascriptInterface methods (here only invokeMethod) to page
        // script as window.jsInterface.
        mWebView.addJavascriptInterface(this, "jsInterface");
        // i counts the headers already written so that only the first pair goes without a leading
        // "&".
        int i = 0;
        String s = " zhxy ";

        // Builds " zhxy " followed by key=value pairs for every header except "useragent". For
        // example {a=1, b=2, useragent=x} gives " zhxy a=1&b=2", in the HashMap's iteration order,
        // which is not fixed.
        Set<Map.Entry<String, String>> entrySet = headMap.entrySet();
        Iterator<Map.Entry<String, String>> iter = entrySet.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            if (!"useragent".equals(key)) {
                if (i == 0) {
                    s += key + "=" + val;
                } else {
                    s += "&" + key + "=" + val;
                }
            }
            if (!"useragent".equals(key)) i++;
        }


        // The final user agent is the WebView default, then the bracketed app tag, then the header
        // pairs, so pages can read the headers even on requests that do not carry them.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "[zhxy-android," + getResources().getString(R.string.studio_id) + "]" + s);


        Log.d("WebActivity", "mUrl=" + mUrl);
        // pageUrl is set before the first load so a bridge call made before onPageStarted is
        // checked against mUrl.
        pageUrl = mUrl;
        mWebView.loadUrl(mUrl, headMap);


        setTitle(mTitle);
        // The second toolbar icon stays invisible on this page; the overflow frame shows only when
        // a bean came with the Intent.
        rightIV2.setVisibility(View.INVISIBLE);
        if (baseBean != null) {
            img1Frame.setVisibility(View.VISIBLE);
            // The popup is built now so its entries reflect the bean and collect state. The click
            // listener opens it only when one exists and is not already showing.
            initPopupWindow(img1Frame);
            img1Frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && !popupWindow.isShowing()) {
                        popupWindow.showDropDown();
                    }
                }
            });
        } else {
            img1Frame.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_web;
    }

    /**
     * Shows the progress bar and asks the API to check the URL. A response with status 0 stores
     * the result and reloads mUrl with the headers; any other status or an error hides the bar.
     */
    public void urlCheck(String url) {
        mProgressbar.setVisibility(View.VISIBLE);
        Api.getInstance().getUrlCheckResult(url, "list").subscribeOn
                (Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Subscriber<UrlCheckResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mProgressbar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNext(UrlCheckResult checkResult) {
                //successCallback;
                if (checkResult.status == 0) {
                    urlCheckResult = checkResult;
                    mWebView.loadUrl(mUrl, headMap);
                } else {

                    mProgressbar.setVisibility(View.INVISIBLE);
                }

            }
        });


    }


    /**
     * doSave is a function the current page must define; the button becomes visible only after the
     * page's saveInfo action supplies a label.
     */
    @OnClick({R.id.rightOperatorTv})
    public void handleOnClick(View v) {
        switch (v.getId()) {
            case R.id.rightOperatorTv:
                mWebView.loadUrl("javascript:doSave()");
                break;
        }
    }

    /**
     * Called by page script as jsInterface.invokeMethod(send, str) on the WebView's bridge thread,
     * not the UI thread, so every view change below goes through runOnUiThread or a main-looper
     * Handler. send carries free text; str carries JSON with "action" and "params".
     */
    @JavascriptInterface
    public void invokeMethod(String send, String str) {
        Log.i("WebActivity", "send=" + send + "str=" + str);
        JsInvokeNativeResult result = null;
        try {
            // This runs before the host check. With isDes set and non-empty text, the first 100
            // characters become baseBean.des; for example, 250 characters keep characters 0 to 99.
            if (isDes && !TextUtils.isEmpty(send)) {
                if (send.length() > 100) {
                    baseBean.des = send.substring(0, 100);
                } else {
                    baseBean.des = send;
                }
            }
            // The action is dropped silently when the page currently shown is not on one of the
            // hosts accepted by isOwnPage.
            if (!isOwnPage(pageUrl)) {
                //别的网站的页面不能改本应用的数据、打开本应用的页面
                return;
            }
            // Invalid JSON, or a missing "action" key in the getString call below, throws and goes
            // to the catch block, which sends the page a status -1 reply.
            JSONObject obj = new JSONObject(str);

            String action = obj.getString("action");
            // The page asks to pick approvers; the choice comes back through onActivityResult and
            // the page's getLeaveUsers function.
            if (!TextUtils.isEmpty(action) && action.equals("listLeave")) {
                //跳转列表获取审核人
                Gson gson = new GsonBuilder().create();
                ApproverResult approverResult = gson.fromJson(str, ApproverResult.class);
                ApproverActivity.start(this, approverResult.params);
            } else if (!TextUtils.isEmpty(action) && action.equals("enterTakeOff")) {
                //跳转请假单详情页面
                Gson gson = new GsonBuilder().create();
                // The leave form opens in a new WebActivity with titleStyle 0 and collectFlag 0,
                // so it has a share entry but no collect entry, and it carries this CustomBean as
                // its own bean.
                LeaveResult leaveResult = gson.fromJson(str, LeaveResult.class);
                CustomBean customBean = new CustomBean(19, 2, leaveResult.params.title,
                        leaveResult.params.desc, leaveResult.params.openurl, leaveResult.params.img);
                WebActivity.start(0, this, leaveResult.params.openurl, "请假单", customBean, 0);
            } else {
                Gson gson = new GsonBuilder().create();
                // Parsed into the generic result type. result stays set so that, if a later step
                // throws, the catch block can echo its _action back to the page.
                result = gson.fromJson(str, JsInvokeNativeResult.class);
                if (!TextUtils.isEmpty(result.action) && result.action.equals("enterPersonalHomePage")) {
                    // The profile page address is the Profile_H5 prefix with the user id appended.
                    WebActivity.start(mContext, GlobalConstants.Profile_H5 + result.params.userid, "详细资料");
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("enterTakeAttendance")) {
                    // The roll-call page keeps its title bar (titleStatus 0), while the attendance
                    // page below hides it (titleStatus 1).
                    WebActivity.start(this, result.params.url, "点名", 0);
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("linkCheckingin")) {
                    WebActivity.start(this, GlobalConstants.ATTENDANCE, "考勤", 1);
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("isShow")) {
                    // Only a value of 1 reveals the overflow frame and rebuilds the popup; any
                    // other value changes nothing.
                    int isShow = result.params.is_show;
                    if (isShow == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img1Frame.setVisibility(View.VISIBLE);
                                initPopupWindow(img1Frame);
                                img1Frame.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (popupWindow != null && !popupWindow.isShowing()) {
                                            popupWindow.showDropDown();
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("linkFriend")) {
                    MyCircleActivity.start(this, result.params.userid, 0);
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("saveInfo")) {
                    // The page sets the toolbar title, and isSave becomes the right button's
                    // label; an empty isSave hides the button.
                    final String title = result.params.title;
                    final String isSave = result.params.isSave;
                    Log.d("WebActivity", "title = " + title+"isSave="+isSave);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTitle(title);
                            setRightOperator(isSave);
                        }
                    });

                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("lookPic")) {
                    // Opens the image viewer on every URL in allurl, starting at the last index
                    // whose URL equals params.url, or at 0 when none matches. For example, allurl
                    // [a, b, a] with url a starts at index 2. A null list opens nothing.
                    List<String> allUrl = result.params.allurl;
                    if (allUrl != null) {
                        ArrayList<ImageViewItem> urls = new ArrayList<>();
                        int i = 0;
                        String myUrl = result.params.url;
                        for (int j = 0; j < allUrl.size(); j++) {
                            if (allUrl.get(j).equals(myUrl)) {
                                i = j;
                            }
                            ImageViewItem item = new ImageViewItem();
                            item.setBigImageUrl(allUrl.get(j));
                            urls.add(item);
                        }
                        ImageViewActivity.start(this, urls, i);
                    }
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("lookHeaderImg")) {
                    // Shows a single image, the avatar; an empty icon opens nothing.
                    String icon = result.params.icon;
                    if (!TextUtils.isEmpty(icon)) {
                        ArrayList<ImageViewItem> urls = new ArrayList<>();
                        ImageViewItem item = new ImageViewItem();
                        item.setBigImageUrl(icon);
                        urls.add(item);
                        ImageViewActivity.start(this, urls);
                    }

                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("canShare")) {
                    JSONObject params = obj.getJSONObject("params");
                    params.getBoolean("canShare");
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("sendIm")) {
                    String id = result.params.id;
                    // Type "2" opens a group chat with the id and group_id; any other type opens a
                    // one-to-one chat with the id.
                    if (result.params.type.equals("2")) {
                        String classId = result.params.group_id;
                        ChatActivity.navToChat(this, id, TIMConversationType.Group, classId);
                    } else {
                        ChatActivity.navToChat(this, id, TIMConversationType.C2C);
                    }
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("listStudy")) {
                    String id = result.params.id;
                    StudyActivity.start(this, id);

                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("linkStudyDetail")) {
                    String id = result.params.id;

                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("listCheck")) {
                    String id = result.params.id;
                    // Opens the correction list for the given id, with "返回" passed as the back
                    // label.
                    CorrectActivity.start(this, id, "返回");


                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("linkCheck")) {
                    //跳转到视频详情
                    CorrectVideoPlaying.start(this, result.params.id, result.params.studyid, result.params.vurl);
                } else if ("webClose".equals(result.action)) {
                    // webClose finishes the page in every case; before that, the params type
                    // selects which global state to update.
                    if (result.params != null && !TextUtils.isEmpty(result.params.type)) {
                        if (result.params.type.equals("1")) {
                            // A non-empty number marks a bound student. It stores the auth code,
                            // name and id, and sets status "2" both in memory and in
                            // SharedPreferences. That status is what mSocialOnClickListener checks
                            // before letting students post.
                            if (!TextUtils.isEmpty(result.params.number)) {
                                GlobalConstants.auth_code = result.params.number;
                                GlobalConstants.studentname = result.params.username;
                                GlobalConstants.studentid = result.params.student;
                                GlobalConstants.status = "2";
                                SpUtils.putString(GlobalConstants.SHARED_PREF_RUNTIME_AUTH_CODE, GlobalConstants.auth_code);

                                SpUtils.putString(GlobalConstants.SHARED_PREF_RUNTIME_STUDENTNAME, GlobalConstants.studentname);
                                SpUtils.putString(GlobalConstants.SHARED_PREF_RUNTIME_STUDENTID, GlobalConstants.studentid);
                                SpUtils.putString(GlobalConstants.SHARED_PREF_RUNTIME_STATUS, GlobalConstants.status);
                                GlobalConstants.isContactsChanged = true;
                                EventBus.getDefault().post(new BindStudentEvent());
                            }

                            if (!TextUtils.isEmpty(result.params.mobile)) {
                                GlobalConstants.userMobile = result.params.mobile;
                                SpUtils.putString(GlobalConstants.SHARED_PREF_RUNTIME_USERMOBILE, GlobalConstants.userMobile);
                                GlobalConstants.isContactsChanged = true;
                            }
                            // A non-empty username sends the contact and "me" refresh events; the
                            // two checks below also store the student id again and refresh the
                            // study and correction screens.
                            if (!TextUtils.isEmpty(result.params.username))
                                EventBus.getDefault().post(new ArtContactRefreshEvent(true));
                            if (!TextUtils.isEmpty(result.params.username))
                                EventBus.getDefault().post(new RefreshMeEvent());

                            // A new foundlevel is written into the cached init result and
                            // persisted under the init-data key plus the studio id. This is
                            // skipped when no init result is loaded.
                            if (result.params.foundlevel != null && GlobalConstants.initResult != null) {
                                GlobalConstants.initResult.foundlevel = result.params.foundlevel;
                                FileUtils.writeObjectIntoLocal(GlobalConstants.SHARED_PREF_RUNTIME_INIT_DATA + GlobalConstants.Studioid, GlobalConstants.initResult);
                            }

                            if (!TextUtils.isEmpty(result.params.username)) {
                                GlobalConstants.studentid = result.params.student;
                                SpUtils.putString(GlobalConstants.SHARED_PREF_RUNTIME_STUDENTID, GlobalConstants.studentid);
                                EventBus.getDefault().post(new StudyRefreshEvent());
                            }
                            if (!TextUtils.isEmpty(result.params.username)) {
                                GlobalConstants.studentid = result.params.student;
                                SpUtils.putString(GlobalConstants.SHARED_PREF_RUNTIME_STUDENTID, GlobalConstants.studentid);
                                EventBus.getDefault().post(new CorrectRefreshEvent());
                            }
                        } else if (result.params.type.equals("2")) {
                            // Type "2" stores the page's mobile number as the user's own phone.
                            GlobalConstants.my_phone = result.params.mobile;
                            SpUtils.putString(GlobalConstants.SHARED_PREF_RUNTIME_MYPHONE, GlobalConstants.my_phone);
                        } else if (result.params.type.equals("100")) {
                            EventBus.getDefault().post(new RefreshMeEvent());
                            GlobalConstants.studentid = "";
                            SpUtils.putString(GlobalConstants.SHARED_PREF_RUNTIME_STUDENTID, GlobalConstants.studentid);
                            GlobalConstants.studentname = "";
                            SpUtils.putString(GlobalConstants.SHARED_PREF_RUNTIME_STUDENTNAME, GlobalConstants.studentname);
                        }
                    }
                    finish();
                } else if ("outFullScreen".equals(result.action)) {
                    // Orientation changes are posted to the main looper because this method runs
                    // on the bridge thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    });

                } else if ("intoFullScreen".equals(result.action)) {
                    // Set before the rotation to landscape is posted.
                    isDangHong = true;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    });
                } else if ("shareType".equals(result.action)) {
                    // initPopupWindow reads shareType, so the popup is rebuilt to add or drop the
                    // share entry.
                    shareType = result.params.share_type;
                    //初始化popWindow
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initPopupWindow(img1Frame);
                        }
                    });
                } else if ("shareInfo".equals(result.action)) {
                    // Clearing baseBean makes the share, forward and post listeners use share.
                    // Type 1 also shows newbie guide 1 once, posted to rightIV1 so the icon is
                    // laid out first.
                    baseBean = null;
                    share = new BaseBean();
                    share.type = baseBeanType;
                    share.title = result.params.title;
                    if (baseBeanType == 1) {
                        if (NewbieGuideManager.isNeverShowed(this, 1)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rightIV1.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            new NewbieGuideManager(WebActivity.this, 1).show(rightIV1);
                                        }
                                    });
                                }
                            });
                        }

                    }
                    // For type 22 the description joins three fields with newlines; for example,
                    // course "A", teacher "B" and date "C" give "A\nB\nC". Other types use desc as
                    // is.
                    if (22 == baseBeanType) {
                        share.des = result.params.desc_course_name + "\n" + result.params.desc_teacher + "\n" + result.params.desc_date;
                    } else {
                        share.des = result.params.desc;
                    }
                    share.mainid = result.params.live_id;
                    share.imgurl = result.params.img;
                    share.url = result.params.url;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            img1Frame.setVisibility(View.VISIBLE);
                            initPopupWindow(img1Frame);
                            img1Frame.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (popupWindow != null && !popupWindow.isShowing()) {
                                        popupWindow.showDropDown();
                                    }
                                }
                            });
                        }
                    });
                } else if ("collectInfo".equals(result.action)) {
                    // Same construction as shareInfo but fills collect. With baseBean cleared, the
                    // popup's collect label and the collect listeners look up this bean instead.
                    baseBean = null;
                    collect = new BaseBean();
                    collect.type = baseBeanType;
                    collect.title = result.params.title;
                    if (22 == baseBeanType) {
                        collect.des = result.params.desc_course_name + "\n" + result.params.desc_teacher + "\n" + result.params.desc_date;
                    } else {
                        collect.des = result.params.desc;
                    }
                    collect.mainid = result.params.live_id;
                    collect.imgurl = result.params.img;
                    collect.url = result.params.url;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            img1Frame.setVisibility(View.VISIBLE);
                            initPopupWindow(img1Frame);
                            img1Frame.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (popupWindow != null && !popupWindow.isShowing()) {
                                        popupWindow.showDropDown();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure above (bad JSON, missing keys, null params) calls the page's callbacks
            // function with status -1. _action comes from the parsed result, or is "" when parsing
            // failed first; for example, it becomes callbacks('{"status":-1,"_action":""}').
            final String reply = "javascript:callbacks('{\"status\":-1,\"_action\":\"" + (result == null ? "" : result._action) + "\"}')";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(reply, headMap);
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * 本应用的页面：与接口、H5、下载页或直播的地址同一主机
     */
    private static boolean isOwnPage(String url) {
        // Compares only hosts, case-insensitively, so the scheme, port and path of the page do not
        // matter. An empty or null URL, or one that parses without a host, returns false.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        for (String own : new String[]{GlobalConstants.API, GlobalConstants.API_H5, GlobalConstants.API_QRCODE, GlobalConstants.API_ZHI_BO}) {
            if (host != null && host.equalsIgnoreCase(Uri.parse(own).getHost())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The checks run in order. First, landscape after a full-screen switch rotates back to
        // portrait instead of leaving. Next, WebView history with more than one entry goes back.
        // Then push pages fall back to WelcomeActivity when MainActivity is gone. Otherwise the
        // activity finishes.
        WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
        int size = webBackForwardList.getSize();
        if (Boolean.FALSE.equals(isPortrait) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        } else if (mWebView.canGoBack() && size > 1) {
            mWebView.goBack();
        } else if (isPush) {
            if (MainActivity.getMainActivity() != null) {
                finish();
            } else {
                Intent intent = new Intent(WebActivity.this, WelcomeActivity.class);
                intent.putExtra(WEB_PUSH, true);
                startActivity(intent);
                finish();
            }

        } else {
            finish();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the app bar and calls the page's fullPage function; portrait shows the
        // bar and calls smallPage. isPortrait records the result for onBackPressed.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            appBarLayout.setVisibility(View.GONE);
            mWebView.loadUrl("javascript:window.window.fullPage()");
            isPortrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            appBarLayout.setVisibility(View.VISIBLE);
            mWebView.loadUrl("javascript:window.smallPage()");
            isPortrait = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and stopped before destroy. Any throwable from
        // destroy is swallowed so super.onDestroy still runs.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {

            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            // Pauses the WebView together with the activity and resumes it in onResume.
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        if (mCustomShareBoard != null) {
            mCustomShareBoard.dismissLoadingDialog();
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            if (WebActivity.this == null || WebActivity.this.isFinishing()) {
                return true;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());
            builder.setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    Log.v("onJsAlert", "keyCode==" + keyCode + "event="
                            + event);
                    return true;
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mProgressbar != null) {
                mProgressbar.setProgress(newProgress);
                if (newProgress == 100) {
                    if (isDes) {
                        mWebView.loadUrl("javascript:jsInterface.invokeMethod(document.documentElement.innerText,'')", headMap);
                    }
                    view.loadUrl(
                            "javascript:function setTop(){document.querySelector('.ad-footer').style.display=\"none\";}setTop();");
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    mProgressbar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                mTitle = title;

                // The regex matches the two characters backslash and n, not a newline. A title
                // such as "Math\nClass" written with a literal backslash shows "Math" on the top
                // line and "Class" below; further parts are dropped.
                final String[] titles = mTitle.split("\\\\n");

                View twoLineTitle = findViewById(R.id.topBottomTitleLl);
                TextView topTitleTv = (TextView) twoLineTitle.findViewById(R.id.toolbarTopTitle);
                TextView bottomTitleTv = (TextView) twoLineTitle.findViewById(R.id.toolbarBottomTitle);
                if (titles.length >= 2) {
                    toolbar_title.setVisibility(View.GONE);
                    twoLineTitle.setVisibility(View.VISIBLE);
                    topTitleTv.setVisibility(View.VISIBLE);
                    topTitleTv.setText(titles[0]);
                    bottomTitleTv.setVisibility(View.VISIBLE);
                    bottomTitleTv.setText(titles[1]);
                } else {
                    toolbar_title.setVisibility(View.VISIBLE);
                    twoLineTitle.setVisibility(View.GONE);
                    topTitleTv.setVisibility(View.GONE);
                    bottomTitleTv.setVisibility(View.GONE);
                }
            }
            // Runs even for an empty title, which puts back the last non-empty mTitle.
            setTitle(mTitle);
        }

    }

    private class ViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.contains("adpro.cn")) {
                return new WebResourceResponse(null, null, null);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("WebActivity", "onPageStarted url =" + url);
            super.onPageStarted(view, url, favicon);
            pageUrl = url;
            setTitle(mTitle);
            setRightOperator("");
            if (baseBean != null) {
                img1Frame.setVisibility(View.VISIBLE);
                initPopupWindow(img1Frame);
                img1Frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null && !popupWindow.isShowing()) {
                            popupWindow.showDropDown();
                        }
                    }
                });
            } else {
                img1Frame.setVisibility(View.INVISIBLE);
                img1Frame.setOnClickListener(null);

            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (baseBeanType == 10) {
                if (NewbieGuideManager.isNeverShowed(WebActivity.this, 2)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rightIV1.post(new Runnable() {
                                @Override
                                public void run() {
                                    new NewbieGuideManager(WebActivity.this, 2).show(rightIV1);
                                }
                            });
                        }
                    });
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            Log.d("WebActivity", "shouldOverrideUrlLoading url =" + url + "hitTestResult=" + hitTestResult);
            if (TextUtils.isEmpty(url) || (!url.startsWith("http") && !url.startsWith("https"))) {
                if (url.startsWith("intent://")) {
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            view.stopLoading();
                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                context.startActivity(intent);
                            } else {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                view.loadUrl(fallbackUrl);

                            }
                        }
                    } catch (URISyntaxException e) {
                    }
                } else if (url.startsWith("tel:")) {
                    // tel: links open the dialer with the number filled in, not a direct call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Remaining custom schemes are loaded back into the WebView together with the
                    // headers.
                    view.loadUrl(url, headMap);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so a page with a bad certificate is not
            // shown.
            handler.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked approver is serialized with Gson and passed to the page's getLeaveUsers
        // function. Every result is then forwarded to the share SDK so its callbacks complete.
        if (requestCode == WebActivity.requestCode && resultCode == ApproverActivity.RESULT_APPROVERS && data != null) {
            ApproverBean approverBean = (ApproverBean) data.getSerializableExtra("approverBean");
            String json = new GsonBuilder().create().toJson(approverBean);
            mWebView.loadUrl("javascript:getLeaveUsers('" + json + "')");
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are handed to whatever app handles ACTION_VIEW for the URL; if starting it
            // fails, for example with no handler, nothing happens.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Opens PostActivity with a link card. The source is baseBean, then share, then the bare page
     * URL; with none of these a toast is shown. The "from" label is set for types 1 and 10 from
     * the bean or baseBeanType, and is left unset for other types except in the bare-URL case.
     */
    View.OnClickListener mFriendOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (baseBean != null) {
                Url url = new Url();
                url.realmSet$link(baseBean.url);
                url.realmSet$icon(baseBean.imgurl);
                if (baseBean.type == 1) {
                    url.realmSet$from("直播");
                } else if (baseBean.type == 10) {
                    url.realmSet$from("官网");
                }
                url.realmSet$title(baseBean.title);
                PostActivity.start(WebActivity.this, url);
            } else if (share != null) {
                Url url = new Url();
                url.realmSet$link(share.url);
                url.realmSet$icon(share.imgurl);
                if (baseBeanType == 1) {
                    url.realmSet$from("直播");
                } else if (baseBeanType == 10) {
                    url.realmSet$from("官网");
                }
                url.realmSet$title(share.title);
                PostActivity.start(WebActivity.this, url);
            } else if (!TextUtils.isEmpty(mUrl)) {
                Url url = new Url();
                url.realmSet$link(mUrl);
                url.realmSet$icon("");
                url.realmSet$from("");
                url.realmSet$title(mTitle);
                PostActivity.start(WebActivity.this, url);
            } else {
                ShowUtils.toast("没有设置基本信息");
            }
        }
    };
    /**
     * Forwards the page to a chat through ForwardActivity. A CustomBean whose msgType is 19 uses
     * its own share string. Types 2, 6, 9, 11, 12 and 13 use getShareString(18), and other types
     * use 17. With no bean and no share data, a toast is shown.
     */
    View.OnClickListener mShareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (baseBean != null) {
                if (baseBean instanceof CustomBean && 19 == ((CustomBean) baseBean).msgType) {
                    ForwardActivity.start(WebActivity.this, new CustomMessage(((CustomBean) baseBean).getKaoqingShareString()));
                } else if (baseBean.type == 2 || baseBean.type == 6 || baseBean.type == 9
                        || baseBean.type == 11
                        || baseBean.type == 12
                        || baseBean.type == 13) {
                    ForwardActivity.start(WebActivity.this, new CustomMessage(baseBean.getShareString(18)));
                } else {
                    ForwardActivity.start(WebActivity.this, new CustomMessage(baseBean.getShareString(17)));
                }
            } else if (share != null) {
                if (share.type == 2 || share.type == 6 || share.type == 9
                        || share.type == 11
                        || share.type == 12
                        || share.type == 13) {
                    ForwardActivity.start(WebActivity.this, new CustomMessage(share.getShareString(18)));
                } else {
                    ForwardActivity.start(WebActivity.this, new CustomMessage(share.getShareString(17)));
                }
            } else {
                ShowUtils.toast("没有设置基本信息");
            }
        }
    };
    /**
     * Opens the share board for baseBean, or for share if that is null, and does nothing when both
     * are missing. viewType starts at 1. For type 1, shareType 1 gives 3, 2 gives 1 and 3 gives 2,
     * and any other value such as 0 keeps 1. Type 10 always gives 3.
     */
    View.OnClickListener mSocialOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            BaseBean tBaseBean;
            if (baseBean != null) {
                tBaseBean = baseBean;
            } else if (share != null) {
                tBaseBean = share;
            } else {
                return;
            }
            int viewType = 1;
            //分享朋友圈和朋友的时候
            if (baseBeanType == 1) {
                switch (shareType) {
                    case 1:
                        viewType = 3;
                        break;
                    case 2:
                        viewType = 1;
                        break;
                    case 3:
                        viewType = 2;
                        break;
                }
            } else if (baseBeanType == 10) {
                viewType = 3;
            }

            mCustomShareBoard = new CustomShareBoard(WebActivity.this, tBaseBean.title, tBaseBean.url, tBaseBean.imgurl, tBaseBean.des, viewType);
            // The board's YiXin button reuses the chat-forward listener.
            mCustomShareBoard.setYiXinClickListener(mShareOnClickListener);
            //根据权限显示分享到朋友圈
            if (baseBeanType == 1 || baseBeanType == 10) {//分享直播、文章
                if (!GlobalConstants.isParent()) {//家长不能分享
                    if (GlobalConstants.isStudent()) {//是学生
                        if (!TextUtils.isEmpty(GlobalConstants.status) && "2".equals(GlobalConstants.status)) {
                            //只有学生审核通过才能分享
                            mCustomShareBoard.setPengYouQuanClickListener(mFriendOnClickListener);
                        }
                    } else {
                        //若是教师就显示
                        mCustomShareBoard.setPengYouQuanClickListener(mFriendOnClickListener);
                    }
                }
            }
            mCustomShareBoard.show();
        }
    };
    View.OnClickListener mCollectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Requires a network connection and prefers baseBean over collect. On success the
            // popup is rebuilt, so its label switches to "取消收藏".
            if (NetUtil.isNetworkAvailable(WebActivity.this)) {
                if (baseBean != null) {
                    CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil.OnCollectSetSuccessListener
                            () {
                        @Override
                        public void OnCollectSetSuccess(boolean isSuccess) {
                            if (isSuccess) {
                                initPopupWindow(img1Frame);
                            }
                        }
                    });
                } else if (collect != null) {
                    CollectRequestUtil.collectYes(collect, new CollectRequestUtil.OnCollectSetSuccessListener() {
                        @Override
                        public void OnCollectSetSuccess(boolean isSuccess) {
                            if (isSuccess) {
                                initPopupWindow(img1Frame);
                            }
                        }
                    });
                } else {
                    ShowUtils.toast("数据加载失败，无法收藏");
                }
            } else {
                ShowUtils.toast("没有网络！");
            }
        }
    };
    View.OnClickListener mCancelCollectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (NetUtil.isNetworkAvailable(WebActivity.this)) {
                if (baseBean != null) {
                    // The collect id comes from the local collection record found by mainid and
                    // type; on success the popup is rebuilt, so the label returns to "收藏".
                    CollectRequestUtil.collectNo(ArtCollectionYNDB.getInstance().
                            fetchCollectionYNById(baseBean.mainid, baseBean.type).realmGet$collectId(), new CollectRequestUtil
                            .OnCollectSetSuccessListener() {
                        @Override
                        public void OnCollectSetSuccess(boolean isSuccess) {
                            if (isSuccess) {
                                initPopupWindow(img1Frame);
                            }
                        }
                    });
                } else if (collect != null) {
                    CollectRequestUtil.collectNo(ArtCollectionYNDB.getInstance().
                            fetchCollectionYNById(collect.mainid, collect.type).realmGet$collectId(), new CollectRequestUtil
                            .OnCollectSetSuccessListener() {
                        @Override
                        public void OnCollectSetSuccess(boolean isSuccess) {
                            if (isSuccess) {
                                initPopupWindow(img1Frame);
                            }
                        }
                    });
                } else {
                    ShowUtils.toast("数据加载失败，无法收藏");
                }
            } else {
                ShowUtils.toast("没有网络！");
            }
        }
    };

    /**
     * Each call builds a new popup anchored to the given view and replaces the previous one. Type
     * 1 with shareType 0 shows only the collect entry, or no entry when collectFlag is 0. Every
     * other case shows "分享" first, then the collect entry unless collectFlag is 0. The collect
     * label reads "取消收藏" when the local database already holds a record for baseBean or collect.
     */
    private void initPopupWindow(View view) {
        Log.i("WebActivity", "share + shareType =" + shareType + "baseBeantype = " + baseBeanType);
        popupWindow = new CustomPopupWindow(view);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
        LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
        content.removeAllViews();
        View viewItem;
        if (baseBeanType == 1 && shareType == 0) {
            if (collectFlag != 0) {
                //收藏
                viewItem = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
                viewItem.setBackgroundResource(R.drawable.choose_center_bg);
                TextView name = (TextView) viewItem.findViewById(R.id.name);
                if (baseBean != null && ArtCollectionYNDB.getInstance().
                        fetchCollectionYNById(baseBean.mainid, baseBean.type) != null) {
                    name.setText("取消收藏");
                    viewItem.setOnClickListener(mCancelCollectOnClickListener);
                } else if (collect != null && ArtCollectionYNDB.getInstance().fetchCollectionYNById(collect.mainid, collect.type) != null) {
                    name.setText("取消收藏");
                    viewItem.setOnClickListener(mCancelCollectOnClickListener);
                } else {
                    name.setText("收藏");
                    viewItem.setOnClickListener(mCollectOnClickListener);
                }
                content.addView(viewItem);
            }
        } else {
            //分享
            viewItem = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
            viewItem.setBackgroundResource(R.drawable.choose_center_bg);
            TextView name = (TextView) viewItem.findViewById(R.id.name);
            name.setText("分享");
            viewItem.setOnClickListener(mSocialOnClickListener);
            content.addView(viewItem);

            if (collectFlag != 0) {
                //收藏
                viewItem = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
                viewItem.setBackgroundResource(R.drawable.choose_bottom_bg);
                TextView name2 = (TextView) viewItem.findViewById(R.id.name);
                if (baseBean != null && ArtCollectionYNDB.getInstance().
                        fetchCollectionYNById(baseBean.mainid, baseBean.type) != null) {
                    name2.setText("取消收藏");
                    viewItem.setOnClickListener(mCancelCollectOnClickListener);
                } else if (collect != null && ArtCollectionYNDB.getInstance().fetchCollectionYNById(collect.mainid, collect.type) != null) {
                    name2.setText("取消收藏");
                    viewItem.setOnClickListener(mCancelCollectOnClickListener);
                } else {
                    name2.setText("收藏");
                    viewItem.setOnClickListener(mCollectOnClickListener);
                }
                content.addView(viewItem);
            }
        }
        // The content is measured with wrap-content before it is set, so the popup has a size for
        // its content.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
    }

}
