package com.jy.hejiaoyteacher.netupload;

import com.jy.hejiaoyteacher.index.entiry.UploadFileHttpEntity;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 同步的文件上传：在调用者的线程里POST上传实体，返回服务器应答
 */
public class UploadFileRequestRemoteServer {

	/**
	 * @return 状态为200时服务器返回的内容，否则为null
	 */
	public String uploadFile(String urlString, UploadFileHttpEntity httpEntity) {
		String result = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		HttpPost httpPost = new HttpPost(urlString);
		httpPost.setEntity(httpEntity);
		try {
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
