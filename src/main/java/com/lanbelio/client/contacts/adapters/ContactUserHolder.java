/*
 * Binds one contact-list row to an ArtUserEntity. The constructor keeps the click callback, while
 * the initializer block and the content field look up the row's child views. setData fills those
 * views and rewires the row click. setData must run on every bind, because it is the only place
 * the click listener is attached, and that listener captures the entity being shown.
 */
package com.lanbelio.client.contacts.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.ui.adapter.BaseViewHolder;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RecyclerViewItemClick;
import com.lanbelio.client.view.RoundImageView;

/**
 * 联系人用户列表的Item
 */
public class ContactUserHolder extends BaseViewHolder {

    public ContactUserHolder(View view, RecyclerViewItemClick itemClick) {
        super(view);
        this.itemClick = itemClick;
    }

    private RoundImageView contact_user_icon_iv;
    private TextView contact_user_name_tv;
    private ImageView contact_role_iv;
    private ImageView contact_right_iv;
    private TextView contact_user_label;
    private TextView contact_user_city;
    private TextView contact_user_des;
    private RecyclerViewItemClick itemClick;

    {
        // Field initializers and this block run after super(view) returns and before the
        // constructor body, so findViewById already has the base class's view but itemClick is not
        // yet assigned.
        contact_user_icon_iv = (RoundImageView) findViewById(R.id.contact_user_icon_iv);
        contact_user_name_tv = (TextView) findViewById(R.id.contact_user_name_tv);
        contact_role_iv = (ImageView) findViewById(R.id.contact_role_iv);
        contact_right_iv = (ImageView) findViewById(R.id.contact_right_iv);
        contact_user_label = (TextView) findViewById(R.id.contact_user_label);
        contact_user_city = (TextView) findViewById(R.id.contact_user_city);
        contact_user_des = (TextView) findViewById(R.id.contact_user_des);
    }

    public View content = findViewById(R.id.rl_item);


    public void setData(final ArtUserEntity item) {
        contact_user_name_tv.setText(item.realmGet$username());
        ImgLoader.getInstance().showIcon(item.realmGet$icon(), contact_user_icon_iv);
        // isEmpty is also true for null, so a missing label clears text left over from a recycled
        // row.
        if (TextUtils.isEmpty(item.realmGet$label())) {
            contact_user_label.setText("");
        } else {
            contact_user_label.setText(item.realmGet$label());
        }

        // Only the exact string "1" shows the active badge; null, empty or any other value hides
        // it.
        if (TextUtils.isEmpty(item.realmGet$active())) {
            contact_right_iv.setVisibility(View.GONE);
        } else if (item.realmGet$active().equals("1")) {
            contact_right_iv.setVisibility(View.VISIBLE);
            contact_right_iv.setImageResource(R.drawable.icon_user_active);
        } else {
            contact_right_iv.setVisibility(View.GONE);
        }

        RoleIcon.show(contact_role_iv, item);
        // The listener is replaced on every bind so that a recycled row reports the entity it now
        // shows; clicks are dropped when no callback was given.
        content.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null){
                    itemClick.itemClick(item);
                }
            }
        });
    }
}
