package com.ixdevex.uplive.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Tells when a list has been scrolled to its end, for loading the next page.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int count = layoutManager.getItemCount();
        if (count > 0 && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= count - 1) {
            onBottom();
        }
    }

    /**
     * The list came to rest with its last item in view.
     */
    public void onBottom() {
    }
}
