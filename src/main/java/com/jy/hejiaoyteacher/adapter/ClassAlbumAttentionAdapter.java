/*
 * Shows up to five round face avatars from a list of StudentInfo, each sized from a fraction of
 * the screen width. getView recycles rows through a ViewHolder in the view tag and hands each face
 * URL to ImageLoaderUtils unchanged. The list comes from the constructor or setAttentionList.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.ro.DynamicClassAlbumRo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassAlbumAttentionAdapter extends BaseAdapter {
	private ViewHolder holder;
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<StudentInfo> attentionList; 
	private static final String TAG = ClassAlbumAttentionAdapter.class.getSimpleName();
	private int thumbnailWidth;
	private int thumbnailHeight;
	
	public ClassAlbumAttentionAdapter(Context _context, ArrayList<StudentInfo> attentionList) {
		mContext = _context;
		this.attentionList = attentionList;
		inflater = LayoutInflater.from(mContext);
		// The context must be an Activity. This uses four sevenths of the screen width: 1080*4/7 =
		// 617 in integer math.
		thumbnailWidth = UIUtil.getScreenWidth((Activity)_context)*4/7;
		thumbnailHeight = thumbnailWidth;
	}
	
	public void setData(List<DynamicClassAlbumRo> albumList){
		this.attentionList = attentionList;
	}
	@Override
	public int getCount() {
		// The count is capped so that a list of 8 students yields 5 rows, and entries past index 4
		// are never bound.
		int iCount = attentionList == null ? 0 : attentionList.size();
		if (iCount > 5)//最多显示5个头像
			iCount = 5;
		return iCount;
	}

	@Override
	public Object getItem(int arg0) {
		return attentionList == null ? null : (StudentInfo)attentionList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return attentionList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Log.v(TAG, "--- getView :"+ position);
		final StudentInfo studentInfo = attentionList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_teacher_atten_image,null);
			holder.imgPic = (RoundImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Avatar side is a seventh of the reduced width: with 10dp at 30 px, (617-30)/7 = 83 px.
		int tempWidth = (thumbnailWidth-OtherUtils.dip2px(mContext, 10)) / 7;
		holder.imgPic.getLayoutParams().width = tempWidth;
		holder.imgPic.getLayoutParams().height = tempWidth;
		String uri =studentInfo.getFace();

		holder.imgPic.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri,holder.imgPic,new AnimateFirstDisplayListener());
		return convertView;
	}

	private class ViewHolder {
		RoundImageView  imgPic;
	}

	public ArrayList<StudentInfo> getAttentionList() {
		return attentionList;
	}

	public void setAttentionList(ArrayList<StudentInfo> attentionList) {
		this.attentionList = attentionList;
	}

}
