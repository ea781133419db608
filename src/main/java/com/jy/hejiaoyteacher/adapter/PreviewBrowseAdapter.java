/*
 * Supplies full-screen Gallery pages for each entry of the shared Cache.sChosenLocalImageInfoList,
 * loading each entry's path through the xUtils BitmapUtils instance from BitmapHelp. The page
 * count is read from that static list on every call, so whoever changes the list must notify the
 * adapter. While a picture loads, the load callbacks show and then hide the page's progress bar.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.utils.OtherUtils;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

public class PreviewBrowseAdapter extends BaseAdapter {

	private Context context;
	private int[] screenSize;
	private boolean isFistShowNetStatusToast = true;
	// Forces the layout,the parameter which is the layout of Gallery_Item.
	private Gallery.LayoutParams p = new Gallery.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

	public PreviewBrowseAdapter(Context context) {
		this.context = context;
		this.screenSize = OtherUtils.getDisplay(context);
	}

	@Override
	public int getCount() {
		// Size is taken live from the static cache list, not from a copy held by this adapter.
		return Cache.sChosenLocalImageInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed; callers read Cache.sChosenLocalImageInfoList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_org_cat_pic, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);

			holder.prb = (ProgressBar) convertView.findViewById(R.id.probar);
			holder.tv = (TextView) convertView.findViewById(R.id.prb_text);
			holder.main = (RelativeLayout) convertView
					.findViewById(R.id.item_main);
			
			// The image is sized to the full screen once, when the page is inflated; recycled
			// pages keep that size.
			holder.imageView.getLayoutParams().width = screenSize[0];
			holder.imageView.getLayoutParams().height = screenSize[1];

			// The image's parent is given FILL_PARENT Gallery params so each Gallery item fills
			// the Gallery instead of wrapping its content.
			RelativeLayout currentActivity = (RelativeLayout) holder.imageView.getParent();
			currentActivity.setLayoutParams(p);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LocalImageInfo item = Cache.sChosenLocalImageInfoList.get(position);
		final ViewHolder holder1 = holder;
		final String url = item.getPath();

		// The loader defaults are re-applied on every bind: a failure drawable, a black
		// placeholder, RGB_565 decoding at two bytes per pixel, and a fade from 0.5 to full
		// opacity over 300 ms.
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);
		holder.imageView.setTag(url);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_bit);
		bitmapUtils.configDefaultLoadingImage(R.color.black);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		AlphaAnimation alp = new AlphaAnimation(0.5F, 1.0F);
		alp.setDuration(300);
		bitmapUtils.configDefaultImageLoadAnimation(alp);

		// Decoded bitmaps are bounded by the screen size with a scale factor of 1.
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(context).scaleDown(1));

		// The holder is copied into a final local so the anonymous callback can reach the progress
		// bar of this page.
		SimpleBitmapLoadCallBack<ImageView> callBack = new SimpleBitmapLoadCallBack<ImageView>() {

			@Override
			public void onPreLoad(ImageView container, String uri,
					BitmapDisplayConfig config) {
				holder1.prb.setVisibility(View.VISIBLE);
				super.onPreLoad(container, uri, config);
			}

			@Override
			public void onLoadCompleted(ImageView container, String url,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				holder1.prb.setVisibility(View.GONE);
				super.onLoadCompleted(container, url, bitmap, config, from);
			}

			@Override
			public void onLoadFailed(ImageView container, String url,
					Drawable drawable) {
				// The bar is hidden on failure as well as on success, so it never stays spinning
				// over the failure image.
				holder1.prb.setVisibility(View.GONE);
				super.onLoadFailed(container, url, drawable);
			}
		};

		// The default ImageView setter is attached explicitly so the callback's superclass methods
		// can place the bitmap or failure drawable into the view.
		callBack.setBitmapSetter(BitmapCommonUtils.sDefaultImageViewSetter);
		bitmapUtils.display(holder.imageView, url, callBack);

		return convertView;
	}

	public class ViewHolder {
		public ImageView imageView;
		public ProgressBar prb;
		public TextView tv;
		public ImageButton playVideoBt;
		public View main;
	}
}
