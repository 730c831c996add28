/*
 * Turns an IM group tips message into a one-line system notice. The affected user ids come from
 * the tip's user list, or from the operator when that list is empty. getSummary() names them at
 * once from local data, while getSummary(listener) may first query IM for unknown users.
 * showMessage shows the local text immediately and replaces it when full names arrive. It uses the
 * view tag to ignore late results for a recycled row.
 */
package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.helper.UserCache;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 群提示消息（入群、退群、被移出、资料修改等），显示为居中的系统消息
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    private TIMGroupTipsElem elem() {
        // Assumes element 0 is the tips element, because MessageFactory builds this class only
        // when the first element is GroupTips.
        return (TIMGroupTipsElem) message.getElement(0);
    }

    /** 用户id换成名字后回调摘要（名字可能要向IM查询） */
    public void getSummary(final OnGetMessageLisenter listener) {
        final List<String> ids = ids();
        UserCache.getInstance().getUsers(ids, new UserCache.OnGetUserListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> users) {
                List<String> names = new ArrayList<>();
                for (int i = 0; i < ids.size(); i++) {
                    // users lines up with ids by index, because UserCache.getUsers returns one
                    // entry per requested id, in order; unknown users show as their raw id.
                    names.add(users.get(i) == null ? ids.get(i) : users.get(i).realmGet$username());
                }
                listener.OnGetMessage(tip(TextUtils.join("、", names)));
            }

            @Override
            public void OnDataFailed() {
                // When the IM query fails, the raw ids are joined instead, so the listener is
                // still called on this path.
                listener.OnGetMessage(tip(TextUtils.join("、", ids)));
            }
        });
    }

    /** 摘要写进content（名字取到后再更新） */
    public void getSummary(final TextView content) {
        // The local summary goes in first so the row is not blank while names load.
        content.setText(getSummary());
        final long id = message.getMsgUniqueId();
        // The tag records which message the view currently shows; a recycled view gets a new id
        // before the old callback returns.
        content.setTag(id);
        getSummary(new OnGetMessageLisenter() {
            @Override
            public void OnGetMessage(String text) {
                // Long.valueOf boxes the id so equals can compare it with the Long tag. A mismatch
                // means the row now shows another message.
                if (Long.valueOf(id).equals(content.getTag())) content.setText(text);
            }
        });
    }

    private String tip(String names) {
        switch (elem().getTipsType()) {
            case Join:
                return names + " 加入群聊";
            case Quit:
                return names + " 退出群聊";
            case Kick:
                return names + " 被移出群聊";
            case SetAdmin:
                return names + " 成为管理员";
            case CancelAdmin:
                return names + " 被取消管理员";
            case ModifyGroupInfo:
                // With a non-empty new group name, the text is the rename notice plus that name;
                // otherwise it is a generic notice. User names are not used for this type.
                return TextUtils.isEmpty(elem().getGroupName()) ? "群资料已修改" : "群名称修改为 " + elem().getGroupName();
            default:
                // Every tip type not listed above ends here, including member profile changes.
                return "群成员资料已修改";
        }
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        // Tips hide both chat panels and the time label, leaving only the centred system message
        // view.
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.rightDesc.setVisibility(View.GONE);
        viewHolder.systemMessageTime.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        getSummary(viewHolder.systemMessage);
    }

    /** 提示涉及的用户（没有列出时为操作者） */
    private List<String> ids() {
        List<String> ids = new ArrayList<>(elem().getUserList());
        // For example, a Quit tip with an empty user list names its operator instead.
        if (ids.isEmpty() && elem().getOpUser() != null) ids.add(elem().getOpUser());
        return ids;
    }

    /** 立即可用的摘要：本地认识的用户用名字，其他用id */
    @Override
    public String getSummary() {
        List<String> names = new ArrayList<>();
        for (String id : ids()) {
            ArtUserEntity user = UserCache.getInstance().getLocalUser(id);
            names.add(user == null ? id : user.realmGet$username());
        }
        return tip(TextUtils.join("、", names));
    }

    @Override
    public void save() {
    }

    public interface OnGetMessageLisenter {
        void OnGetMessage(String message);
    }
}
