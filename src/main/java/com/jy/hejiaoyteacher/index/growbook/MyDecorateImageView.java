/*
 * A view added to a FrameLayout that shows a decoration bitmap through a transformation matrix.
 * The user can drag it with one finger, scale it with two, or scale it by dragging a handle at its
 * transformed bottom-right corner; a handle at the top-left corner removes it. Each move builds a
 * candidate in matrix1 from savedMatrix. matrixCheck computes the candidate's four corners into
 * the shared x1..y4 fields and rejects it if it is too small, too large or pushed against a screen
 * edge; otherwise matrix takes it and the view redraws. When a finger lifts, isOutOfRange checks
 * the corners against rect and rolls back to savedMatrix if the image stops covering it. getBitmap
 * renders the current placement into a fixed 800x1280 bitmap held in a static field.
 */
package com.jy.hejiaoyteacher.index.growbook;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileChannel.MapMode;
import java.util.ArrayList;

public class MyDecorateImageView extends ImageView {

	private static final String TAG = "MyChartLetImageView";
	//画笔相关
	private Canvas mCanvas;//导出图片用的画布
	private Paint mPaint;
	private Paint mTextPaint;
	private final int STROKE_WIDTH = 8;
	/**
	 * Static, so it is shared by every instance; it holds the last export from getBitmap until
	 * recyleRes frees it.
	 */
	private static Bitmap sBitmap;
	private PaintFlagsDrawFilter mPaintFlagsDrawFilter;
	/**
	 * The matrix actually drawn. A candidate is only copied in here after matrixCheck accepts it.
	 */
	private Matrix matrix;// 记录变形移动矩阵
	private int textRectHeight;
	private int textRectWidth;
	private float x_down = 0;
	private float y_down = 0;
	private float x_up = 0;
	private float y_up = 0;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private float oldRotation = 0;
	/**
	 * Snapshot taken when a gesture starts. Every move rebuilds matrix1 from it, so each event
	 * applies the total change since the touch instead of adding up per-event changes. It is also
	 * the rollback target.
	 */
	private Matrix savedMatrix;
	/**
	 * Candidate matrix. matrixCheck and the lift-time range test read this one, not matrix.
	 */
	private Matrix matrix1;// 记录最新移动矩阵
	private int mode = NONE;// 模式状态
	/**
	 * Cycles 0, 90, 180, 270 through rotation(); isOutOfRange uses it to relabel the corners after
	 * turning.
	 */
	private int currentRotationCount;
	/**
	 * Screen size in pixels, used for the size and edge limits in matrixCheck and for the export
	 * scale.
	 */
	private float widthScreen;
	private float heightScreen;

	private Bitmap sourceBit;
	private FrameLayout viewBox;
	// 是否已经执行getBitmap
	private static boolean sIsExcuted = false;
	private String text;
	private boolean matrixCheck;
	private Context c;
	/**
	 * Clip region in view coordinates; when it is null nothing is clipped and isOutOfRange returns
	 * false.
	 */
	private Rect rect;//画布上可显示图片的区域
	private Rect selectedRect;

	private boolean isInArea;			//点击区域是否在图片上方
	private boolean isInHotPoint;		//是否点击在热点上面
	/**
	 * Index into hotAreaList of the last handle hit: 0 is the delete box at corner 1, 1 is the
	 * scale box at corner 4, and -1 before any hit.
	 */
	private int whitchHot=-1;  //点在哪个热点上面
	private ArrayList<RectF> hotAreaList;	//存放热点集合
	private long longPressStartTime;
	private long longPressEndTime;
	private boolean longClickCheckfLAG = true;

	//热点相关
	
