/*
 * A FrameLayout that flattens its content into a single Bitmap. getmBitmap draws a base canvas
 * bitmap, then the MyAlbumView child bitmaps, then the line layer handed in through setmBitmap,
 * then every MyTextView bitmap from the sibling container, all at the top-left origin. Both
 * bitmaps are static, so every instance shares them. recyleRes frees both, which also frees the
 * bitmap that getmBitmap returned.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.utils.BitmapLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomFrameLayout extends FrameLayout {

    private static final String TAG = CustomFrameLayout.class.getSimpleName();

    private Paint mPaint;
    /**
     * Static: holds the composed result, which is shared by all instances and returned directly to
     * callers.
     */
    private static Bitmap sBgBitmap;
    private static Bitmap sBitmap;
    private Canvas mCanvas;

    private List<MyTextView> mMyTextViews = new ArrayList<MyTextView>();
    private Context mContext;

    public CustomFrameLayout(Context context) {
        super(context);
        mContext = context;
        initialize();
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize();
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.v(TAG, "---- onDraw ----");
        super.onDraw(canvas);
    }

    private Display mDisplay;

    private void initialize() {
        mPaint = new Paint();
        mPaint.setSubpixelText(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
    }

    /**
     * 得到整个画布的bitmap
     */
    public Bitmap getmBitmap() {
        sBgBitmap = BitmapLoadUtil.getCanvasBitmap(mContext);
        mCanvas = new Canvas(sBgBitmap);
        int childCount = getChildCount();

        // The last child is never visited: with three children only indices 0 and 1 are checked.
        // Only MyAlbumView children are drawn, and each then has its resources released.
        for (int i = 0; i < childCount - 1; i++) {
            View v = (View) getChildAt(i);
            if (v instanceof MyAlbumView) {
                MyAlbumView view = (MyAlbumView) v;
                Bitmap bitmap = view.getBitmap();
                mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
                view.recyleRes();
            }
        }

        // setmBitmap must have supplied a live bitmap before this point, since it is drawn over
        // the album layers.
        mCanvas.drawBitmap(sBitmap, 0, 0, mPaint);

        // The text container is looked up in the parent. This layout must therefore sit in a
        // ViewGroup that holds containner_text, and every child of that container must be a
        // MyTextView.
        FrameLayout containerLayout = (FrameLayout) ((ViewGroup) (getParent())).findViewById(R.id.containner_text);
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            MyTextView textView = (MyTextView) containerLayout.getChildAt(i);
            Bitmap bitmap = textView.getBitmap();
            mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
            // Text bitmaps are recycled right after drawing, so each getmBitmap call uses them up.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return sBgBitmap;
    }

    /**
     * 背景除图片外的其他线条层 Bitmap
     */
    public void setmBitmap(Bitmap bitmap) {
        Log.v(TAG, "---- setmBitmap ----");
        Log.v(TAG, "isVisible " + this.getVisibility());
        sBitmap = bitmap;
    }

    /**
     * Call this only after the bitmap from getmBitmap is no longer needed. Afterwards, setmBitmap
     * must be called again before the next composition.
     */
    public void recyleRes() {
        if (sBgBitmap != null && !sBgBitmap.isRecycled()) {
            sBgBitmap.recycle();
        }
        if (sBitmap != null && !sBitmap.isRecycled()) {
            sBitmap.recycle();
        }

    }

}
