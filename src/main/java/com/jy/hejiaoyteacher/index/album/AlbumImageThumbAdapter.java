/*
 * Supplies grid cells that show photo or video thumbnails for a list of PhotoInfo, loading each
 * image asynchronously through an AsyncImageDisplayManager that caches under the app cache
 * directory. The constructor measures the screen to fix a cell width of one third of the screen
 * and a table of six heights. With more than three items each cell takes its height from that
 * table by position, which gives a staggered look; otherwise cells are square. getView reuses
 * cells through a ViewHolder, shows the checkbox only in edit mode, and for type "1" items with
 * ".mp4" in the address shows a video marker and requests a ".jpg" instead. setData replaces the
 * list without notifying, so callers must call notifyDataSetChanged.
 */
package com.jy.hejiaoyteacher.index.album;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.util.List;

/**
 * 功能简述：相册照片或视频缩略图适配器<br/>
 */
public class AlbumImageThumbAdapter extends BaseAdapter {
	private static final String TAG = AlbumImageThumbAdapter.class.getSimpleName();

	/**
	 * Holds the full screen width while the height table is computed, then is overwritten with one
	 * third of it in the constructor.
	 */
	private int thumbImgWidth;
	private int thumbImgHeight;

	private Context mContext;
	private LayoutInflater inflater;
	private OnImageClickListener onImageClickListener;
	private AsyncImageDisplayManager asyncImageDisplayManager;
	private List<? extends PhotoInfo> photoInfoList;
	private int[] anyHeight;
	@SuppressWarnings("unused")
	private byte[] lock = new byte[0];

	public AlbumImageThumbAdapter(Context _context, List<? extends PhotoInfo> _photoInfoList, int _thumbWidth,
			int _thumbHeight) {
		this.mContext = _context;
		this.photoInfoList = _photoInfoList;
		this.inflater = LayoutInflater.from(mContext);

		asyncImageDisplayManager = new AsyncImageDisplayManager();
		String ac_Dir = mContext.getCacheDir().getAbsolutePath();
		asyncImageDisplayManager.setLocalCacheDir(ac_Dir);

		thumbImgWidth = UIUtil.getScreenWidth(mContext);
		int thumbImgHeight1 = thumbImgWidth / 2;
		// Worked example for a 1080-pixel-wide screen: half is 540, so the table is 540, 270, 320,
		// 360, 510, 280.
		anyHeight = new int[] { thumbImgHeight1, thumbImgHeight1 / 2, thumbImgHeight1 / 2 + 50, thumbImgWidth / 3,
				thumbImgHeight1 - 30, thumbImgHeight1 / 2 + 10 };

		
		// Final cell width used by every cell, e.g. 1080 / 3 = 360 on that screen.
		thumbImgWidth = UIUtil.getScreenWidth(_context) / 3;
	}

	// 重新设置数据
	public void setData(List<? extends PhotoInfo> _photoInfoList) {
		this.photoInfoList = _photoInfoList;
	}

	public AlbumImageThumbAdapter(Context _context, List<? extends PhotoInfo> _photoInfoList) {
		// Passes (screen width - 6) / 4 for both thumb sizes; the casts require the context to be
		// an Activity, otherwise a ClassCastException is thrown.
		this(_context, _photoInfoList, (UIUtil.getScreenWidth((Activity) _context) - 6) / 4,
				(UIUtil.getScreenWidth((Activity) _context) - 6) / 4);
	}

	private int degree = 0;

	public OnImageClickListener getOnImageClickListener() {
		return onImageClickListener;
	}

	public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}

	private long touchTownTime;
	private boolean isLongTouchProcessed = false;

	private class ViewHolder {
		private ImageView thumbImageView; // 缩略图控件
		private CheckBox chooseCheckBox; // 选择控件
		private ImageView vidiconImageView;// 视频标识控件
		private ImageView maskView;
	}

	/**
	 * One holder field shared across calls and reassigned on each getView, so it only refers to
	 * the cell currently being bound.
	 */
	private ViewHolder holder;

	@Override
	public int getCount() {
		return photoInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Positions past the end of the list return null instead of a view.
		if (photoInfoList.size() > position) {
			final PhotoInfo photoInfo = photoInfoList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_album_image_thumb, null);
				holder.thumbImageView = (ImageView) convertView.findViewById(R.id.img_thumb);
				holder.chooseCheckBox = (CheckBox) convertView.findViewById(R.id.check_img_choose);
				holder.vidiconImageView = (ImageView) convertView.findViewById(R.id.img_vidicon);
				holder.maskView = (ImageView) convertView.findViewById(R.id.view_mask);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both touch listeners return false, leaving the events to each view's normal
			// handling.
			holder.chooseCheckBox.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false; // 不拦截滑动事件
				}
			});

			holder.vidiconImageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			holder.thumbImageView.getLayoutParams().width = thumbImgWidth;
			// With four or more items, position 7 uses anyHeight[7 % 6] = anyHeight[1]; with three
			// or fewer the height equals the width, giving a square cell.
			if (photoInfoList.size() > 3) {
				holder.thumbImageView.getLayoutParams().height = anyHeight[position % anyHeight.length];
			} else {
				holder.thumbImageView.getLayoutParams().height = thumbImgWidth;
			}
			// Setting the gray placeholder first stops a recycled cell from keeping the previous
			// item's picture until the new one is displayed.
			holder.thumbImageView.setImageResource(R.color.gray);
			if (photoInfo.getIsEdit()) {
				holder.chooseCheckBox.setVisibility(View.VISIBLE);
			} else {
				holder.chooseCheckBox.setVisibility(View.GONE);
			}
			holder.chooseCheckBox.setChecked(photoInfo.isChecked());
			String url = photoInfo.getPhoto_thumb();
			// Example: type "1" with "a/clip.mp4" shows the marker and requests "a/clip.jpg",
			// cutting at the last ".mp4"; any other type hides the marker.
			if (photoInfo.getType().equals("1")) {
				if(url.contains(".mp4")){
					holder.vidiconImageView.setVisibility(View.VISIBLE);
					url=url.substring(0, url.lastIndexOf(".mp4"))+".jpg";
				}else{
					holder.vidiconImageView.setVisibility(View.GONE);
				}
				
			} else {
				holder.vidiconImageView.setVisibility(View.GONE);
			}
			asyncImageDisplayManager.displayImage(holder.thumbImageView, url, thumbImgWidth, thumbImgHeight, null);
			view = convertView;
		}
		return view;
	}

	/**
	 * Tap and long-press callback for a thumbnail, held only through the getter and setter pair.
	 */
	public static interface OnImageClickListener {
		void onImageClick(PhotoInfo photoInfo, View view);

		void onImageLongClick(PhotoInfo photoInfo, ViewGroup parent, View view, int _position);

	}

}
