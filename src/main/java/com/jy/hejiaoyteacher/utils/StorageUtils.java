/*
 * Reports the state and free space of external storage and hands out paths under a "younth/"
 * folder at its root. Root and folder paths are computed once, cached in static fields, and their
 * folders are created on first request. Each head-photo getter creates a timestamped empty .jpg
 * once and keeps returning it. Each matching setter deletes the current file and replaces it with
 * a new one.
 */
package com.jy.hejiaoyteacher.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 存储工具类型.
 * 
 * 
 */
public class StorageUtils {

    public static final String DEFAULT_CAMERA_PICDIR_INNER = "/DCIM";
    public static final String DEFAULT_CAMERA_PICDIR_EXTRA = "DCIM/camera";
    public static final String HEAD_TAKE_PHOTO_NAME = "takephoto_path";
    public static final String HEAD_TAKE_CROP_PHOTO_NAME = "takephoto_crop_path";

    /**
     * Equals 10 MiB (10,485,760 bytes); checkAvailableStorage returns false below this.
     */
    private static final long LOW_STORAGE_THRESHOLD = 1024 * 1024 * 10;

    private static String SDCARD_ROOT = null;
    private static String FILE_ROOT = null;
    private static String ALBUM_MAKE_SAVE_DIR = null;
    private static String HEAD_PHOTO_PATH = null;
    private static String HEAD_CROP_PHOTO_PATH = null;
    private static String DATABASE_PATH = null;

    public static boolean isSdCardWrittenable() {
        // True only when external storage is mounted with read and write access; the read-only
        // mounted state counts as false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static long getAvailableStorage() {

        String storageDirectory = null;

        storageDirectory = Environment.getExternalStorageDirectory().toString();
        try {
            StatFs stat = new StatFs(storageDirectory);
            // Casting both factors to long before multiplying keeps large volumes from overflowing
            // int. A StatFs failure reports 0 bytes, which checkAvailableStorage treats as low.
            long avaliableSize = ((long) stat.getAvailableBlocks() * (long) stat
                    .getBlockSize());
            return avaliableSize;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    public static boolean checkAvailableStorage() {
        if (getAvailableStorage() < LOW_STORAGE_THRESHOLD) {
            return false;
        }
        return true;
    }

    /**
     * sd卡是否插入.
     * 
     * @return true sd卡已经插入
     */
    public static boolean isSDCardPresent() {
        // Performs the same test as isSdCardWrittenable.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 把大小转换成需要显示的字符串.
     * 
     * @param size 文件大小
     * @return 转换后的字符串
     */
    public static String size(long size) {
        String s;
        // Picks the largest unit with a whole count. 1,572,864 gives "1.5MB" with at most two
        // decimals, 1,536 gives "1KB" because the KB value is truncated, and 1,023 gives "1023B".
        if (size / (1024 * 1024) > 0) {
            float tmpSize = (float) (size / (1024 * 1024.0));
            DecimalFormat df = new DecimalFormat("#.##");
            s = "" + df.format(tmpSize) + "MB";
        } else if (size / 1024 > 0) {
            s = "" + (size / 1024) + "KB";
        } else {
            s = "" + size + "B";
        }
        return s;
    }

    public static String getSdcardRoot() {
        if (SDCARD_ROOT == null) {
            SDCARD_ROOT = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/";
        }
        return SDCARD_ROOT;
    }

    public static String getFileRoot() {
        if (FILE_ROOT == null) {
            // mkdir creates only this one level beneath the storage root; the path is cached
            // whether or not the folder was made.
            FILE_ROOT = getSdcardRoot() + "younth/";
            File file = new File(FILE_ROOT);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdir();
            }
        }
        return FILE_ROOT;
    }

    /**
     * Deletes the previous photo file, if any, then creates a new empty file named with the
     * current time in milliseconds. getHeadTakePhotoPath returns that path until the next set
     * call.
     */
    public synchronized static String setHeadTakePhotoPath() {
        if (HEAD_PHOTO_PATH != null) {
            File file = new File(HEAD_PHOTO_PATH);
            if (file.exists()) {
                file.delete();
            }
        }
        HEAD_PHOTO_PATH = getFileRoot() + HEAD_TAKE_PHOTO_NAME
                + System.currentTimeMillis() + ".jpg";
        File file = new File(HEAD_PHOTO_PATH);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return HEAD_PHOTO_PATH;
    }
    /**
     * Creates the file only on the first call; later calls return the stored path without checking
     * that the file still exists.
     */
    public synchronized static String getHeadTakePhotoPath() {
        if (HEAD_PHOTO_PATH == null) {
            HEAD_PHOTO_PATH = getFileRoot() + HEAD_TAKE_PHOTO_NAME
                    + System.currentTimeMillis() + ".jpg";
            File file = new File(HEAD_PHOTO_PATH);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return HEAD_PHOTO_PATH;
    }

    /**
     * Crop counterpart of getHeadTakePhotoPath, with its own stored path and name prefix.
     */
    public synchronized static String getHeadTakeCropPhotoPath() {
        if (HEAD_CROP_PHOTO_PATH == null) {
            HEAD_CROP_PHOTO_PATH = getFileRoot() + HEAD_TAKE_CROP_PHOTO_NAME
                    + System.currentTimeMillis() + ".jpg";
            File file = new File(HEAD_CROP_PHOTO_PATH);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return HEAD_CROP_PHOTO_PATH;
    }

    /**
     * Crop counterpart of setHeadTakePhotoPath. It is synchronized on the class like the other
     * three path methods, so a set and a get never run at the same time.
     */
    public synchronized static String setHeadTakeCropPhotoPath() {
        if (HEAD_CROP_PHOTO_PATH != null) {
            File file = new File(HEAD_CROP_PHOTO_PATH);
            if (file.exists()) {
                file.delete();
            }
        }
        HEAD_CROP_PHOTO_PATH = getFileRoot() + HEAD_TAKE_CROP_PHOTO_NAME
                + System.currentTimeMillis() + ".jpg";
        File file = new File(HEAD_CROP_PHOTO_PATH);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return HEAD_CROP_PHOTO_PATH;
    }

    public static long getLowStorageThreshold() {
        return LOW_STORAGE_THRESHOLD;
    }

    /**
     * Creates album/ under the file root on the first call, and getFileRoot creates the root
     * folder first if needed.
     */
    public static String getAlbumSaveDir() {
        if (ALBUM_MAKE_SAVE_DIR == null) {
            ALBUM_MAKE_SAVE_DIR = getFileRoot() + "album/";
            File file = new File(ALBUM_MAKE_SAVE_DIR);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdir();
            }
        }
        return ALBUM_MAKE_SAVE_DIR;
    }

    public static String getDATABASE_PATH() {
        if (DATABASE_PATH == null) {
            // Only the path string is built here; no file or folder is created.
            DATABASE_PATH = getFileRoot() + "digit.db";
        }
        return DATABASE_PATH;
    }
}
