/*
 * Expandable list in which each MessListInfo is a group with exactly one child, its content. Group
 * rows show the title and ctime, and the child row shows the content. Both kinds of row are reused
 * through convertView, and isChildSelectable returns false, so child taps are not treated as
 * selections.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.MessListInfo;

import java.util.List;

/**
 * 消息列表：每条消息的标题和时间为一组，展开后显示内容
 */
public class MessageExpandableListAdpter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<MessListInfo> messList;

	public MessageExpandableListAdpter(Context context, List<MessListInfo> messList) {
		this.mContext = context;
		this.messList = messList;
	}

	@Override
	public int getGroupCount() {
		return messList == null ? 0 : messList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has one child, even when its content is empty, so each group can always
		// expand.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return messList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child object is the content value itself, not a separate item.
		return messList.get(groupPosition).getContent();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are 0 in every group; with hasStableIds false, ids are not relied on to track
		// rows.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions that shift when the list changes, so they are declared unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled group row may still hold another message's title and time, so both fields
			// are set on every call below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_title_select, null);
		}
		MessListInfo info = messList.get(groupPosition);
		((TextView) convertView.findViewById(R.id.Message_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.message_list_time)).setText(info.getCtime());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			// The child row is likewise reused, with its content overwritten each time.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.meassage_content)).setText(messList.get(groupPosition).getContent());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
