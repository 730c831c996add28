// Stand-in for SwipeToLoadLayout's (com.aspsine) refresh listener.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
