/*
 * Shows one decoration bitmap that the user can drag with one finger, scale and rotate with two
 * fingers or with a handle icon, and delete with an icon at the opposite corner. Three matrices
 * share the work: a gesture builds a candidate in matrix1 from savedMatrix, matrixCheck recomputes
 * the four transformed corners and refuses sizes that are too wide, and only an accepted candidate
 * is copied into matrix, which onDraw paints. When a clip rect is set, lifting a finger reverts to
 * savedMatrix if the image no longer covers that rect. The corner fields feed drawing, hit tests
 * and icon positions, so every call that recomputes them changes what the others see.
 */
package com.jy.hejiaoyteacher.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import java.util.ArrayList;

public class MyDecorateImageView extends ImageView {

	private static final String TAG = "MyChartLetImageView";
	private float x_down = 0;
	private float y_down = 0;
	private float x_up = 0;
	private float y_up = 0;

	/**
	 * Last result of matrixCheck(): true when the candidate in matrix1 was refused as too wide.
	 * onDraw hides the border while it is true.
	 */
	private boolean matrixCheck;
	private FrameLayout viewBox;

	private int textRectWidth;
	private int textRectHeight;
	private Rect selectedRect;
	private final int STROKE_WIDTH = 5;

	/**
	 * Shared by every instance: holds the last bitmap getBitmap() returned, and recyleRes() on any
	 * instance recycles it.
	 */
	private static Bitmap sBitmap;

	private static boolean sIsExcuted = false;

	private Context c;
	private Canvas mCanvas;

	private static final int REMOVE_PIC = 3;
	private static final int ZOOM_HOT_ROTATION = 4;

	private static final int TO_FRONT_MSG = 10000;
	private static final int DELETE_VIEW_MSG = 10001;

	/**
	 * Screen corners of the transformed bitmap: 1 is source (0,0), 2 is (width,0), 3 is (0,height)
	 * and 4 is (width,height). They are set by matrixCheck() and getRealFourPoints() and
	 * relabelled by isOutOfRange(). The delete icon is drawn on corner 1 and the rotate handle on
	 * corner 4.
	 */
	private float x1;

	private float x2;

	private float x3;

	private float x4;

	private float y1;

	private float y2;

	private float y3;

	private float y4;

	// movement

	private PointF start = new PointF();
	/**
	 * Pivot for scaling and rotating: the image centre, halfway between corners 1 and 4.
	 */
	private PointF mid = new PointF();

	/**
	 * Distance and angle in degrees at the start of a zoom or handle gesture; each move divides or
	 * subtracts against these.
	 */
	private float oldDist = 1f;
	private float oldRotation = 0f;

	private Bitmap sourceBit;

	/**
	 * matrix is what onDraw paints. matrix1 is the working candidate that a gesture builds and
	 * matrixCheck() measures. savedMatrix is matrix as it stood when the gesture began: every move
	 * starts from it, and it is restored when the image leaves the clip rect.
	 */
	private Matrix matrix = new Matrix();
	private Matrix matrix1 = new Matrix();
	private Matrix savedMatrix = new Matrix();

	// init mode
	private static final int NONE = 0;
	// 1 move
	private static final int DRAG = 1;
	// 2 zoom
	private static final int ZOOM = 2;

	/**
	 * Current gesture: NONE, DRAG or ZOOM, or REMOVE_PIC and ZOOM_HOT_ROTATION for touches that
	 * began on an icon. It goes back to NONE when a finger lifts.
	 */
	private int mode = NONE;
	private Paint mPaint;
	private Paint mTextPaint;
	private PaintFlagsDrawFilter mPaintFlagsDrawFilter;

