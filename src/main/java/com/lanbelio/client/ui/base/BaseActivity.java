package com.lanbelio.client.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Sets the layout of provideLayout(), binds the ButterKnife fields, fills the title bar
 * (R.layout.ui_title_bar, included by the layouts) and unsubscribes added work on destroy.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected TextView titleTv;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Subclasses give their layout; the default is a title bar over an empty body.
     */
    protected int provideLayout() {
        return R.layout.ui_simple_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(provideLayout());
        ButterKnife.bind(this);
        titleTv = (TextView) findViewById(R.id.toolbar_title);
    }

    /**
     * Left: back arrow plus leftText; a null leftListener finishes the screen. Right: rightText,
     * hidden when empty.
     */
    public void setTabBar(String leftText, View.OnClickListener leftListener, String title, String rightText, View.OnClickListener rightListener) {
        setBarLeft(leftText, leftListener, title);
        TextView right = (TextView) findViewById(R.id.rightOperatorTv);
        right.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        right.setText(rightText);
        right.setOnClickListener(rightListener);
    }

    /**
     * As above with a right icon resource instead of text; 0 shows no icon.
     */
    public void setTabBar(String leftText, View.OnClickListener leftListener, String title, int rightIconRes, View.OnClickListener rightListener) {
        setBarLeft(leftText, leftListener, title);
        ImageView right = (ImageView) findViewById(R.id.rightIV2);
        right.setVisibility(rightIconRes == 0 ? View.GONE : View.VISIBLE);
        if (rightIconRes != 0) right.setImageResource(rightIconRes);
        right.setOnClickListener(rightListener);
    }

    private void setBarLeft(String leftText, View.OnClickListener leftListener, String title) {
        TextView left = (TextView) findViewById(R.id.ui_bar_left);
        left.setText(TextUtils.isEmpty(leftText) ? "‹" : "‹ " + leftText);
        left.setOnClickListener(leftListener != null ? leftListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTv.setText(title);
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void hideInputMode() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }
}
