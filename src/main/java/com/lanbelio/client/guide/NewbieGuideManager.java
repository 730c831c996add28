/*
 * show() checks and sets a per-type flag, then adds a full-screen GuideView to the window's decor
 * view. The targets queued through addView, each with its shape, are read by GuideView only when
 * it draws. GuideView measures every target against its own position, erases their cut-outs from
 * the dim layer, and places the tip next to the anchor and any cut-outs touching it.
 */
package com.lanbelio.client.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-time guide overlay: dims the screen, cuts out the added views (rectangle or circle) and
 * shows the guide's tip beside the anchor. A tap removes it. Each guide type is shown once; that
 * it was shown is kept in SharedPreferences.
 */
public class NewbieGuideManager {
    public static final int SHAPE_RECT = 0;
    public static final int SHAPE_CIRCLE = 1;
    /**
     * SharedPreferences file that holds one shown_<type> flag per guide type.
     */
    private static final String PREFS = "newbie_guide";

    private final Activity activity;
    private final int type;
    private final List<View> views = new ArrayList<>();
    private final List<Integer> shapes = new ArrayList<>();

    public NewbieGuideManager(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * A missing key counts as not shown, so this stays true until show() stores the flag.
     */
    public static boolean isNeverShowed(Activity activity, int type) {
        return !activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("shown_" + type, false);
    }

    /**
     * Targets and shapes sit in two parallel lists, matched by index; returns this so calls can be
     * chained.
     */
    public NewbieGuideManager addView(View target, int shape) {
        views.add(target);
        shapes.add(shape);
        return this;
    }

    public void show(View anchor) {
        if (!isNeverShowed(activity, type)) return;
        // The flag is written before the overlay is added, so the guide counts as shown even if
        // the screen is left without a tap.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("shown_" + type, true).apply();
        // With no targets queued, the anchor itself becomes a circular cut-out.
        if (views.isEmpty()) addView(anchor, SHAPE_CIRCLE);
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final GuideView guide = new GuideView(activity, anchor);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(guide);
            }
        });
        decor.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private String tip() {
        switch (type) {
            case 1:
                return "点击这里，可以把直播分享给好友";
            case 2:
                return "点击这里，可以把文章分享给好友";
            case 3:
                return "群里的文件都在这里，点击查看";
            default:
                return "点击这里";
        }
    }

    private class GuideView extends View {
        private final View anchor;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideView(Context context, View anchor) {
            super(context);
            this.anchor = anchor;
            // PorterDuff CLEAR only turns pixels transparent when the view draws into a layer of
            // its own; the software layer gives it one, so the cut-outs show the screen beneath.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            text.setColor(0xFFFFFFFF);
            text.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
            text.setTextAlign(Paint.Align.CENTER);
        }

        /**
         * Returns v's rectangle in this overlay's coordinates by subtracting the overlay's window
         * position from v's, e.g. v at (100, 200) and the overlay at (0, 75) give left 100, top
         * 125.
         */
        private RectF bounds(View v) {
            int[] self = new int[2];
            int[] loc = new int[2];
            getLocationInWindow(self);
            v.getLocationInWindow(loc);
            float left = loc[0] - self[0];
            float top = loc[1] - self[1];
            return new RectF(left, top, left + v.getWidth(), top + v.getHeight());
        }

        /** The bounds of the i-th cut-out: its view's, or the square around its circle. */
        private RectF cutOut(int i) {
            RectF r = bounds(views.get(i));
            if (shapes.get(i) == SHAPE_CIRCLE) {
                // The circle covers the view's longer side plus 8px: a 40x60 view gives radius 30
                // + 8 = 38, a 76px square around the same center.
                float radius = Math.max(r.width(), r.height()) / 2 + 8;
                r.set(r.centerX() - radius, r.centerY() - radius, r.centerX() + radius, r.centerY() + radius);
            }
            return r;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xB3000000);
            // The tip goes beyond the anchor and every cut-out over it, on the dimmed part, where it can be read.
            RectF a = bounds(anchor);
            // Each cut-out that overlaps the tip area grows it; the check runs in list order
            // against the area built so far, so a cut-out joins only if it touches what was joined
            // before it.
            for (int i = 0; i < views.size(); i++) {
                RectF r = cutOut(i);
                if (shapes.get(i) == SHAPE_CIRCLE) {
                    canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, clear);
                } else {
                    canvas.drawRect(r, clear);
                }
                if (RectF.intersects(r, a)) {
                    a.union(r);
                }
            }
            float half = text.measureText(tip()) / 2;
            // Keeps the centered text on screen: width 1080, text 400 wide and an area center at
            // 1000 give x = 880.
            float x = Math.max(half, Math.min(getWidth() - half, a.centerX()));
            float gap = 3 * text.getTextSize();
            // An area whose center is in the upper half puts the baseline three text sizes below
            // it; otherwise the baseline goes three text sizes above its top.
            canvas.drawText(tip(), x, a.centerY() < getHeight() / 2 ? a.bottom + gap : a.top - gap, text);
        }
    }
}
