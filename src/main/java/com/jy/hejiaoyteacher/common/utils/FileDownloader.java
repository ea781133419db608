/*
 * Downloads a URL into a folder on the calling thread, blocking until it ends. The body goes to
 * fileName.tmp while progress is reported, and after that it is renamed over the target, so an
 * existing target is kept until the whole body has arrived. Any IOException removes the temp file,
 * calls the fail listener and is rethrown. The over listener runs only after success. All three
 * listeners are optional and must be set before the call.
 */
package com.jy.hejiaoyteacher.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载: 在调用线程中把url下载到dir/fileName, 下载中报告进度, 结束或失败时回调
 */
public class FileDownloader {

	/** 下载结束 */
	public interface OnDownloadOverListerner {
		void onDownloadOver();
	}

	/** 下载失败 */
	public interface OnDownloadFailLinstener {
		void OnDownloadFail();
	}

	/** 下载进度: 已下载字节数, 总字节数 */
	public interface OnDownloadingListerner {
		void onDownloading(int decompressIndex, int sum);
	}

	private OnDownloadOverListerner mOnDownloadOverListerner;

	private OnDownloadFailLinstener mDownloadFailLinstener;

	private OnDownloadingListerner mOnDownloadingListerner;

	public void setmOnDownloadOverListerner(OnDownloadOverListerner listerner) {
		this.mOnDownloadOverListerner = listerner;
	}

	public void setmDownloadFailLinstener(OnDownloadFailLinstener linstener) {
		this.mDownloadFailLinstener = linstener;
	}

	public void setmOnDownloadingListerner(OnDownloadingListerner listerner) {
		this.mOnDownloadingListerner = listerner;
	}

	/**
	 * 下载文件, 成功后回调onDownloadOver; 失败时回调OnDownloadFail并抛出IOException
	 */
	public void downloadFile(String url, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File target = new File(folder, fileName);
		File temp = new File(folder, fileName + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200, such as 404 or 206, fails the download.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download " + url + ": HTTP " + conn.getResponseCode());
			}
			// The length is -1 when the server sends none. Progress then reports done as the sum,
			// for example 8192 of 8192, then 16384 of 16384.
			int sum = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int done = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					if (mOnDownloadingListerner != null) {
						mOnDownloadingListerner.onDownloading(done, sum > 0 ? sum : done);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (target.exists()) {
				target.delete();
			}
			// A failed rename is turned into an IOException, so the catch below cleans up and
			// notifies as for any other failure.
			if (!temp.renameTo(target)) {
				throw new IOException("cannot save " + target);
			}
		} catch (IOException e) {
			// This removes the partial file. If the failure came before the temp file existed,
			// delete just returns false.
			temp.delete();
			if (mDownloadFailLinstener != null) {
				mDownloadFailLinstener.OnDownloadFail();
			}
			throw e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// This runs after finally has disconnected conn, and only when no exception was thrown.
		if (mOnDownloadOverListerner != null) {
			mOnDownloadOverListerner.onDownloadOver();
		}
	}
}
