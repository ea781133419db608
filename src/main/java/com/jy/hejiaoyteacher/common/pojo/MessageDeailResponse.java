/*
 * Pairs the reader list and the comment list for one message. Both start null and are stored as
 * given, so callers should check for null before iterating.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

public class MessageDeailResponse {
	private List<MessageReaderInfo> reader;
	private List<MessageComment> comment;

	public List<MessageReaderInfo> getReader() {
		return reader;
	}

	public void setReader(List<MessageReaderInfo> reader) {
		this.reader = reader;
	}

	public List<MessageComment> getComment() {
		return comment;
	}

	public void setComment(List<MessageComment> comment) {
		this.comment = comment;
	}
}
