/*
 * A header row for the contacts list with four entry buttons (teacher, student, parent, group) and
 * a search bar, all routed through one shared click handler. Which buttons show depends on
 * GlobalConstants.userType and on whether the user has a bound student or parent. setupUIForType
 * applies this in the constructor and again each time the adapter rebinds the header. The contacts
 * type is kept so that every screen opened from here receives it.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.CommonContactActivity;
import com.lanbelio.client.contacts.activity.GroupActivity;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.TCAgentPointCountUtil;

public class ArtRVContactHeaderHolder extends ArtRVViewHolder implements View.OnClickListener{

    private LinearLayout contact_teacher_btn,contact_student_btn,contact_parent_btn,contact_group_btn;
    private RelativeLayout yi_letter_search;
    /**
     * Set after setupUIForType in the constructor; only onClick reads it.
     */
    private int mContactsType;

    public ArtRVContactHeaderHolder(Context ctx, View itemView,int layoutResId,boolean hasBinded,int contactsType) {
        super(ctx, itemView,layoutResId);

        contact_teacher_btn = (LinearLayout) findViewById(R.id.contact_teacher_btn);
        contact_student_btn = (LinearLayout) findViewById(R.id.contact_student_btn);
        contact_parent_btn = (LinearLayout) findViewById(R.id.contact_parent_btn);
        contact_group_btn = (LinearLayout) findViewById(R.id.contact_group_btn);
        yi_letter_search = (RelativeLayout)  findViewById(R.id.yi_letter_search);

        contact_teacher_btn.setOnClickListener(this);
        contact_student_btn.setOnClickListener(this);
        contact_parent_btn.setOnClickListener(this);
        contact_group_btn.setOnClickListener(this);
        yi_letter_search.setOnClickListener(this);
        setupUIForType(GlobalConstants.userType,hasBinded);
        mContactsType = contactsType;
    }

    /**
     * Inflates without attaching to the parent, since the RecyclerView attaches the row itself.
     */
    public static ArtRVContactHeaderHolder createViewHolder(Context ctx, ViewGroup parent,int layoutResId,boolean hasBinded ,int contactsType){
        View itemView = LayoutInflater.from(ctx).inflate(layoutResId,parent,false);
        return new ArtRVContactHeaderHolder(ctx,itemView,layoutResId,hasBinded,contactsType);
    }

    @Override
    public void onClick(View view) {
        // Each view id maps to one screen. The search bar also logs a count event before it opens
        // search across all contact kinds. The list buttons pass a title and a numeric code to
        // CommonContactActivity.
        switch (view.getId()) {
            case R.id.yi_letter_search:
                TCAgentPointCountUtil.count("yx_txlss");
                UserOrGroupSearchActivity.start(mContext, GlobalConstants.CONTACTS_SEARCH_TYPE_ALL, mContactsType);
                break;
            case R.id.contact_teacher_btn:
                CommonContactActivity.start(mContext,"老师用户",11,mContactsType);
                break;
            case R.id.contact_student_btn:
                CommonContactActivity.start(mContext,"学生用户",1,mContactsType);
                break;
            case R.id.contact_parent_btn:
                CommonContactActivity.start(mContext,"家长用户",0,mContactsType);
                break;
            case R.id.contact_group_btn:
                GroupActivity.start(mContext,mContactsType);
                break;
        }
    }

    /**
     * Students see teacher and group, plus parent only when bound; teachers see all four; parents
     * see teacher and group, plus student only when bound. Any other type changes no visibility,
     * so the views keep their earlier state. Example: a parent user with hasBinded false sees only
     * teacher and group.
     */
    public void setupUIForType(String type,boolean hasBinded){
        if(GlobalConstants.CONTACTS_USER_TYPE_STUDENT.equals(type)){//学生

            contact_teacher_btn.setVisibility(View.VISIBLE);
            contact_student_btn.setVisibility(View.GONE);
            contact_parent_btn.setVisibility(hasBinded ? View.VISIBLE : View.GONE);
            contact_group_btn.setVisibility(View.VISIBLE);
        }else if(GlobalConstants.CONTACTS_USER_TYPE_TEACHER.equals(type)){//老师

            contact_teacher_btn.setVisibility(View.VISIBLE);
            contact_student_btn.setVisibility(View.VISIBLE);
            contact_parent_btn.setVisibility(View.VISIBLE);
            contact_group_btn.setVisibility(View.VISIBLE);
        }else if(GlobalConstants.CONTACTS_USER_TYPE_PARENT.equals(type)){//家长

            contact_teacher_btn.setVisibility(View.VISIBLE);
            contact_student_btn.setVisibility(hasBinded? View.VISIBLE : View.GONE);
            contact_parent_btn.setVisibility(View.GONE);
            contact_group_btn.setVisibility(View.VISIBLE);
        }
    }
}
