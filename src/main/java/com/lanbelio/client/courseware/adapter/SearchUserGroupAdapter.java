/*
 * Shows contact search results in one RecyclerView, with user rows first and group rows after
 * them. The caller sets the trimming flags with setMoreUser and setMoreGroup before setAll,
 * because setAll reads them only when the lists arrive. When a flag is on and its list has more
 * than three entries, only the first three are kept and the last kept row shows a "more" bar that
 * calls OnClickMoreListener. Row positions are shared across both lists: getItemViewType and
 * getGroupPosition map a position to a user index or to a group index. A tap on a row opens a
 * profile page or a group chat when the contacts type is normal; otherwise it posts a ForwardEvent
 * on EventBus.
 */
package com.lanbelio.client.courseware.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;
import com.tencent.TIMConversationType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchUserGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Rows shown by the adapter; setAll can make them null or make them the very list objects the
     * caller passed in.
     */
    private List<ArtUserEntity> userList = new ArrayList<>();
    private List<ArtGroupEntity> groupList = new ArrayList<>();
    private int mContactsType;

    public static final int ITEM_USER = 0;
    public static final int ITEM_GROUP = 1;
    /**
     * Requests set through setMoreUser and setMoreGroup; setAll reads them to decide whether to
     * trim to three.
     */
    private boolean isMoreUser = false;
    /**
     * Outcomes computed in setAll; true only when trimming actually dropped entries, and
     * onBindViewHolder reads them to show the "more" bar.
     */
    private boolean moreUser = false;
    private boolean moreGroup = false;
    private boolean isMoreGroup = false;
    private Message message;

    public SearchUserGroupAdapter(Context context, int contactsType) {
        mContext = context;
        mContactsType = contactsType;
    }

    /**
     * Clears the held lists in place, so a list that setAll stored without copying is emptied for
     * its caller too.
     */
    public void reset(){
        if (userList != null)
            userList.clear();
        if (groupList != null)
            groupList.clear();
        notifyDataSetChanged();
    }
    /**
     * Raw List parameters are stored into typed fields unchecked. For example, with isMoreUser
     * true, five users keep the first three and set moreUser; exactly three users are kept whole
     * and no more bar is shown.
     */
    public void setAll(List userList, List groupList) {
        // The list handed in may be the one held from the last call; it is not emptied then.
        if (this.userList != null && this.userList != userList)
            this.userList.clear();
        if (this.groupList != null && this.groupList != groupList)
            this.groupList.clear();
        if (userList != null && isMoreUser) {
            if (userList.size() <= 3) {
                moreUser = false;
                this.userList = userList;
            } else {
                moreUser = true;
                // Copies the first three into a new list, so the caller's list keeps all of its
                // entries.
                this.userList = new ArrayList<>(userList.subList(0, 3)); // this.userList may be null here
            }
        } else {
            // With no trim request or a null list, the list is stored as given and no more bar is
            // shown.
            moreUser = false;
            this.userList = userList;
        }

        if (groupList != null && isMoreGroup) {
            if (groupList.size() <= 3) {
                moreGroup = false;
                this.groupList = groupList;
            } else {
                moreGroup = true;
                this.groupList = new ArrayList<>(groupList.subList(0, 3)); // this.groupList may be null here
            }
        } else {
            moreGroup = false;
            this.groupList = groupList;
        }
        notifyDataSetChanged();
    }

    /**
     * Behaves the same as reset.
     */
    public void clearItems() {
        if (userList != null)
            userList.clear();
        if (groupList != null)
            groupList.clear();
        notifyDataSetChanged();
    }

    /**
     * Example: with 3 users and 2 groups, positions 0 to 2 are users and 3 to 4 are groups. With a
     * null user list, every position is a group.
     */
    @Override
    public int getItemViewType(int position) {
        if (userList != null && position < userList.size())
            return ITEM_USER;
        else
            return ITEM_GROUP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType) {
            case ITEM_USER:
                view = LayoutInflater.from(mContext).inflate(R.layout.contact_rv_item_user_operation, viewGroup, false);
                holder = new ViewHolderUser(view);
                break;
            case ITEM_GROUP:
                view = LayoutInflater.from(mContext).inflate(R.layout.contact_rv_item_group_operation, viewGroup, false);
                holder = new ViewHolderGroup(view);
                break;
        }

        return holder;
    }

    /**
     * Turns an adapter position into a group index by subtracting the user count. With 3 users,
     * position 3 becomes group index 0; with no users the position is used unchanged.
     */
    private int getGroupPosition(int position) {
        int groupPosition = position;
        if (userList != null && userList.size() > 0) {
            groupPosition = position - userList.size();
        }
        return groupPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int viewType = getItemViewType(i);

        switch (viewType) {
            case ITEM_USER:
                final ViewHolderUser userHolder = ((ViewHolderUser) viewHolder);
                // The user section header appears only on the first user row. Both visibility
                // branches are set because recycled holders keep their previous state.
                if (i == 0) {
                    userHolder.head_user.setVisibility(View.VISIBLE);
                } else {
                    userHolder.head_user.setVisibility(View.GONE);
                }

                final ArtUserEntity user = userList.get(i);
                userHolder.contact_user_name_tv.setText(user.realmGet$username());
                ImgLoader.getInstance().showIcon(user.realmGet$icon(), userHolder.contact_user_icon_iv);
                // An empty label is set to "" explicitly so a recycled row does not keep another
                // user's label.
                if (TextUtils.isEmpty(user.realmGet$label())){
                    userHolder.contact_user_label.setText("");
                }else {
                    userHolder.contact_user_label.setText(user.realmGet$label());
                }

                // The auth icon shows only when active is exactly "1"; an empty or other value
                // hides it.
                if (TextUtils.isEmpty(user.realmGet$active())){
                    userHolder.contact_right_iv.setVisibility(View.GONE);
                }else if (user.realmGet$active().equals("1")){
                    userHolder.contact_right_iv.setVisibility(View.VISIBLE);
                    userHolder.contact_right_iv.setImageResource(R.drawable.icon_auth);
                }else {
                    userHolder.contact_right_iv.setVisibility(View.GONE);
                }

                // Type "11", "1" and "0" each get a role icon. Any other type hides the icon.
                if (TextUtils.isEmpty(user.realmGet$type())) {
                    userHolder.contact_role_iv.setVisibility(View.GONE);
                }else {
                    userHolder.contact_role_iv.setVisibility(View.VISIBLE);
                    if (GlobalConstants.CONTACTS_USER_TYPE_TEACHER.equals(user.realmGet$type())) {
                        userHolder.contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                    } else if (GlobalConstants.CONTACTS_USER_TYPE_STUDENT.equals(user.realmGet$type())){
                        userHolder.contact_role_iv.setImageResource(R.drawable.icon_student_f);
                    }else if (GlobalConstants.CONTACTS_USER_TYPE_PARENT.equals(user.realmGet$type())){
                        userHolder.contact_role_iv.setImageResource(R.drawable.icon_parent_m);
                    }else {
                        userHolder.contact_role_iv.setVisibility(View.GONE);
                    }
                }

                // Listeners are reassigned on every bind so that a recycled holder acts on the
                // user it currently shows.
                userHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContactsType == ArtContactActivity.CONTACTS_TYPE_NORMAL) {
                            // The profile page address is Profile_H5 with the user id appended.
                            String url = GlobalConstants.Profile_H5 + user.realmGet$id();
                            WebActivity.start(mContext, url, "详细资料");
                        } else {
                            EventBus.getDefault().post(new ForwardEvent(mContext, user));
                        }
                    }
                });

                // The more bar belongs only to the last kept user row, and only when setAll
                // trimmed the list. The tap handler casts mContext to BaseActivity to hide the
                // keyboard, so the context must be a BaseActivity.
                if (i == userList.size() - 1 && moreUser) {
                    userHolder.view_user_more.setVisibility(View.VISIBLE);
                    userHolder.user_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity) mContext).hideInputMode();
                            if (onClickMoreListener != null) {
                                onClickMoreListener.onMoreUserListener();
                            }
                        }
                    });
                } else {
                    userHolder.view_user_more.setVisibility(View.GONE);
                }
                break;
            case ITEM_GROUP:
                ViewHolderGroup viewHolderGroup = ((ViewHolderGroup) viewHolder);
                // The group header appears only on the first group row, found through the offset
                // group index.
                if (getGroupPosition(i) == 0) {
                    viewHolderGroup.head_group.setVisibility(View.VISIBLE);
                } else {
                    viewHolderGroup.head_group.setVisibility(View.GONE);
                }
                final ArtGroupEntity groupEntity = groupList.get(getGroupPosition(i));
                viewHolderGroup.group_name.setText(groupEntity.realmGet$name());
                ImgLoader.getInstance().showImg(groupEntity.realmGet$face_url(), viewHolderGroup.icon_iv);

                // As with users, the more bar shows on the last kept group and only after
                // trimming; a null listener makes the tap do nothing.
                if (getGroupPosition(i) == groupList.size() - 1 && moreGroup) {
                    viewHolderGroup.group_more.setVisibility(View.VISIBLE);
                    viewHolderGroup.group_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickMoreListener != null) {
                                onClickMoreListener.onMoreGroupListener();
                            }
                        }
                    });
                } else {
                    viewHolderGroup.group_more.setVisibility(View.GONE);
                }

                viewHolderGroup.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a group conversation using the group's IM id and class id; in
                        // other contacts types the group is posted for forwarding instead.
                        if (mContactsType == ArtContactActivity.CONTACTS_TYPE_NORMAL) {
                            ChatActivity.navToChat(mContext, groupEntity.realmGet$im_group_id(), TIMConversationType.Group, groupEntity.realmGet$class_id());
                        } else {
                            EventBus.getDefault().post(new ForwardEvent(mContext, groupEntity));
                        }

                    }
                });
                break;
        }
    }

    /**
     * Totals the non-null, non-empty lists. Example: 3 users and a null group list give 3; both
     * lists null or empty give 0.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (userList != null && userList.size() > 0 && groupList != null && groupList.size() > 0) {
            itemCount = userList.size() + groupList.size();
        } else if (userList != null && userList.size() > 0) {
            itemCount = userList.size();
        } else if (groupList != null && groupList.size() > 0) {
            itemCount = groupList.size();
        }
        return itemCount;
    }

    /**
     * Holds the views of one group row; content is the area that takes the row tap.
     */
    public class ViewHolderGroup extends RecyclerView.ViewHolder {
        public RoundImageView icon_iv;
        public TextView group_name;
        public RelativeLayout group_more;
        public RelativeLayout head_group;
        public View content;

        public ViewHolderGroup(View view) {
            super(view);
            icon_iv = (RoundImageView) view.findViewById(R.id.icon_iv);
            group_name = (TextView) view.findViewById(R.id.group_name);
            group_more = (RelativeLayout) view.findViewById(R.id.group_more);
            head_group = (RelativeLayout) view.findViewById(R.id.head_group);
            content = view.findViewById(R.id.rl_item);
        }
    }

    /**
     * Holds the views of one user row; the more bar and the header live inside each row layout and
     * are toggled per position.
     */
    public class ViewHolderUser extends RecyclerView.ViewHolder {
        private RoundImageView contact_user_icon_iv;
        private TextView contact_user_name_tv;
        private ImageView contact_role_iv;
        private ImageView contact_right_iv;
        private TextView contact_user_label;
        private TextView contact_user_city;
        private TextView contact_user_des;
        private LinearLayout view_user_more;
        private RelativeLayout user_more;
        private RelativeLayout head_user;
        public View content;

        public ViewHolderUser(View view) {
            super(view);
            contact_user_icon_iv = (RoundImageView) view.findViewById(R.id.contact_user_icon_iv);
            contact_user_name_tv = (TextView) view.findViewById(R.id.contact_user_name_tv);
            contact_role_iv = (ImageView) view.findViewById(R.id.contact_role_iv);
            contact_right_iv = (ImageView) view.findViewById(R.id.contact_right_iv);
            contact_user_label = (TextView) view.findViewById(R.id.contact_user_label);
            contact_user_city = (TextView) view.findViewById(R.id.contact_user_city);
            contact_user_des = (TextView) view.findViewById(R.id.contact_user_des);
            view_user_more = (LinearLayout) view.findViewById(R.id.view_user_more);
            user_more = (RelativeLayout) view.findViewById(R.id.user_more);
            head_user = (RelativeLayout) view.findViewById(R.id.head_user);
            content = view.findViewById(R.id.rl_item);
        }
    }

    /**
     * Receives taps on the more bars; it may stay null.
     */
    private OnClickMoreListener onClickMoreListener;

    public void setOnClickMoreListener(OnClickMoreListener onClickMoreListener) {
        this.onClickMoreListener = onClickMoreListener;
    }

    /**
     * The caller typically loads the full list for that section when one of these is called.
     */
    public interface OnClickMoreListener {
        void onMoreUserListener();

        void onMoreGroupListener();
    }

    /**
     * Takes effect only on the next setAll call.
     */
    public void setMoreUser(boolean isMoreUser) {
        this.isMoreUser = isMoreUser;
    }

    public void setMoreGroup(boolean isMoreGroup) {
        this.isMoreGroup = isMoreGroup;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
