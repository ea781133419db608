/*
 * Has no fields or methods; only its serial version is fixed.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.io.Serializable;

/**
 * 一条消息在一个接收人处的阅读状态（随消息以序列化形式存储）
 */
public class MsgReadStateClass implements Serializable {

	private static final long serialVersionUID = 1L;

}
