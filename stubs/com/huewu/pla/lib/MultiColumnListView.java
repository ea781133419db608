/*
 * Stand-in for PLA's MultiColumnListView (com.huewu.pla.lib), an outside library no registry serves.
 * Shows its adapter's views in columns (two unless the layout sets android:numColumns) and reports item clicks.
 * Inside another scrolling list (given no height limit) it grows to show every row.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AdapterView;

public class MultiColumnListView extends GridView implements PLA_AdapterView<ListAdapter> {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_COLUMNS = 2;

    public MultiColumnListView(Context context) {
        super(context);
        setNumColumns(DEFAULT_COLUMNS);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "numColumns") == null) {
            setNumColumns(DEFAULT_COLUMNS);
        }
    }

    public void setOnItemClickListener(final PLA_AdapterView.OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(MultiColumnListView.this, view, position, id);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
