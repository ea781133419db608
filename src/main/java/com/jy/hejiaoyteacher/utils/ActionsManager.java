/*
 * Sends business requests as HTTP POSTs on background threads and feeds the JSON reply back into
 * the request object. Callers use the single lazily created instance and call either
 * requestServerWithMsg or requestServer. requestServerWithMsg reports the outcome by sending a
 * Message to a Handler; requestServer reports nothing. Both run sendJson and then, on status 200,
 * receiveJson, which hands the parsed body to the business object's fromJson. One HttpClient
 * serves every worker thread, and the last HttpPost built is kept so that abort can stop it.
 */
package com.jy.hejiaoyteacher.utils;

import android.os.Handler;
import android.os.Message;

import com.jy.hejiaoyteacher.BaseBusiness;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.json.JSONObject;

public class ActionsManager {
	
	public static final String TAG = ActionsManager.class.getSimpleName();

	/**
	 * Built once in the constructor and used by every request thread started from this instance.
	 */
	private HttpClient client;

	private static ActionsManager mDataManage;

	/**
	 * Each sendJson call overwrites this, so with overlapping requests abort stops whichever POST
	 * was built last.
	 */
	private HttpPost mHttpPost;
	private String receivedText = null;

	private ActionsManager() {
		client = initHttpClient();
	}

	private HttpClient initHttpClient() {
		HttpClient client = new DefaultHttpClient();
		// The first client only supplies default params and its scheme registry. The second wraps
		// them in a thread-safe connection manager so that requests on separate threads can share
		// it.
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(client.getParams(), client.getConnectionManager().getSchemeRegistry()), client.getParams());
		client.getParams().setParameter("http.connection.timeout", 30000);// 连接超时30s
		client.getParams().setParameter("http.socket.timeout", 60000);// 传输超时60s
		return client;
	}

	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static ActionsManager getInstance() {
		if (mDataManage == null) {
			mDataManage = new ActionsManager();
		}
		return mDataManage;
	}

	/**
	 * Sets any client parameter by key, for example "http.socket.timeout" with an Integer in
	 * milliseconds. The change applies to requests executed after the call.
	 */
	public void configHttpClientTimeOut(String timeoutKey,Object value){
		if (client != null) {
			client.getParams().setParameter(timeoutKey, value);
		}
	}	
	
	private HttpResponse sendJson(BaseBusiness mBusiness, Handler mHandler, HttpClient client) {
		// The string from toJson is used as the request URI. The body comes from
		// getRequestJsonObject and is attached only when that object is non-null.
		mHttpPost = new HttpPost(mBusiness.toJson());
		HttpResponse response = null;
		StringEntity stringEntity = null;
		try {
			JSONObject requestJson = mBusiness.getRequestJsonObject();
			if (requestJson != null) {
				stringEntity = new StringEntity(requestJson.toString(),"UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (stringEntity != null) {
			mHttpPost.setEntity(stringEntity);
		}
		try {
			response = client.execute(mHttpPost);
		} catch (ConnectTimeoutException e) {
			// Each failure posts an empty Message (what 30000 for a connect timeout, 9002
			// otherwise) and returns null. The caller then also sends its own 9001 message.
			mHandler.sendMessage(mHandler.obtainMessage(30000));
		} catch (ClientProtocolException e) {
			mHandler.sendMessage(mHandler.obtainMessage(9002));
			e.printStackTrace();
		} catch (IOException e) {
			mHandler.sendMessage(mHandler.obtainMessage(9002));
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Builds the same request as the handler variant, but a failure only aborts the POST and
	 * returns null, with nothing reported.
	 */
	private HttpResponse sendJson(BaseBusiness mBusiness, HttpClient client) {
		mHttpPost = new HttpPost(mBusiness.toJson());
		HttpResponse response = null;
		StringEntity stringEntity = null;
		try {
			JSONObject requestJson = mBusiness.getRequestJsonObject();
			if (requestJson != null) {
				stringEntity = new StringEntity(requestJson.toString(),"UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (stringEntity != null) {
			mHttpPost.setEntity(stringEntity);
		}
		try {
			response = client.execute(mHttpPost);
		} catch (ConnectTimeoutException e) {
			mHttpPost.abort();
		} catch (ClientProtocolException e) {
			mHttpPost.abort();
			e.printStackTrace();
		} catch (IOException e) {
			mHttpPost.abort();
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Reads the whole body, decodes it as UTF-8, parses it as a JSON object and passes it to
	 * fromJson. It returns the raw text on success; any exception, including invalid JSON or an
	 * error from fromJson, yields null.
	 */
	private String receiveJson(final BaseBusiness mBusiness, final Handler mHandler, final HttpClient client,
			HttpResponse response) {
		String result = null;
		try {
			HttpEntity entity = response.getEntity();
			BufferedInputStream bis = new BufferedInputStream(entity.getContent());// 转换
			// HttpEntity
			// to
			// BufferedInputStream
			byte[] strByte = FileUtils.readInputStream(bis);
			String text = new String(strByte, "UTF-8");
			JSONObject dataJson = new JSONObject(text);
			mBusiness.fromJson(dataJson);
			result = text;
		} catch (Exception e) {

		}
		return result;
	}
		
	/**
	 * Runs on a new thread and always ends by sending msg to mHandler. The message goes unchanged
	 * on success, with what 9003 when the body cannot be read or parsed, and with what 9001 for a
	 * null response or a non-200 status.
	 */
	public void requestServerWithMsg(final BaseBusiness mBusiness, final Handler mHandler , final Message msg) {

		new Thread(new Runnable() {

			public void run() {
				HttpResponse response = sendJson(mBusiness, mHandler, client);
				if (response != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String receiveMessageString = receiveJson(mBusiness, mHandler, client, response);
					if (receiveMessageString!=null) {
						mHandler.sendMessage(msg);
					}else {
						msg.what = 9003;
						mHandler.sendMessage(msg);
					}
				} else {
					// Draining the body of a rejected response frees its connection for reuse by
					// the shared manager.
					if (response != null && response.getEntity() != null) {
						try {
							response.getEntity().consumeContent();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					msg.what = 9001;
					mHandler.sendMessage(msg);
				}
			};
		}).start();
		
	}
	
	
	/**
	 * Results arrive only through mBusiness.fromJson on the worker thread; failures and non-200
	 * replies are dropped silently.
	 */
	public void requestServer(final BaseBusiness mBusiness) {

		new Thread(new Runnable() {

			public void run() {
				HttpResponse response = sendJson(mBusiness, client);
				if (response != null && response.getStatusLine() != null
						&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					receiveJson(mBusiness, null, client, response);
				}
			}
		}).start();

	}

	/**
	 * Closes all connections of the given client by shutting down its manager. An
	 * IllegalStateException from the shutdown is only printed.
	 */
	public synchronized void cancel(HttpClient client) {
		if (client != null && client.getConnectionManager() != null) {
			try {
				client.getConnectionManager().shutdown(); // 关闭连接，释放资源
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Aborting the most recently built POST makes a pending execute for it fail in its own thread.
	 */
	public void abort() {
		if (mHttpPost != null) {
			mHttpPost.abort();
		}
	}
}
