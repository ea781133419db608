/*
 * Pages full-screen through the images in Cache.sChosenLocalImageInfoList, skipping entries whose
 * path is null or empty. onCreate reads the start index, bindView builds that filtered list, gives
 * it to the pager adapter and posts a delayed jump to the start page; onPageSelected then keeps
 * pos and mCurrentImage on the shown page. Tapping an image toggles the top and bottom bars, save
 * copies the cached file of the current page into Constants.DJT_ALBUM, and share hands that cached
 * file's path to MakeGrowbookOverActivity.shareMsg. update() handles the delete-photo reply: on
 * success pos is stored in Cache, an update flag is set and the screen closes.
 */
package com.jy.hejiaoyteacher.classalbum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.PreviewPicPagerAdapter;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.ResponseInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageLoader;
import com.jy.hejiaoyteacher.common.utils.FileUtil;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.grow.MakeGrowbookOverActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 图片浏览类
 */
public class ClassDynamicPictureBrowserActivity extends BaseActivity implements View.OnClickListener, Observer {

	private static final String ACTION_ALBUM_DELETE_PHOTO = "http://school.example/api/server.php?action=activity:delete_photo";

	public final static String INTENT_DATA_PICTURES = "intent_data_pictures";
	public final static String INTENT_DATA_INDEX = "intent_data_index";

	/**
	 * Every message code below first dismisses netLoadingDialog when it exists, before its own
	 * case runs.
	 */
	private static final int HANDLE_SET_PAGE_ITEM = 12;
	private static final int HANDLE_VAR_INITIALIZED = 13;
	/** 前台提示handler **/
	private static final int HANDLE_TOAST = 14;
	private static final int HANDLE_CHANCEL_PROGRESS = 11;
	public static final int HANDLE_ACTION_SUCCESS = 15;
	public static final int HANDLE_ACTION_ERROR = 16;
	public static final int HANDLE_HTTP_ERROR = 17;
	public static final int UPDATE_PIC = 18;
	private NetLoadingDialog netLoadingDialog;

	/** 当前图片 **/
	private LocalImageInfo mCurrentImage;

	/** 标题栏标志位 **/
	private Boolean tilteBarStatue = false;
	private TextView mPicIndexTextView;
	private TextView mPicTotalNumTextView;
	/**
	 * Static, so it is shared by every instance of this screen; it is a position in the filtered
	 * page list, not in the raw cache list.
	 */
	private static int index = 0;
	private LinearLayout mBottmoLayout;
	private RelativeLayout mTopLayout;
	private ImageButton mSaveBt;
	private ImageButton mShareBt;
	private ImageButton mBackButton;
	/**
	 * Set only by onPageSelected; it starts at 0, which matches the shown page when the start
	 * index is 0, since the pager then fires no selection change.
	 */
	public int pos;
	/** 当前分页显示的图片列表 **/
	private List<LocalImageInfo> mPageList = new ArrayList<LocalImageInfo>();

	/**
	 * Resets index before reading the "INDEX_PHOTO" extra, so a missing extra starts at the first
	 * page instead of one left over from an earlier instance.
	 */
	protected void initVar() {
		index = 0;
		index = getIntent().getIntExtra("INDEX_PHOTO", 0);
	}

