/*
 * Fills a grid with local images, each a rounded square thumbnail loaded from its file path
 * through xUtils BitmapUtils, with a selection mark. A tap first passes the image to the album
 * selection listener, then asks the pitch listener to refresh this adapter. The refresh redraws
 * every mark from the global chosen-image cache. A mark appears only when the image is in
 * Cache.sChosenLocalImageInfoList and its checked flag is set. This adapter only reads those
 * values and never changes them.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.utils.OtherUtils;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class LocalAlbumListAdapter extends BaseAdapter {
	private static final String TAG = LocalAlbumListAdapter.class.getSimpleName();
	private Context mContext;
	private List<LocalImageInfo> localImageList;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call, so it only holds the row being bound during that call.
	 */
	private ViewHolder holder;
	private int thumbnailWidth;
	private int thumbnailHeight;
	private LocalFolderListAdapter.LocalAlbumSelOnItemClickListener localAlbumSelListener;
	private LocalAlbumIsPitchOnItemClickListener isPitchListener;
	BitmapUtils bitmapUtils;

	public LocalAlbumListAdapter(Context _context,LocalFolderListAdapter.LocalAlbumSelOnItemClickListener localAlbumSelListener,LocalAlbumIsPitchOnItemClickListener isPitchListener,List<LocalImageInfo> localImageList) {
		this.mContext = _context;
		this.localImageList = localImageList;
		inflater = LayoutInflater.from(mContext);
		// Uses the full screen width; getView splits it into three columns.
		thumbnailWidth = UIUtil.getScreenWidth((Activity)_context);
		thumbnailHeight = thumbnailWidth;
		this.localAlbumSelListener = localAlbumSelListener;
		this.isPitchListener = isPitchListener;
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
	}

	public void setData(List<LocalImageInfo> localImageList) {
		this.localImageList = localImageList;
	}

	public int getCount() {
		return localImageList == null ? 0 : localImageList.size();
	}

	public Object getItem(int arg0) {
		return localImageList == null ? null : localImageList.get(arg0);
	}

	public long getItemId(int position) {
		return localImageList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Log.v(TAG, "--- getView :" + position);
		final LocalImageInfo localImageInfo = localImageList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_local_album_image, null);
			holder.iamgeview = (ImageView) convertView.findViewById(R.id.imageView);
			holder.btnSel = (ImageView) convertView.findViewById(R.id.btn_sel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Three square cells after 24 dp of spacing is taken off. For example, if dip2px returns
		// 72 on a 1080 px screen, each cell is (1080 - 72) / 3 = 336 px.
		int tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 24)) / 3;
		holder.iamgeview.getLayoutParams().width = tempWidth;
		holder.iamgeview.getLayoutParams().height = tempWidth;
		
		String uri = localImageInfo.getPath();
		holder.iamgeview.setTag(uri);
		
		// The loader defaults are set again before each display, so this row gets the placeholder,
		// the failure image and RGB_565. RGB_565 uses two bytes per pixel, against four for
		// ARGB_8888.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_bit);
		bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.displayRound(holder.iamgeview, uri);
		
		// 如果图片的集合中包含当前的图片
		if (Cache.sChosenLocalImageInfoList.contains(localImageInfo)) {
			if (localImageInfo.isChecked()) {
				holder.btnSel.setVisibility(android.view.View.VISIBLE);
			}  else {
				holder.btnSel.setVisibility(android.view.View.INVISIBLE);
			} 
		} else {
			holder.btnSel.setVisibility(android.view.View.INVISIBLE);
		}
		
		holder.iamgeview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "--- onClick ---");
				// The selection listener runs first, so any changes it makes to the cache or
				// checked flag exist before the refresh binds the rows again.
				localAlbumSelListener.onItemLocalAlbumSelClickEvent(localImageInfo);
				isPitchListener.onItemLocalAlbumIsPitchClickEvent(LocalAlbumListAdapter.this);
			}

		});
		return convertView;
	}

	// 设置已选
	public interface LocalAlbumIsPitchOnItemClickListener {
		/**
		 * LocalFolderListAdapter implements this by calling notifyDataSetChanged on the adapter it
		 * receives.
		 */
		public void onItemLocalAlbumIsPitchClickEvent(LocalAlbumListAdapter adapter);
	}

	private class ViewHolder {
		ImageView iamgeview;
		ImageView btnSel;
	}
}
