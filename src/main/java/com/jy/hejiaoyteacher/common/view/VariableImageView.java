/*
 * An ImageView that skips its normal drawable drawing and instead paints a stored Bitmap through a
 * Matrix and Paint, clipped to a rectangle. The rectangle starts as the display size read at
 * construction and can be replaced with setDrawableRect. setImageBitmap is routed to setBitmap,
 * which stores the bitmap and requests a redraw.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

public class VariableImageView extends ImageView{
	private static final String TAG = VariableImageView.class.getSimpleName();
	/**
	 * Bitmap painted by onDraw; while it is null nothing is drawn.
	 */
	private Bitmap bitmap;
	/** 定义宽度 */  
    private int mWidthInt = 800;  
    /** 定义高度 */  
    private int mHeightInt = 600;  
    private Context mContext;
    /** 定义一个画笔 */  
    private Paint mPaint;  
    /** 定义一个显示 */  
    private Display mDisplay;  
    /** 定义一个矩阵 */  
    private Matrix mMatrix; 
	public VariableImageView(Context context) {
		super(context);
		mContext=context;
		initialize();
	}
	

	public VariableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
		initialize();
    }
	
	public VariableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
		initialize();
    }
	
	/** 定义一个要画的矩形 */  
    private Rect drawableRect ;  
  
    /** 
     * 设置要画的矩形 
     */  
    public void setDrawableRect(Rect rect) {  
        // Used as the clip on the next draw; call setBitmap or invalidate to repaint with it.
        drawableRect = rect;  
    }  
  
    @Override  
    protected void onDraw(Canvas canvas) {  
    	Log.v(TAG, "--- onDraw bitmap :" + bitmap);
        if (bitmap != null) {  
            // Save and restore keep the clip from affecting later drawing on the same canvas.
            canvas.save();  
            canvas.clipRect(drawableRect);  
            // mMatrix is the identity matrix built in initialize and not changed in this class, so
            // the bitmap is drawn unscaled at the view's top-left corner.
            canvas.drawBitmap(bitmap, mMatrix, mPaint);  
            canvas.restore();  
        }  
    }  
  
    /** 
     * 设置要画的图片并重绘 
     */  
    public void setBitmap(Bitmap bitmap) {  
        this.bitmap = bitmap;  
        invalidate();  
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
    	// Redirects the standard setter so bitmaps set this way are painted by onDraw instead of
    	// being stored as the ImageView drawable.
    	setBitmap(bm);
    }
    
	private void initialize() {
        // 获得显示对像  
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
        mDisplay = windowManager.getDefaultDisplay();  
        // 获得宽高  
        mWidthInt = mDisplay.getWidth();  
        mHeightInt = mDisplay.getHeight();  
        Log.v(TAG, "mWidthInt :" + mWidthInt + " mHeightInt :" + mHeightInt); 
        // 实例化画笔  
        mPaint = new Paint();  
        // 去掉锯齿  
        mPaint.setAntiAlias(true);  
        // 开启亚像素文本  
        mPaint.setSubpixelText(true);  
        // 填充  
        mPaint.setStyle(Paint.Style.FILL);  
        // 实例化矩阵  
        mMatrix = new Matrix();  
        // The default clip is the display size, for example 0,0 to 1080,1920, so bitmap pixels
        // outside that area are cut off until setDrawableRect changes it.
        drawableRect = new Rect(0, 0, mWidthInt, mHeightInt);  
    }
}
