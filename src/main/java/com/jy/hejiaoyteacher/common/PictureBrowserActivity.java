/*
 * Shows the photos of one album in a swipeable pager, keeping index on the page in view and
 * showing it 1-based next to the total. The save button copies the current photo's image-loader
 * disk cache file into the shared album folder, so saving works only once that photo has loaded.
 * Delete posts the photo id to the server with this activity as the observer. update parses the
 * reply and hands an outcome to mHandler, which dismisses the loading dialog and then either
 * reports an error or returns the deleted position to the caller and finishes.
 */
package com.jy.hejiaoyteacher.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.DeletePhotoRequest;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.pojo.ResponseInfo;
import com.jy.hejiaoyteacher.common.utils.FileUtil;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.TouchImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 图片浏览：左右滑动浏览相册（intent_data_pictures）里的照片，从 intent_data_index 开始；
 * 可保存到本地相册；IS_DELETE 为 true 时可删除当前照片，删除后返回 626062，"626064" 为删除的位置。
 */
public class PictureBrowserActivity extends BaseActivity implements View.OnClickListener, Observer {

	/**
	 * Also the action key that update compares with the reply's action to pick out delete
	 * responses.
	 */
	private static final String ACTION_ALBUM_DELETE_PHOTO = "http://manager.school.example/api/server.php?action=activity:delete_photo";

	/**
	 * Message codes passed from update to mHandler: success, a server-reported failure with its
	 * message in obj, or a network or parse failure.
	 */
	private static final int HANDLE_ACTION_SUCCESS = 15;
	private static final int HANDLE_ACTION_ERROR = 16;
	private static final int HANDLE_HTTP_ERROR = 17;

	private ViewPager mPicViewPager;
	private TextView mPicIndexTextView;
	private TextView mPicTotalNumTextView;
	private ImageButton mBackButton;
	private ImageButton mSaveButton;
	private ImageButton mDeleteButton;
	private NetLoadingDialog netLoadingDialog;

