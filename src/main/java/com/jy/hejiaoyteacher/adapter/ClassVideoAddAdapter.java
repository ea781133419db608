/*
 * Shows a list of video thumbnail bitmaps as square tiles, each with a round play control. The
 * caller supplies the bitmaps through setVideosList, and until then the count is zero. A press on
 * any play control calls the listener's single no-argument method, so the listener is not told
 * which tile was pressed.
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
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.utils.OtherUtils;

import java.util.List;

public class ClassVideoAddAdapter extends BaseAdapter {

	private static final String TAG = ClassVideoAddAdapter.class
			.getSimpleName();

	private Context mContext;

	public ClassVideoAddAdapter(Context _context,
			DynamicClassVideoOpenLocalOnItemClickListener localVideo) {
		this.mContext = _context;
		inflater = LayoutInflater.from(mContext);
		// This is the full screen width, and getView derives each tile size from it. The context
		// must be an Activity for the cast.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _context);
		thumbnailHeight = thumbnailWidth;

		this.localVideo = localVideo;

	}

	private LayoutInflater inflater;
	private int thumbnailWidth;
	private int thumbnailHeight;

	private DynamicClassVideoOpenLocalOnItemClickListener localVideo;

	private List<Bitmap> videosList;

	/**
	 * The holder is kept as a field and reassigned on each getView, so it refers only to the row
	 * being bound at that moment.
	 */
	private ViewHolder holder;

	private class ViewHolder {
		ImageView videoImg;
		RoundImageView videoPlay;
	}

	public interface DynamicClassVideoOpenLocalOnItemClickListener {
		public void onItemDynamicClassVideoOpenLocalClickEvent();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not reached before setVideosList supplies
		// data.
		return videosList == null ? 0 : videosList.size();
	}

	@Override
	public Object getItem(int position) {

		return videosList == null ? null : videosList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return videosList == null ? 0 : position;
	}

	public DynamicClassVideoOpenLocalOnItemClickListener getLocalVideo() {
		return localVideo;
	}

	public List<Bitmap> getVideosList() {
		return videosList;
	}

	public void setVideosList(List<Bitmap> videosList) {
		this.videosList = videosList;
	}

	public void setLocalVideo(
			DynamicClassVideoOpenLocalOnItemClickListener localVideo) {
		this.localVideo = localVideo;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Logs every bind at verbose level under the class name.
		Log.v(TAG, "--- getView :" + position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_video_play, null);
			holder.videoImg = (ImageView) convertView
					.findViewById(R.id.img_video_pic);
			holder.videoPlay = (RoundImageView) convertView
					.findViewById(R.id.video_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tile side is the screen width minus 20 dp, split in three. At 1080 px and density 3
		// that is (1080 - 60) / 3 = 340 px.
		int tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 20)) / 3;
		holder.videoImg.getLayoutParams().width = tempWidth;
		holder.videoImg.getLayoutParams().height = tempWidth;
		holder.videoImg.setImageBitmap(videosList.get(position));

		// The click handler is reassigned on every bind. localVideo must be non-null when a tile
		// is pressed.
		holder.videoPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				localVideo.onItemDynamicClassVideoOpenLocalClickEvent();
				System.out.println("test");
			}
		});

		return convertView;
	}

}
