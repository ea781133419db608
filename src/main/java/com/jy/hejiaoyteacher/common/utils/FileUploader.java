/*
 * Uploads one file plus optional text fields as a multipart HTTP POST and reports to an Observer
 * as the upload proceeds. uploadFile registers the caller's observer, builds the multipart body,
 * and sends it through an HTTP client, context and request object held in static fields. The
 * observer receives a Long percentage each time the entity reports bytes written, then one
 * FileUploadResponseContent at the end, and is then removed. cancel() aborts whichever upload is
 * using the shared request.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.util.Log;

import com.jy.hejiaoyteacher.common.pojo.ToUploadFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class FileUploader extends Observable {
	private static final String TAG = FileUploader.class.getSimpleName();// 所属类作用标记

	/**
	 * These three are static, so every FileUploader instance shares one client, context and
	 * request; a cancel() on any instance affects the upload running through them.
	 */
	private static HttpClient httpClient;
	private static HttpContext httpContext;
	private static HttpPost httpPost;

	/**
	 * 
	 * @param _url
	 *            请求的url
	 * @param _toUploadFile
	 *            需要上传的文件pojo以及相应的需要同时上传的数据
	 * @param _observer
	 *            回调接口
	 */
	public void uploadFile(ToUploadFile _toUploadFile, String _url,
			Observer _observer) {
		Log.v(TAG, "--- uploadFile : " + _url);
		Log.v(TAG, "--- uploadFile file : " + _toUploadFile.getFile());

		try {

			if (FileUploader.httpClient == null) {
				FileUploader.httpClient = new DefaultHttpClient();
			}

			if (FileUploader.httpContext == null) {
				FileUploader.httpContext = new BasicHttpContext();
			}
			// The shared request is reused by pointing it at the new URL; after cancel() has
			// cleared it, a fresh one is built here.
			if (FileUploader.httpPost != null) {
				FileUploader.httpPost.setURI(URI.create(_url));
			} else {
				FileUploader.httpPost = new HttpPost(_url);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
			// With the request cleared, the later setEntity call throws, and the catch below turns
			// that into the final report with status -1.
			FileUploader.httpPost = null;
		}

		// These defaults (-1 and null) are what observers receive when the request fails or never
		// completes.
		String serverResponseString = null;
		int statusCode = -1;

		try {

			// Registered before any progress can fire; the finally block removes it, so each
			// observer hears about one upload only.
			this.addObserver(_observer);

			
			//重写的MultipartEntity类以达到上传进度条的需求
			UploadMultipartEntity multipartEntity = new UploadMultipartEntity();
			// Add extra data to send.
			//在这里添加今后可能的参数 以hashmap形式存放
			HashMap<String, String> extraData = _toUploadFile.getExtraData();
			Set<Map.Entry<String, String>> extraSet = extraData.entrySet();
			Iterator<Map.Entry<String, String>> iterator = extraSet.iterator();
			// Each extra entry becomes a UTF-8 text part named by its key; a null map throws here
			// and ends in the final report.
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				Log.d(TAG, "key : " + entry.getKey() + "value : "
						+ entry.getValue());
				StringBody stringBody = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
				multipartEntity.addPart(entry.getKey(), stringBody);
			}
			// A null or empty path sends only the text parts; a path to a missing file aborts the
			// upload through the catch below.
			if (_toUploadFile.getFile() != null
					&& !_toUploadFile.getFile().equals("")) {
				File file = new File(_toUploadFile.getFile());
				if (file.exists()) {
					FileBody fileBody = new FileBody(file);
					multipartEntity.addPart("file", fileBody);
				} else {
					throw new FileNotFoundException();
				}
			}

			// Measured after every part is added, so the percentage below covers text and file
			// together.
			final long totalSize = multipartEntity.getContentLength();

			Log.d(TAG, "totalSize :" + totalSize);
			multipartEntity
					.setListener(new UploadMultipartEntity.ProgressListener() {
						public void transferred(long num) {
							Log.d(TAG, " transferred :" + num);
							// Example: totalSize 2000 and num 500 gives 500*100/2000 = 25, sent to
							// observers as a Long.
							long percent = ((num * 100) / totalSize);
							Log.v(TAG, "totalSize :" + totalSize + " num :"
									+ num + " percent :" + percent);
							FileUploader.this.setChanged();
							FileUploader.this.notifyObservers(percent);
						}
					});

			httpPost.setEntity(multipartEntity);

			// Blocks until the server answers, so progress callbacks arrive on this same thread.
			HttpResponse response = FileUploader.httpClient.execute(
					FileUploader.httpPost, FileUploader.httpContext);
			serverResponseString = EntityUtils.toString(response.getEntity());
			statusCode = response.getStatusLine().getStatusCode();

			Log.d(TAG, "serverResponse :" + serverResponseString);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
			e.printStackTrace();
		} finally {

			// Runs on success and failure alike, so the observer always gets exactly one result
			// object before it is detached.
			FileUploader.this.setChanged();
			FileUploader.this.notifyObservers(new FileUploadResponseContent(
					_toUploadFile, serverResponseString, statusCode));
			FileUploader.this.deleteObserver(_observer);

		}
	}

	/**
	 * Inner (non-static) class handed to observers as the final notification; status -1 with null
	 * text means no response was read.
	 */
	public class FileUploadResponseContent {

		private ToUploadFile toUploadFile;
		private int statusCode;
		private String responseText;
                
		public FileUploadResponseContent(ToUploadFile _toUploadFile,
				String _responseText, int _statusCode) {

			this.toUploadFile = _toUploadFile;
			this.statusCode = _statusCode;
			this.responseText = _responseText;

		}

		public ToUploadFile getToUploadFile() {
			return toUploadFile;
		}

		public void setToUploadFile(ToUploadFile toUploadFile) {
			this.toUploadFile = toUploadFile;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}

		public String getResponseText() {
			return responseText;
		}

		public void setResponseText(String responseText) {
			this.responseText = responseText;
		}
	}

	/**
	 * Aborting the shared request makes a blocked execute() throw, which uploadFile reports with
	 * status -1; clearing it forces the next upload to build a new request.
	 */
	public void cancel() {
		if (httpPost != null) {
			httpPost.abort();
			httpPost = null;
		}

	}

}
