/*
 * Draws one editable text block of a template inside a rectangle scaled from the 800x1280 template
 * base to the screen. Construction fills missing size, color and length values in the
 * TemplateTextview and computes the screen rectangle. A touch that lands inside the rectangle
 * selects the view, draws a border and opens a bottom input dialog. Finish hands the text to
 * EditFinishLinstener, stores it and redraws; dismissing the dialog clears the selection.
 * getBitmap exports the view's drawing cache scaled back to 800x1280.
 */
package com.jy.hejiaoyteacher.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.TemplateTextview;
import com.jy.hejiaoyteacher.common.utils.TextUtil;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.util.ArrayList;

@SuppressLint("DrawAllocation")
public class MyTextView extends ImageView implements  View.OnClickListener{

	private final String TAG = "MyTextView";
	private static final int NONE = 0;

	private String text;
	private Paint mTextPaint;// 画笔
	private Paint linePaint;
	private Context c;
	private TemplateTextview tvInfo;
	private Canvas mCanvas;
	private int id;

	/**
	 * Extra per-image multiplier applied on top of the template-to-screen x ratio in getRect and
	 * in the text size.
	 */
	private float scaleImageOfMobileWidth;
	private float scaleImageOfMobileHeight;
	/**
	 * {width, height} of the screen in pixels, read once in the constructor.
	 */
	private int[] screenSize;// 屏幕宽高

	//下面是编写输入框的显示
	private Dialog mDialog;
	private EditText inputEt;
	private TextView finishTv;
	private ImageView mCloseEditTextContext;
	private TextView textMax;
	private int maxLenth;
	View myMenu;
	private final int STROKE_WIDTH = 1;
	private PaintFlagsDrawFilter mPaintFlagsDrawFilter;

	private Matrix matrix = new Matrix();

	private Bitmap cancelBit;
	private int cancelBitWidth, cancelBitHeight;

	/**
	 * Corner points used only by the four-corner hit test that isOnArea falls back to when rect is
	 * null.
	 */
	private float x1;
	private float x2;
	private float x3;
	private float x4;
	private float y1;
	private float y2;
	private float y3;
	private float y4;
	/**
	 * Text box in screen pixels, used for drawing, for the border and for hit testing.
	 */
	private Rect rect;
	/**
	 * The same box in raw 800x1280 template coordinates, without scaling.
	 */
	private Rect originalRect;
	EditFinishLinstener editFinishLinstener;

	/**
	 * Selection flag. The hit test sets or clears it, dismissing the dialog clears it, and onDraw
	 * draws the border only while it is true.
	 */
	private boolean isInArea = false;

	private ArrayList<RectF> hotAreaList;

	private PointF mid = new PointF();

	private Matrix matrix1 = new Matrix();
	private Matrix savedMatrix = new Matrix();

	private String[] items = { "最前端显示", "删除"};
	private FrameLayout viewBox;

	/**
	 * The field assignments must come before initToolData and getRect, because both read tvInfo,
	 * screenSize and the two scale factors.
	 */
	public MyTextView(Context context, Matrix intialMatrix, FrameLayout viewBox, TemplateTextview tv, int index, float scaleImageOfMobileWidth,
			float scaleImageOfMobileHeight) {
		super(context);
		this.c = context;
		id = index;
		this.viewBox = viewBox;
		text = tv.getDefaultText();
		this.tvInfo = tv;
		screenSize = new int[] { UIUtil.getScreenWidth(context), UIUtil.getsScreenHeight(context) };
		this.scaleImageOfMobileHeight = scaleImageOfMobileHeight;
		this.scaleImageOfMobileWidth = scaleImageOfMobileWidth;
		initToolData(intialMatrix);
		getRect();
		// Drawing cache is enabled up front so that getBitmap has a cache to read.
		this.setDrawingCacheEnabled(true);
	}
	 public float getScaleImageOfMobileWidth() {
		return scaleImageOfMobileWidth;
	}

	public void setScaleImageOfMobileWidth(float scaleImageOfMobileWidth) {
		this.scaleImageOfMobileWidth = scaleImageOfMobileWidth;
	}

	public float getScaleImageOfMobileHeight() {
		return scaleImageOfMobileHeight;
	}

	public void setScaleImageOfMobileHeight(float scaleImageOfMobileHeight) {
		this.scaleImageOfMobileHeight = scaleImageOfMobileHeight;
	}

	public EditFinishLinstener getEditFinishLinstener() {
			return editFinishLinstener;
		}

	public void setEditFinishLinstener(EditFinishLinstener editFinishLinstener) {
		this.editFinishLinstener = editFinishLinstener;
	}

