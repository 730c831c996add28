/*
 * A FlexibleAdapter over flexible items that adds only a binding flag: at construction it asks the
 * ArtContactDB singleton whether the current user type has a bound student or parent and caches
 * the answer, which isBind then returns. The other overrides defer to FlexibleAdapter unchanged.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.util.GlobalConstants;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class ApproverAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    private static final String TAG = ApproverAdapter.class.getSimpleName();
    private Context mContext;
    private int mContactsType;
    /**
     * Cached once in the constructor; later changes in the database are not seen until a new
     * adapter is built.
     */
    private boolean mBind = false;

    public ApproverAdapter(Context ctx, @Nullable List<AbstractFlexibleItem> items, Object listeners) {
        super(items, listeners,true);
        mContext = ctx;
        mBind = hasBind();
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

    public boolean isBind(){
        return mBind;
    }


    public boolean hasBind(){
        return ArtContactDB.getInstance().hasBindStudentOrParent(GlobalConstants.userType);
    }
}
