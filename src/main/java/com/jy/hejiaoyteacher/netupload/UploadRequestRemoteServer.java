package com.jy.hejiaoyteacher.netupload;

import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.net.RemoteServerResponseContent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.protocol.HTTP;

/**
 * 同步的POST请求：在调用者的线程里发送，直接返回应答（上传服务的工作线程使用）
 */
public class UploadRequestRemoteServer {

	/**
	 * 发送请求并等待应答；请求失败时应答文字为null，状态码为-1
	 */
	public RemoteServerResponseContent httpPost(String url, String queryString, String uid) {
		int statusCode = -1;
		String result = null;
		HttpClient httpClient = new HttpClient(new MultiThreadedHttpConnectionManager());
		httpClient.getParams().setContentCharset("UTF-8");
		httpClient.getParams().setConnectionManagerTimeout(20000);
		httpClient.getParams().setSoTimeout(15000);
		HttpMethodRetryHandler retryHandler = new DefaultHttpMethodRetryHandler(0, false);
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, retryHandler);
		PostMethod httpPost = new PostMethod(url);
		httpPost.addParameter(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
		if (queryString != null && !queryString.equals("")) {
			httpPost.setRequestEntity(new ByteArrayRequestEntity(queryString.getBytes(), "application/x-www-form-urlencoded"));
		}
		try {
			statusCode = httpClient.executeMethod(httpPost);
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("HttpPost Method failed: " + httpPost.getStatusLine());
			}
			InputStream resStream = httpPost.getResponseBodyAsStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(resStream));
			StringBuffer resBuffer = new StringBuffer();
			String resTemp;
			while ((resTemp = br.readLine()) != null) {
				resBuffer.append(resTemp);
			}
			result = resBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpPost.releaseConnection();
			((MultiThreadedHttpConnectionManager) httpClient.getHttpConnectionManager()).shutdown();
		}
		return new RemoteServerResponseContent(url, Md5Util.decideReport(result), statusCode, uid);
	}
}
