/*
 * Binds the full list of replies on a class dynamic to rows that show the sender and target line,
 * the message, the creation time, a round avatar and a delete control. Rows are reused through a
 * holder in the view tag. Each bind sizes the avatar, builds its URL and passes it to
 * ImageLoaderUtils. A press on the delete control hands that row's reply to the listener given at
 * construction, which decides what deleting means.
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
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicReplyInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassDynamicPlDetailListMoreAdapter extends BaseAdapter {

	private Context mContext;

	private int thumbnailWidth;
	private int thumbnailHeight;

	private List<ClassDynamicReplyInfo> replyList = new ArrayList<ClassDynamicReplyInfo>();
	private DynamicDetailPlOnItemClickListener plItem;

	public ClassDynamicPlDetailListMoreAdapter(Context _Context,
			DynamicDetailPlOnItemClickListener plItem) {
		this.mContext = _Context;
		// The avatar side is one ninth of the screen width, so a 1080 px screen gives 120 px. The
		// context must be an Activity for the cast to succeed.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 9;
		thumbnailHeight = thumbnailWidth;
		this.plItem = plItem;
	}

	@Override
	public int getCount() {
		// Every reply gets a row here, unlike the three-row preview adapter.
		return replyList == null ? 0 : replyList.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dynamic_more_pl_list, null);
			hodler = new Hodler();
			hodler.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			hodler.chatMessage = (TextView) convertView
					.findViewById(R.id.chat_message);
			hodler.createTime = (TextView) convertView
					.findViewById(R.id.create_time);
			hodler.imageV = (RoundImageView) convertView
					.findViewById(R.id.student_icon);
			hodler.deletePl = (TextView) convertView
					.findViewById(R.id.delete_pl);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}

		// The name line follows the same rule as the preview list. A non-empty reply name adds
		// "回复" and the escaped target name. Otherwise only the escaped sender name and a colon
		// appear.
		if (replyList.get(position).getReply_name() != null
				&& !"".equals(replyList.get(position).getReply_name())) {
			String userReplay = "<font color='#86aec3'>"
					+ TextUtils.htmlEncode(String.valueOf(replyList.get(position).getSend_name()))
					+ "</font>回复<font color='#86aec3'>"
					+ TextUtils.htmlEncode(replyList.get(position).getReply_name()) + "</font>:";
			hodler.userName.setText(Html.fromHtml(userReplay));
			hodler.chatMessage.setText(replyList.get(position)
					.getReplay_message() + "");
		} else {
			String userReplay = "<font color='#86aec3'>"
					+ TextUtils.htmlEncode(String.valueOf(replyList.get(position).getSend_name())) + "</font>:";
			hodler.userName.setText(Html.fromHtml(userReplay));
			hodler.chatMessage.setText(replyList.get(position)
					.getReplay_message() + "");
		}
		hodler.createTime.setText(replyList.get(position).getCreateTime());

		// Both sides take thumbnailWidth, so the avatar stays square on every bind, including on
		// reused rows.
		hodler.imageV.getLayoutParams().width = thumbnailWidth;
		hodler.imageV.getLayoutParams().height = thumbnailWidth;
		String uri = replyList.get(position).getFace();
		// A face value that is null, empty or lacks "http" is treated as a relative path and gets
		// the fixed static host in front, so "/a.png" becomes host plus "/a.png". A value that
		// contains "http" is used as it is.
		if (uri == null || "".equals(uri) || uri.indexOf("http") <= -1) {
			uri = "http://static.app.example" + uri;
		}
		// The view tag holds the URL being loaded into this image view.
		hodler.imageV.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri, hodler.imageV,
				new AnimateFirstDisplayListener());
		// A new listener is set on every bind and captures this call's position, so a reused row
		// reports the reply it now shows. plItem must be non-null, or a press throws.
		hodler.deletePl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				plItem.onItemDelPlEvent(replyList.get(position));
			}
		});

		return convertView;
	}

	private class Hodler {
		private TextView userName;
		private TextView chatMessage;
		private TextView createTime;
		private RoundImageView imageV;
		private TextView deletePl;
	}

	/**
	 * Callback for delete presses. It receives the record of the pressed row.
	 */
	public interface DynamicDetailPlOnItemClickListener {
		public void onItemDelPlEvent(ClassDynamicReplyInfo _replyInfo);
	}

	public List<ClassDynamicReplyInfo> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ClassDynamicReplyInfo> replyList) {
		this.replyList = replyList;
	}

}
