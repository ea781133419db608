/*
 * Static image and date helpers used around uploads. readPictureDegree turns an EXIF orientation
 * into 0, 90, 180 or 270 degrees, which degreeRealPathPic or degreeBitmap use to rotate a picture.
 * getCommpressMultiple computes a scale factor from image bounds, decodeUriAsBitmap decodes at a
 * given sample size, and saveMyBitmap writes a bitmap as PNG. The methods share no state.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TeacherOperateUtil {
	/**
	 * 获取不重复的文件名称
	 */
	public synchronized static String getUniqueKey() {
		SimpleDateFormat lformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return (lformat.format(new Date()));
	}
	
	
	// 按长宽分别缩放
	public static int getCommpressMultiple(String srcPath, float hh,
			float ww) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读取图片尺寸，此时把options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		System.out.println("decode" + newOpts.outWidth + "h" + newOpts.outHeight);
		int be = 1;// be=1表示不缩放
		if (w > ww || h > hh) {
			if (w > h) {
				be = divisionResult(w, ww);
			} else {
				be = divisionResult(h, hh);
			}
		}
		return be;
	}
	
	/**
	 * Rounds to the nearest integer unless the division is exact, so 1000/400 = 2.5 gives 3 and
	 * 800/400 gives 2.
	 */
	private static int divisionResult(float w,float ww){
		int c=0;
		if(w%ww!=0){
			c = Math.round(w/ww);
		} else {
			c = (int) (w/ww);
		}
		return c;
	}

	
	/**
	 * Decodes at inSampleSize and then rescales to the original size divided by that factor. An
	 * inSampleSize of 0 or a failed decode throws inside the try and yields null.
	 */
	public static Bitmap decodeUriAsBitmap(String path,int inSampleSize) {
		Bitmap bitmap = null;
		try {
			// 只读取图片尺寸，不加载像素
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int ww = opts.outWidth;
			int hh = opts.outHeight;
			opts.inSampleSize = inSampleSize;

			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inJustDecodeBounds = false;
			WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
					BitmapFactory.decodeFile(path, opts));
			bitmap = Bitmap.createScaledBitmap(weak.get(), ww/ inSampleSize, hh/inSampleSize, true);
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}
		return bitmap;
	}
	
	/**
	 * Returns 0 for normal, missing or unlisted orientations and when the file cannot be read.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * Returns null when degree is 0 or the file cannot be decoded, not an unrotated bitmap.
	 */
	public static Bitmap degreeRealPathPic(String realPath,int degree){
		Bitmap bitmap = null;

		Matrix m = null;
	
		if (degree != 0) {
			m = new Matrix();

			m.postRotate(degree);

			Bitmap bm = TeacherOperateUtil.convertToBitmap(realPath);

			if (bm != null) {
				bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),

				bm.getHeight(), m, true);

			}

		}

		return bitmap;
	}
	
	/**
	 * Returns null for degree 0 or a null input; otherwise it returns a new bitmap rotated about
	 * the origin of the full image.
	 */
	public static Bitmap degreeBitmap(Bitmap bitmap,int degree){
		Bitmap bm = null;

		Matrix m = null;
	
		if (degree != 0) {
			m = new Matrix();

			m.postRotate(degree);


			if (bitmap != null) {
				bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),

				bitmap.getHeight(), m, true);

			}

		}
		return bm;
	}

	
	/**
	 * Decodes at full size as RGB_565 and returns a copy made by createBitmap, or null if decoding
	 * fails.
	 */
	public static Bitmap convertToBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inJustDecodeBounds = false;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
				BitmapFactory.decodeFile(path, opts));
		Bitmap decoded = weak.get();
		return decoded == null ? null : Bitmap.createBitmap(decoded);

	}

	public static void saveMyBitmap(String pathName, Bitmap b) {
		try {
			File f = new File(pathName);
			FileOutputStream fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value 80 is ignored by the encoder.
			b.compress(Bitmap.CompressFormat.PNG, 80, fOut);
			fOut.flush();
			fOut.close();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null date gives an empty string instead of throwing.
	 */
	public final static String getDateFormatStr(Date strDate, String format) {
		String newDateStr = "";
		if (strDate != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			newDateStr = sdf.format(strDate);
		}
		return newDateStr;
	}
}
