/*
 * A FlexibleAdapter for the contacts screen that also serves as a navigation helper: its goto
 * methods open the teacher, student, parent, group and search screens, and gotoC2CChat either
 * opens a user's web profile or posts a ForwardEvent, depending on the contacts type. The context
 * and contacts type set by the first constructor are shared by all these methods, and the binding
 * flag is read from ArtContactDB once at construction.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.activity.CommonContactActivity;
import com.lanbelio.client.contacts.activity.GroupActivity;
import com.lanbelio.client.contacts.adapters.items.ScrollableLayoutItem;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;

import de.greenrobot.event.EventBus;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class ArtContactAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    private static final String TAG = ArtContactAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Compared with ArtContactActivity.CONTACTS_TYPE_NORMAL in gotoC2CChat and passed unchanged to
     * every screen this adapter opens.
     */
    private int mContactsType;
    private boolean mBind = false;

    public ArtContactAdapter(Context ctx, @Nullable List<AbstractFlexibleItem> items, Object listeners, int contactsType) {
        super(items, listeners,true);
        mContext = ctx;
        mContactsType = contactsType;
        mBind = hasBind();
    }

    /**
     * Leaves mContext null, mContactsType 0 and mBind false; the navigation methods use these
     * fields as they stand.
     */
    public ArtContactAdapter(@Nullable List<AbstractFlexibleItem> items, Object listeners) {
        super(items, listeners,true);
    }

    @Override
    public void updateDataSet(List<AbstractFlexibleItem> items) {
        super.updateDataSet(items);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }


    @Override
    public String onCreateBubbleText(int position) {
        return super.onCreateBubbleText(position);
    }

    /**
     * Adds the scrollable header only while no search text is set, so a filtered list shows no
     * header.
     */
    public void addHeader(){
        if (!hasSearchText()) {
            ScrollableLayoutItem header = new ScrollableLayoutItem("LAY-L");
            header.setTitle("联系人主标题");
            header.setSubtitle("联系人副标题");
            addScrollableHeader(header);
        }
    }

    public int getContactsType(){
        return mContactsType;
    }

    public boolean isBind(){
        return mBind;
    }

    public void gotoTeacherList(){
        CommonContactActivity.start(mContext,"老师用户",11,mContactsType);
    }

    public void gotoStudentList(){
        CommonContactActivity.start(mContext,"学生用户",1,mContactsType);
    }

    public void gotoParentList(){
        CommonContactActivity.start(mContext,"家长用户",0,mContactsType);
    }

    public void gotoGroupList(){
        GroupActivity.start(mContext,mContactsType);
    }

    public void gotoSearchActivity(){
        UserOrGroupSearchActivity.start(mContext, GlobalConstants.CONTACTS_SEARCH_TYPE_ALL,mContactsType);
    }

    /**
     * A null entity does nothing. In the normal contacts type the tap opens the user's profile
     * page, whose address is Profile_H5 with the entity id appended; any other type posts a
     * ForwardEvent on the default EventBus for a subscriber to handle.
     */
    public void gotoC2CChat(ArtUserEntity entity) {
        if (entity != null) {
            if (mContactsType == ArtContactActivity.CONTACTS_TYPE_NORMAL) {
                WebActivity.start(mContext,
                        GlobalConstants.Profile_H5+entity.realmGet$id(),
                        "详细资料");
            } else {
                EventBus.getDefault().post(new ForwardEvent(mContext,entity));
            }
        }
    }

    public boolean hasBind(){
        return ArtContactDB.getInstance().hasBindStudentOrParent(GlobalConstants.userType);
    }

}
