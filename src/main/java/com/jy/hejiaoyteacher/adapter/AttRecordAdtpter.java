/*
 * Fills a grid of student tiles from StudentInfo entries, each with a name and a round face image
 * a fifth of the screen wide. Two flags fixed at construction choose the marking. With both false,
 * tiles are marked by absence reason. With only isPartentContactBoolean true, they are marked by
 * card state. With isGrowUp true, neither marking block runs. A marked student's icon also gets
 * RoundImageView.setHasFilter(true).
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;

import java.util.List;

public class AttRecordAdtpter extends BaseAdapter {

	public static final int REASON = 0xca;
	private List<StudentInfo> stuList;
	private Context mContext;
	private View view;
	private int thumbnailWidth;
	private int thumbnailHeight;
	private Boolean isGrowUp;
	private Boolean isPartentContactBoolean;

	/**
	 * The context must be an Activity because it is cast to read the screen width. Both Boolean
	 * flags must be non-null because getView unboxes them.
	 */
	public AttRecordAdtpter(Context _Context, List<StudentInfo> stuList, Boolean isPartentContactBoolean , Boolean isGrowUp) {
		this.mContext = _Context;
		this.stuList = stuList;
		// A 1080-pixel screen gives 216-pixel tiles, and the height is set equal so faces stay
		// square.
		this.thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 5;
		this.thumbnailHeight = thumbnailWidth;
		this.isGrowUp = isGrowUp;
		this.isPartentContactBoolean = isPartentContactBoolean;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.att_record_grid_item, null);
			hodler.stuName = (TextView) convertView
					.findViewById(R.id.stu_name);
			hodler.stuIcon = (RoundImageView) convertView
					.findViewById(R.id.stu_icon);
			hodler.stuBg = (RelativeLayout) convertView
					.findViewById(R.id.att_stu);
			hodler.sickTextView = (TextView) convertView
					.findViewById(R.id.is_sick);
			hodler.caualTextView = (TextView) convertView
					.findViewById(R.id.is_caual_leavel);
			hodler.cardState = (ImageView) convertView
					.findViewById(R.id.cardState);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// The face URL is set as the icon's tag before the image loader is called.
		hodler.stuIcon.setTag(stuList.get(position).getFace());
		hodler.stuName.setText(stuList.get(position).getUname());
		hodler.stuIcon.getLayoutParams().width = thumbnailWidth;
		hodler.stuIcon.getLayoutParams().height = thumbnailWidth;
		String uri = stuList.get(position).getFace();
		hodler.stuIcon.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri,hodler.stuIcon,new AnimateFirstDisplayListener());
		// Absence reason "1" shows the sick label, "2" shows the other leave label, and anything
		// else hides both. Only reasons "1" and "2" turn the icon filter on.
		if (!isGrowUp && !isPartentContactBoolean) {
			if (stuList.get(position).getAbsenteeismReason().equals("1")) {
				hodler.sickTextView
						.setVisibility(View.VISIBLE);
				hodler.caualTextView
						.setVisibility(View.GONE);
				hodler.stuIcon.setHasFilter(true);
			} else if (stuList.get(position)
					.getAbsenteeismReason().equals("2")) {
				hodler.sickTextView.setVisibility(View.GONE);
				hodler.caualTextView
						.setVisibility(View.VISIBLE);
				hodler.stuIcon.setHasFilter(true);
			} else {
				hodler.sickTextView.setVisibility(View.GONE);
				hodler.caualTextView
						.setVisibility(View.GONE);
				hodler.stuIcon.setHasFilter(false);
			}
		}
		// Card state "1" shows the card marker and filters the icon. Any other value hides the
		// marker and clears the filter.
		if (!isGrowUp && isPartentContactBoolean) {
			if (stuList.get(position).getCardState().equals("1")) {
				hodler.cardState.setVisibility(View.VISIBLE);
				hodler.stuIcon.setHasFilter(true);
			} else {
				hodler.cardState.setVisibility(View.GONE);
				hodler.stuIcon.setHasFilter(false);
			}
		}
		return convertView;

	}

	/**
	 * Caches the tile's views so findViewById runs only once per inflated tile.
	 */
	public class Hodler {
		private TextView stuName;
		private RoundImageView stuIcon;
		private RelativeLayout stuBg;
		private ImageView cardState;
		private TextView sickTextView;
		private TextView caualTextView;
	}
}
