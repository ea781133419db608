/*
 * Renders albums as square tiles one third of the screen wide. Each tile shows a name cut to four
 * characters, the photo count and a cover from the album's first photo. A cover whose path
 * contains ".mp4" is swapped for the same path ending in ".jpg", and a video icon is shown.
 * Tapping the cover passes the album id and name to the DynamicClassAlbumAddOnItemClickListener.
 * setData swaps the list without notifying the view.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.util.List;

public class ClassAlbumListAdapter extends BaseAdapter {
	private ViewHolder holder;
	private Context mContext;
	private LayoutInflater inflater;
	private static final String TAG = ClassAlbumListAdapter.class.getSimpleName();
	private int thumbnailWidth;
	private int thumbnailHeight;
	
	private DynamicClassAlbumAddOnItemClickListener classAlbumListener;
    List<AlbumInfo> albumList; 
	public ClassAlbumListAdapter(Context _context, DynamicClassAlbumAddOnItemClickListener listener, List<AlbumInfo> albumList) {
		mContext = _context;
		this.albumList = albumList;
		inflater = LayoutInflater.from(mContext);
		// The context must be an Activity. For a 1080 px screen each tile is 360 px square.
		thumbnailWidth = UIUtil.getScreenWidth((Activity)mContext)/3;
		thumbnailHeight = thumbnailWidth;
		this.classAlbumListener = listener;
	}
	
	public void setData(List<AlbumInfo> albumList){
		this.albumList = albumList;
	}
	@Override
	public int getCount() {
		return albumList == null ? 0 : albumList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return albumList == null ? null : (AlbumInfo)albumList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return albumList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Log.v(TAG, "--- getView :"+ position);
		final AlbumInfo albumInfo = albumList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_gd_baby_album,
					null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_student_name);
			holder.numTextView  = (TextView) convertView.findViewById(R.id.tv_stu_num);
			holder.arrowButton  = (ImageView) convertView.findViewById(R.id.image);
			holder.viedo_icon  = (ImageView) convertView.findViewById(R.id.viedo_icon);			
			holder.relativeLayout  = (RelativeLayout) convertView.findViewById(R.id.beijing);
			// The container is sized only when a row is first inflated; recycled rows keep that
			// size.
			holder.relativeLayout.getLayoutParams().width = thumbnailWidth;
			holder.relativeLayout.getLayoutParams().height = thumbnailHeight;		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Names longer than four characters are shortened, so "Spring Trip" shows as "Spri...". A
		// null name is passed to setText as is.
		if(albumInfo.getAlbum_name()!=null&&albumInfo.getAlbum_name().length()>4){
			String newName=albumInfo.getAlbum_name().substring(0, 4);
			holder.nameTextView.setText(newName+"...");
		}else{
			holder.nameTextView.setText(albumInfo.getAlbum_name());
		}
		holder.numTextView.setText(albumInfo.getPhotos_num());
		holder.arrowButton.getLayoutParams().width = thumbnailWidth;
		holder.arrowButton.getLayoutParams().height = thumbnailWidth;
		if(albumInfo.getPhoto()!=null&&albumInfo.getPhoto().size()>0){	
			holder.arrowButton .setTag(((PhotoInfo) albumInfo.getPhoto().get(0)).getPhoto_thumb());
			String   uri=((PhotoInfo) albumInfo.getPhoto().get(0)).getPhoto_thumb();
			// The tag keeps the original thumbnail path, set before any .mp4 rewrite.
			holder.arrowButton .setTag(uri);				 
			// The cut is made at the last ".mp4", and anything after it is dropped: "a/v.mp4?x"
			// becomes "a/v.jpg".
			if(uri.contains(".mp4")){
				//判断视频
				uri=uri.substring(0, uri.lastIndexOf(".mp4"))+".jpg";
		    	holder.viedo_icon.setVisibility(View.VISIBLE); 	
			}else{
				holder.viedo_icon.setVisibility(View.GONE); 	
			}
			//相册封面缩略图显示
			ImageLoaderUtils.displayRoundImage(uri,holder.arrowButton ,new AnimateFirstDisplayListener());
		}else{
			// With no photos the tile shows a placeholder, and the icon is hidden in case the view
			// was recycled from a video row.
			holder.arrowButton.setImageResource(R.drawable.loading_bg);
			holder.viedo_icon.setVisibility(View.GONE);
		}
		// The listener captures this row's albumInfo, so a recycled cover reports the album it now
		// shows.
		holder.arrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "--- onClick ---");		
				classAlbumListener.onItemClassAlbumAddClickEvent(albumInfo.getAlbum_id(),albumInfo.getAlbum_name());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout relativeLayout;
		TextView  nameTextView;
		TextView numTextView;
		ImageView arrowButton;
		ImageView viedo_icon;
	}

	public DynamicClassAlbumAddOnItemClickListener getClassAlbumListener() {
		return classAlbumListener;
	}

	public void setClassAlbumListener(DynamicClassAlbumAddOnItemClickListener classAlbumListener) {
		this.classAlbumListener = classAlbumListener;
	}

	public interface DynamicClassAlbumAddOnItemClickListener {
		/**
		 * The first argument, named albumInfo, receives the album id.
		 */
		void onItemClassAlbumAddClickEvent(String albumInfo,String albumname);
	}
}
