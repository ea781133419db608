/*
 * Shows album photos and videos as a grid of square thumbnails with a checkbox and a video badge.
 * A touch listener on each thumbnail tells a tap from a long press and reports either to an
 * OnImageClickListener. The touch state lives in adapter fields and is shared by every row, so it
 * holds one gesture at a time. For type "1" entries with an ".mp4" name, a ".jpg" name is loaded
 * instead and the video icon is shown.
 */
package com.jy.hejiaoyteacher.adapter;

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

public class StudentListBabyAlbumAdapter extends BaseAdapter{
	private Context mContext;
	private List<? extends PhotoInfo> photoInfoList;
	private LayoutInflater inflater;
	private AsyncImageDisplayManager asyncImageDisplayManager;
	private int thumbImgWidth,thumbImgHeight;
	/**
	 * Set on ACTION_DOWN and compared against the time of each later ACTION_MOVE.
	 */
	private long touchTownTime; //点击按下的时间
    private int degree = 0;
    /**
     * Cleared on each DOWN and set once a long press fires, so the following UP does not also
     * report a tap.
     */
    private boolean isLongTouchProcessed = false;
    /**
     * A zero-length array used only as the monitor for the long-press check.
     */
    private byte[] lock = new byte[0];
    private OnImageClickListener onImageClickListener;
	
	
	public StudentListBabyAlbumAdapter(Context _context,List<? extends PhotoInfo> _photoInfoList,
			int _thumbWidth,int _thumbHeight){
		this.mContext = _context;
		this.photoInfoList = _photoInfoList;
		this.inflater = LayoutInflater.from(mContext);
		this.asyncImageDisplayManager = new AsyncImageDisplayManager();
		String cacheDir = mContext.getCacheDir().getAbsolutePath();
		this.asyncImageDisplayManager.setLocalCacheDir(cacheDir);
		this.thumbImgWidth = _thumbWidth;
		this.thumbImgHeight = _thumbHeight;
	}
	
	/**
	 * No notifyDataSetChanged is called here; the caller must call it for the grid to show the new
	 * list.
	 */
	public void setData(List<? extends PhotoInfo> _photoInfoList){
		this.photoInfoList = _photoInfoList;
	}
	
	public StudentListBabyAlbumAdapter(Context _context,List<? extends PhotoInfo> _photoInfoList){
		// Default square side leaves 6 px and splits the rest into four columns, e.g. (1080-6)/4 =
		// 268 px by integer division.
		this(_context,_photoInfoList,(UIUtil.getScreenWidth((Activity)_context)-6)/4,(UIUtil.getScreenWidth((Activity)_context)-6)/4);
	}
	

	public OnImageClickListener getOnImageClickListener() {
		return onImageClickListener;
	}

	public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}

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

	/**
	 * Kept as a field but reassigned on every getView, so it is only meaningful inside the current
	 * call.
	 */
	private ViewHolder holder;
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final PhotoInfo photoInfo = photoInfoList.get(position);
		if (convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_album_image_thumb, null);
			holder.thumbImageView = (ImageView)convertView.findViewById(R.id.img_thumb);
			holder.chooseCheckBox = (CheckBox)convertView.findViewById(R.id.check_img_choose);
			holder.vidiconImageView = (ImageView)convertView.findViewById(R.id.img_vidicon);
			holder.maskView = (ImageView)convertView.findViewById(R.id.view_mask);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//checkbox的触摸事件不做消费
		holder.chooseCheckBox.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the checkbox keeps its normal
				// touch handling.
				return false;
			}
		});
		
		//视频图标的触摸事件不做消费
		holder.vidiconImageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		
		//监听相册图片的点击事件
		holder.thumbImageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for DOWN claims the gesture, so later MOVE and UP events reach
				// this listener.
				boolean t = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isLongTouchProcessed = false;
					touchTownTime = System.currentTimeMillis();
					break;
				// UP reports a tap only if no long press fired since DOWN, and returns false so
				// the view's default handling also runs.
				case MotionEvent.ACTION_UP:
					if (onImageClickListener!=null&&!isLongTouchProcessed) {
						onImageClickListener.onImageClick(photoInfo, v);
					}
					t = false;
					break;
				case MotionEvent.ACTION_MOVE:
					long touchMoveTime = System.currentTimeMillis();
					// A long press is noticed only when a MOVE arrives 300 ms or more after DOWN,
					// e.g. DOWN at 1000 and MOVE at 1310 fires it; a lift with no such MOVE counts
					// as a tap.
					if ((touchMoveTime-touchTownTime)>=300){
						synchronized (lock) {
							// The check and the set happen together under the lock, so many MOVE
							// events in one gesture fire the long-press callback once.
							if (!isLongTouchProcessed&&onImageClickListener!=null){
								isLongTouchProcessed = true;
								onImageClickListener.onImageLongClick(photoInfo, parent, v,position);
							}
						}
						t = false;
					}
					break;
				default:
					break;
				}
				return t;
			}
		});
		
		holder.thumbImageView.getLayoutParams().height = thumbImgHeight;
		holder.thumbImageView.getLayoutParams().width = thumbImgWidth;
		// The gray placeholder clears whatever image a recycled row showed before the new one
		// loads.
		holder.thumbImageView.setImageResource(R.color.gray);
		
		//设置checkBox是否选中状态
		holder.chooseCheckBox.setChecked(photoInfo.isChecked());
		
		//加载图片
		String url = photoInfo.getPhoto_thumb();
    	holder.vidiconImageView.setVisibility(View.GONE);
    	if (photoInfo.getType().equals("1")) {
    		// Only a name holding ".mp4" is converted, so lastIndexOf always finds it.
    		if (url.contains(".mp4")) {
    			// E.g. "v/clip.mp4" becomes "v/clip.jpg".
    			url = url.substring(0, url.lastIndexOf(".mp4"))+".jpg";
        		// The video icon is hidden by default and shown only for an mp4 thumb.
        		holder.vidiconImageView.setVisibility(View.VISIBLE);
			}
		}else {
			holder.vidiconImageView.setVisibility(View.GONE);
		}
		asyncImageDisplayManager.displayImage(holder.thumbImageView, url, thumbImgWidth, thumbImgHeight, null);
		return convertView;
	}
	
	
	private class ViewHolder{
		private ImageView thumbImageView;
		private ImageView vidiconImageView;
		private CheckBox chooseCheckBox;
		private ImageView maskView;
	}

	/**
	 * 监听相册图片的点击事件接口
	 *
	 */
	public interface OnImageClickListener{
		/**
		 * 监听相册图片的点击事件
		 * @param view
		 */
		public void onImageClick(PhotoInfo photo, View view);
		
		/**
		 * 监听图片一定时间的长触事件
		 * @param view
		 */
		public void onImageLongClick(PhotoInfo photo, ViewGroup parent,View view,int position);
	}
	
	
	
}
