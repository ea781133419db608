package com.jy.hejiaoyteacher.constant;

public class Constant {
	/** Whether the device has a network connection (kept by MyApplication's connectivity receiver). */
	public static boolean Net_STATUS = true;
}
