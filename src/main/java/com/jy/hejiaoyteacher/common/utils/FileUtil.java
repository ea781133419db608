package com.jy.hejiaoyteacher.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileUtil {

	private static FileUtil sInstance;

	public static synchronized FileUtil getInstance() {
		if (sInstance == null) {
			sInstance = new FileUtil();
		}
		return sInstance;
	}

	/**
	 * The local file of a picture: a local path is its own file; a URL is kept in dir under the md5 of the
	 * URL with the URL's extension (the name AsyncImageLoader saves downloads under).
	 */
	public File getCacheFile(String url, String dir) {
		if (url != null && !url.startsWith("http") && new File(url).isFile()) {
			return new File(url);
		}
		new File(dir).mkdirs();
		return new File(dir, getCacheFileName(url));
	}

	public static String getCacheFileName(String url) {
		String ext = ".jpg";
		int dot = url.lastIndexOf('.');
		if (dot > url.lastIndexOf('/') && url.length() - dot <= 5) {
			ext = url.substring(dot);
		}
		return Md5Util.md5(url) + ext;
	}

	/** Empties the folder (making it when it is missing). */
	public void cleanUpFolder(String dir) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
			return;
		}
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	public void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	public static void copyFile(File source, String targetPath) throws IOException {
		File target = new File(targetPath);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		InputStream in = new FileInputStream(source);
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * The URL of a smaller copy of an uploaded picture: type (e.g. "thumbnail") and the first size ("w,h")
	 * go in the query, which the file server reads.
	 */
	public static String getImgPath(String url, List<String> sizes, String type) {
		if (url == null || sizes == null || sizes.isEmpty()) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + type + "=" + sizes.get(0);
	}
}
