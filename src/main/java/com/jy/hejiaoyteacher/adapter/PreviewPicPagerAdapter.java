/*
 * Pages through a list of local pictures in a ViewPager. One page view is inflated per entry of
 * Cache.sChosenLocalImageInfoList up front, and a picture is bound only when its page becomes the
 * primary item. The page count comes from tempList while pages are indexed in mViewList, so
 * tempList must not be longer than the cache list was at construction. Pictures come from
 * AsyncImageLoader, either returned at once or delivered later to a callback that finds the views
 * by tag. A tap on the picture is forwarded to onImageClickLinstener, which must be set first.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageLoader;
import com.jy.hejiaoyteacher.common.view.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class PreviewPicPagerAdapter extends PagerAdapter {

	private static final String TAG = PreviewPicPagerAdapter.class
			.getSimpleName();
	private Activity mActivity;
	private AsyncImageLoader mAsyncImageLoader;
	private LayoutInflater mInflater;
	public OnImageClickLinstener onImageClickLinstener;

	public interface OnImageClickLinstener {
		void onImageClick();
	}

	private List<View> mViewList = new ArrayList<View>();

	private List<LocalImageInfo> tempList = new ArrayList<LocalImageInfo>();

	private class ViewHolder {
		TouchImageView picImageView;
		ProgressBar loadImgProgressBar;
	}

	public PreviewPicPagerAdapter(Activity mActivity, ViewPager pager,
			List<LocalImageInfo> tempList) {
		this.mActivity = mActivity;
		mInflater = LayoutInflater.from(mActivity);
		this.tempList = tempList;
		// Views are built eagerly, one per cache entry, and reused for the adapter's whole life.
		for (int i = 0; i < Cache.sChosenLocalImageInfoList.size(); i++) {
			mViewList.add(setView());
		}
		mAsyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return tempList.size();
	}

	public void setOnImageClickLinstener(
			OnImageClickLinstener onImageClickLinstener) {
		this.onImageClickLinstener = onImageClickLinstener;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		Log.d(TAG, "--- instantiateItem :" + position);
		((ViewPager) container).addView(mViewList.get(position), 0);
		return mViewList.get(position);
	}

	@Override
	public void setPrimaryItem(final View container, int position, Object object) {
		Log.v(TAG, "--- setPrimaryItem ---");

		final LocalImageInfo image = tempList.get(position);

		RelativeLayout parentFrameLayout = (RelativeLayout) mViewList
				.get(position);
		final TouchImageView picImageView = (TouchImageView) parentFrameLayout
				.findViewById(R.id.img_pic);
		final ProgressBar loadImgProgressBar = (ProgressBar) parentFrameLayout
				.findViewById(R.id.progress_load_img);

		String imgPathString = image.getPath();

		// Tags let the asynchronous callback find this page's views through
		// container.findViewWithTag. The "_pro" suffix keeps the progress bar's tag distinct from
		// the image's.
		picImageView.setTag(imgPathString);
		loadImgProgressBar.setTag(imgPathString + "_pro");

		Bitmap bitmap = mAsyncImageLoader.loadImage(imgPathString,
				new AsyncImageLoader.LoadBitmapOverCallback() {
					// 异步加载完成后显示图片并隐藏进度条
					@Override
					public void onLoadBitmapOver(Bitmap _bitmap,
							String _imgPath) {
						TouchImageView contentImageView;
						if (imgPathString != null) {
							contentImageView = (TouchImageView) container
									.findViewWithTag(imgPathString);
						} else {
							contentImageView = (TouchImageView) container
									.findViewWithTag(_imgPath);
						}
						// A null lookup means the page is no longer attached, and the late bitmap
						// is dropped.
						if (contentImageView != null) {
							contentImageView.setImageBitmap(_bitmap);
							if (_bitmap == null) {
								Log.w(TAG, " bitmap is null ! _imgPath :"
										+ _imgPath);
							}
						}
						ProgressBar progressBar = (ProgressBar) container
								.findViewWithTag(imgPathString + "_pro");
						if (progressBar != null) {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}
				});
		// A non-null return means the bitmap is already available, so it is shown immediately
		// without waiting for the callback.
		if (bitmap != null) {
			picImageView.setImageBitmap(bitmap);
			loadImgProgressBar.setVisibility(View.INVISIBLE);
		}
		
		picImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Throws if no listener has been set before the first tap.
				onImageClickLinstener.onImageClick();
			}
		});
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.v(TAG, "--- isViewFromObject ---");
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		Log.v(TAG, "--- destroyItem ---");
		((ViewPager) container).removeView((View) object);
	}

	private View setView() {
		ViewHolder holder = new ViewHolder();
		View v = mInflater.inflate(R.layout.item_pic_browser, null);
		holder.picImageView = (TouchImageView) v.findViewById(R.id.img_pic);
		holder.loadImgProgressBar = (ProgressBar) v
				.findViewById(R.id.progress_load_img);
		// Pages start blank until setPrimaryItem binds their picture.
		holder.picImageView.setImageBitmap(null);
		return v;
	}
}