	/**
	 * Fills and normalises tvInfo in place. After this, its text size is in screen pixels rather
	 * than template units.
	 */
	private void initToolData(Matrix intialMatrix) {
		matrix = new Matrix();
		mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		cancelBit = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
		cancelBitWidth = cancelBit.getWidth();
		cancelBitHeight = cancelBit.getHeight();
		hotAreaList = new ArrayList<RectF>();

		// savedMatrix gets the identity of a fresh Matrix, while matrix and matrix1 copy the
		// initial matrix.
		savedMatrix.set(matrix);
		matrix.set(intialMatrix);
		matrix1.set(intialMatrix);

		if(tvInfo.getMaxTextLength()==null || "".equals(tvInfo.getMaxTextLength())){
			tvInfo.setMaxTextLength(String.valueOf(12));
		}

		if (tvInfo.getTextSize() == null || "".equals(tvInfo.getTextSize())) {
			// Scales the default 32-unit size to screen pixels; with a 1080-pixel screen and a
			// scale of 1 this is (int)(32*1080/800) = 43.
			int textSize = (int) (32 * scaleImageOfMobileWidth * screenSize[0] / 800f);
			tvInfo.setTextSize(textSize+"");
		} else {
			int textSize = (int) (Integer.parseInt(tvInfo.getTextSize()) * scaleImageOfMobileWidth * screenSize[0] / 800f);
			tvInfo.setTextSize(textSize+"");
		}

		if (tvInfo.getTextColor() == null || "".equals(tvInfo.getTextColor())) {
			// Stored as the decimal form of the int color (opaque black is "-16777216"), which
			// Integer.parseInt in onDraw reads back.
			tvInfo.setTextColor(String.valueOf(c.getResources().getColor(R.color.black)));
		}

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(Integer.parseInt(tvInfo.getTextSize().trim()));
		mTextPaint.setStrokeWidth(3);
		mTextPaint.setStyle(Paint.Style.FILL);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(getResources().getColor(R.color.grow_border_color));
		linePaint.setStrokeWidth(STROKE_WIDTH);
		linePaint.setStyle(Paint.Style.STROKE);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		System.out.println("onDraw...."+id);
		mCanvas = canvas;
		// Save and restore keep the draw filter set here from leaking to other drawing on the same
		// canvas.
		canvas.save();
		canvas.setDrawFilter(mPaintFlagsDrawFilter);
		if(text!=null){
			if (rect != null) {
				float f = screenSize[0] / 800f;
				float f1 = screenSize[1] * scaleImageOfMobileHeight / 1280f;
				int textHeight = Integer.parseInt(tvInfo.getTextSize());
				// TextUtil lays out the text at the rectangle's left edge, with its first line at
				// top + textHeight + 3. The available height is the box height minus one line: a
				// (100,200,500,300) box at size 43 starts at y 246 in a 400x57 area.
				TextUtil tUtil = new TextUtil(text, rect.left, rect.top + textHeight+3, rect.right - rect.left, rect.bottom - rect.top - textHeight, 0,
						Integer.parseInt(tvInfo.getTextColor()), 0, Integer.parseInt(tvInfo.getTextSize()));
                    tUtil.DrawText(canvas);
			}
			if (rect != null && isInArea) {
				// 选中时画出边框
				canvas.drawLine(rect.left, rect.top, rect.right, rect.top, linePaint);
				canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, linePaint);
				canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, linePaint);
				canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
			}
		}
		canvas.restore();
	}

	/**
	 * Points are "x,y" strings in template coordinates. For example, "100, 200" on a 1080x1920
	 * screen with scales of 1 gives left 135 (100*1.35) and top 300 (200*1.5), with fractions
	 * truncated.
	 */
	private void getRect() {
		String x = tvInfo.getFistPoint();
		String y = tvInfo.getSecondPoint();
		String[] firstCoords = x.split(",");
		String[] secondCoords = y.split(",");
		float widthScale = screenSize[0] / 800f;
		float heightScale = screenSize[1] / 1280f;
		originalRect = new Rect(Integer.parseInt(firstCoords[0].trim()), Integer.parseInt(firstCoords[1].trim()), Integer.parseInt(secondCoords[0].trim()),
				Integer.parseInt(secondCoords[1].trim()));
		rect = new Rect((int) (Integer.parseInt(firstCoords[0].trim()) * widthScale * scaleImageOfMobileWidth), (int) (Integer.parseInt(firstCoords[1].trim()) * heightScale  * scaleImageOfMobileHeight),
				(int) (Integer.parseInt(secondCoords[0].trim()) * widthScale * scaleImageOfMobileWidth), (int) (Integer.parseInt(secondCoords[1].trim()) * heightScale * scaleImageOfMobileHeight));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean b = true;

		// Only ACTION_DOWN gets its own handling; every other action goes straight to ImageView.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			Log.e(TAG, "ACTION_DOWN");
			// The hit test also sets isInArea. Returning false on a miss means this view does not
			// take the gesture, so the rest of its events go elsewhere.
			if (!isOnArea(event.getX(), event.getY(), rect)) {
				Log.i(TAG, "图2透明区域");
				b = false;
				break;
			}
			invalidate();
			showDialog();
			// 继续交给父类处理

		default:

			// A hit on ACTION_DOWN falls through into this case with no break, so the result comes
			// from ImageView.
			b = super.onTouchEvent(event);
			break;
		}

		return b;
	}

	/**
	 * Builds the dialog only on the first call and reuses it afterwards. The saved finish text is
	 * loaded into the input only at that first build; after a Finish, the input is cleared to
	 * empty for the next opening.
	 */
	private void initDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(c,R.style.loading_dialog);
			myMenu = View.inflate(c, R.layout.input_editview, null);
			Window dialogWindow = mDialog.getWindow();

			dialogWindow.setGravity(Gravity.BOTTOM);// 显示在底部
			myMenu = View.inflate(c, R.layout.input_editview, null);
			inputEt = (EditText) myMenu.findViewById(R.id.edit);
			textMax = (TextView) myMenu.findViewById(R.id.textMaxNum);
			finishTv = (TextView) myMenu.findViewById(R.id.finishTv);
			mCloseEditTextContext = (ImageView) myMenu.findViewById(R.id.close);
			inputEt.addTextChangedListener(new EditTextWatcher(inputEt));
			mCloseEditTextContext.setOnClickListener(this);
		    finishTv.setOnClickListener(this);
			mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					// Zero delay: the keyboard is toggled on the next pass of the main looper,
					// once the dialog is showing.
					openKeyboard(new Handler(), 0);
				}
			});
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setContentView(myMenu);

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Stretches the dialog to the full screen width; together with bottom gravity this
			// makes a full-width input bar.
			lp.width = screenSize[0];
			dialogWindow.setAttributes(lp);
			inputEt.setText(tvInfo.getFinishText());
			if (!inputEt.getText().toString().equals("")) {
				mCloseEditTextContext.setVisibility(View.VISIBLE);
			} else {
				mCloseEditTextContext.setVisibility(View.GONE);
			}
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isInArea=false;
					invalidate();
				}
			});

			myMenu.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					// Back or Menu while the dialog is showing closes it, which also fires the
					// dismiss listener that clears the selection.
					if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && mDialog.isShowing()) {
						mDialog.dismiss();
						return true;
					} else {
						return false; //默认返回 false
					}

				}

			});
		}

	}

	/**
	 * The length filter and counter are reset on every opening, because tvInfo's max length may
	 * differ from the previous one.
	 */
	private void showDialog() {
		initDialog();
		if(mDialog != null){
			if(tvInfo.getMaxTextLength() == null || tvInfo.getMaxTextLength().equals("")){
				maxLenth = 10;
			}else{
				maxLenth = Integer.parseInt(tvInfo.getMaxTextLength());
			}
	        InputFilter[] filters = {
	                new InputFilter.LengthFilter(maxLenth)
	        };
			inputEt.setFilters(filters);
			// The counter reads "current / max", for example "5 / 12".
			textMax.setText(inputEt.getText().toString().length() + " / " + maxLenth);
			mDialog.show();
		}
	}

	/**
	 * Returns whether the touch is inside r. Rect.contains includes the left and top edges but
	 * excludes the right and bottom. A miss also clears the selection and redraws to remove the
	 * border.
	 */
	private boolean isOnArea(float x, float y, Rect r) {
		boolean b = true;
		if (r == null) {
			b = isOnArea(x, y);
		} else {
			if (r.contains((int) x, (int) y)) {
				isInArea = true;
				System.out.println("selectedViewId:" + id);
			} else {
				isInArea = false;
				invalidate();
				b = false;
			}
		}
		return b;
	}

	private boolean isOnArea(float x, float y) {
		boolean b = true;
		System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + "," + y2 + ";" + x3 + "," + y3 + ";" + x4 + "," + y4 + "touch point:" + x + "," + y);
		if (isInRect((int) x, (int) y, (int) x1, (int) y1, (int) x2, (int) y2, (int) x3, (int) y3, (int) x4, (int) y4)) {
			isInArea = true;
		} else {
			isInArea = false;
			invalidate();
			b = false;
		}

		return b;
	}

	/**
	 * Tests the point against the bounding box of the four corners using strict inequalities, so
	 * points on an edge count as outside. With corners (0,0), (10,0), (10,10) and (0,10), the
	 * point (5,5) is inside but (0,5) is not.
	 */
	private boolean isInRect(int m, int n, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		boolean b = true;

		int leftTopX = Math.min(Math.min(x1, x2), Math.min(x3, x4));
		int rightBottomX = Math.max(Math.max(x1, x2), Math.max(x3, x4));

		int leftTopY = Math.min(Math.min(y1, y2), Math.min(y3, y4));
		int rightBottomY = Math.max(Math.max(y1, y2), Math.max(y3, y4));

		if (!(m < rightBottomX && m > leftTopX && n < rightBottomY && n > leftTopY)) {
			b = false;
		}

		return b;
	}

	/**
	 * 计算触摸点距离
	 */
	private float spacing(float x0, float x1, float y0, float y1) {
		// Parameters come as x0, x1, y0, y1; the points (0,0) and (3,4) give sqrt(9+16) = 5.
		float float1 = x0 - x1;
		float float2 = y0 - y1;
		float result = float1 * float1 + float2 * float2;
		float distance;
		try {
			distance = (float) FloatMath.sqrt(result);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, ">>>>>>>>>>>>>>>..");
			distance = 0;
		}
		return distance;
	}

	/**
	 *计算触摸点中点
	 *@param point
	 */
	private void midPoint(PointF point, float x0, float x1, float y0, float y1) {
		float x = x0 + x1;
		float y = y0 + y1;
		// Averages the two points, so (0,0) and (4,2) give (2,1).
		point.set(x / 2, y / 2);
	}

	/**
	 *计算旋转角度
	 */
	private float rotation(float x0, float x1, float y0, float y1) {
		double delta_x = (x0 - x1);
		double delta_y = (y0 - y1);
		// atan2 gives the direction from the second point to the first, in degrees from -180 to
		// 180; a delta of (0,1) gives 90.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	public Bitmap getBitmap() {
		// The cache may have been destroyed by an earlier getBitmap call, so it is turned back on
		// before it is read.
		if(!isDrawingCacheEnabled()){
			setDrawingCacheEnabled(true);
		}
		Bitmap bit2 = getDrawingCache();
		if(bit2 !=null){
			System.out.println("--------------text drawchache 0--------------");
		}
		// Rescales the drawing cache to the 800x1280 template base (null when the view has no
		// cache). The cache is then dropped, so the view builds a new one when it is asked again.
		Bitmap bit = bit2 == null ? null : Bitmap.createScaledBitmap(bit2, 800, 1280, true);
		if(bit2!= null && !bit2.isRecycled()){
			destroyDrawingCache();
		}
		return bit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finishTv:
			// Editable.toString never returns null, so this branch always runs.
			// editFinishLinstener must be set before Finish is tapped, because it is called
			// without a null check.
			String temp = inputEt.getText().toString();
			if(temp != null){
				editFinishLinstener.editFinish(id,temp);
				text  = temp;
				invalidate();
				// Clearing the input also fires afterTextChanged, which hides the clear icon.
				inputEt.setText("");
				mDialog.dismiss();
			}
			break;
		case R.id.close:
			// Hides the clear icon right away; afterTextChanged would also hide it once the text
			// becomes empty.
			mCloseEditTextContext.setVisibility(View.GONE);
			inputEt.setText("");
			break;
		default:
			break;
		}
	}

	public interface EditFinishLinstener {
		public void editFinish(int id,String finishText);
	}

	public class EditTextWatcher implements TextWatcher {
		private EditText editText;

		public EditTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@SuppressLint("NewApi")
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The text passes through PreferencesHelper.stringFilter. When that changes it,
			// setText fires this watcher again, and the second pass sees matching text and stops.
			// The cursor is moved to the end.
			String editable = editText.getText().toString();
			String afterString = PreferencesHelper.stringFilter(editable.toString());
			if (!editable.equals(afterString)) {
				editText.setText(afterString);
				editText.setSelection(afterString.length());
			}
			textMax.setText(inputEt.getText().toString().length() + " / " + maxLenth);
		}

		@Override
		public void afterTextChanged(Editable s) {
			int contextLenth = inputEt.getText().toString().length();

			// The clear icon is shown only while the input has at least one character.
			if (contextLenth == 0) {
				mCloseEditTextContext.setVisibility(View.GONE);
			} else {
				mCloseEditTextContext.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The Runnable runs on the looper of the thread that created the Handler, after s
	 * milliseconds. toggleSoftInput flips the keyboard state rather than forcing it open.
	 */
	private void openKeyboard(Handler mHandler, int s) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}

		}, s);
	}

}
