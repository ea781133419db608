/*
 * Shows one bitmap that the user can drag with one finger and scale and rotate with two, drawing
 * it through a Matrix and clipping it to a given Rect. Each gesture builds a candidate transform
 * in matrix1 from the snapshot in savedMatrix, and matrixCheck decides whether it is copied into
 * matrix, the one onDraw draws with. The corner fields x1..y4 are shared state rewritten by
 * matrixCheck, getRealFourPoints and isOutOfRange, and read for hit testing and for the centre
 * that scaling and rotation pivot on. Gesture callbacks reach the ChartViewListener only when the
 * touch began inside the area.
 */
package com.jy.hejiaoyteacher.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.index.growbook.ChartViewListener;

/**
 * 图片相册的自定义View
 */
public class MyAlbumView extends ImageView {

	private static final String TAG = "MyAlbumView";

	private Context c;
	private Canvas mCanvas;  

	// 原图
	private Bitmap sourceBit;// 原来的图像
	private Bitmap sBitmap;// 修改中间的图像
	private PaintFlagsDrawFilter mPaintFlagsDrawFilter;

	// 屏幕宽高
	private float widthScreen;
	/**
	 * Screen size in pixels; matrixCheck uses it for its size and position limits and
	 * CreatNewPhoto uses it as the output size.
	 */
	private float heightScreen;

	// 旋转次数
	private int currentRotationCount;
	// 图片的四个点的坐标
	private float x1, y1, x2, y2, x3, y3, x4, y4;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int ZOOM_HOT_ROTATION = 4;

	private Paint mPaint, linePaint;
	private final int STROKE_WIDTH = 8;	
	/**
	 * Transform used by onDraw and CreatNewPhoto; gestures change it only when the candidate in
	 * matrix1 passes matrixCheck.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Candidate transform built on each move; matrixCheck measures this one, not matrix.
	 */
	private Matrix matrix1 = new Matrix();	
	/**
	 * Snapshot of matrix taken at finger down, second finger down and before each button action;
	 * every move rebuilds matrix1 from it, so deltas are measured from the gesture start instead
	 * of piling up per event.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * Copy of the constructor's matrix, used by replaceResouce when it gets no matrix.
	 */
	private Matrix originalMatrix = new Matrix();
	private int mode = NONE;

	private int whitchHot = -1;
	private float x_down = 0;
	private float y_down = 0;
	private float x_up = 0;
	private float y_up = 0;

	/**
	 * Distance and angle between the two pointers when the second finger went down; moves divide
	 * and subtract against them.
	 */
	private float oldDist = 1f;
	private float oldRotation = 0;
	private boolean matrixCheck = false;
	/**
	 * Result of the hit test on each finger down, read by the listener callbacks.
	 */
	private boolean isInArea = false;
	private boolean onPressed = false;
	/**
	 * Pivot for scaling and rotation: the image centre, not the point between the fingers.
	 */
	private PointF mid = new PointF();
	private Boolean isEmptyBoolean = false;
	private GestureDetector mGestureDetector;
	private ChartViewListener listener;
	private FrameLayout viewBox;
	private int id;
	
    //限定区域
    private Rect rect;
	
	/**
	 * intialMatrix is copied into originalMatrix, matrix and matrix1, and r into a new Rect, so
	 * the caller's objects are not held. A null bitmap marks the view as empty.
	 */
	public MyAlbumView(Context context, ChartViewListener listener,
			Matrix intialMatrix, FrameLayout viewBox, Bitmap souBitmap, Rect r) {

		super(context);
		c = context;
		this.viewBox = viewBox;
		if(souBitmap !=null){
			sourceBit = souBitmap; 
			isEmptyBoolean = false;
		}else{
			isEmptyBoolean =  true;
		}
		
		this.listener = listener;
		originalMatrix.set(intialMatrix);
		
		// 获得屏幕的宽高
		widthScreen = UIUtil.getScreenWidth(context) ;
		heightScreen =UIUtil.getsScreenHeight(context) ;
		
		//限定的区域
		rect = new Rect(r);
		
	    setDrawingCacheEnabled(true);
		// Fed every touch event from onTouchEvent to detect long press, tap and double tap.
		mGestureDetector = new GestureDetector(context,
				new MyOnGestureListener());
		// 绘图工具包
		initToolData(intialMatrix);
	}
	
