/*
 * Lists local image folders; each row is a title above a nested grid of that folder's images,
 * built by joining all of its day groups into one list. Every bind creates a new
 * LocalAlbumListAdapter for the grid. It forwards the caller's selection listener and passes this
 * adapter as the refresh callback, so a tap in any grid reaches the caller and then redraws that
 * grid. Tapping a row header collapses or expands its grid. Collapsed rows are recorded by
 * position, so recycled views get the right state back, and a collapsed title shows an arrow
 * drawable on its right.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.ImageFloder;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalFolderListAdapter extends BaseAdapter implements
		LocalAlbumListAdapter.LocalAlbumIsPitchOnItemClickListener {
	private Context mContext;
	private ArrayList<ImageFloder> mImageFloderList = new ArrayList<ImageFloder>();
	/**
	 * Set to the position of the last tapped header.
	 */
	private int clickMenuIndex = -1;
	// Folder rows the user has collapsed (true); every other row is expanded.
	private SparseBooleanArray collapsedStates = new SparseBooleanArray();
	private AsyncImageDisplayManager dManager;
	private LocalAlbumSelOnItemClickListener localAlbumSelListener;
	private int thumbnailWidth;
	private int thumbnailHeight;

	public LocalFolderListAdapter(Context _Context,LocalAlbumSelOnItemClickListener localAlbumSelListener,ArrayList<ImageFloder> mImageFloderList) {
		this.mContext = _Context;
		dManager = new AsyncImageDisplayManager();
		// May be null; getCount, getItem and getItemId all check for that.
		this.mImageFloderList = mImageFloderList;
		this.localAlbumSelListener = localAlbumSelListener;
	}

	public int getCount() {
		return mImageFloderList == null ? 0 : mImageFloderList.size();
	}
	
	public Object getItem(int position) {
		return mImageFloderList == null ? 0 : (Serializable)mImageFloderList.get(position);
	}

	public long getItemId(int position) {
		return mImageFloderList == null ? 0 : position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ImageFloder imageFloder = mImageFloderList.get(position);
		Hodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_local_folder, null);
			hodler = new Hodler();
			hodler.localFolder = (TextView) convertView.findViewById(R.id.local_folder);
			hodler.localAlbumGrid = (MyGridView) convertView.findViewById(R.id.local_album);
			hodler.localAlbumMain = (LinearLayout) convertView.findViewById(R.id.local_album_main);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		hodler.localFolder.setText(imageFloder.getDisplayName());
		// SparseBooleanArray.get returns false for a position it has never stored, so rows start
		// expanded. Both branches reset the grid and the drawable because views are recycled.
		// setCompoundDrawables needs bounds, so they are set from the drawable's minimum size
		// first.
		if (collapsedStates.get(position)) {
			hodler.localAlbumGrid.setVisibility(android.view.View.GONE);
			Drawable rightDrawable = mContext.getResources().getDrawable(R.drawable.right2);
			rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
			hodler.localFolder.setCompoundDrawables(null, null, rightDrawable, null);
		} else {
			hodler.localAlbumGrid.setVisibility(android.view.View.VISIBLE);
			hodler.localFolder.setCompoundDrawables(null, null, null, null);
		}
		
		
		
		/*填充子相册图片*/
		List<LocalImageInfo> localImageList = new ArrayList<LocalImageInfo>();
		if (imageFloder.getDayImagesList() != null && imageFloder.getDayImagesList().size() > 0) {
			for (int childImageIndex = 0; childImageIndex < imageFloder.getDayImagesList().size(); childImageIndex++) {
				if (imageFloder.getDayImagesList().get(childImageIndex).getImageInfoList() != null && imageFloder.getDayImagesList().get(childImageIndex).getImageInfoList().size() > 0) {
					localImageList.addAll(imageFloder.getDayImagesList().get(childImageIndex).getImageInfoList());
				}
			}
		}
		
		
		
		LocalAlbumListAdapter localAlbumListAdapter = null;
		if (true) {
			// Hands the bitmap loader from BitmapHelp to the grid's scroll listener, with both
			// pause flags set to true.
			hodler.localAlbumGrid.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(mContext),true, true));
			// A new grid adapter on every bind means the grid keeps no state between binds.
			// Selection marks are rebuilt from the global cache each time.
			localAlbumListAdapter = new LocalAlbumListAdapter(mContext,localAlbumSelListener,this,localImageList);
			hodler.localAlbumGrid.setAdapter(localAlbumListAdapter);
		} else {
			localAlbumListAdapter.notifyDataSetChanged();
		}
		
		// The anonymous listener needs a final reference to this row's holder.
		final Hodler hodler1 = hodler;
		hodler.localAlbumMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickMenuIndex = position;
				// isShown is false if the grid or any of its parents is hidden. Collapsing records
				// true for this position so later binds keep the row collapsed.
				if (hodler1.localAlbumGrid.isShown()) {
					hodler1.localAlbumGrid.setVisibility(android.view.View.GONE);
					
					Drawable rightDrawable = mContext.getResources().getDrawable(R.drawable.right2);  
					rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());  
					hodler1.localFolder.setCompoundDrawables(null, null, rightDrawable, null);
					collapsedStates.put(position, true);
					
				} else {
					// Expands only when the folder has day groups. Otherwise the grid stays
					// hidden, and the stored state and arrow stay as they were.
					if (imageFloder.getDayImagesList() != null && imageFloder.getDayImagesList().size() > 0) {
						hodler1.localAlbumGrid.setVisibility(android.view.View.VISIBLE);
						hodler1.localFolder.setCompoundDrawables(null, null, null, null);
						collapsedStates.put(position, false);
					} else {
						hodler1.localAlbumGrid.setVisibility(android.view.View.GONE);
					}
				}
			}
		});
		return convertView;
	}
	
	public LocalAlbumSelOnItemClickListener getLocalAlbumSelListener() {
		return localAlbumSelListener;
	}

	public void setLocalAlbumSelListener(LocalAlbumSelOnItemClickListener localAlbumSelListener) {
		this.localAlbumSelListener = localAlbumSelListener;
	}
	
	@Override
	public void onItemLocalAlbumIsPitchClickEvent(LocalAlbumListAdapter adapter) {
		// Refreshes only the grid whose cell was tapped, not the folder list.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private class Hodler{
		
		private TextView localFolder;
		private MyGridView localAlbumGrid;
		private LinearLayout localAlbumMain;

	}
	
	// 点击某个相册的事件
	public interface LocalAlbumSelOnItemClickListener {
		/**
		 * Receives the tapped image; the grid redraws only after this returns.
		 */
		public void onItemLocalAlbumSelClickEvent(LocalImageInfo imageInfo);
	}

}
