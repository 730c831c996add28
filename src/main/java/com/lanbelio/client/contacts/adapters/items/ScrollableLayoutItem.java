/*
 * Supplies the header row at the top of the contacts list for a FlexibleAdapter that must be an
 * ArtContactAdapter, because both holder creation and binding cast to it. The holder wires four
 * entry buttons and a search bar to one click handler, which forwards each tap to the matching
 * adapter navigation method. On every bind, the item stretches itself across all columns of a
 * staggered grid. It then sets which entry buttons are visible from GlobalConstants.userType and
 * the adapter's isBind flag.
 */
package com.lanbelio.client.contacts.adapters.items;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.ArtContactAdapter;
import com.lanbelio.client.util.GlobalConstants;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * Header layout of the contacts list.
 */
public class ScrollableLayoutItem extends AbstractItem<ScrollableLayoutItem.LayoutViewHolder> {

	public ScrollableLayoutItem(String id) {
		super(id);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.contacts_header_layout;
	}

	@SuppressWarnings("unchecked")
	@Override
	public LayoutViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
		// Under any other adapter type this cast throws ClassCastException.
		return new LayoutViewHolder(inflater.inflate(getLayoutRes(), parent, false), (ArtContactAdapter)adapter);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
		// Only a staggered grid gives the row these layout params; full span keeps the header from
		// being squeezed into a single column, and other layout managers need nothing here.
		if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams){
			((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
			Log.d("ScrollableLayoutItem", "LayoutItem configured fullSpan for StaggeredGridLayout");
		}

		// Both values are read at bind time, so a change to the user type or binding state appears
		// only once the header is rebound.
		holder.setupUIForType(GlobalConstants.userType, ((ArtContactAdapter) adapter).isBind());
	}

	@Override
	public String toString() {
		return "ScrollableLayoutItem[" + super.toString() + "]";
	}

	public static class LayoutViewHolder extends FlexibleViewHolder implements View.OnClickListener {

		private LinearLayout contact_teacher_btn;
		private LinearLayout contact_student_btn;
		private LinearLayout contact_parent_btn;
		private LinearLayout contact_group_btn;
		private RelativeLayout yi_letter_search;
		 private ArtContactAdapter mAdapter;
		private int mContactsType;

		public LayoutViewHolder(View view, ArtContactAdapter adapter) {
			super(view, adapter, true);

			contact_teacher_btn = (LinearLayout) view.findViewById(R.id.contact_teacher_btn);
			contact_student_btn = (LinearLayout) view.findViewById(R.id.contact_student_btn);
			contact_parent_btn = (LinearLayout) view.findViewById(R.id.contact_parent_btn);
			contact_group_btn = (LinearLayout) view.findViewById(R.id.contact_group_btn);
			yi_letter_search = (RelativeLayout) view.findViewById(R.id.yi_letter_search);

			contact_teacher_btn.setOnClickListener(this);
			contact_student_btn.setOnClickListener(this);
			contact_parent_btn.setOnClickListener(this);
			contact_group_btn.setOnClickListener(this);
			yi_letter_search.setOnClickListener(this);
			// The adapter is kept so that onClick can call its navigation methods.
			this.mAdapter = adapter;
		}

		@Override
		public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
		}

		@Override
		public void onClick(View view) {
			// Each listed id was registered as a click target in the constructor; any other id
			// falls through without action.
			switch (view.getId()){
				case R.id.yi_letter_search:
					mAdapter.gotoSearchActivity();
					break;
				case R.id.contact_teacher_btn:
					mAdapter.gotoTeacherList();
					break;
				case R.id.contact_student_btn:
					mAdapter.gotoStudentList();
					break;
				case R.id.contact_parent_btn:
					mAdapter.gotoParentList();
					break;
				case R.id.contact_group_btn:
					mAdapter.gotoGroupList();
					break;
			}
		}

		/**
		 * This shows the entry buttons for the user type. "11" shows all four. "1" hides students
		 * and shows parents only when hasBinded is true. "0" hides parents and
		 * shows students only under the same flag. For these three types, teacher and group are
		 * always shown. Any other type, null included, leaves visibility unchanged, and the search
		 * entry is never touched.
		 */
		public void setupUIForType(String type , boolean hasBinded){
			// Every branch sets all four buttons, because this holder may be rebound and a
			// visibility set earlier would otherwise remain.
			if (GlobalConstants.CONTACTS_USER_TYPE_STUDENT.equals(type)){
				contact_teacher_btn.setVisibility(View.VISIBLE);
				contact_student_btn.setVisibility(View.GONE);
				contact_parent_btn.setVisibility(hasBinded ? View.VISIBLE : View.GONE);
				contact_group_btn.setVisibility(View.VISIBLE);

			}else if (GlobalConstants.CONTACTS_USER_TYPE_TEACHER.equals(type)){
				contact_teacher_btn.setVisibility(View.VISIBLE);
				contact_student_btn.setVisibility(View.VISIBLE);
				contact_parent_btn.setVisibility(View.VISIBLE);
				contact_group_btn.setVisibility(View.VISIBLE);

			}else if (GlobalConstants.CONTACTS_USER_TYPE_PARENT.equals(type)){
				contact_teacher_btn.setVisibility(View.VISIBLE);
				contact_student_btn.setVisibility(hasBinded ? View.VISIBLE : View.GONE);
				contact_parent_btn.setVisibility(View.GONE);
				contact_group_btn.setVisibility(View.VISIBLE);

			}

		}
	}
}
