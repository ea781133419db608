/*
 * Binds GardenInfo notice entries to rows that show a round teacher avatar, the notice text, the
 * teacher name and a relative creation time. The avatar size is computed once from the screen
 * width in the constructor, and avatars load asynchronously through ImageLoaderUtils from a URL
 * built from the entry's face path. The backing list can be replaced with setGardenInfoList, and a
 * null list makes the adapter report no rows.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.GardenInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.utils.OtherUtils;

import java.util.Date;
import java.util.List;

public class GardenNoticeListAdapter extends BaseAdapter{

	private Context mContext;
	private List<GardenInfo> gardenInfoList;
	private Animation mShowAction;
	private Animation mHiddenAction;
	private int clickMenuIndex = -1;
	private int thumbnailWidth;
	private int thumbnailHeight;

	public GardenNoticeListAdapter(Context mContext,List<GardenInfo> gardenInfoList) {
		super();
		this.mContext = mContext;
		 // The context must be an Activity for this cast. The avatar side is a ninth of the screen
		 // width, so 1080 px gives 120 px, and that value is used for both width and height.
		 this.thumbnailWidth = UIUtil.getScreenWidth((Activity)mContext) / 9;
	    	this.thumbnailHeight = thumbnailWidth;
		this.gardenInfoList = gardenInfoList;
		// Slides in horizontally from one full own width to the right over 300 ms; mHiddenAction
		// below slides the other way in 50 ms.
		mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(50);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView, which reads the list without a null check, is
		// not asked for rows.
		return gardenInfoList == null ? 0 : gardenInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed Integer 0 rather than a GardenInfo.
		return gardenInfoList == null ? 0 :gardenInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return gardenInfoList == null ? 0 :position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final GardenInfo gardenInfo = gardenInfoList.get(position);
		Hodler hodler;
		if(null == convertView)
		{
			hodler = new Hodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice, null);
			hodler.teacherIcon = (RoundImageView)convertView.findViewById(R.id.teacher_icon);
			hodler.imv_show = (ImageView)convertView.findViewById(R.id.imv_show);
			hodler.content = (TextView)convertView.findViewById(R.id.content);
			hodler.teacherName = (TextView)convertView.findViewById(R.id.teacher_name);
			hodler.createTime = (TextView)convertView.findViewById(R.id.create_time);
			hodler.m_linear_meau = (LinearLayout)convertView.findViewById(R.id.linear_meau);
			hodler.rela_main = (RelativeLayout)convertView.findViewById(R.id.rela_main);
			convertView.setTag(hodler);
		}else{
			hodler = (Hodler) convertView.getTag();
		}

		
		// The size is set again on every bind, so recycled rows keep it, and both sides use
		// thumbnailWidth.
		hodler.teacherIcon.getLayoutParams().width = thumbnailWidth;
		hodler.teacherIcon.getLayoutParams().height = thumbnailWidth;
		String teacherImgUrl =  "http://images.example" + gardenInfo.getFace();
		// The view is tagged with the same URL that is passed to the loader, which keeps the tag
		// in step with the image requested for this position.
		hodler.teacherIcon.setTag("http://images.example" + gardenInfo.getFace());
		ImageLoaderUtils.displayRoundImage(teacherImgUrl,hodler.teacherIcon,new AnimateFirstDisplayListener());


		hodler.content.setText(gardenInfo.getContent());
		hodler.teacherName.setText(gardenInfo.getTeacher_name());
		// The time text is computed against the current time when the row is bound, so it changes
		// only when the row is bound again.
		hodler.createTime.setText(OtherUtils.NoticedifferenceTime(gardenInfo.getCtime(),new Date()));
		return convertView;
	}
	
	/**
	 * Holds a row's child views; getView writes only the avatar and the three text views.
	 */
	private class Hodler{
		private RoundImageView teacherIcon;
		private ImageView imv_show;
		private TextView content;
		private TextView teacherName;
		private TextView createTime;
		private LinearLayout m_linear_meau;
		private RelativeLayout rela_main;
	}

	public List<GardenInfo> getGardenInfoList() {
		return gardenInfoList;
	}

	public void setGardenInfoList(List<GardenInfo> gardenInfoList) {
		this.gardenInfoList = gardenInfoList;
	}
}
