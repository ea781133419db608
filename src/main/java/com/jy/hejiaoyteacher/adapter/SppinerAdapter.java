/*
 * Spinner adapter over WeekDateInfo entries. Each row shows the term name and week name joined
 * with no separator. BaseAdapter's dropdown view falls back to getView, so the closed spinner and
 * its dropdown use the same row layout.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.WeekDateInfo;

import java.util.List;

/**
 * 周次下拉框的适配器: 每行显示学期名和周名, 如 "2024秋季学期第3周"
 */
public class SppinerAdapter extends BaseAdapter {

	private Context mContext;

	private List<WeekDateInfo> mList;

	public SppinerAdapter(Context context, List<WeekDateInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myspinner_dropdown, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.tlt_local_floder_name);
			// The holder is stored as the view's tag when the row is inflated, so recycled rows
			// return with it and skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		WeekDateInfo weekDateInfo = mList.get(position);
		// The two names are joined directly: term "T" and week "W" give "TW", and a null part
		// prints as "null".
		holder.name.setText(weekDateInfo.getTerm_name() + weekDateInfo.getWeek_name());
		return convertView;
	}

	private class Holder {
		private TextView name;
	}
}
