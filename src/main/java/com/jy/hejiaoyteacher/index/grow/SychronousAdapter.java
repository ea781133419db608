/*
 * Adapter for a student picker: each row shows an avatar, a name and a checkbox that mirrors
 * StudentInfo.isCheck(). The adapter never changes the check state itself; a tap on the row is
 * passed to OnImageListener together with the row's checkbox, position and student, and the
 * listener decides what happens. It keeps the caller's list rather than a copy, so changes made to
 * that list appear after the caller calls notifyDataSetChanged.
 */
package com.jy.hejiaoyteacher.index.grow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.ScreenUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;

import java.util.List;

public class SychronousAdapter extends BaseAdapter {

	private List<StudentInfo> list;
	private Context context;
	private OnImageListener onImageListener;
	private int faceWidth;
	
	public OnImageListener getOnImageListener() {
		return onImageListener;
	}

	public void setOnImageListener(OnImageListener onImageListener) {
		this.onImageListener = onImageListener;
	}



	public SychronousAdapter(Context context, List<StudentInfo> list) {
		this.context = context;
		this.list = list;
		// Avatars are square and one fifth of the screen wide: 1080 px gives 216 px.
		faceWidth = ScreenUtil.getScreenWidth(context) / 5;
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
		ViewHolder viewHolder;
		final StudentInfo student = list.get(position);
		// Rows are inflated once and reused through the tagged ViewHolder, so every bind must
		// overwrite all per-row state.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sychronous_student, null);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_img_choose);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name);
			viewHolder.roundedImageView = (RoundImageView) convertView.findViewById(R.id.face);
			viewHolder.main = (LinearLayout) convertView.findViewById(R.id.main);
			viewHolder.roundedImageView.getLayoutParams().width = faceWidth;
			viewHolder.roundedImageView.getLayoutParams().height = faceWidth;
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PreferencesHelper.displayImage(viewHolder.roundedImageView, student.getFace(), context, 4, false);
		
		if (student.getUname() != null) {
			viewHolder.nameTv.setText(student.getUname());
		} else {
			viewHolder.nameTv.setText("");
		}
		
		// Both states are set because a reused row may still show another student's check.
		if (student.isCheck()) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		final ViewHolder holder = viewHolder;
		// The listener is replaced on every bind, so position and student always refer to the row
		// currently shown. setOnImageListener must be called before the first tap.
		viewHolder.main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onImageListener.clickImage(holder.checkBox, position, student);
			}
		});
		return convertView;
	}
	
	public class ViewHolder{
		private RoundImageView roundedImageView;
		private CheckBox checkBox;
		private LinearLayout main;
		private TextView nameTv;
	}
	
	public interface OnImageListener{
		void clickImage(CheckBox checkBox, int position, StudentInfo student);
	}

}
