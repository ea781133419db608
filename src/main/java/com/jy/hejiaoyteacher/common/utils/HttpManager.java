package com.jy.hejiaoyteacher.common.utils;

import com.google.gson.Gson;

import java.util.Observer;

/**
 * Posts requests off the calling thread; the reply reaches the observer (on the worker thread) as
 * an HttpHelper.HttpResponseContent.
 */
public class HttpManager {

	private static HttpManager sInstance;

	public static synchronized HttpManager getInstance() {
		if (sInstance == null) {
			sInstance = new HttpManager();
		}
		return sInstance;
	}

	/** A server.php call: the pojo is sent as its Gson JSON. */
	public void post(final String url, Object pojo, final Observer observer) {
		final String json = new Gson().toJson(pojo);
		send(url, json, "application/json; charset=UTF-8", observer);
	}

	/** A signed interface3.0 call: the body (Md5Util.doSign30) is sent as it is. */
	public void newPost(final String url, String signedBody, final Observer observer) {
		send(url, signedBody, "application/x-www-form-urlencoded; charset=UTF-8", observer);
	}

	private void send(final String url, final String body, final String contentType, final Observer observer) {
		new Thread(new Runnable() {
			public void run() {
				try {
					new HttpHelper().post(url, body == null ? new byte[0] : body.getBytes("UTF-8"), contentType, observer);
				} catch (java.io.UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