	private AlbumInfo mAlbumInfo;
	private List<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();
	/**
	 * Position of the photo in view; every save and delete acts on mPhotoList at this index.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_browser);
		mAlbumInfo = (AlbumInfo) getIntent().getSerializableExtra("intent_data_pictures");
		if (mAlbumInfo != null && mAlbumInfo.getPhoto() != null) {
			mPhotoList.addAll(mAlbumInfo.getPhoto());
		}
		index = getIntent().getIntExtra("intent_data_index", 0);
		// An index outside the list falls back to the first photo; for example, index 7 with 5
		// photos opens photo 0.
		if (index < 0 || index >= mPhotoList.size()) {
			index = 0;
		}
		mPicViewPager = (ViewPager) findViewById(R.id.viewPager_picture);
		mPicIndexTextView = (TextView) findViewById(R.id.tlt_index);
		mPicTotalNumTextView = (TextView) findViewById(R.id.tlt_total_num);
		mBackButton = (ImageButton) findViewById(R.id.imgBtn_left_arrow);
		mSaveButton = (ImageButton) findViewById(R.id.save_bt);
		mDeleteButton = (ImageButton) findViewById(R.id.btn_delete);
		mBackButton.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
		// Deleting is offered only when the caller passes IS_DELETE true.
		mDeleteButton.setVisibility(getIntent().getBooleanExtra("IS_DELETE", false) ? View.VISIBLE : View.GONE);

		mPicViewPager.setAdapter(new PicAdapter());
		mPicViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index = position;
				showIndex();
			}
		});
		// Jumps to the page without animation. showIndex runs after it as well, so the counter is
		// set whether or not the listener fires here.
		mPicViewPager.setCurrentItem(index, false);
		showIndex();
	}

	private void showIndex() {
		// Adds 1 because index is zero-based, so the first photo shows as 1.
		mPicIndexTextView.setText(String.valueOf(index + 1));
		mPicTotalNumTextView.setText(String.valueOf(mPhotoList.size()));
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
		case R.id.btn_delete:
			delete();
			break;
		default:
			break;
		}
	}

	/**
	 * 把当前照片（图片缓存里的文件）复制到本地相册文件夹
	 */
	private void save() {
		if (mPhotoList.size() == 0) {
			return;
		}
		String url = mPhotoList.get(index).getPhoto_path();
		// Saving reuses the disk cache file written by the image loader instead of downloading
		// again; if that file is not there, the user is told to wait.
		File cacheFile = ImageLoaderUtils.getDiskCacheFile(url);
		if (cacheFile == null || !cacheFile.exists()) {
			Toast.makeText(this, "图片还没有加载完成", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			File dir = new File(Constants.DJT_ALBUM);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Takes the last path segment and drops the text from its last dot, so .../p/abc.png
			// becomes abc and is saved as abc.jpg. A name whose first dot is at position 0 is kept
			// whole.
			String name = url.substring(url.lastIndexOf("/") + 1);
			if (name.indexOf(".") > 0) {
				name = name.substring(0, name.lastIndexOf("."));
			}
			FileUtil.copyFile(cacheFile, Constants.DJT_ALBUM + File.separator + name + ".jpg");
			PreferencesHelper.showToast(getApplicationContext(), "已经保存到SD卡根目录下digit_readbean/Album文件夹内！");
		} catch (Exception e) {
			Toast.makeText(this, "保存异常", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 删除当前照片
	 */
	private void delete() {
		if (mPhotoList.size() == 0) {
			return;
		}
		if (!NetworkHelper.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
			return;
		}
		if (netLoadingDialog == null) {
			netLoadingDialog = new NetLoadingDialog(this);
		}
		netLoadingDialog.loading();
		DeletePhotoRequest request = new DeletePhotoRequest();
		request.setAlbum_id(mAlbumInfo.getAlbum_id());
		request.setUserid(LoginState.getsLoginResponseInfo().getUserid());
		// The id list takes a trailing comma even for a single photo; for example, 42 is sent as
		// 42,.
		request.setPhoto_ids(mPhotoList.get(index).getPhoto_id() + ",");
		// The reply arrives through update, because this activity is passed as the observer.
		HttpManager.getInstance().post(ACTION_ALBUM_DELETE_PHOTO, request, this);
	}

	@Override
	public void update(Observable observable, Object data) {
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		// Only replies for the delete action are handled; other replies reaching this observer are
		// ignored.
		if (ACTION_ALBUM_DELETE_PHOTO.equals(responseContent.getAction())) {
			if (responseContent.getStatusCode() == 200) {
				try {
					ResponseInfo responseInfo = new Gson().fromJson(responseContent.getResponseText(), ResponseInfo.class);
					// Result 0 means the server deleted the photo; any other result carries the
					// server's message.
					if ("0".equals(responseInfo.getResult())) {
						mHandler.sendEmptyMessage(HANDLE_ACTION_SUCCESS);
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(HANDLE_ACTION_ERROR, responseInfo.getMessage()));
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
		}
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread and does the
	 * UI work there, whatever thread calls update.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (netLoadingDialog != null) {
				netLoadingDialog.dismissDialog();
			}
			switch (msg.what) {
			case HANDLE_ACTION_SUCCESS:
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
				Intent data = new Intent();
				// The caller gets the zero-based position of the deleted photo under key 626064,
				// with result code 626062, so it can drop that entry from its own list.
				data.putExtra("626064", index);
				setResult(626062, data);
				finish();
				break;
			case HANDLE_ACTION_ERROR:
				Toast.makeText(getApplicationContext(), "操作失败 " + msg.obj, Toast.LENGTH_LONG).show();
				break;
			case HANDLE_HTTP_ERROR:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	private class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPhotoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Unlike PicPagerAdapter, this adapter inflates a fresh page for each position and
			// attaches it to the container here.
			View page = LayoutInflater.from(PictureBrowserActivity.this).inflate(R.layout.item_pic_browser, container, false);
			TouchImageView imageView = (TouchImageView) page.findViewById(R.id.img_pic);
			final ProgressBar progressBar = (ProgressBar) page.findViewById(R.id.progress_load_img);
			ImageLoaderUtils.displayImage(mPhotoList.get(position).getPhoto_path(), imageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Either outcome hides the spinner; on failure the image stays empty.
					progressBar.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
