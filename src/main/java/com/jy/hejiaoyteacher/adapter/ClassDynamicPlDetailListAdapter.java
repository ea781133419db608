/*
 * Binds class-dynamic reply records to list rows and shows at most the first three replies, each
 * as a styled name line and a message line. The caller fills the list through setReplyList.
 * getCount caps the row count. getView reads each record by position and renders its name line
 * through Html. Rows are reused through a holder kept in the view tag.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicReplyInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassDynamicPlDetailListAdapter extends BaseAdapter {

	private Context mContext;

	private int thumbnailWidth;
	private int thumbnailHeight;

	private List<ClassDynamicReplyInfo> replyList = new ArrayList<ClassDynamicReplyInfo>();

	public ClassDynamicPlDetailListAdapter(Context _Context) {
		this.mContext = _Context;
		// The context must be an Activity, or the cast throws ClassCastException. The width is one
		// seventh of the screen, so a 1080 px screen gives 154.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 7;
		thumbnailHeight = thumbnailWidth;
	}

	@Override
	public int getCount() {
		int icount = replyList == null ? 0 : replyList.size();
		// With 5 replies only the first 3 become rows, so positions 3 and up are never requested.
		if (icount > 3) {
			icount = 3;
		}
		return icount;
	}

	@Override
	public Object getItem(int position) {
		return replyList == null ? 0 : (Serializable) replyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return replyList == null ? 0 : position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		Hodler hodler;
		// A new row is inflated and its two text views are cached in a holder stored as the tag. A
		// reused row gets its holder back from the tag and skips the view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dynamic_pl_list, null);
			hodler = new Hodler();
			hodler.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			hodler.chatMessage = (TextView) convertView
					.findViewById(R.id.chat_message);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}

		// A non-empty reply name renders as "sender 回复 target:"; otherwise only "sender:" is
		// shown. Names are escaped before going into HTML, so markup in a name shows as typed.
		if (replyList.get(position).getReply_name() != null
				&& !"".equals(replyList.get(position).getReply_name())) {
			String userReplay = "<font color='#86aec3'>"
					+ TextUtils.htmlEncode(String.valueOf(replyList.get(position).getSend_name()))
					+ "</font>回复<font color='#86aec3'>"
					+ TextUtils.htmlEncode(replyList.get(position).getReply_name()) + "</font>:";
			hodler.userName.setText(Html.fromHtml(userReplay));
			// The message is joined with "" so the text view always receives a String.
			hodler.chatMessage.setText(replyList.get(position)
					.getReplay_message() + "");
		} else {
			String userReplay = "<font color='#86aec3'>"
					+ TextUtils.htmlEncode(String.valueOf(replyList.get(position).getSend_name())) + "</font>:";
			hodler.userName.setText(Html.fromHtml(userReplay));
			hodler.chatMessage.setText(replyList.get(position)
					.getReplay_message() + "");
		}

		return convertView;
	}

	private class Hodler {
		private TextView userName;
		private TextView chatMessage;
	}

	public List<ClassDynamicReplyInfo> getReplyList() {
		return replyList;
	}

	/**
	 * Only the list reference is replaced. The list view shows the new data only after the adapter
	 * is notified of the change.
	 */
	public void setReplyList(List<ClassDynamicReplyInfo> replyList) {
		this.replyList = replyList;
	}

}
