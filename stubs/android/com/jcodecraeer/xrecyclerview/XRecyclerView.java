/* Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview): a RecyclerView with
 * pull-to-refresh and load-more callbacks. It draws no header or footer of its own. */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * onRefresh: a downward drag of at least 60dp that starts with the list at its top (pull refresh
 * enabled, not already refreshing; ends with refreshComplete). onLoadMore: scrolling stops with
 * the last item visible (load more enabled, not "no more", not already loading; ends with
 * loadMoreComplete or setNoMore).
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private final LoadingMoreFooter footView = new LoadingMoreFooter();
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float dragStartY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
    }

    public LoadingMoreFooter getDefaultFootView() {
        return footView;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void setNoMore(boolean noMore) {
        this.loadingMore = false;
        this.noMore = noMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = canScrollVertically(-1) ? -1 : event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragStartY >= 0 && canScrollVertically(-1)) {
                    dragStartY = -1;
                }
                float pullThreshold = 60 * getResources().getDisplayMetrics().density;
                // onRefresh fires here, mid-drag, as soon as the finger has moved 60dp down from a
                // top-of-list touch, with nothing drawn; the real XRecyclerView instead pulls out
                // its refresh header while dragging and calls onRefresh only when the finger is
                // lifted with that header pulled past its own threshold.
                if (dragStartY >= 0 && event.getY() - dragStartY >= pullThreshold
                        && pullRefreshEnabled && !refreshing && loadingListener != null) {
                    dragStartY = -1;
                    refreshing = true;
                    loadingListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragStartY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !loadingMoreEnabled || noMore || loadingMore || refreshing
                || loadingListener == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() >= itemCount - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