	private Bitmap cancelBit;//删除的bitmap
	private int cancelBitWidth;
	private int cancelBitHeight;
	private Bitmap matrixBit;//控制状态的bitmap
	private int matrixBitWidth;
	private int matrixBitHeight;
	//四个点
	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private float x3;
	private float y3;
	private float x4;
	private float y4;
	/**
	 * Set on each lift: true when the finger moved 1.5 px or less between down and up.
	 */
	private boolean isShortDistance=false;//手指移动距离是否很短的标记
	private Dialog dialog;
	private final static int TO_FRONT_MSG = 10000;
	private final static int DELETE_VIEW_MSG = 10001;
	//触摸模式
	private final static int NONE = 0;//无
	private final static int DRAG = 1;//拖拽
	private final static int ZOOM = 2;//缩放
	private final static int REMOVE_PIC = 3; //删除图片模式
	private final static int ZOOM_HOT_ROTATION = 4;//缩放转向热点拖拽模式
	private String[] items = { "最前端显示", "删除"};
	

	
	/**
	 * The initial matrix is copied into matrix and matrix1 by value. The two handle bitmaps are
	 * decoded once here, and their sizes are cached for the hit boxes.
	 */
	public MyDecorateImageView(Context context, Matrix intialMatrix,FrameLayout viewBox,Bitmap sourBit,String text) {
		super(context);
		this.c = context;
		this.viewBox = viewBox;
		this.sourceBit = sourBit;
		this.text = text;
		widthScreen = UIUtil.getScreenWidth(c);
		heightScreen = UIUtil.getsScreenHeight(c);
		matrix = new Matrix();
		mPaint = new Paint();
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(55f);
		mTextPaint.setStrokeWidth(3);
		mTextPaint.setStyle(Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.GREEN);
		mPaint.setStrokeWidth(STROKE_WIDTH);
		mPaint.setStyle(Style.STROKE);
		matrix = new Matrix();
		savedMatrix = new Matrix();
		matrix1 = new Matrix();
		mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//防锯齿
		hotAreaList = new ArrayList<RectF>();

		// matrix is still the identity here, so savedMatrix starts as the identity until the first
		// touch snapshots it.
		savedMatrix.set(matrix);
		matrix.set(intialMatrix);
		matrix1.set(intialMatrix);
		
		cancelBit = BitmapFactory.decodeResource(getResources(), R.drawable.delete); 
		matrixBit =  BitmapFactory.decodeResource(getResources(), R.drawable.rotate); 
		cancelBitWidth = cancelBit.getWidth();
		cancelBitHeight = cancelBit.getHeight();
		matrixBitWidth = matrixBit.getWidth();
		matrixBitHeight = matrixBit.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save/restore keeps the clip to rect from leaking past this draw. The delete icon is
		// centred on corner 1, so a 40 px icon at corner (100,100) is drawn from (80,80).
		canvas.save();
		canvas.setDrawFilter(mPaintFlagsDrawFilter); // 抗锯齿
		if (sourceBit != null) {
			if (rect != null) {
				canvas.clipRect(rect);
			}
			canvas.drawBitmap(sourceBit, matrix, null);
		}
		// 画删除按钮
		if (isInArea) {
			canvas.drawBitmap(cancelBit, x1-cancelBitWidth/2, y1-cancelBitHeight/2, mPaint);
			
		}
		if((isInArea&&!matrixCheck)||isInHotPoint){
		}
		
		canvas.restore();
	}



	/**
	 * The flag is static and becomes true after any instance has run getBitmap.
	 */
	public static boolean issIsExcuted() {
		return sIsExcuted;
	}



	public static void setsIsExcuted(boolean sIsExcuted) {
		MyDecorateImageView.sIsExcuted = sIsExcuted;
	}



