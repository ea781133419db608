/*
 * Extends PushInfo with count, the number of the current user's messages, for display.
 */
package com.jy.hejiaoyteacher.common.ro;

import com.jy.hejiaoyteacher.common.pojo.PushInfo;

/**
 * 显示用的推送消息：PushInfo 加上发送者信息，count 为当前用户的消息条数
 */
public class PushInfoRo extends PushInfo {

	private int count; // 消息条数

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
