/*
 * RecyclerView that requests more data when a LinearLayoutManager scrolls to its last item, and
 * tells its LoadMoreRecyclerViewAdapter when there is nothing more to load. The scroll listener
 * fires OnScrollToBottomListener once per load. isLoading stays set until finishLoading, and once
 * noMore is set no further requests are made. Scroll checks run only for LinearLayoutManager;
 * other layout managers never trigger loading.
 */
package galvinex.com.commonlib.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * True when the whole list fitted on screen at the last bottom check; finishLoading hands it
     * back to the caller.
     */
    private boolean needHidingFooter = false;
    private boolean noMore = false;
    private boolean isLoading = false;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Rejecting other adapters here makes the cast in noMore fail at once rather than later.
        if (!(adapter instanceof LoadMoreRecyclerViewAdapter)) {
            throw new IllegalArgumentException("Adapter should be instance of LoadMoreRecyclerViewAdapter");
        }
        super.setAdapter(adapter);
    }

    private void log(String msg) {
        Log.d(this.getClass().getSimpleName(), msg);
    }

    private OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) manager;
                int totalItemCount = manager.getItemCount();
                int lastVisibleItem;
                lastVisibleItem = linearManager.findLastVisibleItemPosition();
                log("what? " + totalItemCount + ", " + lastVisibleItem);
                // Fires only when nothing is loading, the list is non-empty and the last visible
                // index reaches the end: 10 items with last visible index 9 gives 10 <= 10.
                if (!isLoading && totalItemCount > 0 && totalItemCount <= (lastVisibleItem + 1)) {
                    if (!noMore) {
                        // When every item is attached as a child view the list fits without
                        // scrolling, so noMore is applied and the adapter drops its footer before
                        // the callback runs.
                        needHidingFooter = totalItemCount == getChildCount();
                        log("Load More..." + totalItemCount + ", " + getChildCount());
                        if (needHidingFooter) {
                            noMore();
                        }
                        // Set before the callback, so a finishLoading called synchronously inside
                        // it clears the flag and loading can continue.
                        isLoading = true;
                        if (mOnScrollToBottomListener != null) {
                            // The flag passed is needHidingFooter, true only when noMore was just
                            // applied.
                            mOnScrollToBottomListener.onScrollToBottom(needHidingFooter);
                        }
                    }
                }
            }
        }
    };

    public void noMore() {
        noMore = true;
        // Requires an adapter to be set first, since the cast result is used directly.
        LoadMoreRecyclerViewAdapter adapter = (LoadMoreRecyclerViewAdapter) getAdapter();
        adapter.noMore();
    }

    public boolean finishLoading() {
        // Returns whether the last request also switched to noMore, so the caller knows the footer
        // was removed.
        isLoading = false;
        return needHidingFooter;
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom(boolean hasHeader);
    }

    private OnScrollToBottomListener mOnScrollToBottomListener;

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        mOnScrollToBottomListener = listener;
    }
}
