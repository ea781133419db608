/*
 * Turns each MessageComment into one styled line by building a small HTML string and letting
 * Html.fromHtml render it into the row's TextView. Names are coloured and the content is plain,
 * and rows are reused through convertView.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.MessageComment;

import java.util.List;

/**
 * 留言详情的评论列表："评论者：内容"，回复显示为"评论者 回复 被回复者：内容"
 */
public class MessageCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageComment> commentList;

	public MessageCommentAdapter(Context context, List<MessageComment> commentList) {
		this.mContext = context;
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList == null ? 0 : commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_comment, null);
		}
		TextView commentTv = (TextView) convertView.findViewById(R.id.tv_comment);
		MessageComment comment = commentList.get(position);
		// Each part is passed through TextUtils.htmlEncode before going into the markup, so a < or
		// & in a name or comment shows as typed instead of being read as markup. String.valueOf
		// turns a null author or content into the text "null".
		String text = "<font color='#5191ad'>" + TextUtils.htmlEncode(String.valueOf(comment.getAuthor_name())) + "</font>";
		// The reply part is added only for a non-null, non-empty reply_name. For example, author
		// A, reply B and content hi give "A 回复 B：hi".
		if (comment.getReply_name() != null && !"".equals(comment.getReply_name())) {
			text += " 回复 <font color='#5191ad'>" + TextUtils.htmlEncode(comment.getReply_name()) + "</font>";
		}
		text += "：" + TextUtils.htmlEncode(String.valueOf(comment.getContent()));
		commentTv.setText(Html.fromHtml(text));
		return convertView;
	}
}
