/*
 * Lets a teacher bind an attendance card by filling in a form and, optionally, adding a cropped
 * photo of the holder. The finish click checks the fields. If a cropped photo was saved, it is
 * uploaded first, and the upload callback passes the first returned "original" path on to
 * bindCard; otherwise bindCard runs with an empty path. bindCard sends the request through
 * NetrequestServer, whose response arrives in update() as an Observer and is posted to mHandler,
 * which shows a toast or returns a result and closes the screen. The photo, from the gallery or
 * the camera, always goes through the crop step, and the crop is saved to one temp file whose path
 * is kept in resultImagePath.
 */
package com.jy.hejiaoyteacher.student;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.attend.PeoplerBindAttend;
import com.jy.hejiaoyteacher.common.ro.UploadFileParmVo;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.index.entiry.ParmsEntity;
import com.jy.hejiaoyteacher.index.interf.FileUploadMoreTask;
import com.jy.hejiaoyteacher.index.interf.UploadFileMoreTaskListener;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 设置考勤卡
 */
@SuppressLint("NewApi")
public class BindCardActivity extends BaseActivity implements Observer,
		UploadFileMoreTaskListener {

	// 绑定考勤卡请求msg
	private String requestBindCardMsg = "";

	/**
	 * Server's ret_msg from a failed bind; update() writes it and the BIND_CARD handler case reads
	 * it, so it is a field to carry the text between them.
	 */
	private String retMsg = "";

	// 返回按钮
	@ViewInject(R.id.back)
	private Button backBt;
	// 完成按钮
	@ViewInject(R.id.finish)
	private TextView finish;

	@ViewInject(R.id.card_title)
	private TextView card_title;

	@ViewInject(R.id.holder_rel_title)
	private TextView holder_rel_title;

	/**
	 * Set in initVar; bindCard and uploadPhoto fetch it again if it is still null, since both need
	 * its userid.
	 */
	private LoginResponseInfo loginResponseInfo;

	/**
	 * mobile, cardNumber, holder_rel and card_name are copied from their EditTexts on each finish
	 * click, and bindCard reads these copies.
	 */
	private String mobile = "";

	@ViewInject(R.id.mobile)
	private EditText mobile_edt;

	private String cardNumber = "";

	@ViewInject(R.id.number)
	private EditText cardNumber_edt;

	private String holder_rel = "";

	@ViewInject(R.id.holder_rel)
	private EditText holder_rel_edt;

	// 考勤卡图像地址
	private String head_photo_path = "";

	private String card_name = "";

	@ViewInject(R.id.head_photo)
	private RoundImageView head_photo;

	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them (3601 camera
	 * capture, 3600 gallery pick, 3602 crop result).
	 */
	public static final int PHOTOHRAPH = 3601;// 拍照

	public static final int PHOTOZOOM = 3600; // 缩放

	// 收缩后接收程序
	public static final int PHOTORESOULT = 3602;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	@ViewInject(R.id.card_name)
	private EditText card_name_edt;

	/**
	 * Stays empty until saveMyBitmap writes a cropped photo; finish uses a non-empty value to
	 * upload the photo before binding.
	 */
	private String resultImagePath = "";

	Bitmap photo;
	/**
	 * One temp file under Constants.APP_DIR, used both as the camera's output and as the saved
	 * crop, so each new photo overwrites the last.
	 */
	private final String picName = "selectTempPhoto.jpg";

	private NetLoadingDialog mDailog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		// 初始化注解
		ViewUtils.inject(this);
		// initVar must run before initView so loginResponseInfo and mDailog exist; an exception is
		// only logged and leaves the screen partly set up.
		try {
			this.initVar();
			this.initView();
			this.bindView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * imgPath is the server path of the uploaded photo, or an empty string when no photo was
	 * chosen or the upload gave no path.
	 */
	private void bindCard(String imgPath) {
		try {
			if (loginResponseInfo == null) {
				loginResponseInfo = LoginState.getsLoginResponseInfo();
			}
			PeoplerBindAttend peoplerBindAttend = new PeoplerBindAttend();
			peoplerBindAttend.setCard_no(cardNumber);
			peoplerBindAttend.setHolder_face(imgPath);
			peoplerBindAttend.setHolder_name(card_name);
			peoplerBindAttend.setHolder_rel(holder_rel);
			peoplerBindAttend.setHolder_mobile(mobile);
			peoplerBindAttend.setIs_teacher("1");
			peoplerBindAttend.setMid("0");
			peoplerBindAttend.setUserid(loginResponseInfo.getUserid());
			// 网络有效
			if (NetworkHelper.isNetworkAvailable(BindCardActivity.this)) {
				// 组装绑定考勤卡网络请求URL
				requestBindCardMsg = Md5Util
						.organizeBindCardMsg(peoplerBindAttend);
				NetrequestServer requestServer = new NetrequestServer();
				// This URL is also the action that update() compares against to recognise the
				// reply, so both strings must stay identical.
				requestServer.requestServer(
						"http://api.school.example/interface3.0/attence",
						requestBindCardMsg, this);
			} else {
				Toast.makeText(
						BindCardActivity.this,
						BindCardActivity.this.getResources().getString(
								R.string.net_error), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定页面
	 */
	private void bindView() throws Exception {
	}

	/**
	 * 页面显示
	 */
	private void initView() throws Exception {
		// Html.fromHtml renders a coloured asterisk after the label to mark the field as required.
		card_title.setText(Html.fromHtml("考勤卡号" + "<font color='#f6aab7'>"
				+ "*" + "</font>"));
		holder_rel_title.setText(Html.fromHtml("持卡人关系" + "<font color='#f6aab7'>"
				+ "*" + "</font>"));

	}

	/**
	 * 初始化变量
	 */
	private void initVar() throws Exception {
		loginResponseInfo = LoginState.getsLoginResponseInfo();
		mDailog = new NetLoadingDialog(this);
	}

	@OnClick(R.id.head_photo)
	public void selPhoto(View v) {
		try {
			changeFaceDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the single cropped file with JSON metadata whose "img" array holds one "160,160"
	 * entry; the server's reply comes back through uploadFileOperateResult, as this activity is
	 * the task's listener.
	 */
	private void uploadPhoto() {
		try {
			List<String> pathFileList = new ArrayList<String>();
			pathFileList.add(resultImagePath);

			UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
			JSONObject json = new JSONObject();
			json.put("id", 23);
			json.put("type", 23);
			if (loginResponseInfo == null) {
				loginResponseInfo = LoginState.getsLoginResponseInfo();
			}
			json.put("member_id", loginResponseInfo.getUserid());
			List<String> paramList = new ArrayList<String>();
			paramList.add("160,160");
			JSONArray jsonArray = JSONArray.fromObject(paramList);
			json.put("img", jsonArray);
			uploadFileParmVo.setJson(json);
			uploadFileParmVo.setPathFileList(pathFileList);
			FileUploadMoreTask fileUploadMoreTask = new FileUploadMoreTask(this,
					"http://upload.school.example/uploadImg", "0", "test11");
			ParmsEntity parmsEntity = new ParmsEntity();
			parmsEntity.setFlag(true);
			parmsEntity.setJson(uploadFileParmVo.getJson());
			parmsEntity.setPathFileList(uploadFileParmVo.getPathFileList());
			fileUploadMoreTask.execute(parmsEntity);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * 点击完成事件处理
	 */
	@OnClick(R.id.finish)
	public void finish(View v) {
		try {
			cardNumber = cardNumber_edt.getText().toString();
			holder_rel = holder_rel_edt.getText().toString();
			card_name = card_name_edt.getText().toString();
			mobile = mobile_edt.getText().toString();
			// Checks run in order and the first failure toasts and stops; the mobile number is
			// optional, so an empty one passes and only a non-empty one must pass checkPhoneNum.
			// The card name is not checked.
			if (cardNumber == null || "".equals(cardNumber)) {
				Toast.makeText(BindCardActivity.this, "卡号不能为空",
						Toast.LENGTH_LONG).show();
			} else if (holder_rel == null || "".equals(holder_rel)) {
				Toast.makeText(BindCardActivity.this, "持卡人关系不能为空",
						Toast.LENGTH_LONG).show();
			} else if (mobile != null && !"".equals(mobile)
					&& !PreferencesHelper.checkPhoneNum(mobile)) {
				Toast.makeText(BindCardActivity.this, "请输入正确的手机号码",
						Toast.LENGTH_LONG).show();
			} else {
				// With a photo the bind waits for the upload callback; without one it is sent at
				// once with an empty face path.
				if (!"".equals(resultImagePath)) {
					uploadPhoto();
				} else {
					bindCard("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * 点击返回事件处理
	 */
	@OnClick(R.id.back)
	public void back(View v) {
		// Calls Activity's no-argument finish(), not the finish(View) click handler above.
		finish();
	}

	protected void onResume() {
		super.onResume();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 个人头像菜单
	 */
	private void changeFaceDialog() {
		new AlertDialog.Builder(this)
				.setTitle("头像上传")
				.setItems(
						new String[] { "本地上传", "拍照上传" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the index of the chosen item: 0 is the gallery, 1 is
								// the camera.
								switch (which) {
								case 0:
									// The gallery result arrives under PHOTOZOOM and is passed
									// straight on to the crop step.
									Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											IMAGE_UNSPECIFIED);
									startActivityForResult(
											intent, PHOTOZOOM);

									break;
								case 1:
									// The directory must exist before the camera can write
									// EXTRA_OUTPUT; the photo is read back from that file, not
									// from the returned Intent.
									File file = new File(Constants.APP_DIR);
									if (!file.exists())
										file.mkdirs();
									Intent intent_cam = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent_cam.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													Constants.APP_DIR, picName)));
									startActivityForResult(
											intent_cam, PHOTOHRAPH);
									break;
								default:
									break;
								}
							}
						}).create().show();
	}

	// 绑定考勤卡成功
	private static final int BIND_CARD_SUCCESS = 626054;

	// tcp接口请求失败
	private static final int TCP_REQUEST_FAIL = 626001;

	// 绑定考勤卡
	private static final int BIND_CARD = 626008;

	/**
	 * Created as a field on the thread that builds the activity, so toasts, dialog dismissal and
	 * finish() run there whatever thread update() is called on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case BIND_CARD:
					// 取消加载进度条进度条
					mDailog.dismissDialog();
					// A duration of 0 equals Toast.LENGTH_SHORT.
					Toast.makeText(BindCardActivity.this, retMsg, 0).show();
					break;
				case BIND_CARD_SUCCESS:
					// 返回考勤卡号码
					JSONObject jsonObject = (JSONObject) msg.obj;
					if (jsonObject != null) {
						cardNumber = jsonObject.getString("code");
					}
					Toast.makeText(BindCardActivity.this, "绑定卡号成功",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					// The activity that started this one gets 626059 as resultCode in its
					// onActivityResult.
					setResult(626059, intent);
					finish();
					break;
				case TCP_REQUEST_FAIL:// 请求服务器数据异常
					Toast.makeText(BindCardActivity.this, "请求服务器异常",
							Toast.LENGTH_LONG).show();
					// 取消加载进度条进度条
					mDailog.dismissDialog();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void update(Observable observable, Object data) {
		// Replies for other actions are ignored; for the bind URL, non-200 maps to
		// TCP_REQUEST_FAIL, and a 200 reply maps to success or BIND_CARD by ret_code.
		ServerResponseContent responseContent = (ServerResponseContent) data;
		String responses = null;
		try {
			// 请求后台接口返回
			if (responseContent.getAction().equals(
					"http://api.school.example/interface3.0/attence")) {
				// 绑定
				if (responseContent.getStatusCode() == 200) {
					responses = responseContent.getResponseText();
					// A 200 reply with an empty body sends no message, so the user sees nothing.
					if (responses != null && !"".equals(responses)) {
						JSONObject jsonObject = JSONObject
								.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						// Only ret_code "0000" counts as success; for any other code the server's
						// ret_msg is kept for the toast.
						if ("0000".equals(ret_code)) {
							Message msg = mHandler
									.obtainMessage(BIND_CARD_SUCCESS);
							mHandler.sendMessage(msg);
						} else {
							retMsg = jsonObject.getString("ret_msg");
							Message msg = mHandler.obtainMessage(BIND_CARD);
							mHandler.sendMessage(msg);
						}
					}
				} else {
					// 请求服务器数据异常
					Message msg = mHandler.obtainMessage(TCP_REQUEST_FAIL);
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 照片剪裁
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 150x150; "return-data" puts the
		// bitmap in the "data" extra that onActivityResult reads under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 保存Bitmap到本地
	 * 
	 * @param pathName
	 * @param b
	 */
	private void saveMyBitmap(String pathName, Bitmap b) {
		File f;

		try {
			File file = new File(Constants.APP_DIR);// 下载路径
			if (!file.exists()) {// 如果不存在
				file.mkdirs();// 创建
			}

			// The old file is deleted and recreated so the new JPEG (quality 100) replaces it; the
			// finally block closes the stream even if compress throws.
			f = new File(pathName);
			// 先把原来的删除
			if (f.exists()) {
				f.delete();
			}
			boolean isSuccess = f.createNewFile();
			Log.v(BindCardActivity.class.getSimpleName(), "" + isSuccess);
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(f);
			try {
				b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
			// Set only after a successful write, so an IOException leaves resultImagePath as it
			// was.
			resultImagePath = pathName;
			System.out.println("test");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断拍照
		if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {
			File picture = new File(Constants.APP_DIR, picName);
			startPhotoZoom(Uri.fromFile(picture));
		}

		// 用户取消时data为空
		if (data != null) {
			// 收缩图片，来自图库
			if (requestCode == PHOTOZOOM) {
				startPhotoZoom(data.getData());
			}
			// 收缩图片结果
			if (requestCode == PHOTORESOULT) {
				// The crop's bitmap is saved over the temp file and shown; if the extra is
				// missing, nothing changes and resultImagePath keeps its earlier value.
				photo = data.getParcelableExtra("data");
				if (photo != null) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					// 保存到本地，覆盖同名文件
					saveMyBitmap(Constants.APP_DIR + File.separator + picName,
							photo);
					head_photo.setImageBitmap(photo);
				}
			}
			// super.onActivityResult is reached only when data is not null.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void uploadFileOperateResult(String result, String uid) {
		try {
			String imgPath = "";
			// With a null or empty result bindCard is not called, so no bind happens after the
			// upload.
			if (result != null & !"".equals(result)) {
				// The reply is URL-encoded JSON; decoding must come before JSONArray parsing.
				result = URLDecoder.decode(result, "UTF-8");
				JSONArray myArrays = JSONArray.fromObject(result);
				if (myArrays != null && myArrays.size() > 0) {
					// The loop breaks after its first pass, so only the first element counts:
					// [{"original":"a"},{"original":"b"}] gives "a". An empty array leaves imgPath
					// empty and binds without a face.
					for (int step = 0; step < myArrays.size(); step++) {
						imgPath = myArrays.getJSONObject(step).getString(
								"original");
						break;
					}
				}
				bindCard(imgPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uploadResult(ParmsEntity parms) {
	}
}
