/*
 * Shows at most four thumbnails from imgUriLs in a grid, sizing each cell from the screen width
 * and the cell count, and opens a full-screen picture browser over totalImgUriLs when a cell is
 * tapped. The setters supply imgUriLs, totalImgUriLs, tid, videopicPath and currentCountFlag, and
 * they must be called before the grid renders, because getCount and getView read them directly.
 * For image cells, getView always prefixes the server host. For video cells and in the browser
 * list, tid above zero selects host-prefixed paths, and otherwise the raw paths or videopicPath
 * are used. Each tap clears the shared Cache.sChosenLocalImageInfoList before launching the
 * browser.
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
import android.widget.RelativeLayout;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.PictureBrowserActivity;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonDynamicGridAdapter extends BaseAdapter {

	private Context mContext;
	private RelativeLayout.LayoutParams lp;
	private String[] imgUriLs;
	private String[] totalImgUriLs;
	private int tid;
	/**
	 * Display size from OtherUtils.getDisplay; index 0 is read as the screen width when sizing
	 * cells.
	 */
	private int[] size;

	private String videopicPath = "";
	/**
	 * Only matters when three cells are shown: "0" gives them the three-column width, "1" the
	 * four-column width.
	 */
	private String currentCountFlag = "0";
	
	public PersonDynamicGridAdapter(Context context) {
		mContext = context;
		size = OtherUtils.getDisplay(mContext);
	}

	@Override
	public int getCount() {
		// A null array yields zero cells, and any array longer than three is capped at four, so
		// seven paths still show four cells.
		int iCount = imgUriLs == null ? 0 : imgUriLs.length;
		if (iCount > 3) {
			return 4;
		} else {
			return iCount;
		}
	}

	@Override
	public Object getItem(int position) {
		// With no array this returns the boxed Integer 0 rather than a String.
		return imgUriLs == null ? 0 : imgUriLs[position];
	}

	@Override
	public long getItemId(int position) {
		return imgUriLs == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Assumes imgUriLs is non-null, which holds because getCount returns 0 for a null array
		// and no cell is then requested.
		final String path = imgUriLs[position];
		Hodler hodler = null;
		if (convertView == null) {
			convertView = (LayoutInflater.from(mContext).inflate(
					R.layout.item_image_no_round, null));
			hodler = new Hodler();
			hodler.classDynamicImageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			hodler.videoPlay = (RoundImageView)convertView.findViewById(R.id.video_play);
			
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// Example with a 1080-pixel width, where a fifth is 216: one cell gives (1080-216-6)/2 =
		// 429, two cells give 864/3-6 = 282, and four cells give 858/4-4 = 210 with integer
		// division. Three cells with any flag other than "0" or "1" leave the width at 0.
		int tempWidth = 0;
		if(getCount() == 1){
			tempWidth = (size[0] - size[0]/5 - 6) / 2;
		}else if(getCount()== 2){
			tempWidth = (size[0] - size[0]/5) / 3 - 6;
		}else if(getCount() == 3 && "0".equals(currentCountFlag)){
			tempWidth = (size[0] - size[0]/5) / 3 - 6;
		}else if(getCount() == 3 && "1".equals(currentCountFlag)){
			tempWidth = (size[0] - size[0]/5 - 6) / 4 - 4;
		}else if(getCount() == 4){
			tempWidth = (size[0] - size[0]/5 - 6) / 4 - 4;
		}
		
		hodler.classDynamicImageView.getLayoutParams().width = tempWidth;
		// Height is one pixel more than the width.
		hodler.classDynamicImageView.getLayoutParams().height = tempWidth +1;

		// A path without ".mp4" is treated as a picture, a path containing it as a video, and a
		// null path hides the cell.
		if (path != null && path.lastIndexOf(".mp4") < 0) {
			hodler.classDynamicImageView.setVisibility(View.VISIBLE);
			String uri = "http://files.example" + path;

			hodler.classDynamicImageView.setTag(uri);

			ImageLoaderUtils.displayRoundImage(uri,
					hodler.classDynamicImageView,
					new AnimateFirstDisplayListener());
			hodler.videoPlay.setVisibility(View.GONE);
		} else if (path != null && path.lastIndexOf(".mp4") > -1) {
			hodler.classDynamicImageView.setVisibility(View.VISIBLE);
			hodler.videoPlay.setVisibility(View.VISIBLE);

			String uri = "";
			// The video thumbnail is the same path with the last ".mp4" and what follows replaced
			// by ".jpg", so "/v/a.mp4" loads "/v/a.jpg" from the host.
			if (tid > 0) {
				String newVdeoPath = path.substring(0, path.lastIndexOf(".mp4"));
				String tempPath = newVdeoPath + ".jpg";
				uri = "http://files.example" + tempPath;
			} else {
				if (videopicPath != null) {
					uri = videopicPath;
				}
			}

			hodler.classDynamicImageView.setTag(uri);

			ImageLoaderUtils.displayRoundImage(uri,
					hodler.classDynamicImageView,
					new AnimateFirstDisplayListener());

			hodler.videoPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Uri uri = null;
					// Paths containing "flash" are played from the host; any other path is opened
					// as a local file URI.
					if(path.indexOf("flash") > -1){
						uri = Uri.parse("http://files.example"+path);
					}else {
						String newVdeoPath = path;
						uri = Uri.parse("file://" + newVdeoPath);
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "video/mp4");
					mContext.startActivity(intent);
				}
			});
		} else {
			hodler.classDynamicImageView.setVisibility(View.GONE);
			hodler.videoPlay.setVisibility(View.GONE);
		}

		// 图片点击事件
		hodler.classDynamicImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 显示数据源
				Cache.sChosenLocalImageInfoList.clear();
				if (totalImgUriLs == null || totalImgUriLs.length <= 0) {
					return;
				}
				AlbumInfo albumInfo = new AlbumInfo();

				List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();

				// When the tapped path is a video, every entry gets that video's thumbnail rather
				// than totalImgUriLs[i].
				for (int i = 0; i < totalImgUriLs.length; i++) {
					PhotoInfo bean = new PhotoInfo();

					if (tid > 0) {
						if (path.indexOf(".mp4") > -1) {
							String newVdeoPath = path.substring(0,path.lastIndexOf(".mp4"));
							String tempPath = newVdeoPath + ".jpg";
							bean.setPhoto_path("http://files.example"+ tempPath);
							bean.setPhoto_thumb("http://files.example"+ tempPath);
							photoList.add(bean);
						} else {
							bean.setPhoto_path("http://files.example"+ totalImgUriLs[i]);
							bean.setPhoto_thumb("http://files.example"+ totalImgUriLs[i]);
							photoList.add(bean);
						}
					} else {
						if (path.indexOf(".mp4") > -1) {
							bean.setPhoto_path(videopicPath);
							bean.setPhoto_thumb(videopicPath);
						} else {
							bean.setPhoto_path(totalImgUriLs[i]);
							bean.setPhoto_thumb(totalImgUriLs[i]);
						}
						photoList.add(bean);
					}
				}

				albumInfo.setPhoto(photoList);

				/** 跳转大图页面 */
				Intent intent = new Intent(mContext,
						PictureBrowserActivity.class);
				intent.putExtra("intent_data_pictures", albumInfo);

				// Example: with six total pictures and four shown, tapping cell 0 opens index 1.
				// With one shown cell, or three or fewer total pictures, the cell position is used
				// unchanged.
				int currentPosition = 0;
				if (totalImgUriLs != null && totalImgUriLs.length > 3
						&& imgUriLs.length == 1) {
					currentPosition = position;
				} else if (totalImgUriLs != null && totalImgUriLs.length > 3
						&& imgUriLs.length > 1) {
					currentPosition = position + 1;
				} else if (totalImgUriLs != null && totalImgUriLs.length <= 3) {
					currentPosition = position;
				}
				intent.putExtra("intent_data_index", currentPosition);
				intent.putExtra("IS_DELETE", false); // 不可删除
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches a cell's two views on the recycled convertView so findViewById runs only on
	 * inflation.
	 */
	private class Hodler {
		private ImageView classDynamicImageView;
		private RoundImageView videoPlay;
	}

	public String[] getImgUriLs() {
		return imgUriLs;
	}

	public void setImgUriLs(String[] imgUriLs) {
		this.imgUriLs = imgUriLs;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getCurrentCountFlag() {
		return currentCountFlag;
	}

	public void setCurrentCountFlag(String currentCountFlag) {
		this.currentCountFlag = currentCountFlag;
	}

	public String[] getTotalImgUriLs() {
		return totalImgUriLs;
	}

	public void setTotalImgUriLs(String[] totalImgUriLs) {
		this.totalImgUriLs = totalImgUriLs;
	}

	public String getVideopicPath() {
		return videopicPath;
	}

	public void setVideopicPath(String videopicPath) {
		this.videopicPath = videopicPath;
	}

}
