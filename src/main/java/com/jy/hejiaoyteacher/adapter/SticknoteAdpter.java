/*
 * Shows sticky notes as rows of content, time and a delete icon, reading from a list the caller
 * passes in and keeps. Tapping the delete icon removes one matching row from the SticknoteInfo
 * table through the shared DBManager. It then removes the note from the same list and redraws.
 * Content is kept with each single quote doubled; it is shown with the quotes restored.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.SticknoteInfo;
import com.jy.hejiaoyteacher.common.utils.DBManager;

import java.util.List;

public class SticknoteAdpter extends BaseAdapter {

	private Context mContext;
	
	private List<SticknoteInfo> list;
	/**
	 * Obtained once per adapter from DBManager.getInstance and used only by the delete button.
	 */
	private DBManager dbManager;
	
	public SticknoteAdpter(Context Context, List<SticknoteInfo> list){
		mContext = Context;
		this.list = list;
		dbManager = DBManager.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// The conditional returns list.size() in every case, so a null list throws here.
		return list.size()>0?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Null is returned only for an empty list; any other out-of-range position still throws
		// from list.get.
		if (list.size()>0) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is built once per inflated row and kept in the row's tag, so recycled rows
		// skip findViewById.
		Holder mHolder = null;
		if (convertView==null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sticknote_list_item, null);
			mHolder.content = (TextView)convertView.findViewById(R.id.sticknote_content);
			mHolder.delete = (ImageView)convertView.findViewById(R.id.delete);
			mHolder.time = (TextView)convertView.findViewById(R.id.sticknote_time);
			convertView.setTag(mHolder);
		}else {
			mHolder =  (Holder)convertView.getTag();
		}
		
		// Collapses the doubled quotes for display, e.g. stored "it''s" is shown as "it's".
		String contentString = list.get(position).getContent().replaceAll("''", "'");
		
		mHolder.content.setText(contentString);
		
		mHolder.time.setText(list.get(position).getTime());
		// The listener is replaced on every bind because a recycled row may now stand for a
		// different position.
		mHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only one row matching this note's time and content is deleted, so other notes
				// sharing that time are kept. The content is stored with each single quote
				// doubled, so it is matched in that form.
				dbManager.delete("SticknoteInfo", "rowid=(SELECT rowid FROM SticknoteInfo WHERE time=? AND content=? LIMIT 1)", new String[]{list.get(position).getTime(), list.get(position).getContent().replaceAll("'", "''")});
				// This changes the caller's own list, and notifyDataSetChanged rebinds every row
				// so later positions shift down by one.
				list.remove(position);
				notifyDataSetChanged();
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}

	public class Holder{
		private TextView content;
		private ImageView delete;
		private TextView time;
	}
}
