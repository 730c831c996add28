package com.lanbelio.client.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.RoleIcon;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import java.util.List;

/**
 *Description  聊天界面对话的adapter
 */
public class ChatAdapter extends ArrayAdapter<Message> {
    private final String TAG = "ChatAdapter";

    private int resourceId;

    private ViewHolder viewHolder;
    private View view;

    /*内部类 来优化消息列表*/
    public class ViewHolder {
        public long id;
        public RelativeLayout leftMessage, rightMessage,rightMessage_r, leftPanel, rightPanel;
        public RelativeLayout leftMessageNoBubble, rightMessageNoBubble;
        public TextView sender, rightDesc, systemMessage, systemMessageTime,during_l,during_r;//系统消息，发送人名称，描述消息，消息发送时间
        public ImageView error,voiceReadIV,contact_role_iv,contact_right_iv;
        public ProgressBar sending;
        public RoundImageView leftAvatar, rightAvatar;
    }

    private boolean isGroup;//群消息的话，展示头像右下角需要有用户身份角色图标

    /*设置群聊*/
    public void setGroup(boolean group) {
        isGroup = group;
    }

    /**
     * 构造函数 传入成员列表
     * */
    public ChatAdapter(Context context , int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            view = convertView;
            viewHolder = (ChatAdapter.ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            viewHolder.rightMessage_r = (RelativeLayout) view.findViewById(R.id.rightMessage_r);
            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.systemMessageTime = (TextView) view.findViewById(R.id.systemMessageTime);
            viewHolder.leftAvatar = (RoundImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.rightAvatar = (RoundImageView) view.findViewById(R.id.rightAvatar);
            viewHolder.leftMessageNoBubble = (RelativeLayout) view.findViewById(R.id.leftMessageNoBubble);
            viewHolder.rightMessageNoBubble = (RelativeLayout) view.findViewById(R.id.rightMessageNoBubble);
            viewHolder.voiceReadIV=(ImageView)view.findViewById(R.id.voiceRead);
            viewHolder.during_l=(TextView)view.findViewById(R.id.during_l);
            viewHolder.during_r=(TextView)view.findViewById(R.id.during_r);
            viewHolder.contact_role_iv=(ImageView)view.findViewById(R.id.contact_role_iv);
            viewHolder.contact_right_iv=(ImageView)view.findViewById(R.id.contact_right_iv);

            view.setTag(viewHolder);
        }
        if (position < getCount()) {
            final Message data = getItem(position);
            viewHolder.id = data.getMessage().getMsgUniqueId();
            data.showMessage(viewHolder, getContext());

            fillData(viewHolder,data);
        }
        return view;
    }

    /**
     * 填充
     * 注：头像填充，尤其消息展示头像需要分场景处理
     *
     * @param data
     */
    private void fillData(final ViewHolder viewHolder, final Message data) {

        if (data.isSelf()) {//自己的消息
                /*如果是自己的消息，就默认展示自己的头像*/
            ImgLoader.getInstance().showImg(GlobalConstants.userIcon, viewHolder.rightAvatar, R.drawable.avatar_default);
            viewHolder.rightAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(getContext(), GlobalConstants.Profile_H5 + data.getSender(), "详细资料");
                }
            });
        } else {//对方的消息
            viewHolder.leftAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebActivity.start(getContext(), GlobalConstants.Profile_H5 + data.getSender(), "详细资料");
                    }
                }

            );
            UserCache.getInstance().getUser(data.getSender(), new UserCache.OnGetUserListener() {
                @Override
                public void OnGetGroupMember(List<ArtUserEntity> users) {
                    final ArtUserEntity user = users.get(0);
                    if (user != null && data.getMessage().getMsgUniqueId() == viewHolder.id) {
                        ChatAdapter.this.viewHolder = viewHolder; // draw on the row that was checked, not the last-bound one
                        ImgLoader.getInstance().showImg(user.realmGet$icon(), ChatAdapter.this.viewHolder.leftAvatar, R.drawable.avatar_default);
                        if(isGroup){

                            if (android.text.TextUtils.isEmpty(user.realmGet$active())) {
                                ChatAdapter.this.viewHolder.contact_right_iv.setVisibility(View.GONE);
                            } else {
                                if (user.realmGet$active().equals("1")) {//在线
                                    ChatAdapter.this.viewHolder.contact_right_iv.setVisibility(View.VISIBLE);
                                    ChatAdapter.this.viewHolder.contact_right_iv.setImageResource(R.drawable.icon_user_active);
                                } else {
                                    ChatAdapter.this.viewHolder.contact_right_iv.setVisibility(View.GONE);
                                }
                            }
                            RoleIcon.show(ChatAdapter.this.viewHolder.contact_role_iv, user);
                        }else{
                            ChatAdapter.this.viewHolder.contact_right_iv.setVisibility(View.GONE);
                            ChatAdapter.this.viewHolder.contact_role_iv.setVisibility(View.GONE);
                        }

                    }
                }
            });
        }
    }
}
