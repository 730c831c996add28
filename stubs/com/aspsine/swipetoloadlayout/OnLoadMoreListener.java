// Stand-in for SwipeToLoadLayout's (com.aspsine) load-more listener.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
