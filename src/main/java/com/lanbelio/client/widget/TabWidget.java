/*
 * Builds four equal-width tabs in code, each a FrameLayout holding a label, with a red count badge
 * and a red dot laid over its top right. Index i addresses the same tab in labels, badges and
 * dots, so every index passed in must be 0 to 3. Selection only recolours labels: a tap recolours
 * and then tells the listener, while setTabBarDisplay only recolours. Badge and dot are set
 * separately, so both can be visible at once.
 */
package com.lanbelio.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.util.Dimensions;

/**
 * The main screen's bottom bar: four tabs (首页, 易聊, 发现, 我的), each with a count badge and a
 * red dot. A tap selects the tab and tells the listener.
 */
public class TabWidget extends LinearLayout {
    public static final String[] LABELS = {"首页", "易聊", "发现", "我的"};
    private static final int SELECTED = Color.parseColor("#2D9CF0");
    private static final int NORMAL = Color.parseColor("#888888");
    /**
     * Parallel arrays sized from LABELS, with one entry per tab.
     */
    private final TextView[] labels = new TextView[LABELS.length];
    private final TextView[] badges = new TextView[LABELS.length];
    private final View[] dots = new View[LABELS.length];
    private OnTabSelectedListener listener;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    public TabWidget(Context context) {
        this(context, null);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        for (int i = 0; i < LABELS.length; i++) {
            final int index = i;
            FrameLayout item = new FrameLayout(context);
            labels[i] = new TextView(context);
            labels[i].setText(LABELS[i]);
            labels[i].setTextSize(13);
            labels[i].setGravity(Gravity.CENTER);
            int pad = Dimensions.dip2px(context, 14);
            labels[i].setPadding(0, pad, 0, pad);
            item.addView(labels[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            badges[i] = new TextView(context);
            badges[i].setTextSize(10);
            badges[i].setTextColor(Color.WHITE);
            badges[i].setGravity(Gravity.CENTER);
            badges[i].setMinWidth(Dimensions.dip2px(context, 16));
            badges[i].setPadding(Dimensions.dip2px(context, 4), 0, Dimensions.dip2px(context, 4), 0);
            // A radius of 8 dp on a 16 dp tall badge makes a pill; with the 16 dp minimum width, a
            // single digit shows as a circle.
            badges[i].setBackground(red(context, Dimensions.dip2px(context, 8)));
            item.addView(badges[i], corner(context, ViewGroup.LayoutParams.WRAP_CONTENT, Dimensions.dip2px(context, 16)));
            dots[i] = new View(context);
            dots[i].setBackground(red(context, Dimensions.dip2px(context, 4)));
            // 8x8 dp with a 4 dp radius draws a round dot.
            item.addView(dots[i], corner(context, Dimensions.dip2px(context, 8), Dimensions.dip2px(context, 8)));
            // Both start hidden until the setters show them.
            badges[i].setVisibility(GONE);
            dots[i].setVisibility(GONE);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recolours first and reports afterwards, so the new tab is already
                    // highlighted when the listener runs.
                    setTabBarDisplay(getContext(), index);
                    if (listener != null) listener.onTabSelected(index);
                }
            });
            // Width 0 with weight 1 splits the bar equally among the four tabs.
            addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Tab 0 starts selected; no listener is set yet, so none is told.
        setTabBarDisplay(context, 0);
    }

    private static GradientDrawable red(Context context, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.RED);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Top right of the label's centre.
     */
    private static FrameLayout.LayoutParams corner(Context context, int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With centre-horizontal gravity, the left margin shifts the view 30 dp right of centre,
        // and the top margin drops it 4 dp.
        lp.leftMargin = Dimensions.dip2px(context, 30);
        lp.topMargin = Dimensions.dip2px(context, 4);
        return lp;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights tab index (without telling the listener).
     */
    public void setTabBarDisplay(Context context, int index) {
        for (int i = 0; i < labels.length; i++) {
            // Only the text colour changes; badges and dots are left as they are.
            labels[i].setTextColor(i == index ? SELECTED : NORMAL);
        }
    }

    /**
     * Count badge of tab index: shown with count (over 99 as "99+") or hidden.
     */
    public void setIndicateDisplay(Context context, int index, boolean show, int count) {
        badges[index].setVisibility(show ? VISIBLE : GONE);
        // The text is set even when the badge is hidden; 150 shows "99+" and 99 shows "99".
        badges[index].setText(count > 99 ? "99+" : String.valueOf(count));
    }

    public void setRedPonitDisplay(int index, boolean show) {
        dots[index].setVisibility(show ? VISIBLE : GONE);
    }
}