	/** 
	 * @return the id
	 */
	@Override
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	@Override
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the originalMatrix
	 */
	public Matrix getOriginalMatrix() {
		return originalMatrix;
	}

	/**
	 * @param originalMatrix
	 *            the originalMatrix to set
	 */
	public void setOriginalMatrix(Matrix originalMatrix) {
		this.originalMatrix = originalMatrix;
	}

	private void initToolData(Matrix intialMatrix) {
 
		matrix = new Matrix();
		// 画笔
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(STROKE_WIDTH);
		mPaint.setStyle(Style.STROKE);
		mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		

		// Resets savedMatrix to identity, since matrix is still a new Matrix here; matrix gets the
		// initial transform only after this line.
		savedMatrix.set(matrix);

		matrix.set(intialMatrix);
		matrix1.set(intialMatrix);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore keep the clip and draw filter from reaching drawing done after this
		// view.
		canvas.save();
		canvas.setDrawFilter(mPaintFlagsDrawFilter);

		if (sourceBit != null) {
			
			if(rect!=null){
				// Pixels of the transformed image outside rect are not drawn.
				canvas.clipRect(rect);
			}
			
			if(sourceBit!=null && !sourceBit.isRecycled()){
				canvas.drawBitmap(sourceBit, matrix, null);
			}
		}
		canvas.restore();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {

		  // On finger down the hit test runs before the GestureDetector sees the event, so
		  // isInArea is already current when its onDown and later callbacks fire; matrixCheck
		  // first refreshes the corners the no-rect hit test reads.
		  if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			  matrixCheck();
			  isOnArea(event.getX(), event.getY(), rect);
		  }
		  mGestureDetector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:// 开始拖动
			// Returning false for a down outside the area means the view receives no more events
			// of that gesture.
			return downTouch(event);

		case MotionEvent.ACTION_POINTER_DOWN:// 多点触摸
			
			mode = ZOOM;
			oldDist = spacing(event.getX(0), event.getX(1), event.getY(0),
					event.getY(1));
			oldRotation = rotation(event.getX(0), event.getX(1), event.getY(0),
					event.getY(1));
			Log.e(TAG, oldRotation+"");
			savedMatrix.set(matrix);
			// x1,y1 maps the bitmap origin and x4,y4 its opposite corner, so their midpoint is the
			// image centre; corners (0,0) and (200,100) give mid (100,50).
			midPoint(mid, x1, x4, y1, y4);
			 
			break;

		case MotionEvent.ACTION_MOVE:// 拖动
			onPressed = true;
			
			Log.e(TAG, "ACTION_MOVE");
			moveTouch(event);

			break;

		case MotionEvent.ACTION_UP:// 拖动结束
			
			x_up = event.getX();
			y_up = event.getY();
			onPressed = false;
			invalidate();
			
			if(isOutOfRange(matrix1, rect)){
			    // If the snapshot from the gesture start is also out of range, the view returns to
			    // the constructor's transform; otherwise to that snapshot.
			    if(isOutOfRange(savedMatrix, rect)){  //如果上一次的状态都超出，则弹回原始状态
			    	matrix.set(originalMatrix);
					matrix1.set(originalMatrix);
					invalidate();
			    }else{  //如果上一次的状态没超出，则弹回上一次的状态
			    	matrix.set(savedMatrix);
					matrix1.set(savedMatrix);
					invalidate();
			    }
				
			}
			mode = NONE;

			break;

		case MotionEvent.ACTION_POINTER_UP:// 多点触摸结束
			if(isOutOfRange(matrix1, rect)){
				matrix.set(savedMatrix);
				matrix1.set(savedMatrix);
				invalidate();
			}
			
			// Tells the listener that a two-finger gesture ended, only if it began inside the
			// area.
			if (isInArea&&listener!=null) {
				listener.onPointUp(MyAlbumView.this);

			}
			mode = NONE;
			break;
		default:
			// Other actions, such as ACTION_CANCEL, go to ImageView's handling.
			return super.onTouchEvent(event);
		}
		return true;
	}

	private void moveTouch(MotionEvent event) {
		
		// 点拖动事件
		if (mode == ZOOM) {

			matrix1.set(savedMatrix);

			// 获取旋转角度
			float newRotation = rotation(event.getX(0), event.getX(1),
					event.getY(0), event.getY(1));// 缩放结束时与初始值的角度
			float rotation = newRotation - oldRotation;// 缩放结束时与初始值的旋转角度
			Log.e(TAG, rotation+"");
			float newDist = spacing(event.getX(0), event.getX(1),
					event.getY(0), event.getY(1));
			// Pointers that were 100 px apart and are now 150 px apart give scale 1.5, applied
			// about the image centre.
			float scale = newDist / oldDist;
			matrix1.postScale(scale, scale, mid.x, mid.y);// 缩放倍数
			matrix1.postRotate(rotation, mid.x, mid.y);// 旋转角度

			matrixCheck = matrixCheck();
			if (matrixCheck == false) {

				// A rejected candidate leaves matrix as it was, so the image stops at the last
				// accepted state instead of jumping.
				matrix.set(matrix1);

				invalidate();
			}

		}
		// 实体拖动事件
		else if (mode == DRAG) {

			matrix1.set(savedMatrix);
			// Offset from the down point, not from the previous move, because matrix1 restarts
			// from savedMatrix each time.
			matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);// 图像平移
			matrixCheck = matrixCheck();
			if (matrixCheck == false) {

				matrix.set(matrix1);

				invalidate();
			}

		}

		else if (mode == ZOOM_HOT_ROTATION) {

			matrix1.set(savedMatrix);

			// 缩放比例
			float newDist = spacing((event.getX() + x1) / 2, x1,
					(event.getY() + y1) / 2, y1);// 新的两点间的距离
			float scale = newDist / oldDist;// 缩放的倍数

			// 旋转角度
			float newRotation = rotation((event.getX() + x1) / 2, x1,
					(event.getY() + y1) / 2, y1);// 缩放结束时与初始值的角度
			float rotation = newRotation - oldRotation;
			Log.e(TAG, rotation+".scacle"+scale);
			matrix1.postScale(scale, scale, mid.x, mid.y);// 缩放倍数

			matrixCheck = matrixCheck();
			if (matrixCheck == false) {

				matrix.set(matrix1);
				invalidate();
			}

		}

	}

	private boolean downTouch(MotionEvent event) {
		// Refreshes the corners from matrix1 before the hit test; the result itself is not used
		// for the decision.
		matrixCheck = matrixCheck();
		invalidate();
		onPressed = true;
		// 此处为判断是否点中了图片，如果没有点中的话，触屏事件将交由手机的桌面处理

		if (isOnArea(event.getX(), event.getY(), rect)) { // 图片区域
			Log.i(TAG, "图2实体区域");
			mode = DRAG;
            viewBox.invalidate();
            x_down = event.getX();
            y_down = event.getY();
			// Snapshot that every DRAG move translates from.
			savedMatrix.set(matrix);

		}  else { // 透明区域
			Log.i(TAG, "图2透明区域");
			invalidate();
			return false;

		}

		
		return true;
	}

	/*
	 * 计算图片四个点的坐标，检查图片大小和位置是否超出界限
	 */
	private boolean matrixCheck() {
		boolean needReMatrix = false;
		if (sourceBit == null) {
			return needReMatrix;
		}

		float[] f = new float[9];
		matrix1.getValues(f);
		// 调整后图像四个点的坐标

		x1 = f[0] * 0 + f[1] * 0 + f[2];
		y1 = f[3] * 0 + f[4] * 0 + f[5];
		x2 = f[0] * sourceBit.getWidth() + f[1] * 0 + f[2];
		y2 = f[3] * sourceBit.getWidth() + f[4] * 0 + f[5];
		x3 = f[0] * 0 + f[1] * sourceBit.getHeight() + f[2];
		y3 = f[3] * 0 + f[4] * sourceBit.getHeight() + f[5];
		x4 = f[0] * sourceBit.getWidth() + f[1] * sourceBit.getHeight() + f[2];
		y4 = f[3] * sourceBit.getWidth() + f[4] * sourceBit.getHeight() + f[5];

		System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + ","
				+ y2 + ";" + x3 + "," + y3 + ";" + x4 + "," + y4);

		// 宽度是否超出界面
		double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		// On a 1080 px wide screen the top edge must stay between about 154 and 2160 px; a 200 px
		// edge passes.
		if (d < widthScreen / 7 || d > widthScreen * 2) {
			needReMatrix = true;
		} else if ((x1 < widthScreen / 12 && x2 < widthScreen / 12
				&& x3 < widthScreen / 12 && x4 < widthScreen / 12)
				|| (x1 > widthScreen * 11 / 12 && x2 > widthScreen * 11 / 12
						&& x3 > widthScreen * 11 / 12 && x4 > widthScreen * 11 / 12)
				|| (y1 < heightScreen / 12 && y2 < heightScreen / 12
						&& y3 < heightScreen / 12 && y4 < heightScreen / 12)
				|| (y1 > heightScreen * 11 / 12 && y2 > heightScreen * 11 / 12
						&& y3 > heightScreen * 11 / 12 && y4 > heightScreen * 11 / 12)) {
			needReMatrix = true;
		}

		return needReMatrix;
	}

	/*
	 * 计算图片在给定矩阵下四个点的坐标
	 */
	private void getRealFourPoints(Matrix realMatrix) {
		if (sourceBit == null) {
			return;
		}

		float[] f = new float[9];
		realMatrix.getValues(f);
		// 调整后图像四个点的坐标
		x1 = f[0] * 0 + f[1] * 0 + f[2];
		y1 = f[3] * 0 + f[4] * 0 + f[5];
		x2 = f[0] * sourceBit.getWidth() + f[1] * 0 + f[2];
		y2 = f[3] * sourceBit.getWidth() + f[4] * 0 + f[5];
		x3 = f[0] * 0 + f[1] * sourceBit.getHeight() + f[2];
		y3 = f[3] * 0 + f[4] * sourceBit.getHeight() + f[5];
		x4 = f[0] * sourceBit.getWidth() + f[1] * sourceBit.getHeight() + f[2];
		y4 = f[3] * sourceBit.getWidth() + f[4] * sourceBit.getHeight() + f[5];

	}

	/**
	 * Tests against the axis-aligned box around the four corners, so a rotated image also accepts
	 * touches in the empty triangles of that box; points exactly on the box edge count as outside
	 * because the comparisons are strict.
	 */
	private boolean isOnArea(float x, float y) {
		System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + ","
				+ y2 + ";" + x3 + "," + y3 + ";" + x4 + "," + y4
				+ "touch point:" + x + "," + y);

		if (isInRect((int) x, (int) y, (int) x1, (int) y1, (int) x2, (int) y2,
				(int) x3, (int) y3, (int) x4, (int) y4)) {
			isInArea = true;
			return true;
		}
		isInArea = false;
		return false;

	}

	/**
	 * With a rect, the hit test uses only the limited area and ignores where the image is.
	 */
	private boolean isOnArea(float x, float y, Rect r) {
		if(r==null){
			return isOnArea(x, y);
		}else{
		if (r.contains((int) x, (int) y)){
			isInArea = true;
			return true;
		}
		isInArea = false;
		return false;
		}

	}

	private boolean isInRect(int xx, int yy, int x1, int y1, int x2, int y2,
			int x3, int y3, int x4, int y4) {
		int minx = Math.min(Math.min(x1, x2), Math.min(x3, x4));
		int maxx = Math.max(Math.max(x1, x2), Math.max(x3, x4));
		int miny = Math.min(Math.min(y1, y2), Math.min(y3, y4));
		int maxy = Math.max(Math.max(y1, y2), Math.max(y3, y4));
		if (xx < maxx && xx > minx && yy < maxy && yy > miny) {
			return true;
		}
		return false;
	}

	/** 两点的距离 */
	private float spacing(float x1, float x2, float y1, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		float ss = x * x + y * y;
		float result = 0;
		try {
			result = FloatMath.sqrt(ss);
		} catch (IllegalArgumentException iae) {
			Log.e(TAG, ">>>>>>>>>>>>>>>..");
		}
		return result;
	}

	/** 两点的中点 */
	private void midPoint(PointF point, float x1, float x2, float y1, float y2) {
		float x = x1 + x2;
		float y = y1 + y2;
		point.set(x / 2, y / 2);
	}

	/**
	 * 计算旋转角度
	 * 
	 * @param x1
	 * @param x2
	 * @param y1
	 * @param y2
	 * @return 角度
	 */
	private float rotation(float x1, float x2, float y1, float y2) {
		double delta_x = (x1 - x2);
		double delta_y = (y1 - y2);
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/** 生成最终照片 **/
	public Bitmap CreatNewPhoto() {
		Bitmap bitmap = Bitmap.createBitmap((int) widthScreen,
				(int) heightScreen, Bitmap.Config.ARGB_8888); // 背景图片
		Canvas canvas = new Canvas(bitmap); // 新建画布
		canvas.drawBitmap(sourceBit, matrix, null); // 画图片
		canvas.save(Canvas.ALL_SAVE_FLAG); // 保存画布

		return bitmap;
	}
	
	   public Bitmap getSourceBit() {
			return sourceBit;
		}
	   
	/**
	 * 获取图片校正后的的bitmap
	 * 
	 * @return
	 */
	public Bitmap getBitmap() {
		Log.v(TAG,"---- getBitmap ----");
		if (!isDrawingCacheEnabled()) {
			setDrawingCacheEnabled(true);
		} 
		// Scales the view's drawing cache to a fixed 800 by 1280, whatever the view's own
		// proportions.
		return Bitmap.createScaledBitmap(getDrawingCache(), 800 , 1280, true) ;
	}

	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public void onLongPress(MotionEvent e) {
			if (isInArea&&listener!=null) {
				listener.onLongPress(MyAlbumView.this);
			}
		}

		@Override
		public boolean onDown(MotionEvent e) {
			if (isInArea&&listener!=null) {
				listener.onDown(MyAlbumView.this);
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (isInArea&&listener!=null) {
				listener.onSingleTapUp(MyAlbumView.this);
			}

			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (isInArea&&listener!=null) {
				listener.onDoubleTap(MyAlbumView.this);
			}
			return false;
		}

	}

	/**
	 * 回收资源
	 */
	public void recyleRes() {
		// After this, onDraw draws nothing because sourceBit is null.
		if (sBitmap != null && !sBitmap.isRecycled()) {
			sBitmap.recycle();
			sBitmap = null;
		}
		if (sourceBit != null && !sourceBit.isRecycled()) {
			sourceBit.recycle();
			sourceBit = null;
		}
	}

	/**
	 * @param sourceBit
	 *            the sourceBit to set
	 */
	public void setSourceBit(Bitmap sourceBit) {
		this.sourceBit = sourceBit;
	}

	/**
	 * @return the whitchHot
	 */
	public int getWhitchHot() {
		return whitchHot;
	}

	/**
	 * @param whitchHot
	 *            the whitchHot to set
	 */
	public void setWhitchHot(int whitchHot) {
		this.whitchHot = whitchHot;
	}

	public void showDialong(MyAlbumView instance) {
		System.out.println("longclick.......................");

	}

	/**
	 * When r is set, overwrites the shared corner fields with the corners under realMatrix, then
	 * relabels them by currentRotationCount so that after quarter turns from rotation() x1..x4
	 * again name the on-screen top-left, top-right, bottom-left and bottom-right; at 90, the
	 * bitmap's bottom-left corner becomes x1.
	 */
	private boolean isOutOfRange(Matrix realMatrix, Rect r) {

		if (r != null) {
			getRealFourPoints(realMatrix); // 图片实际的四点坐标
			// 按旋转次数重新排列四点坐标
			float a_x1 = x1;
			float a_y1 = y1;
			float a_x2 = x2;
			float a_y2 = y2;
			float a_x3 = x3;
			float a_y3 = y3;
			float a_x4 = x4;
			float a_y4 = y4;

			if (currentRotationCount == 90) {
				x1 = a_x3;
				y1 = a_y3;
				x2 = a_x1;
				y2 = a_y1;
				x3 = a_x4;
				y3 = a_y4;
				x4 = a_x2;
				y4 = a_y2;
			} else if (currentRotationCount == 180) {
				x1 = a_x4;
				y1 = a_y4;
				x2 = a_x3;
				y2 = a_y3;
				x3 = a_x2;
				y3 = a_y2;
				x4 = a_x1;
				y4 = a_y1;
			} else if (currentRotationCount == 270) {
				x1 = a_x2;
				y1 = a_y2;
				x2 = a_x4;
				y2 = a_y4;
				x3 = a_x1;
				y3 = a_y1;
				x4 = a_x3;
				y4 = a_y3;
			}
		}

		return false;
	}
	
	/**
	 * Shrinks by 0.8 about the image centre; zooOut's 1.25 undoes it exactly. The result is
	 * applied directly, and matrixCheck here only refreshes the corners used to find the centre.
	 */
	public void zooin(){
		//直接设置中点固定的
		matrixCheck();
		midPoint(mid, x1, x4, y1, y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
		matrix1.postScale(0.8f, 0.8f, mid.x, mid.y);
		matrix.set(matrix1);
		invalidate();
	}
	
	public void zooOut(){
		//直接设置中点固定的
		matrixCheck();
		midPoint(mid, x1, x4, y1, y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
		matrix1.postScale(1.25f, 1.25f, mid.x, mid.y);
		matrix.set(matrix1);
		invalidate();
	}
	/**
	 * @return the rect
	 */
	public Rect getRect() {
		return rect;
	}
	/**
	 * @param rect the rect to set
	 */
	public void setRect(Rect rect) {
		this.rect = rect;
	}
	
	//顺时针旋转90度
	public void rotation(){
		matrixCheck();
		midPoint(mid, x1, x4, y1, y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
		matrix1.postRotate(90, mid.x, mid.y);// 旋转角度
		matrix.set(matrix1);
		invalidate();
		currentRotationCount += 90;
		if(currentRotationCount == 360){
			currentRotationCount = 0;
		}
	}
	
	//调整图片位置
	public void adjust(){
		if (isOutOfRange(matrix1, rect)) {
			matrix.set(savedMatrix);
			matrix1.set(savedMatrix);
			invalidate();
		}
	}
	
	// 替换图片源
	public void replaceResouce(Bitmap bit, Matrix initMatrix){
		if (sourceBit != null && !sourceBit.isRecycled()) {
			sourceBit.recycle();
			sourceBit = null;
		}
		
		Matrix m = new Matrix();
		if(initMatrix == null){
			m.set(originalMatrix);
		}else{
			m.set(initMatrix);
		}
		matrix = new Matrix();
		// savedMatrix is set while matrix is still identity, so the snapshot is reset to identity,
		// not to the new transform.
		savedMatrix.set(matrix);
		matrix.set(m);
		matrix1.set(m);
		sourceBit = bit;
		invalidate();
		
	}

	/**
	 * @return the isEmptyBoolean
	 */
	public Boolean getIsEmptyBoolean() {
		return isEmptyBoolean;
	}

	/**
	 * @param isEmptyBoolean the isEmptyBoolean to set
	 */
	public void setIsEmptyBoolean(Boolean isEmptyBoolean) {
		this.isEmptyBoolean = isEmptyBoolean;
	}
	
}
