/*
 * Shows a fixed array of comment strings, one TextView row per entry, reusing recycled rows. The
 * array is held by reference, so the row count follows its length.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;

/**
 * The list of ready-made comments of the parent-contact card.
 */
public class MoreHomeContactCommentAdapter extends BaseAdapter {

	private String[] comments;
	private Context context;

	public MoreHomeContactCommentAdapter(String[] comments, Context context) {
		this.comments = comments;
		this.context = context;
	}

	@Override
	public int getCount() {
		return comments.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the comment string itself, so a click handler can take the chosen text
		// straight from the adapter.
		return comments[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old text until setText below replaces it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_more_home_comment, null);
		}
		((TextView) convertView.findViewById(R.id.textView)).setText(comments[position]);
		return convertView;
	}
}
