/*
 * Builds the share bar in code as a bottom-anchored dialog of equal-width text items. Each item
 * dismisses the dialog before running its action. Listeners must be set before show(), which reads
 * them when building the items. The progress dialog shown while opening WeChat stays up until the
 * caller calls dismissLoadingDialog.
 */
package com.lanbelio.client.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.util.ShowUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share menu at the bottom of the screen. "聊天" forwards in the app (the caller's listener, else a
 * link card through ForwardActivity), "朋友圈" posts to the app's friend circle (only with a
 * listener), "微信" hands the link to WeChat when Umeng finds it installed.
 * viewType 1: chat + WeChat, 2: chat only, 3: chat, friend circle + WeChat.
 */
public class CustomShareBoard {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Activity activity;
    private final String title;
    private final String url;
    private final String imgurl;
    private final String des;
    private final int viewType;
    /**
     * Optional override for the "聊天" item. When it is null, a link card is forwarded instead.
     */
    private View.OnClickListener yiXinClickListener;
    /**
     * Used only for viewType 3, and only when it is set before show().
     */
    private View.OnClickListener pengYouQuanClickListener;
    private Dialog dialog;
    private ProgressDialog loadingDialog;

    public CustomShareBoard(Activity activity, String title, String url, String imgurl, String des, int viewType) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.imgurl = imgurl;
        this.des = des;
        this.viewType = viewType;
    }

    public void setYiXinClickListener(View.OnClickListener listener) {
        yiXinClickListener = listener;
    }

    public void setPengYouQuanClickListener(View.OnClickListener listener) {
        pengYouQuanClickListener = listener;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        addItem(root, "聊天", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yiXinClickListener != null) {
                    yiXinClickListener.onClick(v);
                } else {
                    // Without a caller listener, the title, url, image url and description go into
                    // a type 8 BaseBean. Its share string, built with 17, is forwarded as a custom
                    // message.
                    BaseBean bean = new BaseBean();
                    bean.type = 8;
                    bean.title = title;
                    bean.url = url;
                    bean.imgurl = imgurl;
                    bean.des = des;
                    ForwardActivity.start(activity, new CustomMessage(bean.getShareString(17)));
                }
            }
        });
        // Both conditions are needed: a viewType 3 board without the listener shows no "朋友圈" item.
        if (viewType == 3 && pengYouQuanClickListener != null) {
            addItem(root, "朋友圈", pengYouQuanClickListener);
        }
        // Every type except 2 gets the WeChat item, so unlisted values such as 0 show it too.
        if (viewType != 2) {
            addItem(root, "微信", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToWeChat();
                }
            });
        }
        // "取消" has no listener, so its only effect is the dismiss inside addItem.
        addItem(root, "取消", null);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void addItem(LinearLayout root, String text, final View.OnClickListener listener) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // Converts 16dp to pixels; for example, density 3 gives 48px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(0, pad, 0, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the menu closes whatever the action does, including when
                // there is no action.
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        // Zero width with weight 1 splits the row equally among the items.
        root.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private void shareToWeChat() {
        // The install check guards the intent aimed at the WeChat package. Without a matching app,
        // startActivity would throw ActivityNotFoundException.
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ShowUtils.toast("未安装微信");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WECHAT_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Builds the title and description, each on its own line when present, followed by the
        // url. For example, title "A", des null and url "u" give "A\nu".
        intent.putExtra(Intent.EXTRA_TEXT, (title == null ? "" : title + "\n") + (des == null ? "" : des + "\n") + url);
        // The progress dialog stays up after the other app opens until dismissLoadingDialog clears
        // it.
        loadingDialog = ProgressDialog.show(activity, null, "正在打开微信...");
        activity.startActivity(intent);
    }

    /**
     * Closes the "opening WeChat" dialog; the caller does this when it is back in front.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Setting the field to null after dismissal makes repeated calls harmless.
        loadingDialog = null;
    }
}
