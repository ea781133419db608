/*
 * Pages through a list of network pictures with one pre-built page per picture, loading each
 * picture's photo_path when the pager asks for its page. A picture the loader returns at once is
 * shown immediately; otherwise the loader's callback fills the image and hides the spinner. Taps
 * on any picture go to the single listener set with setOnImageClickLinstener.
 */
package com.jy.hejiaoyteacher.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览的 ViewPager 适配器：每页显示一张网络图片（photo_path），
 * 图片经 AsyncImageLoader 下载并缓存到本地，点击图片回调 OnImageClickLinstener。
 */
public class PicPagerAdapter extends PagerAdapter {
	private LayoutInflater mInflater;
	private List<PhotoInfo> mPicList;
	/**
	 * Filled once in the constructor with one page per entry of picList. The list must keep that
	 * size while the adapter is in use, because getCount reads its live size.
	 */
	private List<View> mViewList = new ArrayList<View>();
	private AsyncImageLoader mAsyncImageLoader;
	private OnImageClickLinstener onImageClickLinstener;

	public interface OnImageClickLinstener {
		void onImageClick();
	}

	public PicPagerAdapter(Context context, ViewPager pager, List<PhotoInfo> picList) {
		mInflater = LayoutInflater.from(context);
		mPicList = picList;
		for (int i = 0; i < picList.size(); i++) {
			mViewList.add(mInflater.inflate(R.layout.item_pic_browser, null));
		}
		mAsyncImageLoader = new AsyncImageLoader();
	}

	public void setOnImageClickLinstener(OnImageClickLinstener onImageClickLinstener) {
		this.onImageClickLinstener = onImageClickLinstener;
	}

	@Override
	public int getCount() {
		return mPicList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mViewList.get(position);
		// The same inflated view is reused each time a position is instantiated; destroyItem only
		// detaches it.
		container.addView(page, 0);
		final ImageView picImageView = (ImageView) page.findViewById(R.id.img_pic);
		final ProgressBar progressBar = (ProgressBar) page.findViewById(R.id.progress_load_img);
		String url = mPicList.get(position).getPhoto_path();
		Bitmap bitmap = mAsyncImageLoader.loadImage(url, new AsyncImageLoader.LoadBitmapOverCallback() {
			@Override
			public void onLoadBitmapOver(Bitmap _bitmap, String _imgPath) {
				if (_bitmap != null) {
					picImageView.setImageBitmap(_bitmap);
				}
				// The spinner is hidden even when loading failed, which leaves the image view
				// empty.
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
		if (bitmap != null) {
			picImageView.setImageBitmap(bitmap);
			progressBar.setVisibility(View.INVISIBLE);
		}
		picImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so a listener set after the page was built
				// still gets the click.
				if (onImageClickLinstener != null) {
					onImageClickLinstener.onImageClick();
				}
			}
		});
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
