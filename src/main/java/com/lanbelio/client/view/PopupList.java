/*
 * Attaches a long-press menu to a chat ListView. init hooks the list so each ACTION_DOWN records
 * the finger's screen position, and each long press on a Message row builds a fresh PopupWindow of
 * operation labels. The styling setters (text size, padding, indicator) are read at show time, so
 * they take effect only if called before the long press. Tapping a label closes the window and
 * reports the message, the operation constant and the header-adjusted position to the listener. At
 * most one window exists at a time, held in window.
 */
package com.lanbelio.client.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.ui.ChatInput;
import com.lanbelio.client.util.GlobalConstants;

/**
 * The operations bar of a chat message: a long press on a list row shows 复制 / 转发 / 收藏 / 删除
 * (收藏 on pictures, videos and cards; 批改 too on a picture in a teacher's menu) above the last
 * touch point (setXy, or the list's own touches), with the indicator below.
 */
public class PopupList {
    public static final int OPERATION_COPY = 0;
    public static final int OPERATION_FORWARD = 1;
    public static final int OPERATION_COLLECTION = 2;
    public static final int OPERATION_DEL = 3;
    public static final int OPERATION_CORRECTION = 4;
    /**
     * Indexed by the OPERATION_ constants: show reports the loop index as the operation, so this
     * order must match them.
     */
    private static final String[] LABELS = {"复制", "转发", "收藏", "删除", "批改"};
    private Context context;
    private ListView listView;
    private OnPopupListClickListener listener;
    private ChatInput chatInput;
    private PopupWindow window;
    private View indicator;
    private int textSize;
    /**
     * Left, top, right and bottom label padding in pixels, all zero until setTextPadding is
     * called.
     */
    private final int[] padding = new int[4];
    private float rawX;
    private float rawY;

    public interface OnPopupListClickListener {
        void onPopupListClick(View contextView, Message message, int operation, int position);
    }

    public void init(Context context, final ListView listView, OnPopupListClickListener listener) {
        this.context = context;
        this.listView = listView;
        this.listener = listener;
        // Returns false, so the list still scrolls and clicks normally; the listener only
        // remembers where the finger went down.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) setXy(event.getRawX(), event.getRawY());
                return false;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // A row whose item is not a Message gets no menu, and the long press is left
                // unconsumed.
                if (!(item instanceof Message)) return false;
                // Header views count in the adapter position, so they are subtracted: with one
                // header, the first message row reports position 0.
                show(view, (Message) item, position - listView.getHeaderViewsCount());
                return true;
            }
        });
    }

    public void setChatInput(ChatInput input) {
        this.chatInput = input;
    }

    public void setXy(float rawX, float rawY) {
        this.rawX = rawX;
        this.rawY = rawY;
    }

    public void setTextSize(int px) {
        this.textSize = px;
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setIndicatorView(View indicator) {
        this.indicator = indicator;
    }

    /**
     * A triangle of the given size and colour pointing down.
     */
    public View getDefaultIndicatorView(int widthPx, int heightPx, final int color) {
        // Builds on context set by init, so this must run after init.
        View view = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final Path path = new Path();

            @Override
            protected void onDraw(Canvas canvas) {
                paint.setColor(color);
                path.reset();
                // The path runs from the top-left to the top-right corner and down to the bottom
                // centre; a 20x10 view gives points (0,0), (20,0) and (10,10).
                path.moveTo(0, 0);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth() / 2f, getHeight());
                path.close();
                canvas.drawPath(path, paint);
            }
        };
        // Uses LinearLayout params because show adds the indicator under the bar in a vertical
        // LinearLayout.
        view.setLayoutParams(new LinearLayout.LayoutParams(widthPx, heightPx));
        return view;
    }

    public void hidePopupListWindow() {
        if (window != null && window.isShowing()) window.dismiss();
        // Cleared even when the window was already dismissed, for example by an outside touch, so
        // the next show starts fresh.
        window = null;
    }

    private void show(final View contextView, final Message message, final int position) {
        // Any open menu is closed first, so two never stack.
        hidePopupListWindow();
        // The soft keyboard is hidden through the chat input's window token, and only after
        // setChatInput has been called.
        if (chatInput != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout bar = new LinearLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.DKGRAY);
        background.setCornerRadius(dp2px(5));
        bar.setBackground(background);
        // Stickers and attendance cards can only be deleted.
        boolean onlyDelete = message instanceof CustomMessage
                && (((CustomMessage) message).isOnlyDelete() || !((CustomMessage) message).isShowOpration());
        boolean collectable = message instanceof ImageMessage || message instanceof VideoMessage || message instanceof CustomMessage;
        boolean correctable = message instanceof ImageMessage && GlobalConstants.isTeacher();
        for (int i = 0; i < LABELS.length; i++) {
            // For a delete-only message, every label except 删除 is skipped, whatever the other
            // flags say.
            if (onlyDelete && i != OPERATION_DEL) continue;
            // && binds tighter than ||, so this skips collect when the message is not collectable
            // and correct when it is not correctable.
            if (i == OPERATION_COLLECTION && !collectable || i == OPERATION_CORRECTION && !correctable) continue;
            // Copied into a final local so each click listener reports its own operation.
            final int operation = i;
            TextView item = new TextView(context);
            item.setText(LABELS[i]);
            item.setTextColor(Color.WHITE);
            // A size of 0, the default, keeps the TextView's own size; any other value is taken as
            // pixels.
            if (textSize > 0) item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            item.setPadding(padding[0], padding[1], padding[2], padding[3]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window closes before the listener runs. The listener is called without a
                    // null check, so init needs a non-null one.
                    hidePopupListWindow();
                    listener.onPopupListClick(contextView, message, operation, position);
                }
            });
            bar.addView(item);
        }
        root.addView(bar);
        if (indicator != null) {
            // A view can have only one parent, and the same indicator is reused for every menu, so
            // it is detached from the previous root first.
            if (indicator.getParent() != null) ((ViewGroup) indicator.getParent()).removeView(indicator);
            root.addView(indicator);
        }
        // The last argument makes the window focusable, so it receives key events such as Back.
        window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        // Measured without limits so its natural size is known before it is placed.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centred on the touch and lifted by its full height: a touch at (500, 800) with a 300x120
        // root puts the top-left at (350, 680).
        window.showAtLocation(listView, Gravity.NO_GRAVITY, (int) rawX - root.getMeasuredWidth() / 2,
                (int) rawY - root.getMeasuredHeight());
    }

    public int dp2px(int dp) {
        // Uses system display metrics and truncates: 5 dp at density 2.75 gives 13.75, returned as
        // 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
