/*
 * Uploads one image file with JSON metadata when the activity opens, and prints the server's
 * answer. After the storage check, bindView calls uploadFile. uploadFile builds the file path list
 * and a JSON object, wraps both in a ParmsEntity, and runs an OtherFileUploadTask with this
 * activity as its OtherUploadTaskListener. The task's text result comes back through
 * uploadFileOperateResult, which URL-decodes and prints it, or shows a toast when the result is
 * empty.
 */
package com.jy.hejiaoyteacher.classdynamic;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.entiry.ParmsEntity;
import com.jy.hejiaoyteacher.index.interf.OtherUploadTaskListener;
import com.jy.hejiaoyteacher.index.task.OtherFileUploadTask;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 班级圈动态上传Activity
 */
public class ClassDynamicUploadActivity extends BaseActivity implements
		View.OnClickListener,OtherUploadTaskListener {
	/**
	 * 提示消息
	 */
	private String retMsg="";
	/**
	 * 等待框
	 */
	private NetLoadingDialog mDailog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		// 是否插入SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			initVar();
			initView();
			bindView();
		} else {
			Toast.makeText(ClassDynamicUploadActivity.this, "请插入SD卡！！", Toast.LENGTH_LONG)
					.show();
			this.finish();
		}

	}
	private void initVar() {
		mDailog = new NetLoadingDialog(ClassDynamicUploadActivity.this);
	}

	private void initView() {

	}

	private void bindView() {
		uploadFile();
	}
	
	/**
	 * 上传文件
	 */
	public void uploadFile(){
		try{
			if(NetworkHelper.isNetworkAvailable(ClassDynamicUploadActivity.this)){
				
				List<String> pathFileList=new ArrayList<String>();
				//上传文件在本地Android设备的所在路径
				String pathFile=Constants.APP_DIR+File.separator+"10.png";
				pathFileList.add(pathFile);
				//文件对应的json数据
				JSONObject json=new JSONObject();
				json.put("id", 2);
				json.put("type", 2);
				// member_id comes from the stored login response. If that lookup throws, the catch
				// below only prints the stack trace and nothing is uploaded.
				json.put("member_id", LoginState.getsLoginResponseInfo().getUserid());
				List<String> arrayList=new ArrayList<String>();
				arrayList.add("160");
				// img is sent as a JSON array with one string element, "160".
				json.put("img", JSONArray.fromObject(arrayList));
				/*发送请求*/
				OtherFileUploadTask uploadTask=new OtherFileUploadTask(this,"http://upload.school.example/uploadImg","0");
				//文件上传需要的参数实体类
				ParmsEntity parms=new ParmsEntity();
				
				parms.setFlag(true);//设置文件是否需要上传
				parms.setJson(json);
				parms.setPathFileList(pathFileList);
				
				// The task receives one ParmsEntity that carries both the JSON and the paths, and
				// its text result returns through uploadFileOperateResult.
				uploadTask.execute(parms);

			}else {
				Toast.makeText(ClassDynamicUploadActivity.this,
						"上传文件异常",
						Toast.LENGTH_LONG).show();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View arg0) {

	}
	
	@Override
	public void uploadResult(ParmsEntity parms) {

	}
	@Override
	public void uploadFileOperateResult(String result) {
		try {
			if (!(result == null || "".equals(result))) {
				// The result is URL-decoded as UTF-8 before printing; for example, "a%20b" becomes
				// "a b". A decoding failure is caught and shows the same "出现异常" toast as an empty
				// result.
				result = URLDecoder.decode(result,"UTF-8");
				System.out.println(result);
				System.out.println(result);
				System.out.println(result);
			} else {
				Toast.makeText(ClassDynamicUploadActivity.this, "出现异常",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ClassDynamicUploadActivity.this, "出现异常",
					Toast.LENGTH_LONG).show();
		}
	}
}
