/*
 * Shows the cached chosen images that have a non-empty path in a full-screen pager, starting at a
 * page index passed in the launching intent. onCreate reads that index, looks up the views, then
 * builds the filtered list and the adapter; a delayed handler message then moves the pager to the
 * start page. A short tap toggles the top and bottom bars, and the buttons go back, share the
 * current image's disk-cache file through a chooser, or copy it into an album folder. As an
 * Observer, it turns the delete-photo HTTP response into handler messages; on success it records
 * the current page in Cache, flags the list for refresh and closes.
 */
package com.jy.hejiaoyteacher.classalbum;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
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
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.ResponseInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageLoader;
import com.jy.hejiaoyteacher.common.utils.FileUtil;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PreviewPictureBrowserActivity extends BaseActivity implements
		View.OnClickListener, android.view.View.OnTouchListener,
		PreviewPicPagerAdapter.OnImageClickLinstener, Observer {

	private static final String TAG = PreviewPictureBrowserActivity.class
			.getSimpleName();
	
	public static final String INTENT_DATA_PICTURES = "intent_data_pictures";
	public static final String INTENT_DATA_INDEX = "intent_data_index";

	/** 处理圈操作成功 */
	public static final int HANDLE_ACTION_SUCCESS = 15;
	/** 处理圈操作失败 */
	public static final int HANDLE_ACTION_ERROR = 16;
	/** 网络错误 */
	public static final int HANDLE_HTTP_ERROR = 17;
	/** 更图片状态 */
	public static final int UPDATE_PIC = 18;
	
	/**
	 * Static, so every instance shares it; initVar overwrites it before each bind, and the delayed
	 * page jump reads whatever value it holds when the message arrives.
	 */
	private static int index = 0;
	private ViewPager mPicViewPager;
	private TextView mPicIndexTextView;
	private TextView mPicTotalNumTextView;
	private RelativeLayout mTopLayout;
    private LinearLayout mBottmoLayout;
	private ImageButton mBackButton;
    private ImageButton mSaveBt;
    private ImageButton mShareBt;
	/**
	 * Set only on a single-finger ACTION_DOWN; ACTION_UP compares against it to tell a tap from a
	 * swipe.
	 */
	private TouchPoint mTouchDownPoint;
    private LocalImageInfo mCurrentImage;
    private NetLoadingDialog netLoadingDialog;
    /**
     * Pager position of the last page reported by onPageSelected; the delete-success branch copies
     * it into Cache. It stays 0 until a page change is reported.
     */
    public int pos;
    /**
     * Replaced in each bindView with the same filtered list the adapter receives, so a pager
     * position indexes it directly.
     */
    private List<LocalImageInfo> mShownList = new ArrayList<LocalImageInfo>();

	private static final int HANDLE_CHANCEL_PROGRESS = 11;
	private static final int HANDLE_SET_PAGE_ITEM = 12;
	private static final int HANDLE_VAR_INITIALIZED = 13;
	private static final int HANDLE_TOAST = 14;



	/**
	 * Built with the no-argument constructor during activity construction, so it handles messages
	 * on the main thread; update and bindView post UI work through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message, including HANDLE_CHANCEL_PROGRESS, first closes the loading dialog if
			// one is set.
			if (netLoadingDialog!=null) {
				netLoadingDialog.dismissDialog();
			}

			switch (msg.what) {
			case HANDLE_CHANCEL_PROGRESS:
				break;
			case HANDLE_SET_PAGE_ITEM:
				// false jumps without a page-swipe animation.
				mPicViewPager.setCurrentItem(index, false);
				break;
			case HANDLE_VAR_INITIALIZED:
				bindView();
				break;
			case HANDLE_TOAST:
				String promptStr = (String) msg.obj;
				Toast.makeText(PreviewPictureBrowserActivity.this, promptStr,
						Toast.LENGTH_LONG).show();
				break;
			case HANDLE_ACTION_SUCCESS:
				Toast.makeText(PreviewPictureBrowserActivity.this.getApplicationContext(), "删除成功",
						Toast.LENGTH_LONG).show();

				// The position and refresh flag are left in Cache for whichever screen reads them
				// after this one finishes.
				Cache.setGetIndex(pos);
				Cache.setNeedUpdateStudentPocList(true);
                finish();
				break;
			case HANDLE_ACTION_ERROR:
				Toast.makeText(PreviewPictureBrowserActivity.this.getApplicationContext(),
						"操作失败 " + (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case HANDLE_HTTP_ERROR:
				Toast.makeText(PreviewPictureBrowserActivity.this.getApplicationContext(),
						getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "--- onCreate ---");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_preview_picture_browser);

		initVar();
		initView();
		bindView();

	}

	protected void initVar() {
        index = 0;
        // The start page comes from the "INDEX_PHOTO" extra and defaults to 0 when it is absent.
        index = this.getIntent().getIntExtra("INDEX_PHOTO", 0);

	}

	private void initView() {
		Log.v(TAG, "--- initView ---");
		mPicViewPager = (ViewPager) findViewById(R.id.viewPager_picture);
		mPicIndexTextView = (TextView) findViewById(R.id.tlt_index);
		mPicTotalNumTextView = (TextView) findViewById(R.id.tlt_total_num);
		mTopLayout = (RelativeLayout) findViewById(R.id.layout_top);
        mBottmoLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		mSaveBt = (ImageButton) findViewById(R.id.save_bt);
		mShareBt = (ImageButton) findViewById(R.id.share_ibt);
		mBackButton = (ImageButton) findViewById(R.id.imgBtn_left_arrow);
		mBackButton.setOnClickListener(this);
		mPicViewPager.setOnTouchListener(this);
	}

	protected void bindView() {
		// Displays a 1-based page number, so index 0 shows "1".
		mPicIndexTextView.setText((index + 1) + "");
        int tempCount = 0;
        // The total counts only cached entries with a non-empty path, matching the number of pages.
        if(Cache.sChosenLocalImageInfoList!=null&&Cache.sChosenLocalImageInfoList.size()>0){
            for (LocalImageInfo info : Cache.sChosenLocalImageInfoList) {
                if (info.getPath() != null && !"".equals(info.getPath())) {
                    tempCount++;
                }
            }
        }
		mPicTotalNumTextView.setText(tempCount + "");
		mSaveBt.setOnClickListener(this);
		mShareBt.setOnClickListener(this);

        List<LocalImageInfo> tempList = new ArrayList<LocalImageInfo>();
        // Only entries with a non-null, non-empty path go to the adapter, so pager positions can
        // differ from positions in Cache.sChosenLocalImageInfoList when entries are skipped. The
        // position lookups in onPageSelected, share and save index the shown list.
        if(Cache.sChosenLocalImageInfoList!=null && Cache.sChosenLocalImageInfoList.size()>0){
            for(int i = 0;i<Cache.sChosenLocalImageInfoList.size();i++){
                if(Cache.sChosenLocalImageInfoList.get(i).getPath()!=null&&!"".equals(Cache.sChosenLocalImageInfoList.get(i).getPath())){
                    tempList.add(Cache.sChosenLocalImageInfoList.get(i));
                }
            }
        }
        mShownList = tempList;
        PreviewPicPagerAdapter previewPicPagerAdapter = new PreviewPicPagerAdapter(
				PreviewPictureBrowserActivity.this, mPicViewPager,
				tempList);
		previewPicPagerAdapter.setOnImageClickLinstener(this);
		mPicViewPager.setAdapter(previewPicPagerAdapter);

		mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				Log.v(TAG, "--- onPageSelected ---");
                // pos and mCurrentImage are assigned only here.
                pos = position;
				mPicIndexTextView.setText((position + 1) + "");
                mCurrentImage = mShownList.get(position);
			}

		});

		// The 20 ms delay lets this method return before the jump to index runs. It also means
		// index is read at delivery time, not when the message is posted.
		mHandler.sendEmptyMessageDelayed(HANDLE_SET_PAGE_ITEM, 20);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a single-finger ACTION_DOWN records a start point, so a pinch does not begin a tap.
		int pointerCount = event.getPointerCount();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (pointerCount == 1) {
				mTouchDownPoint = new TouchPoint(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			TouchPoint upPoint = new TouchPoint(event.getX(), event.getY());
			// a short tap toggles the top and bottom bars
			if (mTouchDownPoint != null) {
				// Taps are judged by straight-line distance in pixels. For example, a down at
				// (100,100) and an up at (106,108) are exactly 10 apart, which is not less than
				// 10, so the bars stay as they are. An up at (103,104) is 5 away and toggles them.
				if (mTouchDownPoint.distance(upPoint) < 10) {
					if (mTopLayout.getVisibility() == View.VISIBLE) {
						mTopLayout.setVisibility(View.INVISIBLE);
                        mBottmoLayout.setVisibility(View.INVISIBLE);
					} else {
						mTopLayout.setVisibility(View.VISIBLE);
                        mBottmoLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the pager still handles swipes and page
		// changes.
		return false;
	}

	private class TouchPoint {
		private float x;
		private float y;

		TouchPoint(float _x, float _y) {
			this.x = _x;
			this.y = _y;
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
		 * Euclidean distance: sqrt(dx² + dy²).
		 */
		public double distance(TouchPoint anotherPoint) {
			return Math.sqrt(Math.pow(this.x - anotherPoint.getX(), 2)
					+ Math.pow(this.y - anotherPoint.getY(), 2));
		}

		@Override
		public boolean equals(Object object) {
			boolean isEqual;
			if (object == this) {
				isEqual = true;
			} else if (object instanceof TouchPoint) {
				TouchPoint anotherPoint = (TouchPoint) object;
				if (this.x == anotherPoint.getX()
						&& this.y == anotherPoint.getY()) {
					isEqual = true;
				} else {
					isEqual = false;
				}
			} else {
				isEqual = false;
			}
			return isEqual;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_left_arrow:
			finish();
			break;
        case R.id.save_bt:
            save();
            break;
		case R.id.share_ibt:
			share();
			break;

		}

	}

	@Override
	public void update(Observable observable, Object data) {
		// data is cast without a check, so every observed notification must carry an
		// HttpResponseContent.
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		// Responses for any other action are ignored.
		if (responseContent
				.getAction()
				.equals("http://manager.example/api/server.php?action=activity:delete_photo")) {
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				ResponseInfo responseInfo = gson.fromJson(
						responseContent.getResponseText(), ResponseInfo.class);
				// A result of "0" means the delete succeeded. Any other result shows a toast with
				// the server's message text.
				if (responseInfo.getResult().equals("0")) {
					mHandler.sendEmptyMessage(HANDLE_ACTION_SUCCESS);
				} else {
					Message message = mHandler.obtainMessage(
							HANDLE_ACTION_ERROR, responseInfo.getMessage());
					mHandler.sendMessage(message);
				}

			} else {
				// Any status other than 200 shows the generic network-error string, without
				// parsing the body.
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}

		}
	}

	@Override
	public void onImageClick() {
        // This only ever shows the bottom bar. Hiding it is left to the tap handling in onTouch.
        mBottmoLayout.setVisibility(View.VISIBLE);
	}

	private void share() {
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// The current pager item indexes mShownList, whose entry path is the key for the image
		// loader's disk cache.
		String key = mShownList.get(mPicViewPager.getCurrentItem()).getPath();
		File tempFile = ImageLoaderUtils.getDiskCacheFile(key);
		//得到.前一个的位置
		int dotIndex = tempFile.getAbsolutePath().lastIndexOf(
				".");
		// Everything after the last dot is swapped for .jpg, so a cache file ".../a.tmp" is
		// renamed to ".../a.jpg" in place.
		String basePath = tempFile.getAbsolutePath().substring(0, dotIndex);
		//此处换成jpg，方便发送
		File newFile = new File(basePath+".jpg");
		tempFile.renameTo(newFile);
		// The chooser opens only if the renamed file is found. Otherwise the button does nothing.
		if (newFile.exists()) {
			Uri uri = Uri.fromFile(newFile);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(intent, getTitle()));
		}
	}
    /**
     * 保存图片
     */
    private void save() {

        // The image's path also serves as the key for its copy in AsyncImageLoader's local cache
        // directory, which is the file that gets copied.
        String filePath = mShownList.get(mPicViewPager.getCurrentItem()).getPath();

        // 本地文件缓存
        File cacheFile = FileUtil.getInstance()
                .getCacheFile(filePath, AsyncImageLoader.getLocalCacheDir());

        // The extension is used only if its dot comes after the last slash. "/photos/a/img.png"
        // gives "/img.jpg". In "/photos/a.b/img" the dot is inside a directory name, so the whole
        // name is kept, giving "/img.jpg".
        int dotIndex = filePath.lastIndexOf(".");
        if (dotIndex <= filePath.lastIndexOf("/")) {
            dotIndex = filePath.length();
        }
        String filtString = filePath.substring(filePath.lastIndexOf("/"),
                dotIndex)+".jpg";

        try {
            // 在SD卡创建文件夹
            File mPath = new File(Constants.DJT_ALBUM);
            // mkdir creates only the last directory level, so the parent of Constants.DJT_ALBUM
            // must already exist.
            if (!mPath.exists())
                mPath.mkdir();
            // 复制文件到SD卡
            FileUtil.copyFile(cacheFile, Constants.DJT_ALBUM
                    + File.separator + filtString);

            // 显示信息
            PreferencesHelper.showToast(getApplicationContext(),
                    "已经保存到SD卡根目录下digit_readbean/Album文件夹内！");

        } catch (Exception ex) {
            // Any exception from the folder creation or the copy ends in this toast instead of the
            // success message.
            Toast.makeText(PreviewPictureBrowserActivity.this, "保存异常", Toast.LENGTH_LONG)
                    .show();

        }
    }
}
