/*
 * Shows the chosen local images from the shared Cache.sChosenLocalImageInfoList as tiles, followed
 * by one trailing add tile. The count is the list size plus one, so the last position is always
 * the add button and earlier positions show an image with a delete button. Add clears
 * Cache.sChosenLocalTempImageInfoList and then asks the DynamicClassOpenLocalOnItemClickListener
 * to open the local album. Delete passes the cached LocalImageInfo to the same listener. The
 * adapter holds no list of its own and shows whatever the cache contains at bind time.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.utils.OtherUtils;

public class ClassAlbumAddAdapter extends BaseAdapter {
	/**
	 * A single holder field is reassigned on each getView; it holds only the row currently being
	 * bound.
	 */
	private ViewHolder holder;
	private Context mContext;
	private LayoutInflater inflater;
	private static final String TAG = ClassAlbumAddAdapter.class
			.getSimpleName();
	private int thumbnailWidth;
	private int thumbnailHeight;
	private DynamicClassOpenLocalOnItemClickListener localAlbum;
	public ClassAlbumAddAdapter(Context _context, DynamicClassOpenLocalOnItemClickListener localAlbum) {
		mContext = _context;
		inflater = LayoutInflater.from(mContext);
		// The context must be an Activity or the cast throws. The full screen width is kept here,
		// and tile size is derived from it in getView.
		thumbnailWidth = UIUtil.getScreenWidth((Activity)_context);
		thumbnailHeight = thumbnailWidth;
		this.localAlbum = localAlbum;
	}
	public int getCount() {
		// A null list counts as zero, plus one for the add tile: three chosen images give a count
		// of 4.
		int iCount = Cache.sChosenLocalImageInfoList == null ? 0 : Cache.sChosenLocalImageInfoList.size();
		iCount++;
		return iCount;
	}
	public Object getItem(int arg0) {
		return Cache.sChosenLocalImageInfoList == null ? null : (LocalImageInfo) Cache.sChosenLocalImageInfoList.get(arg0);
	}
	public long getItemId(int position) {
		return Cache.sChosenLocalImageInfoList == null ? 0 : position;
	}
	
    public DynamicClassOpenLocalOnItemClickListener getLocalAlbum() {
		return localAlbum;
	}
	public void setLocalAlbum(
			DynamicClassOpenLocalOnItemClickListener localAlbum) {
		this.localAlbum = localAlbum;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Log.v(TAG, "--- getView :"+ position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_album_add_image, null);
			holder.btnAdd = (ImageView) convertView.findViewById(R.id.btn_add);
			holder.btnDelete=(ImageButton) convertView.findViewById(R.id.btn_delete);
			holder.imgPic=(ImageView) convertView.findViewById(R.id.img_pic);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Three tiles across after 30dp of spacing: with a 1080 px width and dip2px giving 90 px,
		// each side is 990/3 = 330 px.
		int tempWidth = (thumbnailWidth-OtherUtils.dip2px(mContext, 30)) / 3;
		// Image and delete views are hidden explicitly because this view may be recycled from an
		// image row.
		if (position == getCount() - 1) {
			holder.btnAdd.getLayoutParams().width = tempWidth;
			holder.btnAdd.getLayoutParams().height = tempWidth;
			
			holder.imgPic.setVisibility(View.GONE);
			holder.btnDelete.setVisibility(View.GONE);	
			holder.btnAdd.setVisibility(View.VISIBLE);
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v(TAG, "--- onClick ---");		
					// The temporary selection is cleared before the album opens, so each browse
					// starts with nothing picked.
					Cache.sChosenLocalTempImageInfoList.clear();
					localAlbum.onItemClassOpenLocalAlbumClickEvent();
				}
			});
		} else if((Cache.sChosenLocalImageInfoList.get(position).getPath()!=null)&&(!"".equals(Cache.sChosenLocalImageInfoList.get(position).getPath()))){
			holder.btnAdd.setVisibility(View.GONE);
			holder.imgPic.setVisibility(View.VISIBLE);
			holder.btnDelete.setVisibility(View.VISIBLE);			
			
			holder.imgPic.getLayoutParams().width = tempWidth;
			holder.imgPic.getLayoutParams().height = tempWidth;	
			String   uri=Cache.sChosenLocalImageInfoList.get(position).getPath();  
			holder.imgPic.setTag(uri);
			ImageLoaderUtils.displayRoundImage(uri,holder.imgPic,new AnimateFirstDisplayListener());
			
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v(TAG, "--- onClick ---");	
					// The item is looked up at click time by the captured position, so the
					// callback gets whatever sits at that index when tapped.
					localAlbum.onItemClassDeleteSelAlbumAlbumClickEvent(Cache.sChosenLocalImageInfoList.get(position));
				}
			});
			
		}
		return convertView;
	}

	public interface DynamicClassOpenLocalOnItemClickListener {
		void onItemClassDeleteSelAlbumAlbumClickEvent(LocalImageInfo localImageInfo);
		void onItemClassOpenLocalAlbumClickEvent();
	}

	private class ViewHolder {
		ImageView btnAdd;
		ImageButton btnDelete;
		ImageView imgPic;
	}
}
