/*
 * Screen where a teacher writes a post with text, at most one photo and one tag, then uploads it.
 * A picked photo arrives through the shared Cache list and is kept in mLocalImageInfo. The
 * complete button starts a worker thread that builds the form fields, re-encodes the photo upright
 * into a cache file and passes both to FileUploader, with this activity as observer. update() then
 * gets progress values and the final response, deletes the temp file and posts codes to mHandler.
 * mHandler is the single place that changes the views and the progress dialog.
 */
package com.jy.hejiaoyteacher.add;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.FileUploadResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.ToUploadFile;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.FileUploader;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.DynamicTagDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 发布动态
 *
 */
public class PublishDynamicActivity extends BaseActivity implements View.OnClickListener, Observer {
	private static String TAG = PublishDynamicActivity.class.getSimpleName();
	/**
	 * Request code for the image picker, matched in onActivityResult.
	 */
	private final static int REQUEST_CODE_PIC = 31;

	/**
	 * Message codes for mHandler; the worker thread and update() post these codes rather than
	 * changing views themselves.
	 */
	private final static int HANDLE_UPDATE_THUMBNAIL = 11;
	private final static int HANDLE_SEND_DYNAMIC_SUCCESS = 12;
	private final static int HANDLE_SEND_DYNAMIC_ERROR = 13;
	private final static int HANDLE_SEND_NET_ERROR = 14;
	private final static int HANDLE_UPDATE_PROGRESS = 15;
	private final static int HANDLE_DISMISS_PROGRESS_DIALOG = 16;

	private AsyncImageDisplayManager mAsyncImageDisplayManager;

	private ImageButton mBackButton;// 返回
	private ImageButton mPicButton;// 选择照片
	private ImageButton mDeleteButton;// 删除照片
	private Button mCompleteButton;// 完成

	private ImageView mThumbnailImageView;// 照片
	private EditText mDescriptionEditText;// 动态描述

	private CheckBox mRecipeButton;// 标签：食谱
	private CheckBox mPlanButton;// 标签：教学计划
	private CheckBox mEduButton;// 标签：科教
	private CheckBox mNewTagButton;// 自定义标签
	private TextView mAddTag;// 添加自定义标签
	private String tempTag;

	private LocalImageInfo mLocalImageInfo;

