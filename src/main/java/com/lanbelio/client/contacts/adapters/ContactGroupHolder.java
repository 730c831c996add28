/*
 * A view holder for a chat group row that shows the group name with its total, the group face icon
 * and an optional marker for online or class groups. Taps on the row body go to the
 * RecyclerViewItemClick given at construction.
 */
package com.lanbelio.client.contacts.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.ui.adapter.BaseViewHolder;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RecyclerViewItemClick;
import com.lanbelio.client.view.RoundImageView;

public class ContactGroupHolder extends BaseViewHolder {
    private RoundImageView icon_iv;
    private ImageView class_iv;

    private TextView group_name;

    private View content;
    private RecyclerViewItemClick itemClick;

    public ContactGroupHolder(View view, RecyclerViewItemClick itemClick) {
        super(view);
        icon_iv = (RoundImageView) findViewById(R.id.icon_iv);
        class_iv = (ImageView) findViewById(R.id.icon_class);
        group_name = (TextView) findViewById(R.id.group_name);

        content = findViewById(R.id.rl_item);
        this.itemClick = itemClick;
    }

    /**
     * The item must not be null. The title is the name followed by the total in parentheses: for
     * example, name Art and total 12 give Art(12).
     */
    public void setData(final ArtGroupEntity item) {
        group_name.setText(item.realmGet$name() + "("+item.realmGet$total() +")");
        ImgLoader.getInstance().showIcon(item.realmGet$face_url(), icon_iv);
    try {
        // Online is checked first, so a group that is both online and a class gets the online
        // icon; any exception from these checks hides the marker.
        if (item.isOnlineGroup()) {
            class_iv.setVisibility(View.VISIBLE);
          class_iv.setImageResource(R.drawable.online_class_icon);
        } else if (item.isClassGroup()) {
            class_iv.setVisibility(View.VISIBLE);
            class_iv.setImageResource(R.drawable.chat_class_icon);
        } else {
            class_iv.setVisibility(View.GONE);
        }
    }catch (Exception E){
        class_iv.setVisibility(View.GONE);
    }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClick != null) {
                    itemClick.itemClick(item);
                }
            }
        });
    }
}
