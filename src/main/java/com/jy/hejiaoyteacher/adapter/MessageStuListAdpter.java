/*
 * A grid of student avatars that starts with an add cell. Position 0 always shows the add icon
 * without a delete mark, and position n shows the face of student n-1 with a delete mark. Clicks
 * are not handled in this class.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageStuListAdpter extends BaseAdapter {
	private Context mContext;
	private List<StudentInfo> list;
	/**
	 * Created empty in the constructor and returned by getDate; it is separate from the displayed
	 * list.
	 */
	private List<StudentInfo> getStuList;
	private MessageStuSelectorAdpter mAdpter;
	public MessageStuListAdpter(Context context,List<StudentInfo> list) {
		this.mContext = context;
		this.list = list;
		getStuList = new ArrayList<StudentInfo>();
		mAdpter = new MessageStuSelectorAdpter();
	}

	public void setData(List<StudentInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// One extra cell for the add button: 3 students give 4 cells, and a null list still gives
		// the add cell alone.
		return list == null ? 1 : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Offset by one because position 0 is the add button, which has no student.
		return (position == 0 || list == null) ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so the add cell's id is 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.student_message_list_item, null);
			mHolder.imageView = (RoundImageView) convertView.findViewById(R.id.face);
			mHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
			mHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative);
			// Makes each cell a square one eighth of the screen width. It is set only when a row
			// is inflated because the size is the same for every row.
			mHolder.relativeLayout.getLayoutParams().width = UIUtil.getScreenWidth(mContext) / 8;
			mHolder.relativeLayout.getLayoutParams().height = UIUtil.getScreenWidth(mContext) / 8;
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// Both branches set the delete mark because a recycled view can move between the add cell
		// and a student cell.
		if (position == 0) {
			mHolder.delete.setVisibility(View.GONE);
			mHolder.imageView.setImageResource(R.drawable.class_dynamic_add_pressed);
		} else {
			mHolder.delete.setVisibility(View.VISIBLE);
			// Subtracts one because the add cell occupies position 0, so position 1 maps to the
			// first student.
			String url = list.get(position -1).getFace();
			mHolder.imageView.setTag(url);
			PreferencesHelper.displayImage(mHolder.imageView, url, mContext, 6, false);
		}
		return convertView;
	}

	/**
	 * Returns the list created in the constructor, not the list being displayed.
	 */
	public List<StudentInfo> getDate() {
		return getStuList;
	}

	public class Holder {
		private RoundImageView imageView;
		private ImageView delete;
		private RelativeLayout relativeLayout;
	}
}