	/**
	 * Set in initView to a quarter of the screen width; thumbHeight is set equal, but the display
	 * call passes thumbWidth for both sides.
	 */
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Created on the first submit and reused on later submits; every outcome message dismisses it
	 * if it is showing.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Created on the main thread, so every view change that starts in the upload thread or in
	 * update() runs here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_UPDATE_THUMBNAIL:
				// Skips the redraw when the delete button has already cleared the selection.
				if (mLocalImageInfo != null) {
					mThumbnailImageView.setVisibility(View.VISIBLE);
					mDeleteButton.setVisibility(View.VISIBLE);
					mAsyncImageDisplayManager.displayImage(
							mThumbnailImageView,
							mLocalImageInfo.getThumbnailPath(), thumbWidth,
							thumbWidth, null);
				}
				break;
			case HANDLE_SEND_DYNAMIC_SUCCESS:
				// RESULT_FIRST_USER tells the calling screen that a post was published.
				setResult(RESULT_FIRST_USER);
				Toast.makeText(getApplication(), "发布成功", Toast.LENGTH_SHORT).show();
				finish();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case HANDLE_SEND_DYNAMIC_ERROR:
				Toast.makeText(getApplication(),
						"发布错误 " + (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case HANDLE_SEND_NET_ERROR:
				Toast.makeText(getApplication(),
						getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case HANDLE_UPDATE_PROGRESS:
				// arg1 carries the percent built in update(); the dialog already exists because it
				// is shown before the upload thread starts.
				progressDialog.setProgress(msg.arg1);
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_dynamic);

		initVar();
		initView();
		bindView();
	}

	/**
	 * Without a login, or without login info, this finishes and opens LoginActivity, and
	 * mAsyncImageDisplayManager stays null; onCreate still goes on to initView.
	 */
	private void initVar() {
		if (LoginState.isLogin() == false
				|| LoginState.getsLoginResponseInfo() == null) {
			finish();

			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			mAsyncImageDisplayManager = new AsyncImageDisplayManager();
		}
	}

	private void initView() {
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		mPicButton = (ImageButton) findViewById(R.id.btn_pic);
		mDeleteButton = (ImageButton) findViewById(R.id.btn_delete);
		mCompleteButton = (Button) findViewById(R.id.btn_complete);
		mThumbnailImageView = (ImageView) findViewById(R.id.img_thumbnail);
		mDescriptionEditText = (EditText) findViewById(R.id.txt_description);

		mRecipeButton = (CheckBox) findViewById(R.id.btn_recipe);
		mPlanButton = (CheckBox) findViewById(R.id.btn_plan);
		mEduButton = (CheckBox) findViewById(R.id.btn_edu);
		mNewTagButton = (CheckBox) findViewById(R.id.btn_new_tag);
		mAddTag = (TextView) findViewById(R.id.add_tag);
		mThumbnailImageView.setVisibility(View.INVISIBLE);
		mDeleteButton.setVisibility(View.INVISIBLE);

		// For example, a 1080 px wide screen gives a 270 × 270 px thumbnail.
		thumbWidth = UIUtil.getScreenWidth(this) / 4;
		thumbHeight = thumbWidth;

		mThumbnailImageView.getLayoutParams().width = thumbWidth;
		mThumbnailImageView.getLayoutParams().height = thumbWidth;

		mBackButton.setOnClickListener(this);
		mPicButton.setOnClickListener(this);
		mCompleteButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);

		mRecipeButton.setOnClickListener(this);
		mPlanButton.setOnClickListener(this);
		mEduButton.setOnClickListener(this);
		mNewTagButton.setOnClickListener(this);
		mAddTag.setOnClickListener(this);
	}

