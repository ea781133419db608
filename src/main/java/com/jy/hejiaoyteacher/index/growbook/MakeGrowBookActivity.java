/*
 * Lets the user place a photo on one page of a template: the page's background image comes from
 * the template folder, and a picture picked in a gallery screen is drawn into the page's first
 * image slot. onCreate runs initView, initVar and bindView in that order, because the background
 * view and the template path must both exist before the background loads. The picked images come
 * back through the shared Cache list, not the result Intent. The handler then scales the slot's
 * template coordinates to the screen and adds a VariableImageView to the container.
 */
package com.jy.hejiaoyteacher.index.growbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.add.ImagesDisplayActivity;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.VariableImageView;

import java.io.File;
import java.util.List;

public class MakeGrowBookActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = MakeGrowBookActivity.class.getSimpleName();

	/**
	 * Size bounds passed with the picked photo when it is loaded into the slot view; the
	 * background is loaded with 0, 0 instead.
	 */
	private static final int PIC_MAX_WIDTH = 960;
	private static final int PIC_MAX_HEIGHT = 600;

	private static final int TEMPLET_WIDTH = 1280;
	private static final int TEMPLET_HEIGHT = 800;

	private static final int REQUEST_CODE_SELECT_LOCAL_PIC = 31;

	private PopupWindow mPopupWindow;

	private LinearLayout zhuangBanLay;
	private LinearLayout finshedLay;
	private LinearLayout addPicLay;
	private LinearLayout addTextLay;

	private LinearLayout changeTempLay;

	private ImageButton menuBt;
	private ImageButton backBt;

	private LinearLayout mMenuLayout;
	private LinearLayout mDecorateLayout;
	private ImageButton greenAngleButton;
	private ImageButton yellowRightButton;
	private ImageButton pinkCircleButton;
	private ImageButton blueCircleButton;
	private ImageButton pinkStarButton;
	private ImageButton exitButton;
	private FrameLayout viewBox;
	public static ImageView backgroud;
	protected FrameLayout decorateBox;
	protected FrameLayout textBox;
	private LinearLayout progreessLay;

	private NetLoadingDialog mDailog;
	/**
	 * The what-codes for mHandler; only HANDLE_SELECT_PIC_OVER is sent by code in this class.
	 */
	private static final int HANDLE_SELECT_PIC_OVER = 11;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;

	/**
	 * Holds the same list object as Cache.sChosenLocalImageInfoList, so the clear in onDestroy
	 * empties this too.
	 */
	private List<LocalImageInfo> mLocalImageInfoList;

	private String mTempletDir;

	private TempletPicInfo mTempletPicInfo;

	private AsyncImageDisplayManager mAsyncImageDisplayManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.record_book);
		initView();
		initVar();
		bindView();
	}

	private void initView() {
		viewBox = (FrameLayout) findViewById(R.id.containner);

		textBox = (FrameLayout) findViewById(R.id.containner_text);
		decorateBox = (FrameLayout) findViewById(R.id.containner_decorate);
		backgroud = (ImageView) findViewById(R.id.background);

		// Turns on and builds the drawing caches of the page container and the background once the
		// views are found.
		viewBox.setDrawingCacheEnabled(true);
		backgroud.setDrawingCacheEnabled(true);
		viewBox.buildDrawingCache(true);
		backgroud.buildDrawingCache(true);

		changeTempLay = (LinearLayout) findViewById(R.id.change_template_lay);
		addPicLay = (LinearLayout) findViewById(R.id.add_pic_lay);
		addTextLay = (LinearLayout) findViewById(R.id.add_text_lay);
		finshedLay = (LinearLayout) findViewById(R.id.baocun_lay);
		backBt = (ImageButton) findViewById(R.id.back_bt);
		menuBt = (ImageButton) findViewById(R.id.menu_bt);
		zhuangBanLay = (LinearLayout) findViewById(R.id.zhuangban_lay1);
		progreessLay = (LinearLayout) findViewById(R.id.probar_lay);
		mMenuLayout = (LinearLayout) findViewById(R.id.bottom_lay);
		mDecorateLayout = (LinearLayout) findViewById(R.id.layout_decorate);
		greenAngleButton = (ImageButton) findViewById(R.id.imgBtn_green_angle);
		yellowRightButton = (ImageButton) findViewById(R.id.imgBtn_yellow_right);
		pinkCircleButton = (ImageButton) findViewById(R.id.imgBtn_pink_circle);
		blueCircleButton = (ImageButton) findViewById(R.id.imgBtn_blue_circle);
		pinkStarButton = (ImageButton) findViewById(R.id.imgBtn_pink_star);
		exitButton = (ImageButton) findViewById(R.id.imgBtn_exit);

		// Only the add-picture entry gets a listener; the other bottom-bar views are found but not
		// wired here.
		addPicLay.setOnClickListener(this);
	}

	private void initVar() {
		// Picks the page from Cache.sDataJsonInfo by the "index" extra, defaulting to page 0;
		// Cache must already be filled or this fails.
		int pos = getIntent().getIntExtra("index", 0);
		mTempletPicInfo = Cache.sDataJsonInfo.getCoor().get(pos);

		mAsyncImageDisplayManager = new AsyncImageDisplayManager();
		// Gives DIR_TEMPLET/<template_id>/ with a trailing separator, so bindView can append the
		// page file name directly.
		mTempletDir = Constants.DIR_TEMPLET + File.separator + Cache.sDataJsonInfo.getTemplate_id() + File.separator;
	}

	private void bindView() {
		// Loads <template_index>.png from the template folder, e.g. index 3 gives mTempletDir +
		// "3.png".
		mAsyncImageDisplayManager.displayImage(backgroud, mTempletDir + mTempletPicInfo.getTemplate_index() + ".png", 0, 0, null);
	}

	private void initPopuWindows() {
		View myMenu = (LinearLayout) View.inflate(this, R.layout.grow_popwindow, null);
		// The popup is half the screen wide and as tall as its content.
		mPopupWindow = new PopupWindow(myMenu, UIUtil.getScreenWidth(this) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		final ImageButton rotateBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt1);
		final ImageButton addPicBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt2);
		final ImageButton zooInBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt3);
		final ImageButton zooOutBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt4);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black_user));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.menushow);
		mPopupWindow.update();
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imageBt1:

					break;
				case R.id.imageBt2:

					break;
				case R.id.imageBt3:

					break;
				case R.id.imageBt4:

					break;

				default:
					break;
				}

			}
		};
		rotateBt.setOnClickListener(listener);
		addPicBt.setOnClickListener(listener);
		zooInBt.setOnClickListener(listener);
		zooOutBt.setOnClickListener(listener);
		// The content view must be focusable to get key events, because the focusable popup takes
		// them from the activity.
		myMenu.setFocusableInTouchMode(true);
		myMenu.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Menu or Back closes the popup and is consumed; other keys, or any key while it
				// is hidden, pass through.
				if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
						&& mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_pic_lay:
			Intent intent = new Intent(this, ImagesDisplayActivity.class);
			// Asks the gallery screen to allow only one image, which matches the handler reading
			// only index 0.
			intent.putExtra("intent_data_img_num_limit", 1);
			startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELECT_LOCAL_PIC:
			if (resultCode == Activity.RESULT_OK) {
				// The selection is read from the shared Cache list; a cancelled pick leaves the
				// current images untouched.
				mLocalImageInfoList = Cache.sChosenLocalImageInfoList;
				mHandler.sendEmptyMessage(HANDLE_SELECT_PIC_OVER);
			}
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_SHOW_PROGRESS_DIALOG:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(MakeGrowBookActivity.this);
				}
				mDailog.loading();
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				break;
			case HANDLE_SELECT_PIC_OVER: {
				// Only the first chosen image and the first slot of the page are used.
				LocalImageInfo info = mLocalImageInfoList.get(0);
				TempletPicInfo.Image_coor coor = mTempletPicInfo.getImage_coor().get(0);
				// X and Y each hold one corner as "a, b" text, split on a comma and a space; other
				// formats make parseInt throw NumberFormatException.
				String[] point1Str = coor.getX().split(", ");
				String[] point2Str = coor.getY().split(", ");

				int screenWith = UIUtil.getScreenWidth(MakeGrowBookActivity.this);
				int screenHeight = UIUtil.getsScreenHeight(MakeGrowBookActivity.this);

				// 相对模板的宽高变化比例
				float wScale = screenWith / 800.0f;
				// Each factor compares one screen side with the 800x1280 template page. For
				// example, a 1080x1920 screen gives wScale 1080/800 = 1.35 and hScale
				// 1920/1280 = 1.5.
				float hScale = screenHeight / 1280.0f;

				// point1 is the slot's first corner from X, and point2 is the opposite corner from
				// Y.
				int[] point1 = new int[] { Integer.parseInt(point1Str[0]), Integer.parseInt(point1Str[1]) };
				int[] point2 = new int[] { Integer.parseInt(point2Str[0]), Integer.parseInt(point2Str[1]) };

				VariableImageView imgView = new VariableImageView(MakeGrowBookActivity.this);
				// Each coordinate is scaled and truncated. With corners (100,200) and (500,400)
				// and the factors above, the rect is left 135, top 300, right 675, bottom 600.
				Rect rect = new Rect((int) (point1[0] * wScale), (int) (point1[1] * hScale), (int) (point2[0] * wScale), (int) (point2[1] * hScale));
				imgView.setDrawableRect(rect);
				// Every result adds a new view, so picking twice stacks two images over the slot.
				viewBox.addView(imgView);

				// The view is added to the container first, then its image is loaded by path.
				mAsyncImageDisplayManager.displayImage(imgView, info.getPath(), PIC_MAX_WIDTH, PIC_MAX_HEIGHT, null);
			} break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Empties the shared selection list when the page closes, so a later page does not reuse
		// this pick.
		Cache.sChosenLocalImageInfoList.clear();
		if (backgroud != null && backgroud.getContext() == this) {
			backgroud = null;
		}
		super.onDestroy();
	}

}
