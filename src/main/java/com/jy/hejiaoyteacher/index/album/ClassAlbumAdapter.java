/*
 * Binds a list of albums to rows that show the name, item count, update time and a cover picture,
 * reusing rows through a ViewHolder. Every element must really be an AlbumInfo, because getView
 * casts each one to read its photo list. The cover is the thumbnail of the first photo of type
 * "0"; an album with no such photo shows a default empty picture. Cover images load through
 * ImageLoaderUtils with a first-display animation listener. Tapping a row's arrow passes that
 * row's album to the registered OnArrowClickListener, if one is set. setData swaps the list
 * without refreshing the view.
 */
package com.jy.hejiaoyteacher.index.album;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.AlbumNameInte;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;

import java.util.List;

/**
 * 功能简述：班级相册适配器 <br/>
 * 页面列表显示
 */
public class ClassAlbumAdapter extends BaseAdapter {
	private static final String TAG = ClassAlbumAdapter.class.getSimpleName();

	private Context mContext;
	private LayoutInflater inflater;
	private OnArrowClickListener onArrowClickListener;
	private List<AlbumNameInte> albumNameList;

	public ClassAlbumAdapter(Context _context, List<AlbumNameInte> _albumNameList) {
		this.mContext = _context;
		this.albumNameList = _albumNameList;
		this.inflater = LayoutInflater.from(mContext);
	}

	// 重新设置数据
	public void setData(List<AlbumNameInte> _albumNameList) {
		this.albumNameList = _albumNameList;
	}

	public OnArrowClickListener getOnArrowClickListener() {
		return onArrowClickListener;
	}

	public void setOnArrowClickListener(OnArrowClickListener onArrowClickListener) {
		this.onArrowClickListener = onArrowClickListener;
	}

	private class ViewHolder {
		TextView nameTextView;
		TextView numTextView;
		TextView m_time_of_update;// 相册更新时间
		ImageView m_imv_cover;// 相册封面
		ImageView arrowButton;
	}

	private ViewHolder holder;

	@Override
	public int getCount() {
		return albumNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return albumNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView :" + position);
		final AlbumNameInte albumName = albumNameList.get(position);

		// Same element as albumName, cast to reach getPhoto; any other AlbumNameInte type throws
		// ClassCastException here.
		AlbumInfo album = (AlbumInfo) albumNameList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_album, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tlt_name);
			holder.numTextView = (TextView) convertView.findViewById(R.id.tv_pic_num);
			holder.arrowButton = (ImageView) convertView.findViewById(R.id.btn_right_arrow);
			holder.m_imv_cover = (ImageView) convertView.findViewById(R.id.imv_cover);
			holder.m_time_of_update = (TextView) convertView.findViewById(R.id.time_of_update);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 当前相册的封面默认为空
		String cover_path = "";
		// Scans the photos in order and stops at the first type "0" entry; e.g. types "1", "0",
		// "0" take the second photo's thumbnail.
		if ((album.getPhoto() != null) && (album.getPhoto().size() > 0)) {
			for (PhotoInfo info : album.getPhoto()) {
				// 当图片不是视频缩略图时，将其设置为封面
				if (info.getType().equals("0")) {
					cover_path = info.getPhoto_thumb();
					break;
				}
			}
		}
		// 封面图片uri记录在 m_imv_cover 的 tag 中
		// 当没有封面图片uri时显示默认图片
		holder.m_imv_cover.setTag(cover_path);
		// An empty address, from no photos or no type "0" photo, falls back to the default picture
		// and keeps the tag empty.
		if (!"".equals(cover_path)) {
			ImageLoaderUtils.displayDrawableImage(cover_path, holder.m_imv_cover, new AnimateFirstDisplayListener());

		} else {
			holder.m_imv_cover.setTag("");
			holder.m_imv_cover.setImageResource(R.drawable.empty_photo);
		}
		// 绑定数据
		holder.nameTextView.setText(albumName.getDisplayName());
		// Appending an empty string turns the count into text; setText with a bare int would be
		// read as a resource id.
		holder.numTextView.setText(albumName.getNum() + "");
		holder.m_time_of_update.setText(albumName.getUp_time() + " 更新");
		// A fresh listener is set on every bind, so a recycled row reports the album it now shows
		// rather than the one it was first built for.
		holder.arrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "--- onClick ---");
				if (onArrowClickListener != null) {
					onArrowClickListener.onArrowClick(albumName);
				}
			}
		});
		return convertView;
	}

	public static interface OnArrowClickListener {
		public void onArrowClick(AlbumNameInte albumName);
	}

}
