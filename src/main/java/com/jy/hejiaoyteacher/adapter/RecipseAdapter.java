/*
 * Adapter over one day's recipe lines. setData swaps the list without calling
 * notifyDataSetChanged, so the list view shows the new lines only after the caller notifies it.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.RecipesResponse;

import java.util.List;

/**
 * The recipe lines of one day, inside a row of DailyFoodAdaper.
 */
public class RecipseAdapter extends BaseAdapter {

	private Context context;
	private List<RecipesResponse> list;

	public RecipseAdapter(Context context, List<RecipesResponse> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<RecipesResponse> list) {
		// Only the reference is replaced; a null list is allowed and shows as zero rows through
		// getCount.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recipse, null);
		}
		TextView recipseTv = (TextView) convertView.findViewById(R.id.recipseTv);
		// Each row shows only the content of its line; a recycled row has its text overwritten
		// here.
		recipseTv.setText(list.get(position).getContent());
		return convertView;
	}
}
