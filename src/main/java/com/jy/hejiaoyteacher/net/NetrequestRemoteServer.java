/*
 * Sends an HTTP POST on a background thread and hands the outcome to one caller-supplied Observer
 * as a RemoteServerResponseContent holding the URL, the response passed through
 * Md5Util.decideReport, the status code and the caller's uid. requestServer only starts the
 * thread; httpPost does the blocking work: it registers the observer, posts the query string as
 * the raw body and reads the reply line by line. Its finally block then notifies, deregisters the
 * observer and shuts down the connection manager made for that one call. Because httpPost is
 * synchronized, requests on one instance are served one after another.
 */
package com.jy.hejiaoyteacher.net;

import com.jy.hejiaoyteacher.common.utils.Md5Util;

import java.io.BufferedReader;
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
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.protocol.HTTP;

public class NetrequestRemoteServer extends Observable {
	
	/**
	 * Returns at once; the observer's update method is then called on the new thread, not on the
	 * caller's.
	 */
	public void requestServer(final String url, final String queryString, final Observer _observer, final String uid) {
		
		new Thread(new Runnable() {
			public void run() {
				httpPost(url, queryString, _observer, uid);
			}
		}).start();
	}
	
	/**
	 * Can also be called directly as a blocking request, in which case the observer is notified on
	 * the calling thread before this returns.
	 */
	public synchronized void httpPost(String url, String queryString, Observer _observer, String uid) {
		// The observer is registered only for this call and removed in the finally block. Calls
		// on one instance run one at a time, so no other call's observer receives this result.
		addObserver(_observer);
		String responseData = null;
		
		// Stays -1 when executeMethod throws, which lets observers tell a transport failure from a
		// real HTTP status.
		int statusCode = -1;
		// A fresh connection manager per call, shut down in the finally block, so no connection is
		// pooled between requests.
		HttpClient httpClient = new HttpClient(new MultiThreadedHttpConnectionManager());
		httpClient.getParams().setContentCharset("UTF-8");
		// Waits at most 20 s for a connection from the manager, and the next line allows 15 s of
		// socket silence while reading.
		httpClient.getParams().setConnectionManagerTimeout(20000);
		httpClient.getParams().setSoTimeout(15000);
		// Zero retries, so a failed request is reported once rather than being sent again.
		HttpMethodRetryHandler retryHandler = new DefaultHttpMethodRetryHandler(0, false);
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, retryHandler);
		PostMethod httpPost = new PostMethod(url);
		httpPost.setRequestHeader(HTTP.CONTENT_TYPE,
				"application/x-www-form-urlencoded");
		String result = null;
		// A null or empty query string sends the POST with no body.
		if(queryString!= null && !queryString.equals("")){
			httpPost.setRequestEntity(new ByteArrayRequestEntity(queryString.getBytes()));
		}
		try {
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
			// readLine drops line terminators, so a multi-line body arrives as one joined string.
			while ((resTemp = br.readLine()) != null) {
				resBuffer.append(resTemp);				
			}
			result = resBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// result is still null here if the request or the read threw, and that null is what
			// decideReport receives.
			responseData = Md5Util.decideReport(result);
			// Without setChanged, notifyObservers would do nothing.
			super.setChanged();
			super.notifyObservers(new RemoteServerResponseContent(url, responseData, statusCode, uid));
			// Deregistering after the notification keeps this observer from receiving the results
			// of later calls.
			deleteObserver(_observer);
			httpPost.releaseConnection();
			((MultiThreadedHttpConnectionManager) httpClient.getHttpConnectionManager()).shutdown();
		}
		
	}
}