	private ViewPager mPicViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "--- onCreate ---");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_picture_browser);
		initVar();
		initView();
		bindView();
	}

	private TouchPoint mTouchDownPoint;

	private static final String TAG = ClassDynamicPictureBrowserActivity.class.getSimpleName();

	private void initView() {
		Log.v(TAG, "--- initView ---");
		mPicViewPager = (ViewPager) findViewById(R.id.viewPager_picture);

		mPicIndexTextView = (TextView) findViewById(R.id.tlt_index);
		mPicTotalNumTextView = (TextView) findViewById(R.id.tlt_total_num);
		mTopLayout = (RelativeLayout) findViewById(R.id.layout_top);
		mBottmoLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		mSaveBt = (ImageButton) findViewById(R.id.save_bt);
		mShareBt = (ImageButton) findViewById(R.id.share_ibt);
		mBackButton = (ImageButton)findViewById(R.id.imgBtn_left_arrow);
		mBackButton.setOnClickListener(this);
		mSaveBt.setOnClickListener(this);
		mShareBt.setOnClickListener(this);
	}

	protected void bindView() {
		// The counter is 1-based: an index of 2 shows "3".
		mPicIndexTextView.setText(new StringBuilder(String.valueOf((index + 1))).toString());
	
		// The total counts only cached entries with a non-empty path, matching the pages below.
		int tempCount = 0;
		if (Cache.sChosenLocalImageInfoList != null
				&& Cache.sChosenLocalImageInfoList.size() > 0) {
			for (LocalImageInfo info : Cache.sChosenLocalImageInfoList) {
				if (info.getPath() != null && !"".equals(info.getPath())) {
					tempCount++;
				}
			}
		}
		mPicTotalNumTextView.setText("" + tempCount);
	
		// mPageList is pointed at the list before it is filled, so the pager adapter, share() and
		// save() all read the same filtered list.
		List<LocalImageInfo> tempList = new ArrayList<LocalImageInfo>();
		mPageList = tempList;
		// 去除文件夹
		if (Cache.sChosenLocalImageInfoList != null && Cache.sChosenLocalImageInfoList.size() > 0) {
			for (int i = 0; i < Cache.sChosenLocalImageInfoList.size(); i++) {
				if (Cache.sChosenLocalImageInfoList.get(i).getPath() != null && !"".equals(Cache.sChosenLocalImageInfoList.get(i).getPath())) {
					tempList.add(Cache.sChosenLocalImageInfoList.get(i));
				}
			}
		}
		PreviewPicPagerAdapter previewPicPagerAdapter = new PreviewPicPagerAdapter(this, mPicViewPager,
				tempList);
		previewPicPagerAdapter.setOnImageClickLinstener(new PreviewPicPagerAdapter.OnImageClickLinstener() {
			@Override
			public void onImageClick() {
				// tilteBarStatue starts false, so the first tap takes the else branch and makes
				// both bars visible; each tap after that flips them.
				if (tilteBarStatue) {
					mBottmoLayout.setVisibility(View.GONE);
					mTopLayout.setVisibility(View.GONE);
					tilteBarStatue = false;
				} else {
					mBottmoLayout.setVisibility(View.VISIBLE);
					mTopLayout.setVisibility(View.VISIBLE);
					tilteBarStatue = true;
				}
			}
		});
		mPicViewPager.setAdapter(previewPicPagerAdapter);
		mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/**
			 * This method will be invoked when a new page becomes selected.
			 * Animation is not necessarily complete.
			 * 
			 * @param position
			 *            Position index of the new selected page.
			 */
			@Override
			public void onPageSelected(int position) {
				Log.v(TAG, "--- onPageSelected ---");
				
				pos = position;
				mPicIndexTextView.setText(new StringBuilder(String.valueOf(position + 1)).toString());
				// position is a pager index into the filtered list. The same holds for pos in
				// share() and save().
				mCurrentImage = mPageList.get(position);
			}

			/**
			 * This method will be invoked when the current page is scrolled,
			 * either as part of a programmatically initiated smooth scroll or a
			 * user initiated touch scroll.
			 * 
			 * @param position
			 *            Position index of the first page currently being
			 *            displayed. Page position+1 will be visible if
			 *            positionOffset is nonzero.
			 * @param positionOffset
			 *            Value from [0, 1) indicating the offset from the page
			 *            at position.
			 * @param positionOffsetPixels
			 *            Value in pixels indicating the offset from position.
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			/**
			 * Called when the scroll state changes. Useful for discovering when
			 * the user begins dragging, when the pager is automatically
			 * settling to the current page, or when it is fully stopped/idle.
			 * 
			 * @param state
			 *            The new scroll state.
			 * @see ViewPager#SCROLL_STATE_IDLE
			 * @see ViewPager#SCROLL_STATE_DRAGGING
			 * @see ViewPager#SCROLL_STATE_SETTLING
			 */
			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

		// The jump is made without animation after 20 ms; for a non-zero index it fires
		// onPageSelected, which sets pos and mCurrentImage for that page.
		mHandler.sendEmptyMessageDelayed(HANDLE_SET_PAGE_ITEM, 20);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_bt:
			save();
			break;
			
		case R.id.share_ibt:
			share();
			break;
		case R.id.imgBtn_left_arrow:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 自定义触摸点类
	 */
	private class TouchPoint {

		private float x;
		private float y;

		TouchPoint(float _x, float _y) {
			x = _x;
			y = _y;
		}

		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}

		public void setY(float y) {
			this.y = y;
		}

		@Override
		public String toString() {
			return "Point [x=" + x + ", y=" + y + "]";
		}

		/**
		 * Straight-line distance, for example from (0, 0) to (3, 4) gives sqrt(9 + 16) = 5.
		 */
		public double distance(TouchPoint anotherPoint) {
			return Math.sqrt(Math.pow(x - anotherPoint.getX(), 2) + Math.pow(y - anotherPoint.getY(), 2));
		}

		/**
		 * The same instance is always equal, any object that is not a TouchPoint is unequal, and
		 * other points are equal only when both coordinates match exactly.
		 */
		@Override
		public boolean equals(Object object) {

			boolean result = true;

			boolean isEqual = false;

			if (object != this) {

				if (object instanceof TouchPoint) {

					TouchPoint anotherPoint = (TouchPoint) object;

					if (x == anotherPoint.getX() && y == anotherPoint.getY()) {
						isEqual = true;

					} else {
						isEqual = false;
					}
				}

				result = isEqual;
			}

			return result;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(netLoadingDialog != null){
				netLoadingDialog.dismissDialog();
			}
			switch (msg.what) {
			// Runs bindView again, which rebuilds the filtered list and replaces the pager
			// adapter.
			case HANDLE_VAR_INITIALIZED:
				bindView();
				break;
			case HANDLE_SET_PAGE_ITEM:
				mPicViewPager.setCurrentItem(index, false);
				break;
			case HANDLE_TOAST:
				String promptStr = (String) msg.obj;
				Toast.makeText(ClassDynamicPictureBrowserActivity.this, promptStr, Toast.LENGTH_LONG).show();
				break;
			case HANDLE_ACTION_ERROR:
				// 操作失败
				Toast.makeText(getApplicationContext(), "操作失败 " + (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				break;
			case HANDLE_ACTION_SUCCESS:
				// 操作成功
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
				// The deleted page's position and an update flag are left in Cache before this
				// screen closes.
				Cache.setGetIndex(pos);
				Cache.setNeedUpdateStudentPocList(true);
				finish();
				break;
			case HANDLE_HTTP_ERROR:
				// 网络异常
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void update(Observable observable, Object data) {
		// Only the delete-photo reply is handled; a result of "0" means success, any other result
		// passes the server's message into the error toast, and a non-200 status shows the network
		// error.
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		if (responseContent.getAction().equals(ACTION_ALBUM_DELETE_PHOTO)) {
			// 删除成功
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				ResponseInfo responseInfo = gson.fromJson(responseContent.getResponseText(), ResponseInfo.class);
				if (responseInfo.getResult().equals("0")) {
					mHandler.sendEmptyMessage(HANDLE_ACTION_SUCCESS);
				} else {
					Message message = mHandler.obtainMessage(HANDLE_ACTION_ERROR, responseInfo.getMessage());
					mHandler.sendMessage(message);
				}
			} else {
				// 网络异常
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
		}
	}

	/**
	 * 调起系统分享界面
	 */
	private void share() {
		// Shares the locally cached copy of the image, located in AsyncImageLoader's cache
		// directory by the image's path.
		String filePath = mPageList.get(pos).getPath();
		File cacheFile = FileUtil.getInstance().getCacheFile(filePath, AsyncImageLoader.getLocalCacheDir());
		String localPath = cacheFile.getAbsolutePath();
		MakeGrowbookOverActivity.shareMsg(this, "share", "来自童印", "来自童印", localPath);
	}

	/**
	 * 保存图片方法
	 */
	private void save() {
		String filePath = mPageList.get(pos).getPath();
		// 获取缓存文件
		File cacheFile = FileUtil.getInstance().getCacheFile(filePath, AsyncImageLoader.getLocalCacheDir());
		// 获取缓存文件文件名
		int dotIndex = filePath.lastIndexOf(".");
		if (dotIndex <= filePath.lastIndexOf("/")) {
			dotIndex = filePath.length();
		}
		// The substring keeps the leading slash: "a/b/pic.png" gives "/pic", and the next line
		// makes it "/pic.jpg".
		String filtString = filePath.substring(filePath.lastIndexOf("/"), dotIndex);
		filtString += ".jpg";
		try {
			// 如果文件夹不存在就新建一个
			File file = new File(Constants.DJT_ALBUM);
			// mkdir creates only the last directory of the path, so its parent must already exist.
			if (!file.exists()) {
				file.mkdir();
			}
			// 复制到指定的文件路径下
			FileUtil.copyFile(cacheFile, Constants.DJT_ALBUM + File.separator + filtString);
			// Any exception while copying is caught below and reported with a "保存异常" toast instead
			// of this message.
			PreferencesHelper.showToast(getApplicationContext(), "已经保存到SD卡根目录下digit_readbean/Album文件夹内！");
		} catch (Exception e) {
			Toast.makeText(this, "保存异常", Toast.LENGTH_LONG).show();
		}
	}
}
