/*
 * Prepares bitmaps for composing grow-book pages. It decodes a photo file, optionally subsampled
 * by powers of two toward a target width, and it makes a blank white canvas the size of the
 * 800x1280 template.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * 成长手册制作用的图片加载：按目标宽度解码照片，生成 800x1280 的合成画布
 */
public class BitmapLoadUtil {
	/** 成长手册模板的宽高 */
	private static final int TEMPLET_WIDTH = 800;
	private static final int TEMPLET_HEIGHT = 1280;

	/**
	 * 解码本地图片文件。isScale 为 true 时按目标宽度缩小采样（不小于目标宽度），以节省内存；失败返回 null
	 */
	public static Bitmap decodeUriAsBitmap(String path, boolean isScale, int targetWidth) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (isScale && targetWidth > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int sample = 1;
				// The loop doubles the sample while the halved width still reaches targetWidth.
				// For a width of 4000 and a target of 800, 2000 and 1000 pass and 500 fails, so
				// sample is 4 and the decode is 1000 wide.
				while (options.outWidth / (sample * 2) >= targetWidth) {
					sample *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
			}
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 合成成长手册页面用的白色画布（800x1280，可绘制）
	 */
	public static Bitmap getCanvasBitmap(Context context) {
		// ARGB_8888 keeps full colour and alpha for drawing, so one canvas takes 800*1280*4 =
		// 4,096,000 bytes.
		Bitmap bitmap = Bitmap.createBitmap(TEMPLET_WIDTH, TEMPLET_HEIGHT, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		return bitmap;
	}
}
