/*
 * Sends a form-encoded POST on a new thread for each call and reports to the given observer once.
 * httpPost registers the observer, posts the body through its own connection manager and reads the
 * reply as UTF-8 text. In finally it notifies a ServerResponseContent of the URL, the text passed
 * through Md5Util.decideReport and the status, then removes the observer and shuts the manager
 * down. The status stays -1 when the request fails before a reply.
 */
package com.jy.hejiaoyteacher.net;

import com.jy.hejiaoyteacher.common.utils.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * Runs a POST of a signed body off the calling thread and tells the observer the outcome as a
 * ServerResponseContent (like NetrequestRemoteServer, without the uid).
 */
public class NetrequestServer extends Observable {

	/**
	 * Returns at once; the observer is called later on the worker thread, so it must move UI work
	 * to the main thread itself.
	 */
	public void requestServer(final String url, final String queryString, final Observer _observer) {
		new Thread(new Runnable() {
			public void run() {
				httpPost(url, queryString, _observer);
			}
		}).start();
	}

	public void httpPost(String url, String queryString, Observer _observer) {
		// Observers are added per call and removed after the notice; while two calls overlap on
		// one instance, each observer also hears the other call's result.
		addObserver(_observer);
		int statusCode = -1;
		String result = null;
		// A new manager for each call, shut down in finally, so no connection outlives the
		// request.
		MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
		HttpClient httpClient = new HttpClient(connectionManager);
		httpClient.getParams().setContentCharset("UTF-8");
		// Waits up to 20 s for a connection from the manager and up to 15 s on each socket read.
		httpClient.getParams().setConnectionManagerTimeout(20000);
		httpClient.getParams().setSoTimeout(15000);
		// Zero retries, and none for requests already sent, so a failed POST is not sent twice.
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(0, false));
		PostMethod httpPost = new PostMethod(url);
		try {
			// A null or empty body sends the POST with no entity.
			if (queryString != null && !queryString.equals("")) {
				httpPost.setRequestEntity(new ByteArrayRequestEntity(queryString.getBytes("UTF-8"),
						"application/x-www-form-urlencoded"));
			}
			statusCode = httpClient.executeMethod(httpPost);
			InputStream in = httpPost.getResponseBodyAsStream();
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// Copies the body in 4096-byte chunks until the stream ends.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				// The whole body is decoded once at the end, so UTF-8 characters split across
				// chunks stay intact.
				result = new String(out.toByteArray(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike: after an exception result is null, and statusCode
			// is -1 if no reply came. setChanged is required or notifyObservers does nothing.
			setChanged();
			notifyObservers(new ServerResponseContent(url, Md5Util.decideReport(result), statusCode));
			deleteObserver(_observer);
			httpPost.releaseConnection();
			connectionManager.shutdown();
		}
	}
}