	/**
	 * 触摸事件监听函数
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {

			// Masking strips the pointer index, so POINTER_DOWN and POINTER_UP match whichever
			// finger caused them.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				
				Log.e(TAG, "ACTION_DOWN");
				//第一次按下命令 检测是否的按在区域
				
				// The corners of the drawn matrix, not of a candidate the last move refused.
				matrix1.set(matrix);
				// Refreshes the corner fields so that the hit tests below use the image's current
				// position.
				matrixCheck = matrixCheck();
				//判断是否点住按钮
				if(isOnHotPoint(event.getX(), event.getY())){
					Log.e(TAG, "touch hot");
					switch (getWhitchHot()) {
					case 0:
						mode = REMOVE_PIC;
						// isOnHotPoint does not update isInArea, so here it still holds the result
						// of the last body hit test. That is also the state in which the delete
						// icon is drawn.
						if(isInArea){
							viewBox.removeView(this);
							// Returns straight after removal so the detached view is not brought
							// to the front.
							return true;
						}
						
						break;
					case 1:
						mode = ZOOM_HOT_ROTATION;
						// mid is the image centre, the midpoint of diagonal corners 1 and 4.
						// oldDist is the distance from it to corner 4: for corners (0,0) and
						// (400,300), mid is (200,150) and oldDist is 250.
						midPoint(mid, x1, x4, y1, y4);		
						oldRotation = rotation(x4, (x1+x4)/2, y4, (y1+y4)/2);
						Log.e(TAG, oldRotation+"");
						savedMatrix.set(matrix);
						oldDist = spacing((x1+x4)/2, (x4), (y1+y4)/2, (y4));
						break;
					default:
						break;
					}
				}else if(isOnArea( event.getX(), event.getY())){
					Log.i(TAG,"图2实体区域");
					mode = DRAG;
				}else {
					//不在图片上，不消费事件
					Log.i(TAG,"图2透明区域");
					invalidate();
					
					// Returning false on a transparent area lets the touch reach views below in
					// viewBox. This view then gets no more events from this gesture.
					return false;
				}
				// The touched decoration is raised so that it draws above its siblings.
				this.viewBox.bringChildToFront(MyDecorateImageView.this);
				this.viewBox.invalidate();
				x_down = event.getX();
				y_down = event.getY();
				savedMatrix.set(matrix);
				break;
			// 最后一个手指抬起时
			case MotionEvent.ACTION_UP:
				x_up = event.getX();
				y_up = event.getY();
				// Tests the last candidate in matrix1. If the image no longer covers rect, both
				// matrices return to the gesture-start snapshot.
				if(isOutOfRange(matrix1,rect)){
					matrix.set(savedMatrix);
					matrix1.set(savedMatrix);
					invalidate();
				}
				
				longPressEndTime = System.currentTimeMillis();
				// Squared distance between the down and up points; a move of (3,4) gives 25, whose
				// root 5 exceeds 1.5, so it is not short.
				double resutlt = (x_up - x_down) *(x_up - x_down) + (y_up - y_down) *(y_up - y_down);
				
				if(Math.sqrt(resutlt)>1.5){
					isShortDistance = false;
				}else{
					isShortDistance = true;
				}
				


				
				mode = NONE;
				break;
			// 另一个手指按下
			case MotionEvent.ACTION_POINTER_DOWN:
				// The second finger switches to pinch mode. The baseline distance and angle are
				// measured between pointers 0 and 1.
				mode = ZOOM;
				oldDist = spacing(event.getX(0), event.getX(1), event.getY(0),
						event.getY(1));
				oldRotation = rotation(event.getX(0), event.getX(1),
						event.getY(0), event.getY(1));
				savedMatrix.set(matrix);
				// The pivot is the image centre from the corners computed at ACTION_DOWN, not the
				// midpoint between the fingers.
				midPoint(mid, x1, x4, y1, y4);
				
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if(isOutOfRange(matrix1,rect)){
					matrix.set(savedMatrix);
					matrix1.set(savedMatrix);
					invalidate();
				}
				
				longPressEndTime = System.currentTimeMillis();
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:


				Log.e(TAG, "ACTION_MOVE");
				if (mode == ZOOM) {
					matrix1.set(savedMatrix);
					float rotation = rotation(event.getX(0), event.getX(1),//计算旋转角度
							event.getY(0), event.getY(1))
							- oldRotation;
					Log.e(TAG, rotation+"");
					float newDist = spacing(event.getX(0), event.getX(1),
							event.getY(0), event.getY(1));
					// Ratio of the current finger spacing to the starting spacing: going from 100
					// to 150 px apart scales by 1.5 around mid.
					float scale = newDist / oldDist;
					matrix1.postScale(scale, scale, mid.x, mid.y);// 缩放
					matrixCheck = matrixCheck();
					// A true result rejects the candidate. matrix keeps the last accepted state,
					// so the image stops at the limit instead of jumping.
					if (!matrixCheck) {
						matrix.set(matrix1);
						invalidate();
					}
					break;
				}else if (mode == DRAG) {
					matrix1.set(savedMatrix);
					// The total offset from the down point is applied to the snapshot.
					matrix1.postTranslate(event.getX() - x_down, event.getY()
							- y_down);// 平移
					
					matrixCheck = matrixCheck();
					if (!matrixCheck) {
						matrix.set(matrix1);
						invalidate();
					}
					break;
				}else if(mode == ZOOM_HOT_ROTATION){
					//基于中心点的右下角热点缩放
					matrix1.set(savedMatrix);
					// The distance runs from the image centre mid, fixed at ACTION_DOWN, to the
					// finger. Because oldDist was measured from mid to the corner x4,y4, the ratio
					// follows the finger. For example, going from 200 to 300 gives a scale of 1.5.
					float newDist = spacing(event.getX(), mid.x, event.getY(), mid.y);
					float scale = newDist / oldDist;
					float rotation = rotation((event.getX()+x1)/2, (x1), (event.getY()+y1)/2, (y1))- oldRotation;
					Log.e(TAG, rotation+".scacle"+scale);
					matrix1.postScale(scale, scale, mid.x, mid.y);// 缩放
					matrixCheck = matrixCheck();
					if (!matrixCheck) {
						matrix.set(matrix1);
						invalidate();
					}
					break;
				}
			}
		} catch (IllegalArgumentException e) {
			// Exceptions such as an out-of-range pointer index from MotionEvent are caught so that
			// the event is still reported as consumed.
			Log.e(TAG, ">>>>>>>>>>>>>>>>");
		}
		// Consuming the event keeps the rest of the gesture's events coming to this view.
		return true;
	}

	/**
	 * 检查矩阵变换 是否可以进行
	 * 
	 * @return 变换后图片过大、过小或移出屏幕时返回true
	 */
	private boolean matrixCheck() {
		// Android's matrix maps a point (px,py) to x = f0*px + f1*py + f2 and y = f3*px + f4*py +
		// f5. The lines below apply this to the bitmap's four corners.
		float[] f = new float[9];
		matrix1.getValues(f);
		// 图片4个顶点的坐标
		x1 = f[0] * 0 + f[1] * 0 + f[2];
		y1 = f[3] * 0 + f[4] * 0 + f[5];
		x2 = f[0] * sourceBit.getWidth() + f[1] * 0 + f[2];
		y2 = f[3] * sourceBit.getWidth() + f[4] * 0 + f[5];
		x3 = f[0] * 0 + f[1] * sourceBit.getHeight() + f[2];
		y3 = f[3] * 0 + f[4] * sourceBit.getHeight() + f[5];
		x4 = f[0] * sourceBit.getWidth() + f[1] * sourceBit.getHeight() + f[2];
		y4 = f[3] * sourceBit.getWidth() + f[4] * sourceBit.getHeight() + f[5];
		// 图片现宽度
		System.out.println("four point:" + x1 + "," + y1 + ";"+x2+ "," + y2 + ";"+x3+ "," + y3 + ";"+x4+","+y4);
		// Length of the top edge from corner 1 to corner 2, which stays correct under rotation. On
		// a 1080-wide screen the allowed range is about 154 to 2160 px.
		double width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		if (width < widthScreen / 7
				|| width > widthScreen * 2) {
			return true;
		}
		// Rejects the candidate when all four corners lie in the leftmost twelfth of the screen
		// (under 90 px at 1080 wide). The next three tests do the same for the right, top and
		// bottom strips.
		if (x1 < widthScreen/12 && x2 < widthScreen/12 && x3 < widthScreen/12 && x4 < widthScreen/12)
			return true;
		if ( x1 > widthScreen*11/12 && x2 > widthScreen*11/12 && x3 > widthScreen*11/12
					&& x4 > widthScreen*11/12)
			return true;
		if ( y1 < heightScreen/12 && y2 < heightScreen/12 && y3 < heightScreen/12 && y4 < heightScreen/12)
				return true;
		if ( y1 > heightScreen*11/12 && y2 > heightScreen*11/12 && y3 > heightScreen*11/12
						&& y4 > heightScreen*11/12)
			return true;
		return false;
	}
	
