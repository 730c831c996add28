/*
 * Abstract base for one chat list entry. Subclasses supply the avatar, name, summary, unread count
 * and last-message time, while this class holds the display and pinning flags and defines identity
 * and order. Two entries are equal when their concrete class, identify and type all match, and
 * hashCode uses the same two fields, so hashed collections collapse duplicates. compareTo puts
 * pinned entries first and newer entries first, reading topTime for pinned entries and
 * getLastMessageTime for the rest.
 */
package com.lanbelio.client.im.model.conversation;

import android.content.Context;

import com.tencent.TIMConversationType;

/**
 * 会话实体基类
 */
public abstract class Conversation implements Comparable{

    //会话类型
    public TIMConversationType type;

    //会话标识
    protected String identify;

    //显示用的昵称
    public String name;

    //显示用的头像
    public String iconUrl;

    //是否显示班级头像
    public boolean isClassIcon;

    //是否展示班级在线
    public boolean isClassOnline;

    //班级id
    public String classId = "-1";

    //置顶的时间
    public long topTime;

    //是否置顶聊天
    public boolean isTop;

    //是否消息免打扰
    public boolean isNoDisturb;

    //默认图像
    public abstract int getDefaultAvatar();

    //头像
    public abstract String getAvatar();

    //跳转到会话
    public abstract void navToDetail(Context context);

    //消息摘要
    public abstract String getLastMessageSummary();

    //获取会话昵称
    public abstract String getName();

    //获取未读消息数量
    public abstract long getUnreadNum();

    //将所有消息置为已读
    public abstract void readAllMessage();

    //获取最后一条消息的时间
    public abstract long getLastMessageTime();

    public String getIdentify(){
        return identify;
    }


    //判断是否同一个会话用于排重
    @Override
    public boolean equals(Object v) {
        if (this == v) return true;
        if (v == null || getClass() != v.getClass()) return false;

        Conversation that = (Conversation) v;

        return identify.equals(that.identify) && type == that.type;
    }

    //定义会话的hash规则，用于会话排重。
    @Override
    public int hashCode() {
        int result = identify.hashCode();
        result = 31 * result + type.hashCode();
        return result;
    }

    @Override
    public int compareTo(Object other){
        // The order is descending, and a positive result puts this entry after other. A pinned
        // entry always sorts before an unpinned one. Example: this entry is unpinned with time 100
        // and other is unpinned with 200, so off = 100 > 0 and the result is 1, which puts the
        // newer entry first.
        if(!(other instanceof Conversation)) throw new ClassCastException();
        Conversation c = (Conversation) other;
        if(c.isTop) {
            if(!this.isTop) {
                return 1;
            }else{
                // The long difference is compared with zero instead of being cast to int, so a gap
                // wider than the int range still gives the right sign.
                long off = c.topTime - this.topTime;
                if(off > 0) return 1;
                else if(off < 0) return -1;
                else return 0;
            }
        }else{
            if(this.isTop) return -1;
            long off = c.getLastMessageTime() - this.getLastMessageTime();
            if(off > 0) return 1;
            else if(off < 0) return -1;
            else return 0;
        }
    }
}
