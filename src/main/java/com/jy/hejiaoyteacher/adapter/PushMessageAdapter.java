/*
 * Lists push messages, showing each row's sender name, content, date and avatar, plus a checkbox
 * for multi-select editing. Visibility and checked state of the checkbox come from each PushInfo's
 * edit and check flags on every bind. A checkbox tap is passed to onCheckClickLinstener with the
 * row position and the box, and the adapter never changes the flags itself. That listener must
 * therefore update the PushInfo and refresh the list, and it must be set before any tap.
 */
package com.jy.hejiaoyteacher.adapter;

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
import com.jy.hejiaoyteacher.common.pojo.PushInfo;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PushMessageAdapter extends BaseAdapter {
	private List<PushInfo> list;
	private Context context;

	public onCheckClickLinstener getCheckClickLinstener() {
		return checkClickLinstener;
	}

	public void setCheckClickLinstener(
			onCheckClickLinstener checkClickLinstener) {
		this.checkClickLinstener = checkClickLinstener;
	}

	private onCheckClickLinstener checkClickLinstener;

	public interface onCheckClickLinstener {
		void onCheckClick(int position, CheckBox checkBox);
	}

	public PushMessageAdapter(Context context, List<PushInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PushInfo info = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_message, null);
			// xUtils fills the @ViewInject fields of the holder from the inflated row by their
			// view IDs.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both states are set explicitly because a recycled row would otherwise keep the previous
		// message's visibility and check mark.
		if (info.getIsEdit()) {
			holder.m_check_img_choose.setVisibility(View.VISIBLE);
		} else {
			holder.m_check_img_choose.setVisibility(View.GONE);
		}
		if (info.getIsCheck()) {
			holder.m_check_img_choose.setChecked(true);
		} else {
			holder.m_check_img_choose.setChecked(false);
		}
		final ViewHolder holder1 = holder;
		holder.m_check_img_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The position is captured per bind, so a recycled row reports its current
				// message.
				checkClickLinstener.onCheckClick(position,
						holder1.m_check_img_choose);
			}
		});

		holder.m_content.setText(info.getEachData());
		holder.m_time.setText(info.getDate());
		holder.m_title.setText(info.getSenderName());

		// Avatar paths are relative and prefixed with the file host; the tag records which URL the
		// view is showing.
		String url = "http://files.example" + info.getFacePath();
		holder.m_face.setTag(url);

		PreferencesHelper.displayImage(holder.m_face, url, context, 5, false);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.check_img_choose)
		private CheckBox m_check_img_choose;
		@ViewInject(R.id.content)
		private TextView m_content;
		@ViewInject(R.id.main)
		private LinearLayout m_main;
		@ViewInject(R.id.time)
		private TextView m_time;
		@ViewInject(R.id.title)
		private TextView m_title;
		@ViewInject(R.id.face)
		private RoundImageView m_face;
	}
}
