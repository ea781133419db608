/*
 * Shows album thumbnails for a list of AllPhotoResponse items. Each row is screen-wide, and its
 * height comes from a repeating pattern so rows vary in size. For .mp4 items the .jpg next to the
 * video is loaded and a video icon is shown. Tapping a picture opens PictureBrowserActivity with
 * every item of the list and the tapped index, while tapping a video sends its URL to an external
 * viewer.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PictureBrowserActivity;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.AllPhotoResponse;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class AllphtotoAdapter extends BaseAdapter {
	private Context context;
	private List<AllPhotoResponse> list;
	private int thumbImgWidth;
	/**
	 * Row heights cycle through this array by position. For a 1080-pixel screen h is 540, giving
	 * {540, 270, 320, 360, 510, 280}.
	 */
	private int anyHeight[];

	public AllphtotoAdapter(Context _Context, List<AllPhotoResponse> list) {
		context = _Context;
		this.list = list;
		thumbImgWidth = UIUtil.getScreenWidth(_Context);
		int h= thumbImgWidth / 2;
		anyHeight = new int[]{h,h/2,h/2+50,thumbImgWidth/3,h-30,h/2+10};
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_album_image_thumb, null);

			holder.thumbImageView = (ImageView) convertView.findViewById(R.id.img_thumb);

			holder.vidiconImageView = (ImageView) convertView.findViewById(R.id.img_vidicon);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.thumbImageView.getLayoutParams().width = thumbImgWidth;
		// With more than three items the height is anyHeight[position % 6], so position 7 on a
		// 1080-pixel screen gets 270. Lists of three or fewer use a third of the width for every
		// row.
		if(list.size()>3){
			holder.thumbImageView.getLayoutParams().height =anyHeight[position % anyHeight.length];
		}else{
			holder.thumbImageView.getLayoutParams().height =thumbImgWidth/3;
		}

		String url = ("http://static.example"+list.get(position).getThumb());

		// videos show the .jpg stored next to the .mp4 as their thumbnail
		if (url.contains(".mp4")) {
			holder.vidiconImageView.setVisibility(View.VISIBLE);
			// Everything from the last ".mp4" onward is replaced, so "/v/a.mp4" becomes
			// "/v/a.jpg".
			url= url.substring(0,url.lastIndexOf(".mp4"))+".jpg";
		}else{
			holder.vidiconImageView.setVisibility(View.GONE);
		}

		ImageLoaderUtils.displayRoundImage(url,holder.thumbImageView,new AnimateFirstDisplayListener());

		holder.thumbImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The video test here uses the thumb, while the loop below sets each item's type
				// by whether its path contains "mp4".
				if (!list.get(position).getThumb().contains(".mp4")) {
					AlbumInfo albumInfo = new AlbumInfo();
					List<PhotoInfo> picList = new ArrayList<PhotoInfo>();
					// Entries are built for all items, videos included, so intent_data_index still
					// matches position in the list the browser receives.
					for (int i = 0; i < list.size(); i++) {
						PhotoInfo photoInfo = new PhotoInfo();
						String path = list.get(i).getPath();
						if (!path.startsWith("http")) {
							path = "http://static.example" + path;
						}
						if (path.contains("mp4")) {
							photoInfo.setType("1");
						} else {
							photoInfo.setType("0");
						}
						photoInfo.setPhoto_path(path);
						picList.add(photoInfo);
					}
					albumInfo.setPhoto(picList);
					Intent start = new Intent(context, PictureBrowserActivity.class);
					start.putExtra("intent_data_pictures", albumInfo);
					start.putExtra("intent_data_index", position);
					context.startActivity(start);
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// As in the branch above, the prefix is added only when the path does not
					// already start with "http".
					String url = list.get(position).getPath();
					if (!url.startsWith("http")) {
						url = "http://static.example" + url;
					}
					Uri uri = Uri.parse(url);
					// Giving both the URL and the video/mp4 type lets the system choose an
					// installed app that can play it.
					intent.setDataAndType(uri, "video/mp4");
					context.startActivity(intent);
				}
			}
		});

		return convertView;

	}

	/**
	 * Holds the two image views looked up once per inflated row.
	 */
	private class ViewHolder {
		private ImageView thumbImageView;
		private ImageView vidiconImageView;
	}
}
