/*
 * Stand-in for the pull-to-refresh library's PullToRefreshGridView (repackaged as com.example.pulltorefresh), an
 * outside library no registry serves: a GridView (getRefreshableView) that refreshes on a pull down.
 */
package com.example.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new InnerGridView(context, attrs);
    }

    private class InnerGridView extends GridView {
        InnerGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
            super.setOnScrollListener(PullToRefreshGridView.this);
        }

        @Override
        public void setOnScrollListener(OnScrollListener l) {
            setCallerScrollListener(l);
            super.setOnScrollListener(PullToRefreshGridView.this);
        }
    }
}
