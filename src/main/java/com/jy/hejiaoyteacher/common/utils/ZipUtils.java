/*
 * Extracts every entry of a zip into a target folder and keeps the entry paths. Directory entries
 * become folders. File entries are streamed out through an 8 KB buffer after their parent folders
 * are made. The ZipFile and each entry's streams are closed in finally blocks.
 */
package com.jy.hejiaoyteacher.common.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 压缩包工具
 */
public class ZipUtils {

	/**
	 * 把 zip 文件解压到目标文件夹（保留包内目录结构）
	 */
	public static void uncompressZipFile(File zip, String destDir) throws ZipException, IOException {
		File dest = new File(destDir);
		if (!dest.exists()) {
			dest.mkdirs();
		}
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dest, entry.getName());
				// Canonical paths resolve "..". An entry such as "../a.txt" resolves outside
				// destDir and ends the extraction with an IOException, while entries already
				// written stay on disk.
				String destPath = dest.getCanonicalPath();
				String outPath = out.getCanonicalPath();
				if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
					throw new IOException("Entry is outside the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// A file entry may come before its folder's entry, so the parents are created
				// here.
				out.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						os.write(buf, 0, n);
					}
				} finally {
					in.close();
					os.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
