package com.lanbelio.client.im.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.model.conversation.Conversation;
import com.lanbelio.client.im.model.conversation.NomalConversation;
import com.lanbelio.client.im.utils.TimeUtil;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends BaseSwipeAdapter {

    private static final String mTag = ConversationAdapter.class.getName();

    static class ViewHolder {
        RoundImageView avatar;
        TextView name;
        ImageView icon_class_type;
        ImageView iv_no_disturb;
        TextView last_message;
        TextView message_time;
        TextView ur;
        ImageView us;
        LinearLayout des;
        View delete;
        View contant;
        View divider;
        String id;
    }

    private List<Conversation> mDatas;
    private Context mContext;

    public ConversationAdapter(Context context, List<Conversation> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Conversation getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    private void fillGroup(final ViewHolder holder, final String gid, final NomalConversation data) {
        holder.id = gid;
        GroupInfoCache.getInstance().getGroupInfo(gid, new GroupInfoCache.OnGetGroupInfoListener() {
            @Override
            public void OnGetGroupInfo(ArtGroupEntity group) {
                if (group != null && gid.equals(holder.id)) {
                    data.name = group.realmGet$name();
                    holder.name.setText(group.realmGet$name());
                    ImgLoader.getInstance().showImg(group.realmGet$face_url(), holder.avatar);
                    data.classId = group.realmGet$class_id();

                    try {
                        if (group.isOnlineGroup()) {
                            data.isClassOnline = true;
                            holder.icon_class_type.setBackgroundResource(R.drawable.online_class_icon);
                            holder.icon_class_type.setVisibility(View.VISIBLE);
                        } else if (group.isClassGroup()) {
                            data.isClassIcon = true;
                            holder.icon_class_type.setVisibility(View.VISIBLE);
                            holder.icon_class_type.setBackgroundResource(R.drawable.chat_class_icon);
                        } else {
                            data.isClassOnline = false;
                            data.isClassIcon = false;
                            holder.icon_class_type.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }


                }
            }

            @Override
            public void OnDataFailed() {
                if (!gid.equals(holder.id)) return;
                holder.name.setText("");
                Glide.with(MainApplication.getInstance()).load(R.drawable.avatar_default).into(holder.avatar);
                holder.icon_class_type.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 填充用户 单聊
     * 注：头像填充，尤其消息展示头像需要分场景处理
     *
     * @param data
     */
    private void fillUser(final ViewHolder holder, final String uid, final NomalConversation data) {
        holder.icon_class_type.setVisibility(View.GONE);
        holder.id = uid;
        UserCache.getInstance().getUser(uid, new UserCache.OnGetUserListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> users) {
                final ArtUserEntity user = users.get(0);
                if (user != null && uid.equals(holder.id)) {
                    holder.name.setText(user.realmGet$username());
                    ImgLoader.getInstance().showImg(user.realmGet$icon(), holder.avatar, R.drawable.avatar_default);
                }
            }

            @Override
            public void OnDataFailed() {
                if (!uid.equals(holder.id)) return;
                holder.name.setText("");
                Glide.with(MainApplication.getInstance()).load(R.drawable.avatar_default).into(holder.avatar);
            }
        });
    }

    private DeleterListener mDeleterListener;

    @Override
    public void fillValues(final int position, View convertView) {

        final ViewHolder holder = (ViewHolder) convertView.getTag();

        final Conversation data = getItem(position);
        // A recycled row may have been made for the other kind of conversation.
        ((SwipeLayout) convertView.findViewById(R.id.swipe)).setSwipeEnabled(data instanceof NomalConversation);

        if (data instanceof NomalConversation) {
            holder.icon_class_type.setVisibility(View.GONE);
            if (((NomalConversation) data).getType() == TIMConversationType.C2C) {
                fillUser(holder, data.getIdentify(), (NomalConversation) data);
            } else if (((NomalConversation) data).getType() == TIMConversationType.Group) {
                fillGroup(holder, data.getIdentify(), (NomalConversation) data);
            }


        } else {
            Log.d(mTag, "not NomalConversation:" + data.getIdentify());
        }

        if (data instanceof NomalConversation) {
            ((NomalConversation) data).setLastMessageSummary(holder.last_message);
        } else {
            holder.last_message.setText(data.getLastMessageSummary());
        }
        holder.message_time.setText(TimeUtil.getTimeStr(data.getLastMessageTime()));

        final long unRead = data.getUnreadNum();
        holder.ur.setVisibility(View.INVISIBLE);
        holder.us.setVisibility(View.GONE);


        if (unRead <= 0) {
            holder.ur.setVisibility(View.INVISIBLE);
        } else {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ur.getLayoutParams();
            LinearLayout.LayoutParams desParams = (LinearLayout.LayoutParams) holder.des.getLayoutParams();

            holder.ur.setVisibility(View.VISIBLE);
            String unReadStr = String.valueOf(unRead);
            if (data.isNoDisturb) {
                holder.ur.setVisibility(View.INVISIBLE);
                if (unRead > 0) {
                    holder.us.setVisibility(View.VISIBLE);
                }
            } else if (unRead < 10) {
                layoutParams.setMargins(Dimensions.dip2px(42), 6, 0, 0);
                desParams.setMargins(Dimensions.dip2px(7), 0, 0, 0);
                holder.ur.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.point1));


            } else {
                layoutParams.setMargins(Dimensions.dip2px(37), 6, 0, 0);
                desParams.setMargins(Dimensions.dip2px(2), 0, 0, 0);
                holder.ur.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.point2));
                if (unRead > 99) {
                    unReadStr = mContext.getResources().getString(R.string.time_more);
                }
            }

            holder.ur.setLayoutParams(layoutParams);
            holder.des.setLayoutParams(desParams);


            if (!data.isNoDisturb) {
                holder.ur.setText(unReadStr);
            } else {
                holder.ur.setText("");
            }
        }


        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleterListener != null) {
                    mDeleterListener.onDelete(data);
                }
            }
        });
        holder.contant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleterListener != null) {
                    mDeleterListener.onInto(data);
                }
            }
        });

        if (data.isNoDisturb) {
            holder.iv_no_disturb.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_jingyin));
        } else {
            holder.iv_no_disturb.setImageDrawable(null);
        }

        if (data.isTop) {
            holder.contant.setBackgroundResource(R.color.bg_color);
        } else {
            holder.contant.setBackgroundResource(R.color.white);

        }

        if (position == mDatas.size() - 1) {
            LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            p3.leftMargin = Dimensions.dip2px(0);
            holder.divider.setLayoutParams(p3);
        } else {
            LinearLayout.LayoutParams paramTest = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            paramTest.leftMargin = Dimensions.dip2px(10);
            holder.divider.setLayoutParams(paramTest);
        }


    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_conversation, null);
        final SwipeLayout swipe = (SwipeLayout) view.findViewById(R.id.swipe);

        ViewHolder holder = new ViewHolder();
        holder.avatar = (RoundImageView) view.findViewById(R.id.avatar);
        holder.name = (TextView) view.findViewById(R.id.name);

        holder.icon_class_type = (ImageView) view.findViewById(R.id.icon_class_type);
        holder.iv_no_disturb = (ImageView) view.findViewById(R.id.iv_no_disturb);


        holder.last_message = (TextView) view.findViewById(R.id.last_message);
        holder.message_time = (TextView) view.findViewById(R.id.message_time);
        holder.ur = (TextView) view.findViewById(R.id.unread_num);
        holder.us = (ImageView) view.findViewById(R.id.unread_num_noDisturb);
        holder.des = (LinearLayout) view.findViewById(R.id.cnvertion_des);

        holder.delete = view.findViewById(R.id.delete);

        holder.contant = view.findViewById(R.id.contant);

        holder.divider = view.findViewById(R.id.divider);

        view.setTag(holder);

        if (getItem(position) instanceof NomalConversation) {
            swipe.setSwipeEnabled(true);

        } else {
            swipe.setSwipeEnabled(false);
        }


        swipe.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipe.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                layout.requestDisallowInterceptTouchEvent(false);
                super.onUpdate(layout, leftOffset, topOffset);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                swipes.remove(layout);
                super.onClose(layout);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                swipes.add(layout);
                super.onOpen(layout);

            }
        });

        return view;

    }

    private List<SwipeLayout> swipes = new ArrayList<>();

    public void setDeleterListener(DeleterListener deleterListener) {
        this.mDeleterListener = deleterListener;
    }

    public void closes() {
        if (swipes.size() > 0)
            for (SwipeLayout s : swipes) {
                s.close();
            }
    }

    public interface DeleterListener {
        void onDelete(Conversation t);

        void onInto(Conversation t);
    }
}
