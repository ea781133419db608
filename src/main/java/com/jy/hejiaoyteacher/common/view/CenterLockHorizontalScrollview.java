/*
 * A horizontal scroller that builds its items from a BaseAdapter and keeps one item highlighted
 * and centered on screen. setAdapter fills the single container child with one view per adapter
 * position. setCenter then tints the previously selected item, clears the tint on the new one and
 * smooth-scrolls so the new item sits at the screen middle. prevIndex carries the selection
 * between calls, and both methods catch and print any exception.
 */
package com.jy.hejiaoyteacher.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.utils.AnimationUtils;

public class CenterLockHorizontalScrollview extends HorizontalScrollView {
    Context context;
    int prevIndex = 0;

    public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setSmoothScrollingEnabled(true);
    }

    /**
     * 设置适配器
     */
    public void setAdapter(Context context, BaseAdapter mAdapter) {
        try {
            fillViewWithAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillViewWithAdapter(BaseAdapter mAdapter) throws Exception {
        // The layout must provide one child ViewGroup to hold the items. Without it this throws,
        // and setAdapter only prints the trace. A null adapter leaves the existing items
        // untouched.
        if (this.getChildCount() == 0) {
            throw new Exception("CenterLockHorizontalScrollView must have one child");
        } else if (this.getChildCount() != 0 && mAdapter != null) {
            ViewGroup parent = (ViewGroup) this.getChildAt(0);
            parent.removeAllViews();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // No convertView is passed, so each call inflates a fresh view for every position.
                View v = mAdapter.getView(i, null, parent);
                parent.addView(v);
            }
        }
    }

    public void setCenter(int index) {
        try {
            ViewGroup parent = (ViewGroup) this.getChildAt(0);
            View preView = parent.getChildAt(prevIndex);
            ImageView lastImageView = (ImageView) preView.findViewById(R.id.imageView);
            lastImageView.setColorFilter(getResources().getColor(R.color.filterColor));
            AnimationUtils.alpha(lastImageView, 300, 0.5f, 1f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            // Resetting the previous item to wrap_content with zero margins replaces whatever
            // params it was inflated with.
            preView.setLayoutParams(lp);
            View view = parent.getChildAt(index);
            ImageView currentImageView = (ImageView) view.findViewById(R.id.imageView);
            currentImageView.clearColorFilter();
            AnimationUtils.alpha(currentImageView, 300, 0.5f, 1f);
            int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            // Centers the item on the display width. With a 1080 px screen, left 700 and width
            // 200, scrollX = 700 - 540 + 100 = 260.
            int scrollX = (view.getLeft() - (screenWidth / 2)) + (view.getWidth() / 2);
            this.smoothScrollTo(scrollX, 0);
            // This runs only after the scroll is issued. An out-of-range index throws before this
            // line, so the old selection is kept.
            prevIndex = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
