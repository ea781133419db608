/*
 * Fills a grid of square album tiles, one per StudentInfo, showing the student's face, name and
 * photo count. The tile size is a third of the screen width, computed once in the constructor, and
 * images are drawn through PreferencesHelper.displayImage.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundAngleImageView;

import java.util.List;

public class BabyAlbumListAdapter extends BaseAdapter {

	public static final int REASON = 0xca;
	private List<StudentInfo> stuList;
	private Context mContext;
	private View view;
	private int thumbnailWidth;
	private int thumbnailHeight;
	private Boolean isGrowUp;
	private Boolean isPartentContactBoolean;
	private AsyncImageDisplayManager manager;

	/**
	 * The context must be an Activity because it is cast to read the screen width. A 1080-pixel
	 * screen gives 360-pixel tiles.
	 */
	public BabyAlbumListAdapter(Context _Context, List<StudentInfo> stuList) {
		this.mContext = _Context;
		this.stuList = stuList;
		this.manager = new AsyncImageDisplayManager();
		this.thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 3;
		this.thumbnailHeight = thumbnailWidth;
	}

	@Override
	public int getCount() {
		return stuList.size();
	}

	@Override
	public Object getItem(int position) {
		return stuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler = null;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gd_baby_album, null);
			hodler.stuName = (TextView) convertView.findViewById(R.id.tv_student_name);
			hodler.stuIcon = (RoundAngleImageView) convertView.findViewById(R.id.image);
			hodler.tvStunum = (TextView) convertView.findViewById(R.id.tv_stu_num);
			hodler.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.beijing);
			// The background layout is sized only when the tile is inflated, since a recycled view
			// keeps these layout params.
			hodler.relativeLayout.getLayoutParams().width = thumbnailWidth;
			hodler.relativeLayout.getLayoutParams().height = thumbnailHeight;
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		hodler.stuIcon.setTag(stuList.get(position).getFace());
		hodler.stuName.setText(stuList.get(position).getUname());
		// A null or empty photo count shows "0", so a recycled tile never keeps the previous
		// student's count.
		if (stuList.get(position).getPhotos_num() !=null && !stuList.get(position).getPhotos_num().equals("")) {
			hodler.tvStunum.setText(stuList.get(position).getPhotos_num());
		}else{
			hodler.tvStunum.setText("0");
		}
		// The image gets the same square size as its tile on every bind.
		hodler.stuIcon.getLayoutParams().width = thumbnailWidth;
		hodler.stuIcon.getLayoutParams().height = thumbnailWidth;
		PreferencesHelper.displayImage(hodler.stuIcon,stuList.get(position).getFace(), mContext,3,false);
		return convertView;

	}


	/**
	 * Caches the four views looked up when a tile is first inflated.
	 */
	public class Hodler {
		private RoundAngleImageView stuIcon;
		private TextView stuName;
		private TextView tvStunum;
		private RelativeLayout relativeLayout;
	}
}
