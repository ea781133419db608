package com.jy.hejiaoyteacher.push.util;

import java.util.Random;

/**
 * 推送用的字符串工具
 */
public class StringUtils {

	private static final Random RANDOM = new Random();

	/**
	 * 随机数，用作通知的id，每条推送一个通知
	 */
	public static int createRandom() {
		return RANDOM.nextInt(Integer.MAX_VALUE);
	}
}
