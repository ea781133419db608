/*
 * Stand-in for the pull-to-refresh library (repackaged as com.example.pulltorefresh), an outside library no
 * registry serves: the part shared by the list and the grid. Reports the last item coming into view, and is ready
 * for a pull when the first item shows at its top. A scroll listener the caller sets on the inner view still gets
 * every call.
 */
package com.example.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener onLastItemVisibleListener;
    private AbsListView.OnScrollListener callerScrollListener;
    private boolean lastItemVisible;
    private int lastTotal = -1;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    /** Called by the inner view instead of replacing this scroll listener. */
    void setCallerScrollListener(AbsListView.OnScrollListener listener) {
        callerScrollListener = listener;
    }

    @Override
    protected boolean isReadyForPull() {
        T view = getRefreshableView();
        if (view.getChildCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0 && first.getTop() >= view.getListPaddingTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (callerScrollListener != null) {
            callerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean visible = totalItemCount > 0 && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (visible && (!lastItemVisible || totalItemCount != lastTotal) && onLastItemVisibleListener != null) {
            lastItemVisible = true;
            lastTotal = totalItemCount;
            onLastItemVisibleListener.onLastItemVisible();
        } else {
            lastItemVisible = visible;
            lastTotal = totalItemCount;
        }
        if (callerScrollListener != null) {
            callerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