	/**
	 * Same corner mapping as matrixCheck, for any matrix and without the limits.
	 */
	private void getRealFourPoints(Matrix realMatrix){
		float[] f = new float[9];
		realMatrix.getValues(f);
		// 图片4个顶点的坐标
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
	 * Truncates the coordinates to int before the test, and stores the result in isInArea for
	 * onDraw and the delete handle.
	 */
	private boolean isOnArea(float x,float y){
		System.out.println("four point:" + x1 + "," + y1 + ";"+x2+ "," + y2 + ";"+x3+ "," + y3 + ";"+x4+","+y4+"touch point:"+x+","+y);
		//触摸位置是否在图片上方四边形内
		if(isInRect((int)x, (int)y,(int) x1,(int)y1,(int)x2, (int)y2, (int)x3, (int)y3, (int)x4, (int)y4)){
			isInArea = true;
			return true;
		}else {
			isInArea = false;
			return false;
		}
	}
	
	//点是否在四边形中（拆成两个三角形判断）
	private boolean isInRect(int x,int y,int x1,int y1,int x2,int y2,int x3,int y3,int x4,int y4){
		// The transformed image is a parallelogram. The diagonal from corner 2 to corner 3 splits
		// it into triangles 1-2-3 and 2-3-4.
		if(isInTriangle(x,y,x1,y1,x2,y2,x3,y3)||isInTriangle(x,y,x2,y2,x3,y3,x4,y4)){
			return true;
		}else {
			return false;
		}
		
	}
	//点是否在三角形中
	private boolean isInTriangle(int x,int y,int x1,int y1,int x2,int y2,int x3,int y3){
		//三角形面积
		double S = triangleArea(x1,y1,x2,y2,x3,y3);
		//三小三角形面积
		double S1 = triangleArea(x,y,x1,y1,x2,y2);
		double S2 = triangleArea(x,y,x2,y2,x3,y3);
		double S3 = triangleArea(x,y,x3,y3,x1,y1);
		//误差范围
		double epli = 0.001;
		// A point is inside when its three sub-triangles add up to the whole. For the triangle
		// (0,0),(10,0),(0,10) and the point (2,2), 10+30+10 equals 50. Areas of whole-number
		// points are multiples of 0.5, so this epsilon amounts to exact equality, and points on an
		// edge count as inside.
		if(Math.abs(S-(S1+S2+S3))<epli){
			return true;
		}else {
			return false;
		}
	}
	//用行列式求三角形面积
	private double triangleArea(int x1,int y1,int x2,int y2,int x3,int y3){
		// Shoelace formula: half the absolute value of the cross product of two edges.
		return Math.abs((x1*y2+x2*y3+x3*y1-x2*y1-x3*y2-x1*y3)/2.0);
		
	}
	/**
	 * 计算两点之间的距离
	 */
	private float spacing(float x1, float x2, float y1, float y2) {
		// Plain Euclidean distance; any exception from the square root is logged and 0 is
		// returned.
		float x = x1 - x2;
		float y = y1 - y2;
		float f = x * x + y * y;
		float sqrt = 0;
		try {
			sqrt = FloatMath.sqrt(f);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, ">>>>>>>>>>>>>>>..");
		}
		return sqrt;
	}

