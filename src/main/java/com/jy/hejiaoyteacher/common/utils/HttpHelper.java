package com.jy.hejiaoyteacher.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * One POST of HttpManager. It runs on the calling thread and tells its observer the outcome as an
 * HttpResponseContent (status -1 and a null text when no reply came).
 */
public class HttpHelper extends Observable {

	public void post(String url, byte[] body, String contentType, Observer observer) {
		addObserver(observer);
		int statusCode = -1;
		String responseText = null;
		PostMethod httpPost = new PostMethod(url);
		try {
			HttpClient httpClient = new HttpClient();
			httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(20000);
			httpClient.getParams().setSoTimeout(15000);
			httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(0, false));
			httpPost.setRequestEntity(new ByteArrayRequestEntity(body, contentType));
			statusCode = httpClient.executeMethod(httpPost);
			InputStream in = httpPost.getResponseBodyAsStream();
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				responseText = new String(out.toByteArray(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpPost.releaseConnection();
			setChanged();
			notifyObservers(new HttpResponseContent(url, statusCode, responseText));
			deleteObserver(observer);
		}
	}

	/** The reply of one HttpManager call: the url it was sent to, the HTTP status and the body. */
	public static class HttpResponseContent {
		private String action;
		private int statusCode;
		private String responseText;

		public HttpResponseContent(String action, int statusCode, String responseText) {
			this.action = action;
			this.statusCode = statusCode;
			this.responseText = responseText;
		}

		public String getAction() {
			return action;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public String getResponseText() {
			return responseText;
		}
	}
}
