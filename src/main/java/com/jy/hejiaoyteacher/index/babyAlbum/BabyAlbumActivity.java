/*
 * Shows an album screen with a back button and an edit icon that opens a menu popup. The popup and
 * its four menu buttons are built on the first edit tap, with the buttons injected from the menu
 * layout into this activity's fields. Later taps reuse the same PopupWindow. The back button, the
 * edit icon and the menu buttons all send their clicks to the one onClick switch.
 */
package com.jy.hejiaoyteacher.index.babyAlbum;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BabyAlbumActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.title)
	private TextView m_title;
	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;
	@ViewInject(R.id.gd_baby)
	private MultiColumnListView m_gd_baby;
	@ViewInject(R.id.imv_edit)
	private ImageView m_edit;
	@ViewInject(R.id.btn_delete)
	private Button mDeleteButton;
	@ViewInject(R.id.btn_upload_img)
	private Button mUploadImgButton;
	@ViewInject(R.id.btn_rename)
	private Button mRenameButton;
	@ViewInject(R.id.btn_cancel)
	private Button mCancelButton;
	
	private PopupWindow popupWindow;
	private int mPopXPos;
	private int mPopYPos;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_album);
		ViewUtils.inject(this);
		initVar();
		bindView();
	}
	
	private void initVar() {
		
	}
	
	private void bindView() {
		m_back_bt.setOnClickListener(this);
		m_edit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		case R.id.imv_edit:
			showWindow(v);
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 显示编辑Popupwindow
	 */
	private void showWindow(View v) {
		if (popupWindow == null) {
			//菜单
			View popView = LayoutInflater.from(this).inflate(R.layout.menu_class_dynamic,null);	
			// Injecting from popView makes the four button fields point at the menu's views, which
			// the listener calls below need.
			ViewUtils.inject(this,popView);
			mUploadImgButton.setOnClickListener(this);
			mRenameButton.setOnClickListener(this);
			mDeleteButton.setOnClickListener(this);
			mCancelButton.setOnClickListener(this);
			//popwindow
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			popupWindow = new PopupWindow(popView,windowManager.getDefaultDisplay().getWidth(), LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true); 
			popupWindow.setOutsideTouchable(true);
			// Setting a background drawable lets the focusable, outside-touchable popup close on
			// an outside tap or a back press.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			//位置
		    mPopXPos = windowManager.getDefaultDisplay().getWidth()/2 - popupWindow.getWidth()/2;
			// The popup is as wide as the display, so the x position is always 0; e.g. a display
			// 1080 wide gives 540 - 540. The value is only logged.
			Log.i("coder", "xPos:" + mPopXPos);
			mPopYPos = windowManager.getDefaultDisplay().getHeight();
		}
		// Anchored at the top, with a y offset equal to the full display height.
		popupWindow.showAtLocation(v, Gravity.TOP , 0 , mPopYPos);
	}
}