	private void bindView() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PIC:
			if (resultCode == RESULT_OK) {
				// The picker returns its choice through the static Cache list, not the Intent;
				// only the first entry is used, and the list is cleared on both paths so the next
				// pick starts empty.
				if (Cache.sChosenLocalImageInfoList.size() > 0) {
					mLocalImageInfo = Cache.sChosenLocalImageInfoList.get(0);
					mHandler.sendEmptyMessage(HANDLE_UPDATE_THUMBNAIL);
					Cache.sChosenLocalImageInfoList.clear();
				}
			} else {
				Cache.sChosenLocalImageInfoList.clear();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
		}
			break;
		case R.id.btn_complete: {
			String description = mDescriptionEditText.getText().toString()
					.trim();
			// Because of trim, text made only of spaces is rejected; the message sent later is the
			// untrimmed text.
			if (description == null || description.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入文字",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setTitle("上传进度");
				progressDialog.setProgress(1);
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
			}

			progressDialog.show();

			// Network and bitmap work run off the main thread, and results come back only as
			// mHandler messages.
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUploader fileUploader = new FileUploader();
					ToUploadFile toUploadFile = new ToUploadFile();

					HashMap<String, String> extraData = new HashMap<String, String>();
					// These form fields always go with the upload, with or without a photo;
					// author, id and class come from the current login info.
					extraData.put("is_teacher", "1");
					String tag;
					// The tag comes from the first checked box in this order; the click handlers
					// leave at most one checked, and with none checked the tag is an empty string.
					if (mRecipeButton.isChecked()){
						tag = "食谱";
					}else if(mPlanButton.isChecked()){
						tag = "教学计划";
					}else if(mEduButton.isChecked()){
						tag = "科教";
					}else if(mNewTagButton.isChecked()){
						// tempTag holds the text returned by the tag dialog callback.
						tag = tempTag;
					}else{
						tag = "";
					}
					extraData.put("tag", tag);
					extraData.put("subject", "");
					extraData.put("author", LoginState.getsLoginResponseInfo()
							.getUname());
					extraData.put("authorid", LoginState.getsLoginResponseInfo()
							.getUserid());
					extraData.put("message", mDescriptionEditText.getText()
							.toString());
					extraData.put("class_id", LoginState.getsLoginResponseInfo()
							.getClassid());
					toUploadFile.setExtraData(extraData);

					if (mLocalImageInfo != null
							&& mLocalImageInfo.getPath() != null
							&& !mLocalImageInfo.getPath().equals("")) {
						// The temp name keeps the original suffix from the last dot:
						// "/sdcard/a.png" gives "<current millis>.png". The bytes written are JPEG
						// whatever the suffix.
						int pos = mLocalImageInfo.getPath().lastIndexOf(".");
						String suffix = mLocalImageInfo.getPath().substring(
								pos);
						String pathString = System.currentTimeMillis() + suffix;

						File dir = new File(Constants.DIR_UPLOAD_CACHE);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						File tempFile = new File(Constants.DIR_UPLOAD_CACHE,
								pathString);
						// The path is recorded before the file is written so that update() can
						// delete it after the response.
						toUploadFile.setFile(tempFile.getAbsolutePath());

						// Removes any leftover file with the same name before writing.
						if (tempFile.exists()) {
							tempFile.delete();
						}

						try {
							Bitmap bm = BitmapFactory.decodeFile(mLocalImageInfo.getPath());
							// Defaults to "1", normal, when the EXIF tag is missing or the file
							// cannot be read as EXIF.
							String orientation = "1";
							try {
								ExifInterface exif = new ExifInterface(mLocalImageInfo.getPath());
								String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
								if (exifOrientation != null) {
									orientation = exifOrientation;
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Maps the EXIF orientation code to a rotation; mirrored and
							// transposed codes fall to the default of 0 degrees.
							int orientationInt = Integer.parseInt(orientation);
							int degree;
							switch (orientationInt) {
								case ExifInterface.ORIENTATION_NORMAL:
									degree = 0;
									break;
								case ExifInterface.ORIENTATION_ROTATE_90:
									degree = 90;
									break;
								case ExifInterface.ORIENTATION_ROTATE_180:
									degree = 180;
									break;
								case ExifInterface.ORIENTATION_ROTATE_270:
									degree = 270;
									break;
								default:
									degree = 0;
									break;
							}
							// The bitmap is rotated upright before saving, then written as JPEG at
							// quality 85.
							Bitmap resizedBm = UIUtil.rotateBitmap(bm, degree);

							FileOutputStream out;
							out = new FileOutputStream(tempFile);
							// The finally block closes the stream even when compress or flush
							// throws.
							try {
								resizedBm.compress(Bitmap.CompressFormat.JPEG, 85, out);
								out.flush();
							} finally {
								out.close();
							}
							Log.i(TAG, "已经保存");
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							mHandler.sendMessage(mHandler.obtainMessage(HANDLE_SEND_DYNAMIC_ERROR, e.getMessage()));
							return;
						} catch (IOException e) {
							e.printStackTrace();
							mHandler.sendMessage(mHandler.obtainMessage(HANDLE_SEND_DYNAMIC_ERROR, e.getMessage()));
							return;
						}
					}

					// With no photo chosen, the ToUploadFile carries only the extra data. Progress
					// and the response come back through update() on this activity.
					fileUploader
							.uploadFile(
									toUploadFile,
									"http://api.host.example/api/server.php?action=dynamic:send",
									PublishDynamicActivity.this);
				}
			}).start();
		}
			break;
		// Clearing mLocalImageInfo makes the next submit skip the photo step.
		case R.id.btn_delete: {
			mThumbnailImageView.setVisibility(View.INVISIBLE);
			mDeleteButton.setVisibility(View.INVISIBLE);
			mLocalImageInfo = null;
		}
			break;
		case R.id.btn_pic: {
			// The picker is limited to a single image, which matches onActivityResult reading only
			// the first entry.
			Intent intent = new Intent(PublishDynamicActivity.this,ImagesDisplayActivity.class);
			intent.putExtra("intent_data_img_num_limit", 1);
			startActivityForResult(intent, REQUEST_CODE_PIC);
		}
			break;
		case R.id.add_tag:{
			// When the dialog returns a tag, the custom checkbox is shown, labelled with the tag
			// and made the only checked box, so the worker thread sends tempTag.
			DynamicTagDialog.MyListener myListener = new DynamicTagDialog.MyListener() {
				@Override
				public void getTag(String tag) {
					tempTag = tag;
					mNewTagButton.setVisibility(View.VISIBLE);
					mRecipeButton.setChecked(false);
					mPlanButton.setChecked(false);
					mEduButton.setChecked(false);
					mNewTagButton.setChecked(true);
					mNewTagButton.setText(tag);
				}
			};
			new DynamicTagDialog(this, myListener);
		}
		break;
		// The four tag boxes act as a single choice: each click unchecks the other three. Clicking
		// a box that is already checked toggles it off, which leaves no tag.
		case R.id.btn_recipe:{
			mPlanButton.setChecked(false);
			mEduButton.setChecked(false);
			mNewTagButton.setChecked(false);
		}
			break;
		case R.id.btn_plan:{
			mRecipeButton.setChecked(false);
			mEduButton.setChecked(false);
			mNewTagButton.setChecked(false);
		}
			break;
		case R.id.btn_edu:{
			mRecipeButton.setChecked(false);
			mPlanButton.setChecked(false);
			mNewTagButton.setChecked(false);
		}
			break;
		case R.id.btn_new_tag:{
			mRecipeButton.setChecked(false);
			mPlanButton.setChecked(false);
			mEduButton.setChecked(false);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Called by FileUploader; every UI effect goes through mHandler.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update ---");

		if (observable instanceof FileUploader) {
			if (data instanceof Long) {
				Long dataLong = (Long) data;
				// Progress comes as a Long and is narrowed to an int percent, carried in arg1.
				int percent = dataLong.intValue();
				Message msg = mHandler.obtainMessage(HANDLE_UPDATE_PROGRESS,
						percent, 0);
				mHandler.sendMessage(msg);
			} else if (data instanceof FileUploader.FileUploadResponseContent) {
				FileUploader.FileUploadResponseContent responseContent = (FileUploader.FileUploadResponseContent) data;
				ToUploadFile uploadFile = responseContent.getToUploadFile();
				String filePath = uploadFile.getFile();
				// The re-encoded temp file is deleted before the status is checked, so it is
				// removed on success and on failure alike.
				if (filePath != null && !"".equals(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
				}
				// Only HTTP 200 is parsed. A JSON result of "0" counts as success, any other
				// result shows the server's message, and a non-200 status shows the network error
				// string.
				if (200 == responseContent
						.getStatusCode()) {
					Gson gson = new Gson();
					FileUploadResponseInfo fileUploadResponseInfo = gson
							.fromJson(responseContent.getResponseText(),
									FileUploadResponseInfo.class);
					boolean isUploadSuccess = false;// 上传成功的标志变量
					if (fileUploadResponseInfo.getResult().equals("0")) {
						isUploadSuccess = true;
					}

					if (isUploadSuccess) {
						mHandler.sendEmptyMessage(HANDLE_SEND_DYNAMIC_SUCCESS);
					}
					else {
						Log.w(TAG, "upload error :"
								+ fileUploadResponseInfo.getMessage());
						Message msg = mHandler.obtainMessage(
								HANDLE_SEND_DYNAMIC_ERROR,
								fileUploadResponseInfo.getMessage());
						mHandler.sendMessage(msg);
					}
				}
				else {
					Log.w(TAG, "upload file exception :"
							+ responseContent.getStatusCode());
					mHandler.sendEmptyMessage(HANDLE_SEND_NET_ERROR);
				}
			}
		}
	}

}
