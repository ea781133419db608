/*
 * Uploads local files as one multipart POST on a background thread and hands the server's reply
 * text to a listener on the UI thread. doInBackground adds each non-null path as a part named
 * "file" and wraps the built body in a progress-reporting entity. It then picks the query string
 * by flag and calls uploadFile, which posts the body and returns it only for status 200. The
 * progress callback reads totalSize, which doInBackground sets before the upload starts.
 */
package com.jy.hejiaoyteacher.index.task;

import android.os.AsyncTask;

import com.jy.hejiaoyteacher.index.entiry.OtherUploadProgressOutHttpEntity;
import com.jy.hejiaoyteacher.index.entiry.ParmsEntity;
import com.jy.hejiaoyteacher.index.interf.OtherUploadTaskListener;
import com.jy.hejiaoyteacher.index.interf.ProgressListener;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class OtherFileUploadTask extends AsyncTask<ParmsEntity,Integer,String> {
	
	
	/**
	 * Receives the result in onPostExecute, so it must be set before the task finishes.
	 */
	private OtherUploadTaskListener listener;
	
	/**
	 * Base URL that the query string is appended to; String.valueOf turns a null value into the
	 * text "null".
	 */
	private String serviceAddre;
	/**
	 * "1" selects the fixed screenshot query; any other value, including null, sends the JSON from
	 * parms instead.
	 */
	private String flag;
	
	public OtherFileUploadTask(OtherUploadTaskListener listener,String serviceAddre,String flag){
		this.listener = listener;
		this.serviceAddre = serviceAddre;
		this.flag = flag;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread; result is "" when input is empty, and null when an exception
		// occurs, the request fails or returns a non-200 status.
		listener.uploadFileOperateResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		//on ui
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	
	/**
	 * Byte length of the whole multipart body, used by the progress callback to turn bytes sent
	 * into a percentage.
	 */
	private long totalSize;
	
	@Override
	protected String doInBackground(ParmsEntity... uploadParms) {//上传的任务
		String result = "";
		ParmsEntity parms = uploadParms[0];
		
		try {
			
			if(parms == null || parms.getPathFileList() == null || parms.getPathFileList().size() <= 0){
				return result;
			}
			
			MultipartEntityBuilder entitys = MultipartEntityBuilder.create();
			
			for (int i = 0; i < parms.getPathFileList().size(); i++) {
				// Null entries are skipped, so a list holding only nulls still posts an empty
				// multipart body.
				if(parms.getPathFileList().get(i) == null){
					continue;
				}
				entitys.addPart("file",new FileBody(new File(parms.getPathFileList().get(i))));
			}
			
			HttpEntity httpEntity = entitys.build();
			
			this.totalSize = httpEntity.getContentLength();
			
			OtherUploadProgressOutHttpEntity otherProgressHttpEntity = new OtherUploadProgressOutHttpEntity(parms,httpEntity, new ProgressListener() {
												
				@Override
				public void transferred(long num) {//first method
					// Multiplying before dividing keeps the percentage: 512 of 2048 bytes gives
					// 51200 / 2048 = 25, while dividing first would give 0.
					publishProgress((int) (100L * num / totalSize));//update ui,second method
				}
			});
			
			String targetURL = null;
			
			if("1".equals(flag)){//是按钮上传吗？
				targetURL = new StringBuilder(String.valueOf(serviceAddre)).append("?id=3&type=3&operate=screenshot").toString();
			}else{//报错上传
				// The JSON is URL-encoded as UTF-8 to fit in the param value; a null getJson()
				// throws here, and the catch makes the result null.
				targetURL = new StringBuilder(String.valueOf(serviceAddre)).append("?param=").append(URLEncoder.encode(parms.getJson().toString(),"UTF-8")).toString();

			}
			
			result = uploadFile(targetURL,otherProgressHttpEntity);
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/***upload method*/
	public synchronized String uploadFile(String url,OtherUploadProgressOutHttpEntity otherProgressHttpEntity) {
		
		String imgPath = null;
		
		HttpClient httpClient = new DefaultHttpClient();
		
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		
		HttpPost httpPost = new HttpPost(url);
		
		httpPost.setEntity(otherProgressHttpEntity);
		
		try {
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				imgPath = EntityUtils.toString(httpResponse.getEntity());
			} 
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Shutting down the manager frees the connection this one-off client opened, whether
			// the request succeeded or threw.
			if (httpClient != null && httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();	
			}
		}
		
		return imgPath;
	}

	public OtherUploadTaskListener getListener() {
		return listener;
	}

	public void setListener(OtherUploadTaskListener listener) {
		this.listener = listener;
	}
}
