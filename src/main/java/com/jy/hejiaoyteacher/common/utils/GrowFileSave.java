/*
 * Sends one multipart POST, built from the given parts, on the calling thread and reports the
 * outcome to the observer registered in the constructor. The caller's PostMethod supplies the URL
 * and params. saveGrowBook attaches the multipart entity, runs the request, always releases the
 * connection, and then notifies with the action label, the status and the body. A request that
 * throws still produces a notification.
 */
package com.jy.hejiaoyteacher.common.utils;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

import java.util.Observable;
import java.util.Observer;

/**
 * 以 multipart 表单提交成长手册页面（各字段为 Part），结果以 GrowFileUploadResponseContent 通知观察者
 */
public class GrowFileSave extends Observable {
	private PostMethod filePost;
	private Part[] parts;
	private String action;

	public GrowFileSave(PostMethod filePost, Part[] parts, String action, Observer observer) {
		this.filePost = filePost;
		this.parts = parts;
		this.action = action;
		addObserver(observer);
	}

	/**
	 * 同步提交（请在子线程调用）；失败时状态码为 0、内容为空
	 */
	public void saveGrowBook() {
		int status = 0;
		String text = "";
		try {
			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
			HttpClient client = new HttpClient();
			// Only the 5-second connect timeout is set here; no read timeout is set, so a stalled
			// reply blocks the calling thread.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			status = client.executeMethod(filePost);
			text = filePost.getResponseBodyAsString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			filePost.releaseConnection();
		}
		// Without setChanged, notifyObservers does nothing. Both calls sit after the try/finally,
		// so observers also hear of failed requests.
		setChanged();
		notifyObservers(new GrowFileUploadResponseContent(action, status, text));
	}

	/** 提交结果：请求的 action、HTTP 状态码和返回内容 */
	public static class GrowFileUploadResponseContent extends HttpHelper.HttpResponseContent {
		public GrowFileUploadResponseContent(String action, int statusCode, String responseText) {
			super(action, statusCode, responseText);
		}
	}
}
