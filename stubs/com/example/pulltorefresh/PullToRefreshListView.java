/*
 * Stand-in for the pull-to-refresh library's PullToRefreshListView (repackaged as com.example.pulltorefresh), an
 * outside library no registry serves: a ListView (getRefreshableView) that refreshes on a pull down. As in the
 * library, the list's first row (position 0) is a header of its own (an empty frame, not clickable), so the caller's
 * rows start at position 1.
 */
package com.example.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new InnerListView(context, attrs);
    }

    private class InnerListView extends ListView {
        InnerListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            super.setOnScrollListener(PullToRefreshListView.this);
            addHeaderView(new FrameLayout(context), null, false);
        }

        @Override
        public void setOnScrollListener(OnScrollListener l) {
            setCallerScrollListener(l);
            super.setOnScrollListener(PullToRefreshListView.this);
        }
    }
}