	/**
	 * 计算两点的中点
	 * 
	 * @param point 存放结果
	 */
	private void midPoint(PointF point, float x1, float x2, float y1, float y2) {
		float x = x1 + x2;
		float y = y1 + y2;
		point.set(x / 2, y / 2);
	}

	/**
	 * 计算旋转角度
	 * 
	 * @return 角度（度）
	 */
	private float rotation(float x1, float x2, float y1, float y2) {// 旋转角度
		double delta_x = (x1 - x2);
		double delta_y = (y1 - y2);
		// Angle in degrees, from -180 to 180, of the vector from point 2 to point 1. Screen y
		// grows downward, so (0,10) gives 90.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * 	截取单张图片
	 * @return
	 */
	public Bitmap CreatNewPhoto() {
		// 背景图片
		Bitmap newBitmap = Bitmap.createBitmap((int)widthScreen, (int)heightScreen, Config.ARGB_8888);
		// Screen-sized output with only the source bitmap drawn under matrix, without the rect
		// clip.
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(sourceBit, matrix, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return newBitmap;
	}

	public Bitmap getSourceBit() {
		return sourceBit;
	}

	public Bitmap getBitmap() {

		Log.v(TAG, "---- getBitmap ----");
		//按照固定宽高开辟画布，再按屏幕比例缩放
		float scaleX = 800 / widthScreen;
		float scaleY = 1280 / heightScreen;
		Bitmap newBitmap =  Bitmap.createBitmap(800, 1280, Config.ARGB_8888);
		// The source bitmap is recycled right after the copy, so from here on only sBitmap holds
		// the pixels. A failed copy hands the source itself back, and that one is kept.
		sBitmap = convertToMutable(newBitmap);
		if (sBitmap != newBitmap) {
			newBitmap.recycle();
		}
		System.gc();
		mCanvas = new Canvas(sBitmap);
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		mCanvas.scale(800 / widthScreen,1280 / heightScreen);


		sIsExcuted = true;

		Log.v(TAG, "scaleX :"+scaleX + "scaleY :"+scaleY);
		if (sourceBit != null) {
			if (rect != null) {
				// rect is in screen coordinates and is scaled along with the canvas, so the clip
				// lines up with the on-screen view.
				mCanvas.clipRect(rect);
			}
			mCanvas.drawBitmap(sourceBit, matrix, null);
		}
		// A second pass copies sBitmap into a new bitmap and recycles sBitmap when it succeeds, so
		// the caller gets that copy.
		return convertToMutable(sBitmap);
	}

	public void recyleRes() {
		// Frees the shared export bitmap and clears the field, so repeated calls do nothing.
		if (null!= sBitmap && !sBitmap.isRecycled()) {
			sBitmap.recycle();
			sBitmap = null;
		}
	}

	/**
	 * Moves the pixels through a memory-mapped temp file on external storage. The source can then
	 * be recycled before the copy is allocated, so only one bitmap's pixels are in memory at a
	 * time. On FileNotFoundException or IOException the stack trace is printed and the current
	 * imgIn is returned.
	 */
	public static Bitmap convertToMutable(Bitmap imgIn) {
		try {
			// this is the file going to use temporally to save the bytes.   
			// This file will not be a image, it will store the raw image data.
			File file = new File(Environment.getExternalStorageDirectory()+ File.separator + "temp.tmp");

			// Open an RandomAccessFile            
			//Make sure you have added uses-permission 
			//android:name="android.permission.WRITE_EXTERNAL_STORAGE"
			//into AndroidManifest.xml file
			RandomAccessFile randomAccessFile = new RandomAccessFile(file,  "rw");

			// get the width and height of the source bitmap.
			int width = imgIn.getWidth();
			int height = imgIn.getHeight();
			Config type = imgIn.getConfig();

			// Copy the byte to the file
			FileChannel channel = randomAccessFile.getChannel();
			// The mapped size is rowBytes times height, exactly what copyPixelsToBuffer writes.
			MappedByteBuffer map = channel.map(MapMode.READ_WRITE, 0, imgIn.getRowBytes()*height);
			imgIn.copyPixelsToBuffer(map);
			//recycle the source bitmap, this will be no longer used.
			imgIn.recycle();
			System.gc();
			// Create a new bitmap to load the bitmap again.Probably the memory will be available.  
			imgIn = Bitmap.createBitmap(width, height, type);  
			// copyPixelsToBuffer moved the buffer's position, so it is rewound before reading
			// back.
			map.position(0);
			// load it back from temporary   
			imgIn.copyPixelsFromBuffer(map);
			// close the temporary file and channel , then delete that also  
			channel.close();   
			randomAccessFile.close();

			// delete the temp file  
			file.delete();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imgIn;
	} 
	
	public void setSourceBit(Bitmap bitmap) {
		sourceBit = bitmap;
	}
	
	public int getWhitchHot() {
		return whitchHot;
	}

	public void setWhitchHot(int whitchHot) {
		this.whitchHot = whitchHot;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	//边界判断
	private boolean isOutOfRange(Matrix realMatrix,Rect r){
		// Returns true when any edge of the image lies inside rect, meaning the image leaves part
		// of rect uncovered. It overwrites the shared corner fields.
		boolean xy = false;
		if(r!=null){
			//图片四个点
			getRealFourPoints(realMatrix);
			float reX1 = x1;
			float reY1 = y1;
			float reX2 = x2;
			float reY2 = y2;
			float reX3 = x3;
			float reY3 = y3;
			float reX4 = x4;
			float reY4 = y4;
			//旋转后四个点进行调整
			switch (currentRotationCount) {
			case 90:
				x1 = reX3;
				y1 = reY3;
				x2 = reX1;
				y2 = reY2;
				x3 = reX4;
				y3 = reY4;
				x4 = reX2;
				y4 = reY2;
				break;
			case 180:
				x1 = reX4;
				y1 = reY4;
				x2 = reX3;
				y2 = reY3;
				x3 = reX2;
				y3 = reY2;
				x4 = reX1;
				y4 = reY1;
				break;
			case 270:
				x1 = reX2;
				y1 = reY2;
				x2 = reX4;
				y2 = reY4;
				x3 = reX1;
				y3 = reY1;
				x4 = reX3;
				y4 = reY3;
				break;
			default:
				break;
			}
			
			
			// With rect.top at 100, a top edge at y 120 leaves a gap and returns true. The other
			// tests check the bottom, left and right edges in turn.
			if(y1 > r.top){
				xy = true;
			}else if(y3<r.bottom){
				xy = true;
			}else if(x1 > r.left){
				xy = true;
			}else if (x2<r.right){
				xy = true;
			}else {
				xy = false;
			}
		}
		//如果图片没有铺满区域 返回true
		return xy;
	}

	public void zooin () {
		// matrixCheck is called here to refresh the corner fields for the pivot; the 0.8 scale is
		// applied whatever it returns.
		matrixCheck();

		midPoint(mid, x1, x4, y1, y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
		matrix1.postScale(.8f, .8f, mid.x, mid.y); // 缩放
			matrix.set(matrix1);
			invalidate();
	}

	public void zooOut() {
		matrixCheck();

		midPoint(mid, x1, x4, y1, y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
		// 1.25 is the inverse of 0.8, so one zoom each way restores the size.
		matrix1.postScale(1.25f, 1.25f, mid.x, mid.y); // 缩放
			matrix.set(matrix1);
			invalidate();
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public void rotation() {
		matrixCheck();

		midPoint(mid, x1, x4, y1, y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
		// Turns the image 90 degrees about its centre; with screen y pointing down, a positive
		// angle turns it clockwise.
		matrix1.postRotate(90, mid.x, mid.y);
			matrix.set(matrix1);
			invalidate();
			// The count wraps from 360 to 0, so it only takes the values 0, 90, 180 and 270 that
			// isOutOfRange handles.
			currentRotationCount+=90;
			if(currentRotationCount == 360){
				currentRotationCount = 0;
			}
	}

	public void adjust(){
		// Public form of the rollback run when a finger lifts.
		if(isOutOfRange(matrix1, rect)){
			matrix.set(savedMatrix);
			matrix1.set(savedMatrix);
			invalidate();
		}
	}
	
	private boolean isOnHotPoint(float x,float y){
		// Both hit boxes are rebuilt on each call from the current corners, and each is sized by
		// its icon.
		hotAreaList.clear();
		RectF mF = new RectF(x1-cancelBitWidth/2, y1-cancelBitHeight/2, x1+cancelBitWidth/2, y1+cancelBitHeight/2);
		hotAreaList.add(mF);
		
		 mF = new RectF(x4-matrixBitWidth/2, y4-matrixBitHeight/2, x4+matrixBitWidth/2, y4+matrixBitHeight/2);
		 hotAreaList.add(mF);
		
		for(RectF rf: hotAreaList){
			if(rf.contains(x, y)){
				isInHotPoint = true;
				setWhitchHot(hotAreaList.indexOf(rf));
				// Stops at the first hit, so the delete box wins where the two boxes overlap. When
				// nothing is hit, whitchHot keeps its old value.
				break;
			}else {
				isInHotPoint = false;
			}
		}
		
		return isInHotPoint;
		
	}
}
