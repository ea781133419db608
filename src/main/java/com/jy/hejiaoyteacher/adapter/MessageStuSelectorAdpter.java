/*
 * Lists the chosen students by name, each with a delete icon; tapping the icon moves that student
 * out of the shown list and into a separate removed list. Both lists live in the adapter. When the
 * user is done, callers read them back through getList for the remaining students and
 * getStuSelectList for the removed ones.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 消息短信发送人选项的列表展示
 */
public class MessageStuSelectorAdpter extends BaseAdapter {

	private List<StudentInfo> list;
	private Context mContext;
	/**
	 * Collects the students taken out with the delete icon. setData swaps in a caller's list, so
	 * later removals are added to that list instead.
	 */
	private List<StudentInfo> deleList;

	public MessageStuSelectorAdpter(List<StudentInfo> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.deleList = new ArrayList<StudentInfo>();
	}

	public MessageStuSelectorAdpter() {
		super();
	}

	public void setData(List<StudentInfo> deleList) {
		this.deleList = deleList;
	}

	@Override
	public int getCount() {
		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder {
		private TextView nameTextView;
		private ImageView deleImageView;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_stu_selector, null);
			mHolder.nameTextView = (TextView) convertView.findViewById(R.id.message_name);
			mHolder.deleImageView = (ImageView) convertView.findViewById(R.id.message_dele);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.nameTextView.setText(list.get(position).getUname());
		mHolder.deleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The contains check goes by StudentInfo equality and keeps a student from being
				// added twice. The student is then dropped from the displayed list and the view is
				// refreshed.
				if (!deleList.contains(list.get(position))) {
					deleList.add(list.get(position));
				}
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;

	}

	/**
	 * 描述 获取选中的人员列表
	 */
	public List<StudentInfo> getStuSelectList() {
		return this.deleList;
	}

	/**
	 * 描述 获取剩余列表
	 */
	public List<StudentInfo> getList() {
		return this.list;
	}

}
