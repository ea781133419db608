/*
 * Uploads one or more local files to a server as a single multipart POST on a background thread.
 * It then hands the response text, with the uid given at construction, to a listener.
 * doInBackground builds the body from the first ParmsEntity, wraps it so sent bytes feed a
 * percentage into publishProgress, chooses the URL by flag, and calls uploadFile. onPostExecute
 * delivers the result on the UI thread and calls the listener without a null check, so one must be
 * set by then.
 */
package com.jy.hejiaoyteacher.index.interf;

import android.os.AsyncTask;

import com.jy.hejiaoyteacher.index.entiry.OtherUploadProgressOutHttpEntity;
import com.jy.hejiaoyteacher.index.entiry.ParmsEntity;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 
 *    文件上传类 可以上传多个文件到服务器上
 */
public class FileUploadMoreTask extends AsyncTask<ParmsEntity, Integer, String> {

	private UploadFileMoreTaskListener listener;

	private String uid, serviceAddre;
	/**
	 * Byte length of the built multipart body; the progress callback divides by it to get a
	 * percentage.
	 */
	private long totalSize;
	private String flag = "";

	public FileUploadMoreTask(UploadFileMoreTaskListener listener,
			String serviceAddre, String flag, String uid) {
		super();
		this.listener = listener;
		this.serviceAddre = serviceAddre;
		this.flag = flag;
		this.uid = uid;
	}

	@Override
	protected void onPostExecute(String result) {
		listener.uploadFileOperateResult(result, uid);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected String doInBackground(ParmsEntity... uploadParms) {
		String result = "";
		ParmsEntity parms = uploadParms[0];

		try {
			if (parms != null && parms.getPathFileList() != null
					&& parms.getPathFileList().size() > 0) {
				MultipartEntityBuilder entitys = MultipartEntityBuilder.create();
				for (int i = 0; i < parms.getPathFileList().size(); i++) {
					if (parms.getPathFileList().get(i) != null) {
						// Each non-null path becomes its own part, and all parts share the field
						// name "file".
						entitys.addPart("file", new FileBody(new File(parms
								.getPathFileList().get(i))));
					}
				}
				HttpEntity httpEntity = (HttpEntity) entitys.build();
				totalSize = httpEntity.getContentLength();
				OtherUploadProgressOutHttpEntity otherProgressHttpEntity = new OtherUploadProgressOutHttpEntity(
						parms, httpEntity, new ProgressListener() {
							@Override
							public void transferred(long num) {
								// Turns bytes sent into a percentage: for 512 of 2048 bytes, 100 *
								// 512 / 2048 gives 25. onProgressUpdate is empty, so these values
								// are not shown anywhere.
								publishProgress((int) (100L * num / totalSize));
							}
						});
				String targetURL = "";
				// Flag "1" posts to a fixed query on the service address. Any other value,
				// including null, sends the entity's JSON, URL-encoded as UTF-8, in the param
				// query.
				if("1".equals(flag)){
					targetURL =  new StringBuilder().append(serviceAddre
							+ "?id=3&type=3&operate=screenshot").toString();
				}else{
					targetURL = new StringBuilder().append(serviceAddre
							+ "?param="
									+ URLEncoder.encode(parms.getJson().toString(),"UTF-8")).toString();
				}
				result = uploadFile(targetURL, otherProgressHttpEntity);
			}
		} catch (Exception e) {
			// 出错时返回已有结果（默认为空字符串）
		}
		return result;
	}

	/**
	 * 多文件上传，上传文件
	 * 
	 * @param urlString
	 *            上传文件地址
	 * @param httpEntity
	 *            带上传进度的请求实体
	 * @return 上传成功时服务器返回的内容，否则为null
	 */
	public synchronized String uploadFile(String urlString,
			OtherUploadProgressOutHttpEntity httpEntity) {
		String urlstr = null;

		// Each call makes its own client, set to HTTP/1.1 with a 5000 ms connect timeout. Its
		// connection manager is shut down in finally whether or not the request succeeds.
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		mHttpClient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		mHttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		HttpPost mPost = new HttpPost(urlString);

		mPost.setEntity(httpEntity);

		HttpResponse resp;
		try {
			resp = mHttpClient.execute(mPost);

			if (resp.getStatusLine().getStatusCode() == 200) {
				urlstr = EntityUtils.toString(resp.getEntity());
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mHttpClient != null && mHttpClient.getConnectionManager() != null) {
				mHttpClient.getConnectionManager().shutdown();
			}
		}
		return urlstr;
	}

	public UploadFileMoreTaskListener getListener() {
		return listener;
	}

	public void setListener(UploadFileMoreTaskListener listener) {
		this.listener = listener;
	}

}
