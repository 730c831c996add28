/*
 * Compound view that inflates its layout and shows group members in a five-column grid. The users
 * list is handed to the adapter when the view is built, and setUsers refills that same list and
 * refreshes the adapter. An item decoration gives every row except the last a bottom gap, and
 * setItemSize makes the cells square from the screen width. Member, add and delete clicks from the
 * adapter are passed on to an outer listener when one is set.
 */
package com.lanbelio.client.im.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.adapter.GroupMemberItemAdapter;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * description：群成员显示View
 **/
public class GroupMembers extends LinearLayout {
    /**
     * setUsers clears and refills this list in place rather than replacing it, because it is the
     * list the adapter received in the constructor.
     */
    private List<ArtUserEntity> users = new ArrayList<>();
    private RecyclerView recyclerView;
    private static final  int COLUMN_MAX = 5;
    private GroupMemberItemAdapter memberItemAdapter;
    private OnMemberClickListener onMemberClickListener;
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Reads the count from the attached adapter, which the constructor sets right after
            // adding this decoration.
            int count = parent.getAdapter().getItemCount();
            //除最后一行外，每行加入底部间距
            int allLines = (int) Math.ceil(count / ((double) COLUMN_MAX));
            // Rows are 1-based: with 12 items there are ceil(12/5)=3 rows; position 9 is in row
            // ceil(10/5)=2 and gets the 19dp gap, while position 10 is in row 3 and gets none.
            int positionLines = (int) Math.ceil(((double) (position + 1)) / (double)COLUMN_MAX);
            if (positionLines < allLines) {
                outRect.bottom = Dimensions.dip2px(getContext(), 19);
            }
        }
    };
    public GroupMembers(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.im_group_members, this, true);
        // The span count must stay equal to COLUMN_MAX, or the row math in itemDecoration no
        // longer matches the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(context, COLUMN_MAX);
        recyclerView = (RecyclerView) findViewById(R.id.membersRecyclerView);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        memberItemAdapter = new GroupMemberItemAdapter(context, users);
        recyclerView.setAdapter(memberItemAdapter);
        // Must run after the adapter exists, since it pushes the size into it.
        setItemSize();
        // Clicks are dropped until setOnMemberClickListener supplies a listener.
        memberItemAdapter.setOnMemberClickListener(new GroupMemberItemAdapter.OnMemberClickListener() {
            @Override
            public void OnMemberClick(ArtUserEntity user) {
                if (onMemberClickListener != null) {
                    onMemberClickListener.OnMemberClick(user);
                }
            }

            @Override
            public void OnAddClick() {
                if (onMemberClickListener != null) {
                    onMemberClickListener.OnAddClick();
                }
            }

            @Override
            public void OnDeleteClick() {
                if (onMemberClickListener != null) {
                    onMemberClickListener.OnDeleteClick();
                }
            }
        });
    }
    public void setUsers(List<ArtUserEntity> users, boolean showAction) {
        this.users.clear();
        this.users.addAll(users);
        // The flag is set before notifying, so the rebind picks up the new action state.
        memberItemAdapter.setShowAction(showAction);
        memberItemAdapter.notifyDataSetChanged();
    }

    public void setOnMemberClickListener(OnMemberClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }
    private void setItemSize() {
        // Subtracts two 12dp side margins and four 10dp gaps between five cells; at 1080px wide
        // and density 3 that is 1080-72-120=888, giving 177px cells.
        int leftWidth = GlobalConstants.screenWidth - Dimensions.dip2px(getContext(), 12) * 2 - Dimensions.dip2px(getContext(), 10) * 4;
        int itemWidth = (int) (leftWidth / 5.0);
        int itemHeight = itemWidth;
        memberItemAdapter.setSize(itemWidth, itemHeight);
    }
    /**
     * Implemented by the host to receive member taps and the add and delete actions.
     */
    public interface OnMemberClickListener {
        void OnMemberClick(ArtUserEntity user);
        void OnAddClick();
        void OnDeleteClick();
    }
}
