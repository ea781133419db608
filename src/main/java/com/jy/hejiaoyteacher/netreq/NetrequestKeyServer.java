/*
 * Performs an HTTP POST on a background thread, optionally uploading a file, and reports the
 * outcome to observers as a ServerKeyResponseContent tagged with the caller's key. requestServer
 * starts the thread; httpPost builds either a multipart body (a "body" text part plus the file as
 * "upload_file") or a raw form body, reads the reply, and in its finally block notifies, removes
 * the caller's observer and shuts down the connection manager it created. httpPost is not
 * synchronized, so several calls on one instance can be in flight together. Every observer
 * registered at the moment of a notification receives it, so the key and URL are what let an
 * observer pick out its own result.
 */
package com.jy.hejiaoyteacher.netreq;

import com.jy.hejiaoyteacher.common.utils.Md5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.protocol.HTTP;

public class NetrequestKeyServer extends Observable {
	
	/**
	 * Returns immediately; update is invoked later on the new thread.
	 */
	public void requestServer(final String url, final String queryString, final String key, final Observer _observer, final File file) {
		
		new Thread(new Runnable() {
			public void run() {
				httpPost(url, queryString, key, _observer, file);
			}
		}).start();
	}
	
	public void httpPost(String url, String queryString, String key, Observer _observer, File file) {
		
		String responseData = null;
		
		int statusCode = -1;
		// Both start as null outside the try so the finally block can release only what was
		// actually created.
		PostMethod httpPost = null;
		MultiThreadedHttpConnectionManager connectionManager = null;
		try {		
			addObserver(_observer);
			connectionManager = new MultiThreadedHttpConnectionManager();
			HttpClient httpClient = new HttpClient(connectionManager);
			httpClient.getParams().setContentCharset("UTF-8");
			httpClient.getParams().setConnectionManagerTimeout(20000);
			httpClient.getParams().setSoTimeout(15000);
			HttpMethodRetryHandler retryHandler = new DefaultHttpMethodRetryHandler(0, false);
			httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, retryHandler);
			httpPost = new PostMethod(url);
			httpPost.addParameter(HTTP.CONTENT_TYPE,
					"application/x-www-form-urlencoded");
			// An existing file takes priority: the query string then travels as a UTF-8 "body"
			// part (empty if null), and a missing file falls back to the plain body below.
			if(file != null && file.exists()){				
				Part[] parts = {
						new org.apache.commons.httpclient.methods.multipart.StringPart("body", queryString == null ? "" : queryString, "UTF-8") ,
						new org.apache.commons.httpclient.methods.multipart.FilePart("upload_file", file)
						};
				
				
				// MultipartRequestEntity supplies its own boundary and multipart content type for
				// the request.
				httpPost.setRequestEntity(new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts, httpPost.getParams()));
			}else if(queryString!= null && !queryString.equals("")){	
				httpPost.setRequestEntity(new ByteArrayRequestEntity(queryString.getBytes(), "application/x-www-form-urlencoded"));
			}
			
			// 执行postMethod
			statusCode = httpClient.executeMethod(httpPost);			
			// 判读状态码
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("HttpPost Method failed: "
						+ httpPost.getStatusLine());
			}
			// 读取内容
			InputStream resStream = httpPost.getResponseBodyAsStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					resStream));
			StringBuffer resBuffer = new StringBuffer();
			String resTemp = "";
			while ((resTemp = br.readLine()) != null) {
				resBuffer.append(resTemp);				
			}
			responseData = resBuffer.toString();
			// Decoding happens only after a successful read, so when anything above throws,
			// observers receive a null responseText.
			responseData = Md5Util.decideReport(responseData);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {			
			// Holding the lock across both calls keeps setChanged paired with its own
			// notifyObservers, so another thread's notification cannot clear this changed flag
			// first.
			synchronized (this) {
				super.setChanged();
				super.notifyObservers(new ServerKeyResponseContent(url, responseData, key, statusCode));
			}
			deleteObserver(_observer);
			// The null checks cover failures that happen before the method or the manager was
			// created.
			if (httpPost != null) {
				httpPost.releaseConnection();
			}
			if (connectionManager != null) {
				connectionManager.shutdown();
			}
		}
		
	}
}