	/**
	 * m is the starting transform. matrix and matrix1 copy it, while savedMatrix keeps the
	 * identity until the first touch. The corner fields stay at 0 until the first corner
	 * computation, and ishide starts true, so no icons show before the first tap.
	 */
	public MyDecorateImageView(Context context, Matrix m, FrameLayout viewBox,
			Bitmap bitmap, String text) {
		super(context);

		c = context;
		this.viewBox = viewBox;
		sourceBit = bitmap;
		this.text = text;

		widthScreen = UIUtil.getScreenWidth(context);
		heightScreen = UIUtil.getsScreenHeight(context);

		matrix = new Matrix();

		mPaint = new Paint();
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(55);
		mTextPaint.setStrokeWidth(3);
		mTextPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setColor(getResources().getColor(R.color.grow_border_color));
		mPaint.setStrokeWidth(STROKE_WIDTH);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		hotAreaList = new ArrayList<RectF>();
		savedMatrix.set(matrix);
		matrix.set(m);
		matrix1.set(m);

		cancelBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.grow_decorate_exit);
		matrixBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.rotate);

		// The icon sizes are cached so each icon can be drawn centred on its corner and matched by
		// a hit rect of the same size in isOnHotPoint().
		cancelBitWidth = cancelBit.getWidth();
		cancelBitHeight = cancelBit.getHeight();
		matrixBitWidth = matrixBit.getWidth();
		matrixBitHeight = matrixBit.getHeight();

	}

	private Bitmap cancelBit;
	private Bitmap matrixBit;

	private int cancelBitWidth;

	private int cancelBitHeight;

	private int matrixBitWidth;

	private int matrixBitHeight;

	private boolean isInArea = false;
	private boolean isInHotPoint = false;

	private boolean longClickCheckfLAG = true;

	/**
	 * Screen size in pixels. The width sets matrixCheck()'s limit, and both values set the size of
	 * CreatNewPhoto()'s output.
	 */
	private float widthScreen;

	private float heightScreen;

	public Boolean getIshide() {
		return ishide;
	}

	public void setIshide(Boolean ishide) {
		this.ishide = ishide;
		// Redraws at once because ishide decides whether the icons are painted.
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(mPaintFlagsDrawFilter);
		// Clipping to rect keeps the image, icons and border inside that area. With no rect or no
		// bitmap, nothing is clipped.
		if(sourceBit != null && rect != null){
			canvas.clipRect(rect);
		}
		if(sourceBit != null){
			canvas.drawBitmap(sourceBit, matrix, null);
		}

		// Icons show whenever ishide is false. Painting them clears firstBoolean, so the next
		// plain tap can hide them again.
		if ((isInArea && !ishide) || !ishide) {
			canvas.drawBitmap(matrixBit, x4 - matrixBitWidth / 2, y4
					- matrixBitHeight / 2, mPaint);
			canvas.drawBitmap(cancelBit, x1 - cancelBitWidth / 2,
					y1 - cancelBitHeight / 2, mPaint);
			firstBoolean = false;
		}

		// The outline is traced 1-2-4-3 around the quad. It shows only while a press that began on
		// the image or on an icon is held and the last candidate was not refused.
		if ((isInArea && matrixCheck != true) && isPressBoolean
				|| ((isInHotPoint) && matrixCheck != true && isPressed())) {
			canvas.drawLine(x1, y1, x2, y2, mPaint);
			canvas.drawLine(x2, y2, x4, y4, mPaint);
			canvas.drawLine(x3, y3, x4, y4, mPaint);
			canvas.drawLine(x3, y3, x1, y1, mPaint);
		}

		canvas.restore();
	}

	public static boolean issIsExcuted() {
		return sIsExcuted;
	}

	public static void setsIsExcuted(boolean sIsExcuted) {
		MyDecorateImageView.sIsExcuted = sIsExcuted;
	}

	private long longPressEndTime;
	private long longPressStartTime;
	private boolean isShortDistance = false;
	private Boolean isPressBoolean = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		try {
			// Masking strips the pointer index bits, so second-finger events match POINTER_DOWN
			// and POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				Log.e(TAG, "ACTION_DOWN");
				// The corners of the drawn matrix, not of a candidate the last move refused.
				matrix1.set(matrix);
				// Refreshes the corner fields, so the icon and area hit tests below use the
				// current position.
				matrixCheck = matrixCheck();

				isPressBoolean = true;

				// Icons take touches only while visible. getWhitchHot() is 0 for the delete icon
				// and 1 for the rotate handle, following isOnHotPoint()'s list order.
				if (!ishide && isOnHotPoint(event.getX(), event.getY())) {
					Log.e(TAG, "touch hot");
					switch (getWhitchHot()) {
					case 0:
						mode = REMOVE_PIC;
						// isInArea holds whatever the last isOnArea() call left. When it is false,
						// the touch carries on below as a press on the view.
						if (isInArea) {
							viewBox.removeView(this);
							return true;
						}
						break;
					case 1:
						mode = ZOOM_HOT_ROTATION;
						midPoint(mid, x1, x4, y1, y4);
						// Angle and distance from the centre to corner 4, where the handle sits;
						// moves measure the finger against the same centre.
						oldRotation = rotation(x4, (x1 + x4) / 2,
								(y4), (y1 + y4) / 2);

						Log.e(TAG, oldRotation + "");
						savedMatrix.set(matrix);
						oldDist = spacing((x1 + x4) / 2, x4,
								(y1 + y4) / 2, (y4));
						break;
					}
				} else {

					if (isOnArea(event.getX(), event.getY())) {
						Log.i(TAG, "图2实体区域");
					} else {
						Log.i(TAG, "图2透明区域");
						invalidate();
						// Returning false for a touch outside the quad, even one inside the view's
						// bounds, declines the whole gesture so it can reach the views beneath.
						return false;
					}
					mode = DRAG;
				}

				viewBox.bringChildToFront(this);
				viewBox.invalidate();
				x_down = event.getX();
				y_down = event.getY();
				savedMatrix.set(matrix);

				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// The pivot is the image centre, not the midpoint between the fingers; distance
				// and angle are taken between the two fingers.
				mode = ZOOM;

				oldDist = spacing(event.getX(0), event.getX(1), event.getY(0),
						event.getY(1));
				oldRotation = rotation(event.getX(0), event.getX(1),
						event.getY(0), event.getY(1));

				savedMatrix.set(matrix);
				midPoint(mid, x1, x4, y1, y4);
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// matrix1 holds the last candidate, even a refused one. If it no longer covers
				// rect, the image snaps back to where this gesture began.
				if (isOutOfRange(matrix1, rect)) {
					matrix.set(savedMatrix);
					matrix1.set(savedMatrix);
					invalidate();
				}
				longPressEndTime = System.currentTimeMillis();
				mode = NONE;
				break;
			case MotionEvent.ACTION_UP:

				isPressBoolean = false;

				// A tap or drag toggles the icons, and firstBoolean keeps them shown only while
				// they have never been painted. Zoom and handle gestures always leave them
				// visible.
				if (mode != ZOOM_HOT_ROTATION && mode != ZOOM) {
					if (ishide) {
						ishide = false;
					} else {
						if (!firstBoolean) {
							ishide = true;
						} else {
							ishide = false;
						}
					}
				} else {
					ishide = false;
				}

				x_up = event.getX();
				y_up = event.getY();

				if (isOutOfRange(matrix1, rect)) {
					matrix.set(savedMatrix);
					matrix1.set(savedMatrix);
					invalidate();
				}

				longPressEndTime = System.currentTimeMillis();

				// Finger travel from down to up. A travel of 1.5 px or less counts as short:
				// moving 1 px right and 1 px down gives √2 ≈ 1.41, which is short.
				double resutlt = Math.sqrt((x_up - x_down) * (x_up - x_down)
						+ (y_up - y_down) * (y_up - y_down));

				if (resutlt > 1.5) {
					isShortDistance = false;
				} else {
					isShortDistance = true;
				}

				mode = NONE;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				Log.e(TAG, "ACTION_MOVE");
				if (mode == ZOOM) {

					// Every move rebuilds from savedMatrix, so scale and angle are totals since
					// the gesture began, not changes since the last event.
					matrix1.set(savedMatrix);

					float tRotation = (rotation(event.getX(0), event.getX(1),
							event.getY(0), event.getY(1)) - oldRotation);

					Log.e(TAG, tRotation + "");

					float newDist = spacing(event.getX(0), event.getX(1),
							event.getY(0), event.getY(1));

					// Example: fingers 200 px apart at POINTER_DOWN and 300 px apart now give a
					// scale of 1.5. Turning the pair from 0° to 30° rotates the image 30° about
					// the centre.
					float scale = newDist / oldDist;

					matrix1.postScale(scale, scale, mid.x, mid.y);
					matrix1.postRotate(tRotation, mid.x, mid.y);

					matrixCheck = matrixCheck();
					// A candidate wider than twice the screen is dropped, and matrix keeps its
					// last accepted value.
					if (matrixCheck == false) {
						matrix.set(matrix1);
						invalidate();
					}
				} else if (mode == DRAG) {

					matrix1.set(savedMatrix);
					// The offset is measured from the down point, not from the previous event.
					matrix1.postTranslate(event.getX() - x_down, event.getY()
							- y_down);

					matrixCheck = matrixCheck();

					if (matrixCheck == false) {
						matrix.set(matrix1);
						invalidate();
					}

				} else if (mode == ZOOM_HOT_ROTATION) {
					matrix1.set(savedMatrix);

					// Distance and angle run from the image centre, fixed at ACTION_DOWN, to the
					// finger, as those taken there run from the centre to corner 4.
					float newDist = spacing(event.getX(), mid.x, event.getY(), mid.y);
					float scacle = newDist / oldDist;

					float newRotation = (rotation(event.getX(), mid.x, event.getY(), mid.y)
							- oldRotation);
					Log.e(TAG, newRotation + ".scacle" + scacle);

					matrix1.postScale(scacle, scacle, mid.x, mid.y);
					matrix1.postRotate(newRotation, mid.x, mid.y);

					matrixCheck = matrixCheck();
					if (matrixCheck == false) {
						matrix.set(matrix1);
						invalidate();
					}
				}
				break;
			}
		} catch (IllegalArgumentException e) {
			// Any IllegalArgumentException during handling is logged, and the event is still
			// reported as consumed.
			Log.e(TAG, ">>>>>>>>>>>>>>>>");
		}

		return true;
	}

	// Updates the four corner points from matrix1; returns true when the
	// transformed width exceeds twice the screen width.
	private boolean matrixCheck() {

		// Maps each source corner through the affine part of the matrix: x' = f[0]·x + f[1]·y +
		// f[2] and y' = f[3]·x + f[4]·y + f[5]. The perspective entries are not used.
		float[] f = new float[9];
		matrix1.getValues(f);

		x1 = 0 * f[0] + 0 * f[1] + f[2];

		y1 = 0 * f[3] + 0 * f[4] + f[5];

		x2 = sourceBit.getWidth() * f[0] + 0 * f[1] + f[2];

		y2 = sourceBit.getWidth() * f[3] + 0 * f[4] + f[5];

		x3 = 0 * f[0] + sourceBit.getHeight() * f[1] + f[2];

		y3 = 0 * f[3] + sourceBit.getHeight() * f[4] + f[5];

		x4 = sourceBit.getWidth() * f[0] + sourceBit.getHeight() * f[1] + f[2];

		y4 = sourceBit.getWidth() * f[3] + sourceBit.getHeight() * f[4] + f[5];

		System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + "," + y2
				+ ";" + x3 + "," + y3 + ";" + x4 + "," + y4);

		Boolean result = false;
		// The limit is the length of the top edge from corner 1 to corner 2, so rotation doesn't
		// change it. Example: a 500 px bitmap scaled 5× on a 1080 px screen gives 2500 > 2160, so
		// it is refused.
		double limit = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
				* (y1 - y2));
		if (limit > widthScreen * 2f) {
			result = true;
		}
		return result;
	}

	/**
	 * Uses the same corner mapping as matrixCheck(), for any given matrix and with no size check.
	 */
	private void getRealFourPoints(Matrix realMatrix) {
		float[] f = new float[9];
		realMatrix.getValues(f);

		x1 = 0 * f[0] + 0 * f[1] + f[2];

		y1 = 0 * f[3] + 0 * f[4] + f[5];

		x2 = sourceBit.getWidth() * f[0] + 0 * f[1] + f[2];

		y2 = sourceBit.getWidth() * f[3] + 0 * f[4] + f[5];

		x3 = 0 * f[0] + sourceBit.getHeight() * f[1] + f[2];

		y3 = 0 * f[3] + sourceBit.getHeight() * f[4] + f[5];

		x4 = sourceBit.getWidth() * f[0] + sourceBit.getHeight() * f[1] + f[2];

		y4 = sourceBit.getWidth() * f[3] + sourceBit.getHeight() * f[4] + f[5];
	}

	private boolean isOnArea(float x, float y) {

		System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + "," + y2
				+ ";" + x3 + "," + y3 + ";" + x4 + "," + y4 + "touch point:"
				+ x + "," + y);

		// The hit result is also stored in isInArea, which ACTION_DOWN and onDraw read later.
		Boolean result = true;
		if (isInRect((int) x, (int) y, (int) x1, (int) y1, (int) x2, (int) y2,
				(int) x3, (int) y3, (int) x4, (int) y4)) {
			result = true;
			isInArea = true;
		} else {
			result = false;
			isInArea = false;
		}
		return result;
	}

	private boolean isInRect(int x, int y, int x1, int y1, int x2, int y2,
			int x3, int y3, int x4, int y4) {

		// Corners 1, 2, 4 and 3 run around the quad, so the diagonal 2-3 splits it into triangles
		// 1-2-3 and 2-3-4.
		if (isInTriangle(x, y, x1, y1, x2, y2, x3, y3) == true) {
			return true;
		}
		if (isInTriangle(x, y, x2, y2, x3, y3, x4, y4) == true) {
			return true;
		}
		return false;
	}

	private boolean isInTriangle(int x, int y, int x1, int y1, int x2, int y2,
			int x3, int y3) {
		// A point lies inside, or on an edge, when the three triangles it forms with the sides add
		// up to the whole area; outside, their sum is larger. Example: for (0,0),(10,0),(0,10),
		// area 50, the point (2,2) gives 10 + 30 + 10 = 50.
		double sumArea = triangleArea(x1, y1, x2, y2, x3, y3);

		double sumAreaInTriangle = 0;
		sumAreaInTriangle += triangleArea(x, y, x1, y1, x2, y2);
		sumAreaInTriangle += triangleArea(x, y, x2, y2, x3, y3);
		sumAreaInTriangle += triangleArea(x, y, x3, y3, x1, y1);

		// With integer coordinates every area is a multiple of 0.5, so this tolerance amounts to
		// an exact match.
		double eplion = 0.001;

		if (Math.abs(sumArea - sumAreaInTriangle) < eplion) {
			return true;
		} else {
			return false;
		}
	}

	private double triangleArea(int x1, int y1, int x2, int y2, int x3, int y3) {

		// Shoelace formula: half the absolute cross product of two edges.
		double result = Math.abs((x1 * y2 + x2 * y3 + x3 * y1 - x2 * y1 - x3
				* y2 - x1 * y3) / 2.0D);
		return result;
	}

	/**
	 * Distance between (x1, y1) and (x2, y2). The arguments come as both x values, then both y
	 * values. It gives 0 if the square root throws.
	 */
	private float spacing(float x1, float x2, float y1, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		float f = x * x + y * y;
		float result = 0f;
		try {
			result = (float) FloatMath.sqrt(f);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, ">>>>>>>>>>>>>>>..");
		}
		return result;
	}

	private void midPoint(PointF point, float x1, float x2, float y1, float y2) {
		float x = x1 + x2;
		float y = y1 + y2;
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle in degrees, from -180 to 180, of the vector from (x2, y2) to (x1, y1). Because y grows
	 * downward, positive angles turn clockwise on screen.
	 */
	private float rotation(float x1, float x2, float y1, float y2) {
		double delta_x = (x1 - x2);
		double delta_y = (y1 - y2);
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	public Bitmap CreatNewPhoto() {
		// Renders only the bitmap through the current matrix onto a screen-sized ARGB_8888 bitmap.
		// Icons, border and the clip rect are left out.
		Bitmap bitmap = Bitmap.createBitmap((int) widthScreen,
				(int) heightScreen, Bitmap.Config.ARGB_8888); // 背景图片
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(sourceBit, matrix, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);

		return bitmap;
	}

	public Bitmap getSourceBit() {
		return sourceBit;
	}

	public Bitmap getBitmap() {
		Log.v(TAG, "---- getBitmap ----");

		// Unlike CreatNewPhoto(), this captures the view as drawn, including icons and border when
		// shown, stretched to 800 × 1280 whatever the view's aspect ratio.
		if (!isDrawingCacheEnabled()) {
			setDrawingCacheEnabled(true);
		}

		Bitmap bit = this.getDrawingCache();
		Bitmap resultBitmap = Bitmap.createScaledBitmap(bit, 800,
				1280, true);
		sBitmap = convertToMutable(resultBitmap);
		// convertToMutable() hands back its input when the temp file can't be opened. In that case
		// the scaled bitmap is itself the result and is kept.
		if (sBitmap != resultBitmap) {
			resultBitmap.recycle();
		}
		System.gc();
		return sBitmap;
	}

	public void recyleRes() {
		// Recycles the shared sBitmap, so a bitmap that getBitmap() handed out, from any instance,
		// becomes unusable.
		if (sBitmap != null && !sBitmap.isRecycled()) {
			sBitmap.recycle();
			sBitmap = null;
		}
	}

	public static Bitmap convertToMutable(Bitmap imgIn) {
		// Makes a mutable copy by passing the raw pixels through a memory-mapped temp file on
		// external storage, which lets the source be recycled before the copy is allocated. If the
		// file can't be opened, the input comes back unchanged.
		try {
			// this is the file going to use temporally to save the bytes.
			// This file will not be a image, it will store the raw image data.
			File file = new File(
					Environment.getExternalStorageDirectory() + File.separator
							+ "temp.tmp");

			// Open an RandomAccessFile
			// Make sure you have added uses-permission
			// android:name="android.permission.WRITE_EXTERNAL_STORAGE"
			// into AndroidManifest.xml file
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
			try {

			// get the width and height of the source bitmap.
			int width = imgIn.getWidth();
			int height = imgIn.getHeight();
			Bitmap.Config type = imgIn.getConfig();

			// Copy the byte to the file
			FileChannel channel = randomAccessFile.getChannel();
			// The mapping size, rowBytes × height, covers every pixel row including padding,
			// matching what copyPixelsToBuffer writes.
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE,
					0, imgIn.getRowBytes() * height);
			imgIn.copyPixelsToBuffer(map);
			// recycle the source bitmap, this will be no longer used.
			imgIn.recycle();
			System.gc();// try to force the bytes from the imgIn to be released

			// Create a new bitmap to load the bitmap again.
			imgIn = Bitmap.createBitmap(width, height, type);
			// Rewinding is needed because copyPixelsToBuffer moved the buffer position past the
			// data.
			map.position(0);
			// load it back from temporary
			imgIn.copyPixelsFromBuffer(map);
			// close the temporary file and channel , then delete that also
			channel.close();
			randomAccessFile.close();

			// delete the temp file
			file.delete();
			} finally {
				randomAccessFile.close();
				file.delete();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return imgIn;
	}

	/**
	 * Rebuilt on every isOnHotPoint() call. Its order fixes whitchHot: 0 is the delete icon at
	 * corner 1 and 1 is the rotate handle at corner 4.
	 */
	private ArrayList<RectF> hotAreaList;
	/**
	 * Stays -1 until an icon is first hit; a miss leaves the last value.
	 */
	private int whitchHot = -1;
	private String[] items = { "最前端显示", "删除" };
	private String text;
	/**
	 * Quarter turns made by rotation(): 0, 90, 180 or 270. Gesture rotations leave it unchanged.
	 */
	private int currentRotationCount = 0;
	private Boolean ishide = true;
	/**
	 * True until onDraw first paints the icons; ACTION_UP reads it.
	 */
	private Boolean firstBoolean = true;
	private Dialog dialog;

	public void setSourceBit(Bitmap sourceBit) {
		this.sourceBit = sourceBit;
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

	/**
	 * Returns true when the image no longer covers r. The corners are first relabelled by
	 * currentRotationCount so that 1 is the top-left on screen, 2 the top-right and 3 the
	 * bottom-left; then the top, bottom, left and right edges are tested. With no rect it returns
	 * false.
	 */
	private boolean isOutOfRange(Matrix realMatrix, Rect r) {
		boolean result = false;

		if (r != null) {
			getRealFourPoints(realMatrix);

			float tempX1 = x1;
			float tempY1 = y1;
			float tempX2 = x2;
			float tempY2 = y2;
			float tempX3 = x3;
			float tempY3 = y3;
			float tempX4 = x4;
			float tempY4 = y4;

			switch (currentRotationCount) {
			// A 90° turn on screen (clockwise, as y grows downward) moves source corner 3 to the
			// top-left and corner 1 to the top-right. The 180 and 270 cases follow the same
			// pattern.
			case 90:
				x1 = tempX3;
				y1 = tempY3;

				x2 = tempX1;
				y2 = tempY1;

				x3 = tempX4;
				y3 = tempY4;

				x4 = tempX2;
				y4 = tempY2;

				break;
			case 180:
				x1 = tempX4;
				y1 = tempY4;

				x2 = tempX3;
				y2 = tempY3;

				x3 = tempX2;
				y3 = tempY2;

				x4 = tempX1;
				y4 = tempY1;

				break;
			case 270:
				x1 = tempX2;
				y1 = tempY2;

				x2 = tempX4;
				y2 = tempY4;

				x3 = tempX1;
				y3 = tempY1;

				x4 = tempX3;
				y4 = tempY3;

				break;
			default:
				break;
			}

			// The relabelled corners stay in the fields, so onDraw and isOnHotPoint() keep the
			// icons at the on-screen top-left and bottom-right until the next recomputation.
			if (y1 > r.top) {
				result = true;
			} else if (y3 < r.bottom) {
				result = true;
			} else if (x1 > r.left) {
				result = true;
			} else if (x2 < r.right) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Shrinks by 0.8 about the centre, the inverse of zooOut()'s 1.25 (0.8 × 1.25 = 1).
	 * matrixCheck() runs first only to refresh the corners for the centre. The result is applied
	 * with no width limit or range check, but savedMatrix keeps the previous matrix so that
	 * adjust() can restore it.
	 */
	public void zooin() {
		matrixCheck();
		midPoint(mid, x1, x4, y1, y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
		matrix1.postScale(0.8f, 0.8f, mid.x, mid.y);
		matrix.set(matrix1);
		invalidate();
	}

	/**
	 * Enlarges by 1.25 about the centre, with the same steps as zooin().
	 */
	public void zooOut() {
		matrixCheck();
		midPoint(mid, x1, x4, y1, y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
		matrix1.postScale(1.25f, 1.25f, mid.x, mid.y);
		matrix.set(matrix1);
		invalidate();
	}

	private Rect rect;

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	/**
	 * Turns the image 90° about its centre and advances currentRotationCount, wrapping 270 + 90
	 * back to 0, so that isOutOfRange() can relabel the corners.
	 */
	public void rotation() {
		matrixCheck();
		midPoint(mid, x1, x4, y1, y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
		matrix1.postRotate(90, mid.x, mid.y);
		matrix.set(matrix1);
		invalidate();

		currentRotationCount += 90;

		if(currentRotationCount == 360){
			currentRotationCount = 0;
		}
	}

	/**
	 * Undoes the last zoom, turn or gesture by restoring savedMatrix when the image no longer
	 * covers rect. Without a rect it does nothing.
	 */
	public void adjust() {
		if (isOutOfRange(matrix1, rect)) {
			matrix.set(savedMatrix);
			matrix1.set(savedMatrix);
			invalidate();
		}
	}

	private boolean isOnHotPoint(float x, float y) {

		// Both hit rects are the icon's size centred on corners 1 and 4, matching where onDraw
		// draws them. The first rect that contains the point sets whitchHot, and a miss clears
		// isInHotPoint.
		hotAreaList.clear();

		RectF mF = new RectF(x1 - cancelBitWidth / 2, y1 - cancelBitHeight / 2,
				x1 + cancelBitWidth / 2, y1 + cancelBitHeight / 2);

		hotAreaList.add(mF);

		RectF mF2 = new RectF(x4 - matrixBitWidth / 2,
				y4 - matrixBitHeight / 2, x4 + matrixBitWidth / 2, y4
						+ matrixBitHeight / 2);
		hotAreaList.add(mF2);
		for (RectF rf : hotAreaList) {
			if (rf.contains(x, y) == true) {
				isInHotPoint = true;
				setWhitchHot(hotAreaList.indexOf(rf));
				break;
			} else {
				isInHotPoint = false;
			}
		}
		return isInHotPoint;
	}
}
