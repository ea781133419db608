/*
 * Posts log files to a fixed upload endpoint, walking a directory tree when given a folder.
 * uploadFile calls uploadLog for each regular file and passes the same JSON along. uploadLog sends
 * one multipart request per file, then removes the file through deletefile.
 */
package com.jy.hejiaoyteacher.log;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.json.JSONObject;

public class LogUploader {
	public final String TAG = LogUploader.class.getSimpleName().toString();
	/**
	 * Returns true in every case, including a path that does not exist, so the result does not
	 * report success.
	 */
	public boolean uploadFile(String filepath,JSONObject json) throws FileNotFoundException, IOException {
		try {
			File file = new File(filepath);
			if (file.exists()) {//文件存在
			
				if(!file.isDirectory()){//文件
					uploadLog(file, json);
				}else if (file.isDirectory()) {//是目录
					System.out.println("文件夹");
					String[] filelist = file.list();
					for (int i = 0; i < filelist.length; i++) {
						File readfile = new File(filepath + File.separator	+ filelist[i]);
						
						if(!readfile.isDirectory()){//文件
							uploadLog(readfile, json);
						}else if (readfile.isDirectory()) {//是目录
							// Subdirectories recurse with the same json, so every file in the tree
							// is sent with identical query data.
							uploadFile(filepath + File.separator+ filelist[i],json);//递归
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println("readfile()   Exception:" + e.getMessage());
		}
		return true;
	}
	
	/**
	 * Returns true whether or not the file existed or the delete succeeded.
	 */
	public boolean deletefile(File file) throws FileNotFoundException, IOException {
		try {
			if (file.exists()) {//文件存在
				file.delete();
			}
		} catch (Exception e) {
			System.out.println("deletefile()   Exception:" + e.getMessage());
		}
		return true;
	}
	
	public void uploadLog(File targetFile,JSONObject json) {
		PostMethod postMethod = null;
		try {
			String targetURL = "http://upload.host.example/applog/uploadException?param="+URLEncoder.encode(json.toString(),"UTF-8");
			
			postMethod = new PostMethod(targetURL);
			
			// The single part is named after the file's own name.
			Part[] parts = {new FilePart(targetFile.getName(),targetFile)};		
			
			postMethod.setRequestEntity(new MultipartRequestEntity(parts,postMethod.getParams()));
			
			HttpClient client = new HttpClient();
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
							
			int status = client.executeMethod(postMethod);
			
			// Prints the response body after URL-decoding it as UTF-8.
			System.out.println(URLDecoder.decode(postMethod.getResponseBodyAsString(),"UTF-8"));
			
			// The file is deleted on both branches, so any completed request removes it regardless
			// of status; only an exception leaves it on disk.
			if(status == 200){	
				deletefile(targetFile);
				Log.d(TAG, "上传成功");
			}else{	
				Log.d(TAG, "上传失败");
				deletefile(targetFile);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (postMethod != null) {
				// Frees the connection whether the request completed or threw.
				postMethod.releaseConnection();
			}
		}
		
	}
}
