/*
 * Builds the 发现 tab page in code. The default title-bar layout is inflated, the back button is
 * hidden, and tappable text rows are appended to its body. The friend circle row appears unless
 * show_circle equals CLOSE, so a null value still shows it. The school home row opens
 * SchoolHomeActivity with the studio id and the app name as its title.
 */
package com.lanbelio.client.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.event.FoundRefreshEvent;
import com.lanbelio.client.ui.activity.MyCircleActivity;
import com.lanbelio.client.ui.activity.SchoolHomeActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.SpUtils;

import de.greenrobot.event.EventBus;

/**
 * 发现: entries for the friend circle (hidden when show_circle is "CLOSE") and the school home.
 */
public class FoundFragment extends BaseFragment {

    @Override
    protected int provideLayout() {
        return R.layout.ui_simple_activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitleBar(view, "发现");
        LinearLayout body = (LinearLayout) view.findViewById(R.id.ui_body);
        if (!"CLOSE".equals(GlobalConstants.show_circle)) {
            addEntry(body, "朋友圈", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entering the circle marks the new entries as seen, which clears the tab dot.
                    GlobalConstants.new_circle_uesrid = "";
                    // Cleared in SpUtils storage as well as in the in-memory field, and the posted
                    // FoundRefreshEvent lets listeners redraw the dot.
                    SpUtils.putString(GlobalConstants.NEW_CIRCLE_USERID, "");
                    EventBus.getDefault().post(new FoundRefreshEvent());
                    // Type 0 rather than 5, so MyCircleActivity titles the page 朋友圈 rather than
                    // 我的朋友圈.
                    MyCircleActivity.start(getContext(), GlobalConstants.userid, 0);
                }
            });
        }
        addEntry(body, "学校主页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SchoolHomeActivity.class);
                // SchoolHomeActivity has no start helper, so the id and title extras are set here
                // by hand.
                intent.putExtra("id", GlobalConstants.Studioid);
                intent.putExtra("title", getString(R.string.app_name));
                startActivity(intent);
            }
        });
        return view;
    }

    private void addEntry(LinearLayout body, String name, View.OnClickListener listener) {
        Context context = body.getContext();
        TextView entry = new TextView(context);
        // 15 dp of padding on every side and a 10 dp top margin set the rows apart, and each row
        // spans the body's full width on a white background.
        int pad = Dimensions.dip2px(context, 15);
        entry.setPadding(pad, pad, pad, pad);
        entry.setGravity(Gravity.CENTER_VERTICAL);
        entry.setBackgroundColor(0xFFFFFFFF);
        entry.setTextSize(16);
        entry.setText(name);
        entry.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Dimensions.dip2px(context, 10);
        body.addView(entry, lp);
    }
}
