/*
 * Lists a class's students, each with an avatar, a name, and counts for the personal album and the
 * growth manual. Avatars load asynchronously through one AsyncImageDisplayManager. They are shown
 * as squares one fifth of the screen width wide. The constructor needs an Activity, since the
 * screen width is read through it.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.io.Serializable;
import java.util.List;

public class StudentListAdapter extends BaseAdapter {
	private Context mContext;
	private List<StudentInfo> mStudentList;
	private AsyncImageDisplayManager dManager;
	/**
	 * Square thumbnail side, e.g. a 1080 px wide screen gives 1080/5 = 216 px for both width and
	 * height.
	 */
	private int thumbnailWidth,thumbnailHeight;
	
	
	public StudentListAdapter(Context _Context,List<StudentInfo> _StudentList){
		this.mContext = _Context;
		this.mStudentList = _StudentList;
		this.dManager = new AsyncImageDisplayManager();
		// The cast means the Context passed in must be an Activity, or construction throws
		// ClassCastException.
		thumbnailWidth = UIUtil.getScreenWidth( (Activity)_Context)/5;
		thumbnailHeight = thumbnailWidth;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the view draws no rows instead of failing.
		return mStudentList==null?0:mStudentList.size();
	}

	@Override
	public Object getItem(int position) {
		return  mStudentList==null?0:(Serializable)mStudentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return  mStudentList==null?0:position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder kept in the row's tag lets a recycled row reuse its looked-up child views.
		Hodler hodler = null;
		if (convertView==null){
			convertView =LayoutInflater.from(mContext).inflate(R.layout.stduent_list_item, null);
			hodler = new Hodler();
			hodler.studentImageView = (ImageView)convertView.findViewById(R.id.stduent_icon);
			hodler.studentName  = (TextView)convertView.findViewById(R.id.student_name);
			hodler.photoNum  = (TextView)convertView.findViewById(R.id.photo_num);
			hodler.archiveNum  = (TextView)convertView.findViewById(R.id.Archive_num);
			convertView.setTag(hodler);
		}else{
			hodler = (Hodler)convertView.getTag();
		}
		// The size is reapplied on every bind, so each avatar keeps the computed square size
		// whatever the layout file sets.
		hodler.studentImageView.getLayoutParams().width = thumbnailWidth;  
		hodler.studentImageView.getLayoutParams().height = thumbnailHeight;
		dManager.displayImage(hodler.studentImageView, mStudentList.get(position).getFace(), thumbnailWidth, thumbnailHeight, parent);
		hodler.studentName.setText(mStudentList.get(position).getUname());
		// The count is placed between a label and a unit, e.g. photos_num 12 shows "个人相册: 12张".
		hodler.photoNum.setText("个人相册: "+mStudentList.get(position).getPhotos_num()+"张");
		hodler.archiveNum.setText("成长手册: "+mStudentList.get(position).getGrows_num()+"张");
		return convertView;
	}
	
	

	private class Hodler{
		private ImageView studentImageView;
		private TextView studentName;
		private TextView photoNum;
		private TextView archiveNum;
	}
}
