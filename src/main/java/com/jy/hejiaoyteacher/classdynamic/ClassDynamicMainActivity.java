/*
 * Loads one page of class-circle posts when the activity opens and collects them into
 * dynamicMainList. onCreate checks external storage and then runs initVar, initView and bindView,
 * and bindView calls showDynamic. showDynamic fills a ClassDynamicInfoRo with user, class and
 * paging values, builds the body with Md5Util and posts it through NetrequestServer with this
 * activity as the Observer. update parses the reply into the jsonObject field and posts a code to
 * mHandler. On success the handler reads ret_data.data from that same field and turns each element
 * into a ClassDynamicShowInfoRo with Gson.
 */
package com.jy.hejiaoyteacher.classdynamic;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicShowInfoRo;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 班级圈动态列表展示
 */
public class ClassDynamicMainActivity extends BaseActivity implements
		View.OnClickListener, Observer {
	
	/**
	 * Holds the last response parsed by update. The 626009 case reads it when the message is
	 * processed, not when the message was sent.
	 */
	private JSONObject jsonObject;
	/**
	 * 动态列表
	 */
	private List<ClassDynamicShowInfoRo> dynamicMainList=new ArrayList<ClassDynamicShowInfoRo>();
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
			// These run only when storage is mounted; otherwise the activity finishes after the
			// toast and no request goes out.
			initVar();
			initView();
			bindView();
		} else {
			Toast.makeText(ClassDynamicMainActivity.this, "请插入SD卡！！", Toast.LENGTH_LONG)
					.show();
			this.finish();
		}

	}
	private void initVar() {
		mDailog = new NetLoadingDialog(ClassDynamicMainActivity.this);
	}

	private void initView() {

	}

	private void bindView() {
		showDynamic();
	}
	
	/**
	 * 展示动态的请求
	 */
	public void showDynamic(){
		try{
			// Without network only a toast is shown, and no response will reach update.
			if(NetworkHelper.isNetworkAvailable(ClassDynamicMainActivity.this)){
				ClassDynamicInfoRo classGroupInfoRo=new ClassDynamicInfoRo();
				setDynamicDate(classGroupInfoRo);
				String requestAddClassGroupMsg=Md5Util.organizeClassDynamicMainMsg(classGroupInfoRo);

				/*发送请求*/
				NetrequestServer mNetrequestServer = new NetrequestServer();
				// Passing this makes the activity the Observer for the reply. update acts only on
				// a response whose action equals this URL string.
				mNetrequestServer.requestServer("http://api.school.example/interface3.0/dynamic",
						requestAddClassGroupMsg,this);
			}else {
				Toast.makeText(ClassDynamicMainActivity.this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 配置动态需要参数数据
	 * @param classGroupInfoRo
	 */
	public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo){
		
		// All values are fixed: userid "7542", is_teacher 1, class_id 576, page 2 and pageSize 5,
		// so each call asks for the same page.
		classGroupInfoRo.setUserid("7542");
		classGroupInfoRo.setIs_teacher(1);
		classGroupInfoRo.setClass_id(576);
		classGroupInfoRo.setPage(2);
		classGroupInfoRo.setPageSize(5);
		
	}
	
	@Override
	public void onClick(View arg0) {

	}
	@Override
	public void update(Observable observable, Object data) {
		// The cast is outside the try, so a notification that is not a ServerResponseContent
		// throws here instead of producing 626001.
		ServerResponseContent responseContent = (ServerResponseContent) data;
		try {
			if (responseContent.getAction().equals("http://api.school.example/interface3.0/dynamic")) {
				if (responseContent.getStatusCode() == HttpURLConnection.HTTP_OK) {
					String responses = responseContent.getResponseText();
					if (!(responses == null || "".equals(responses))) {
						jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						
						// "0000" is the only code that leads to list parsing, and that branch does
						// no signature check. Any other code shows ret_msg only if Md5Util.getSign
						// over the parsed object equals the "signature" field; otherwise it sends
						// 626002.
						if ("0000".equals(ret_code)) {
							retMsg = jsonObject.getString("ret_msg");
							Message msg = mHandler
									.obtainMessage(626009);
							mHandler.sendMessage(msg);
						} else {
							
							String newSecret=Md5Util.getSign(jsonObject);
							String responseSecret=jsonObject.getString("signature");
							if(!newSecret.equals(responseSecret)){
								Message msg = mHandler
										.obtainMessage(626002);
								mHandler.sendMessage(msg);
							}else {
								retMsg = jsonObject.getString("ret_msg");
								Message msg = mHandler.obtainMessage(626008);
								mHandler.sendMessage(msg);
							}
						}

					} else {
						Message msg = mHandler
								.obtainMessage(626003);
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = mHandler
							.obtainMessage(626001);
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while parsing in update, for example a body that is not JSON, ends here
			// as 626001 and a toast.
			mHandler.sendMessage(mHandler.obtainMessage(626001));
		}
	}

	/**
	 * The handler is bound to the main looper because the activity is constructed there, so the
	 * list parsing in case 626009 and all toasts run on that thread.
	 */
	private Handler mHandler = new Handler() {
		// 初始化ui更新
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3001:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(ClassDynamicMainActivity.this);
				}
				mDailog.loading();
				break;
			case 3002:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(ClassDynamicMainActivity.this);
				}
				mDailog.dismissDialog();
				break;
			case 626001: {
				// 请求服务器异常
				Toast.makeText(ClassDynamicMainActivity.this, "请求服务器异常",
						Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			}
			case 626002: {
				// 签名数据异常
				Toast.makeText(ClassDynamicMainActivity.this, "签名数据异常",
						Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			}
			case 626003: {
				// 返回数据为空
				Toast.makeText(ClassDynamicMainActivity.this,
						"响应数据不能为空", Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			}
			case 626008: {
				//服务器返回的提示信息
				Toast.makeText(ClassDynamicMainActivity.this, retMsg, Toast.LENGTH_SHORT)
						.show();
				mDailog.dismissDialog();
				break;
			}
			case 626009: {
				// This case runs later on the handler's thread, outside update's try block, so an
				// exception while reading ret_data or converting an element is not turned into
				// 626001.
				String result_code=jsonObject.getString("ret_code");
				JSONObject ret_data=jsonObject.getJSONObject("ret_data");
				JSONArray myArrays = ret_data.getJSONArray("data");
				// With an empty data array nothing is added, but the success toast still appears.
				// For example, an array of three elements appends three ClassDynamicShowInfoRo
				// objects in array order.
				if (myArrays != null && myArrays.size() > 0) {
						for (int i = 0; i < myArrays.size(); i++) {
							JSONObject jsonObj = myArrays.getJSONObject(i);
							Gson gson=new Gson();
							// Each element is turned back into a JSON string so that Gson can map
							// its fields onto ClassDynamicShowInfoRo.
							ClassDynamicShowInfoRo classDynamicMain=gson.fromJson(jsonObj.toString(), ClassDynamicShowInfoRo.class);
							dynamicMainList.add(classDynamicMain);
						}
						System.out.println("test");
				}
				Toast.makeText(ClassDynamicMainActivity.this, "加载班级圈信息成功", Toast.LENGTH_SHORT)
								.show();
				mDailog.dismissDialog();
				break;
			}
			}
		}
	};
}
