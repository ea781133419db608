/*
 * Builds one page of a grow book from a template and uploads the finished page. The template entry
 * picked by the "index" extra supplies a background image, text slots and photo slots, drawn in
 * three stacked FrameLayouts: photos, text and decorations. Picker activities put their choices in
 * static Cache lists, and onActivityResult then posts a message so that mHandler rebuilds the
 * photo slots on the UI thread; network photos are first downloaded on worker threads. Saving runs
 * on a worker thread that composes the layers, writes a JPEG and uploads it, with the result
 * coming back through update(). The isToReplace flag, selectedView and the Cache lists are shared
 * by the click handlers, the result callback and the handler, so isToReplace must be set before a
 * picker is launched.
 */
package com.jy.hejiaoyteacher.index.growbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.add.ImagesDisplayActivity;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.FileUploadResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.pojo.TemplateTextview;
import com.jy.hejiaoyteacher.common.pojo.ToUploadFile;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.BitmapLoadUtil;
import com.jy.hejiaoyteacher.common.utils.FileDownloader;
import com.jy.hejiaoyteacher.common.utils.FileUploader;
import com.jy.hejiaoyteacher.common.utils.FileUtil;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.MyAlbumView;
import com.jy.hejiaoyteacher.common.view.MyDecorateImageView;
import com.jy.hejiaoyteacher.common.view.MyTextView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.grow.MakeGrowbookOverActivity;
import com.jy.hejiaoyteacher.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 制作成长册
 */
public class CopyOfMakeGrowBookActivity extends BaseActivity implements View.OnClickListener,Observer{
	private static final String TAG=CopyOfMakeGrowBookActivity.class.getSimpleName();
	/**
	 * Codes for mHandler messages posted once a picker returns; for HANDLE_ADD_PIC, arg1 holds the
	 * slot index and obj holds the local file path.
	 */
	private static final int HANDLE_SELECT_PIC_OVER = 11;
	private static final int HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER = 12;
	private static final int HANDLE_ADD_PIC = 13;
	private static final int HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER = 14;

	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;//消除ProgressDialog
	
	/**
	 * Upload result codes posted from update(); HANDLE_UPLOAD_ERROR may carry a server message in
	 * obj, but the handler always shows the same toast.
	 */
	private static final int HANDLE_UPLOAD_OK = 1000;
	private static final int HANDLE_UPLOAD_ERROR = 1001;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * which picker returned.
	 */
	private static final int REQUEST_CODE_SELECT_LOCAL_PIC = 31;
	private static final int REQUEST_CODE_SELECT_CLASS_PIC = 32;
	private static final int REQUEST_CODE_SELECT_STUDENT_PIC = 33;
	
	/**
	 * Extra key under which the saved JPEG path is passed to MakeGrowbookOverActivity after a
	 * successful upload.
	 */
	public static final String INTENT_DATA_FILE_PATH = "intent_data_file_path";
	
	private LinearLayout mDecorateLayout;
	protected FrameLayout textBox;
	private LinearLayout	changeTempLay;
	private LinearLayout	addPicLay;
	private LinearLayout	addTextLay;
	private LinearLayout	finshedLay;
	private TempletPicInfo mTempletPicInfo;
	private LinearLayout	progreessLay;
	private ImageButton backBt;
	private ImageButton menuBt;
	private LinearLayout zhuangBanLay;
	private LinearLayout saveLay;
	private LinearLayout	mMenuLayout;
	private MyAlbumView selectedView;
	private PopupWindow mPopupWindow;
	private AsyncImageDisplayManager mAsyncImageDisplayManager;
	private String mTempletDir;
	private String savePath=null;
	private List<LocalImageInfo> mLocalImageInfoList;
	/**
	 * Static, so it refers to the background view of the most recently created instance of this
	 * activity.
	 */
	public static ImageView backgroud;
	protected FrameLayout decorateBox;
	private FrameLayout viewBox;
	private String backGroundPath;
	
	private ImageButton greenAngleButton;
	private ImageButton yellowRightButton;
	private ImageButton pinkCircleButton;
	private ImageButton blueCircleButton;
	private ImageButton pinkStarButton;
	private ImageButton exitButton;
	
	/**
	 * True means the next picker result replaces only selectedView with one image; false means
	 * every photo slot is rebuilt from the chosen images. The add button sets it to false and
	 * replacePic sets it to true.
	 */
	private boolean isToReplace=true;
	private Matrix	matrix;
	/**
	 * Template design size; yieldShape scales slot coordinates from this space to the screen.
	 */
	private static final int TEMPLET_WIDTH = 1280;
	private static final int TEMPLET_HEIGHT = 800;
	private static final int PIC_MAX_WIDTH = 960;
	private static final int PIC_MAX_HEIGHT = 600;
	
	private StudentInfo mStudentInfo;
	private NetLoadingDialog mDailog;
	
	private PopupWindow popupWindow;	
	 private Bitmap sBitmap;
	 private Dialog mDialog;
		private Button mLocalButton;
		private Button mClassAlbumButton;
		private Button mStudentAlbumButton;
		private Button mCancelButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.record_book);
		// Order matters: initVar needs nothing from the views, but bindView needs mTempletDir and
		// mTempletPicInfo from initVar and the containers from initView.
		initView();
		initVar();
		bindView();
		initPopuWindows();
	}
	private Dialog mReMakeDialog;
	private int mPopXPos = 0;
	private int mPopYPos = 0;

	/**
	 * initialization view
	 */
	private void initView(){
		viewBox = (FrameLayout) findViewById(R.id.containner);
		textBox = (FrameLayout) findViewById(R.id.containner_text);
		decorateBox = (FrameLayout) findViewById(R.id.containner_decorate);
		backgroud = (ImageView) findViewById(R.id.background);
		// Turns on drawing caches for the photo container and the background view so their
		// rendered content can be read back.
		viewBox.setDrawingCacheEnabled(true);
		backgroud.setDrawingCacheEnabled(true);
		viewBox.buildDrawingCache(true);
		backgroud.buildDrawingCache(true);
		
		changeTempLay = (LinearLayout) findViewById(R.id.change_template_lay);
		addPicLay = (LinearLayout)findViewById(R.id.add_pic_lay);
		addTextLay = (LinearLayout) findViewById(R.id.add_text_lay);
		finshedLay = (LinearLayout) findViewById(R.id.baocun_lay);
		backBt = (ImageButton) findViewById(R.id.back_bt);
		menuBt = (ImageButton) findViewById(R.id.menu_bt);
		zhuangBanLay = (LinearLayout) findViewById(R.id.zhuangban_lay);
		saveLay=(LinearLayout) findViewById(R.id.baocun_lay);
		progreessLay= (LinearLayout) findViewById(R.id.probar_lay);
		mMenuLayout = (LinearLayout) findViewById(R.id.bottom_lay);
		mDecorateLayout = (LinearLayout) findViewById(R.id.layout_decorate);
		greenAngleButton = (ImageButton) findViewById(R.id.imgBtn_green_angle);
		yellowRightButton = (ImageButton) findViewById(R.id.imgBtn_yellow_right);
		pinkCircleButton = (ImageButton) findViewById(R.id.imgBtn_pink_circle);
		blueCircleButton = (ImageButton) findViewById(R.id.imgBtn_blue_circle);
		pinkStarButton = (ImageButton) findViewById(R.id.imgBtn_pink_star);
		exitButton = (ImageButton) findViewById(R.id.imgBtn_exit);
		
		backBt.setOnClickListener(this);
		addPicLay.setOnClickListener(this);
		saveLay.setOnClickListener(this);
		zhuangBanLay.setOnClickListener(this);
		
		greenAngleButton.setOnClickListener(this);
		yellowRightButton.setOnClickListener(this);
		pinkCircleButton.setOnClickListener(this);
		blueCircleButton.setOnClickListener(this);
		pinkStarButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}
	/**
	 * initialization defaut variable
	 */
	private void initVar(){
		// Cache.sDataJsonInfo must already hold the template data here; a user who is not logged
		// in is sent to LoginActivity and this screen is closed.
		if(LoginState.isLogin()&&LoginState.getsLoginResponseInfo()!=null) {//check login status
			int pos = getIntent().getIntExtra("index", 0);
			mStudentInfo = (StudentInfo) getIntent().getSerializableExtra("student");
			// The "index" extra, default 0, chooses which page of the cached template this screen
			// edits.
			mTempletPicInfo=Cache.sDataJsonInfo.getCoor().get(pos);
			mAsyncImageDisplayManager = new AsyncImageDisplayManager();
			// Ends with a separator so bindView can append the page index; for example template id
			// 7 and index "3" give DIR_TEMPLET/7/3.png.
			mTempletDir=Constants.DIR_TEMPLET+File.separator+Cache.sDataJsonInfo.getTemplate_id()+File.separator;
		}else {
			finish();
			Intent loginIntent = new Intent(this,LoginActivity.class);
			startActivity(loginIntent);
		}

	}
	/**
	 * bind views for initialization
	 */
	private void bindView() {
		// If initVar finished early, the fields are null and the exception is swallowed here, so
		// the page stays empty while the activity closes.
		try {
			backGroundPath = mTempletDir+mTempletPicInfo.getTemplate_index()+".png";
			mAsyncImageDisplayManager.displayImage(backgroud, backGroundPath, 0, 0,null);
			loadText();
			LockImageBlankArea();
		} catch (Exception e) {}
	}
	
	/**
	 * bind default pics
	 */
	private void LockImageBlankArea() {
		// Adds one empty slot per image coordinate at position i, so child order follows the
		// coordinate list.
		for (int i=0;i<mTempletPicInfo.getImage_coor().size();i++){
			MyAlbumView view=yieldShape ("",mTempletPicInfo,i);
			viewBox.addView(view,i);
		}		
	}
	/**
	 * load text views from the template's word coordinates
	 */
	private void loadText(){
		// Templates with no word coordinates get no text views.
		if(mTempletPicInfo.getWord_coor()==null||mTempletPicInfo.getWord_coor().size()<=0)return;
		int[]location=new int[2];
		backgroud.getLocationOnScreen(location);
		int i=0;
		for (TempletPicInfo.Word_coor word_coor : mTempletPicInfo.getWord_coor()) {
			// Incremented before use, so the text views are numbered from 1 and not from 0.
			i++;
			Matrix matrix=new Matrix();
			TemplateTextview templateTextview=new TemplateTextview();
			templateTextview.setDefaultText("请输入文字");
			templateTextview.setFistPoint(word_coor.getX());
			templateTextview.setMaxTextLength(word_coor.getMax_num());
			templateTextview.setSecondPoint(word_coor.getY());
			templateTextview.setTextColor(word_coor.getColor());
			templateTextview.setTextSize(word_coor.getSize());
			// Each text view gets its own identity Matrix, scale factors of 1.0 and viewBox as its
			// reference container.
			MyTextView myTextview=new MyTextView(this, matrix, viewBox, templateTextview,i,1.0f,1.0f);
			textBox.addView(myTextview);
		}
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			// The dialog is built once and reused; onBackPressed shares the same field, so
			// whichever path runs first creates it.
			if(mReMakeDialog==null){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示")
					   .setMessage("确认要退出制作吗？")
					   .setNegativeButton("取消", null)
					   .setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				mReMakeDialog = builder.create();
			}
			mReMakeDialog.show();
			break;
			
		// The btn_* buttons belong to the source chooser built in showWindow, which routes its
		// clicks to this same method.
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
			
		case R.id.btn_local:
			popupWindow.dismiss();
			Intent intent=new Intent(this, ImagesDisplayActivity.class);
			// Replacing takes exactly one image; adding allows up to one image per photo slot.
			if(isToReplace){
				intent.putExtra("intent_data_img_num_limit", 1);
			}else{
				intent.putExtra("intent_data_img_num_limit", mTempletPicInfo.getImage_coor().size());
			}
			startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
			break;
			
		// Needs mStudentInfo from the "student" extra, because its id is passed on to the picker.
		case R.id.btn_student_album:
			Intent studentIntent = new Intent(this,SelectStudentPicActivity.class);
			if(isToReplace){
				studentIntent.putExtra("intent_data_img_num_limit", 1);
			}else{
				int num = mTempletPicInfo.getImage_coor().size();
				studentIntent.putExtra("intent_data_img_num_limit", num);
			}
			studentIntent.putExtra("intent_data_student_id",mStudentInfo.getStudent_id());
			startActivityForResult(studentIntent, REQUEST_CODE_SELECT_STUDENT_PIC);
			popupWindow.dismiss();
			break;
			
		case R.id.add_pic_lay:
			// A template page without photo slots cannot take images, so no picker is opened.
			if(mTempletPicInfo.getImage_coor()==null||mTempletPicInfo.getImage_coor().size()<=0){
				Toast.makeText(this, "该模板不可添加图片！", Toast.LENGTH_SHORT).show();
			}else{
				isToReplace=false;
				// When offline, the source chooser is skipped and the local picker opens directly,
				// with the full slot count as its limit.
				if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
					showWindow(findViewById(R.id.main));
				}else{
					intent=new Intent(this, ImagesDisplayActivity.class);
					intent.putExtra("intent_data_img_num_limit", mTempletPicInfo.getImage_coor().size());
					startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
				}
			}
			break;
		case R.id.baocun_lay:
				uploadAlbum();
			break;
		// The class album picker reads its limit under "intent_data_num_limit", not
		// "intent_data_img_num_limit".
		case R.id.btn_class_album:
			popupWindow.dismiss();
			intent = new Intent(this,SelectClassAlbumActivity.class);
			if(isToReplace){
				intent.putExtra("intent_data_num_limit", 1);
			}else{
				intent.putExtra("intent_data_num_limit", mTempletPicInfo.getImage_coor().size());
			}
			startActivityForResult(intent, REQUEST_CODE_SELECT_CLASS_PIC);
			break;
		// Toggles the photo-edit popup; showing it at BOTTOM with zero offsets centres it along
		// the bottom edge.
		case R.id.menu_bt:
			if(mPopupWindow!=null&&mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}else{
				if (mPopupWindow!=null) {
					mPopupWindow.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		case R.id.zhuangban_lay:
			// The decoration toolbar takes the place of the bottom menu; imgBtn_exit swaps them
			// back.
			mDecorateLayout.setVisibility(View.VISIBLE);
			mMenuLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.imgBtn_green_angle:
			MyDecorateImageView shape = yieldDecodeShape(R.drawable.grow_green_angle);
			decorateBox.addView(shape);
			break;
		case R.id.imgBtn_yellow_right:
			shape = yieldDecodeShape(R.drawable.grow_yellow_right);
			decorateBox.addView(shape);
			break;
		case R.id.imgBtn_pink_circle:
			shape = yieldDecodeShape(R.drawable.grow_pink_circle);
			decorateBox.addView(shape);
			break;
		case R.id.imgBtn_blue_circle:
			shape = yieldDecodeShape(R.drawable.grow_blue_circle);
			decorateBox.addView(shape);
			break;

		case R.id.imgBtn_pink_star:
			shape = yieldDecodeShape(R.drawable.grow_pink_star);
			decorateBox.addView(shape);
			break;
		case R.id.imgBtn_exit:
			mDecorateLayout.setVisibility(View.INVISIBLE);
			mMenuLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private MyDecorateImageView yieldDecodeShape(int resId) {
		return null;
	}

	/**
	 * upload album
	 */
	private void uploadAlbum() {
		// Checks the network before starting the worker thread, so no dialog or file is created
		// while offline.
		if(!NetworkHelper.isNetworkAvailable(this)){
			Toast.makeText(this, "网络不可用!", Toast.LENGTH_SHORT).show();
		}else{
			// Composing, saving and uploading run off the UI thread; every UI change goes back
			// through mHandler.
			new Thread(new Runnable() {			
				@Override
				public void run() {
					mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
					try {
						Bitmap temp=getmBitmap(viewBox);//获取合成成长册
						// The name comes from the current time in milliseconds, giving
						// DIR_ALBUM/<millis>.jpg; savePath is kept so the handler can pass it on
						// after the upload.
						savePath=Constants.DIR_ALBUM+File.separator+System.currentTimeMillis()+".jpg";//输出地址
						FileUtils.saveBitmap(savePath, temp);//保存到相册目录
						FileUploader fileUploader = new FileUploader();
						ToUploadFile toUploadFile = new ToUploadFile();
						HashMap<String, String>extraData = new HashMap<String, String>();
						LoginState.getsLoginResponseInfo();
						// Form fields sent with the file: grow and template ids come from the
						// student passed in, and user, class and school ids come from the login
						// state.
						extraData.put("grow_id", mStudentInfo.getGrow_id());
						extraData.put("templist_id", mStudentInfo.getTemplist_id());
						extraData.put("userid", LoginState.getsLoginResponseInfo().getUserid());
						extraData.put("student_id", mStudentInfo.getStudent_id());
						extraData.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
						extraData.put("school_id", LoginState.getsLoginResponseInfo().getSchoolid());
						// Identifies which template page this image fills.
						extraData.put("image_index", mTempletPicInfo.getTemplate_index());
						int index = getIntent().getIntExtra("index", 0);
						toUploadFile.setFile(savePath);//文件路径
						toUploadFile.setExtraData(extraData);
						// The activity is passed as the third argument; the upload outcome comes
						// back to update() as a FileUploadResponseContent.
						fileUploader.uploadFile(toUploadFile, "http://growbook.example/api/server.php?action=grow:hb_save",CopyOfMakeGrowBookActivity.this);
					} catch (OutOfMemoryError e) {//防止内存溢出
						mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
						mHandler.sendEmptyMessage(HANDLE_UPLOAD_ERROR);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Composes the page by drawing photo views, then text views, then decoration views, each at
	 * the origin with one shared Paint. Each source bitmap is released after it is drawn, so the
	 * on-screen layers cannot be drawn this way again.
	 */
	protected Bitmap getmBitmap(ViewGroup viewGroup) {
		Paint mPaint=new Paint();
        mPaint.setSubpixelText(true); 
        mPaint.setAntiAlias(true); 
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        // Every layer below is scaled to the 800x1280 template base, so the page is drawn on a
        // blank bitmap of that size.
        Bitmap sBgBitmap = BitmapLoadUtil.getCanvasBitmap(this);
        Canvas	mCanvas = new Canvas(sBgBitmap);
        boolean backgroundFlag=false;
        try {
			int childCount=viewGroup.getChildCount(); 
			for (int i=0;i<childCount;i++){
				View v=viewGroup.getChildAt(i);
				if(v instanceof MyAlbumView){
					MyAlbumView view=(MyAlbumView)v;
	            	Bitmap bitmap=view.getBitmap();
	            	mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
	            	view.recyleRes();
	            }
	              
			}
			sBitmap=BitmapFactory.decodeFile(backGroundPath);
			// backgroundFlag is set to false above and never changed, so the decoded background is
			// not drawn here.
			if (backgroundFlag) {
				mCanvas.drawBitmap(sBitmap, 0, 0,  mPaint);
			}
			
            // Finds the text layer through the parent of the group passed in, so that group must
            // be a sibling of containner_text.
            FrameLayout textContainer= (FrameLayout) ((ViewGroup)viewGroup.getParent()).findViewById(R.id.containner_text);
            for (int i=0;i<textContainer.getChildCount();i++){
            	// The cast expects every child of the text layer to be a MyTextView.
            	MyTextView textView= (MyTextView) textContainer.getChildAt(i);
            	Bitmap bitmap=textView.getBitmap();
            	mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
            	if (null != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
            }
            
            int count = decorateBox.getChildCount();
            for(int i=0;i<count;i++){
            	MyDecorateImageView view = (MyDecorateImageView) decorateBox.getChildAt(i);
            	Bitmap bitmap = view.getBitmap();
            	mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
            	if (null != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
            }
            
		} catch (Exception e) {
			e.printStackTrace();
		}
        return sBgBitmap;

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pickers leave their choices in static Cache lists; only the local list is kept in a
		// field. The layout work is deferred to mHandler, and cancelled pickers post nothing.
		switch (requestCode) {
		case REQUEST_CODE_SELECT_LOCAL_PIC:
			if(resultCode==RESULT_OK){
				 mLocalImageInfoList=Cache.sChosenLocalImageInfoList;
				 mHandler.sendEmptyMessage(HANDLE_SELECT_PIC_OVER);
			}
			break;
			
		case REQUEST_CODE_SELECT_CLASS_PIC:
			if(resultCode == RESULT_OK){
				mHandler.sendEmptyMessage(HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER);
			}
			break;
			
		case REQUEST_CODE_SELECT_STUDENT_PIC:
			if(resultCode == RESULT_OK){
				mHandler.sendEmptyMessage(HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER);
			}
			break;
		}
	}
	/**
	 * 创建相册并设置位置
	 * @param path 图片路径，空字符串表示不加载图片
	 * @param mTempletPicInfo 模板信息
	 * @param index 当前ID
	 * @return  返回相册对象
	 */
	protected MyAlbumView yieldShape(String path, TempletPicInfo mTempletPicInfo, int index) {
		Bitmap bitmap = null;
		// An empty path yields an empty slot with no bitmap; path itself must not be null.
		if(!path.equals("")){
			bitmap = BitmapLoadUtil.decodeUriAsBitmap(path,true,UIUtil.getScreenWidth(this)*3/4);
		}
		
		List<TempletPicInfo.Image_coor> image_coorList = mTempletPicInfo.getImage_coor();
		TempletPicInfo.Image_coor image_coor = image_coorList.get(index);
		// Each corner is stored as "x, y" text; getX holds the first corner and getY the opposite
		// one, for example "100, 200" and "500, 600".
		String[] point1Str = image_coor.getX().split(", ");
		String[] point2Str = image_coor.getY().split(", ");

		int screenWith = UIUtil.getScreenWidth(this);
		int screenHeight = UIUtil.getsScreenHeight(this);
		// TEMPLET_WIDTH/2 is integer division, 640, so the divisor is 800.0; on a 1280×800 screen
		// scaleWidth is 1.6 and scaleHeight is 800/1280 = 0.625.
		float scaleWidth = screenWith/(TEMPLET_WIDTH/2*1.25f);
		float scaleHeight = screenHeight/(TEMPLET_WIDTH*1.0f);
				
		// Only the second part is trimmed because splitting on ", " already removes the separator;
		// the first number must have no leading spaces or parseInt throws.
		int[] point1Int = {Integer.parseInt(point1Str[0]),Integer.parseInt(point1Str[1].trim())};
		int[] point2Int = {Integer.parseInt(point2Str[0]),Integer.parseInt(point2Str[1].trim())};
		
		matrix = new Matrix();
		
		// With the example corners and scales above, the slot rectangle is (160, 125, 800, 375).
		Rect rect = new Rect(
				(int)(point1Int[0]*scaleWidth),
				(int)(point1Int[1]*scaleHeight),
				(int)(point2Int[0]*scaleWidth),
				(int)(point2Int[1]*scaleHeight)
				);
		if(bitmap!=null){//设置位置显示当前，当前所在位置显示的图片
			// Centres the bitmap in the slot: the centre (480, 250) minus half of a 400×300 bitmap
			// gives a translation of (280, 100), using integer division.
			matrix.postTranslate((rect.left+rect.right)/2-bitmap.getWidth()/2, (rect.top+rect.bottom)/2-bitmap.getHeight()/2);
			Log.d(TAG,"matrix :"+matrix);
			Log.d(TAG, "rect :"+rect);
		}else{//设置位置，当前所在位置没有图片显示
			// An empty slot is only moved to the centre of its rectangle.
			matrix.postTranslate((rect.left+rect.right)/2, (rect.top+rect.bottom)/2);
		}
		
		// The listener is bound to viewBox; its tap callback records selectedView and opens the
		// edit popup.
		ChartViewListnerImp mChartViewListnerImp=new MyChartViewListnerImp(viewBox);//new 事件监听
		
		MyAlbumView imageView=new MyAlbumView(this, mChartViewListnerImp, matrix, viewBox, bitmap, rect);
		imageView.setId(index);//设置ID用于区别当前View
		return imageView;
	}

	
	private void initPopuWindows() {
		// Popup for editing the tapped photo; it is half the screen wide and as tall as its
		// content.
		LinearLayout myMenu=(LinearLayout)View.inflate(this,R.layout.album_make_popwindow, null);//加载弹出的窗口
		mPopupWindow = new PopupWindow(myMenu, UIUtil.getScreenWidth(this)/2, ViewGroup.LayoutParams.WRAP_CONTENT);//制定宽高 
		ImageButton rotateBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt2);//替换
		ImageButton addPicBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt1);//旋转
		ImageButton zooInBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt3);
		ImageButton zooOutBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt4); 
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black_overlay));// 设置颜色
		mPopupWindow.setFocusable(true);// 设置焦点
		mPopupWindow.update();//刷新
		View.OnClickListener listener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id=v.getId();
				switch (id) {
				// imageBt2 triggers replacement and closes the popup, imageBt1 rotates, imageBt3
				// zooms in and then adjusts, and imageBt4 zooms out; each edit needs a selected
				// photo.
				case R.id.imageBt2:
						replacePic();
					mPopupWindow.dismiss();
					break;
				case R.id.imageBt1:
					if (selectedView!=null) selectedView.rotation();
					break;
				case R.id.imageBt3:
					if (selectedView!=null){
						selectedView.zooin();
						selectedView.adjust();
					}
					break;
				case R.id.imageBt4:
					if (selectedView!=null) selectedView.zooOut(); 
					break;
				default:
					break;
				}
			}
		};
		rotateBt.setOnClickListener(listener);
		addPicBt.setOnClickListener(listener);
		zooInBt.setOnClickListener(listener);
		zooOutBt.setOnClickListener(listener);
		
		// Focusable in touch mode so the key listener receives MENU and BACK while the popup has
		// focus, and either key then closes it.
		myMenu.setFocusableInTouchMode(true);
		myMenu.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {				
				if ((keyCode == KeyEvent.KEYCODE_MENU|| keyCode == KeyEvent.KEYCODE_BACK)
						&& mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * replace pics
	 */
	protected void replacePic() {
		// Same slot check as the add button, but it marks the next picker result as a single
		// replacement of selectedView.
		if(mTempletPicInfo.getImage_coor()==null||mTempletPicInfo.getImage_coor().size()<=0){
			Toast.makeText(this, "该模板不可添加图片！", Toast.LENGTH_SHORT).show();
		}else{
			isToReplace=true;
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				showWindow(findViewById(R.id.main));
			}else{
				Intent intent=new Intent(this, ImagesDisplayActivity.class);
				intent.putExtra("intent_data_img_num_limit", mTempletPicInfo.getImage_coor().size());
				startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
			}
		}
	}
	
	protected void onDestroy() {
		// Empties the shared static list so the next session does not see stale picks; the list
		// must not be null.
		Cache.sChosenLocalImageInfoList.clear();
		super.onDestroy();
	}
	
	/**
	 * 当点击图片是所弹出的菜单
	 */
	public void showPopuwindow(MyAlbumView instance){
		// Nothing happens without a popup or a view; an open popup is closed first so it can
		// reopen at the new place.
		if (mPopupWindow==null||instance==null)return;
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// Gravity 0 places the popup at the top-left corner of the tapped photo's rectangle.
		mPopupWindow.showAtLocation((View) findViewById(R.id.main),0, instance.getRect().left, instance.getRect().top);
	}
	
	/**
	 * 自定义相册事件监听
	 *
	 */
	class MyChartViewListnerImp extends ChartViewListnerImp{
		public MyChartViewListnerImp(ViewGroup container) {
			super(container);
		}
		
		@Override
		public void onSingleTapUp(View v) {
			if(v instanceof MyAlbumView){
				selectedView = (MyAlbumView) v;
			}
			showPopuwindow(selectedView);
			super.onSingleTapUp(v);
		}
		
		@Override
		public void onLongPress(View v) {
			super.onLongPress(v);
		}
		@Override
		public void onDoubleTap(View v) {
			super.onDoubleTap(v);
		}
	}
	
    /**
     * 文件上传回调
     */
	@Override
	public void update(Observable observable, Object data) {
		try {
			if(data instanceof Long){
				
			}else if(data instanceof FileUploader.FileUploadResponseContent){//文件上传回调
				mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
				FileUploader.FileUploadResponseContent responseContent = (FileUploader.FileUploadResponseContent)data;
				if(200 == responseContent.getStatusCode()){
					Gson gson = new Gson();
					FileUploadResponseInfo fileUploadResponseInfo = gson.fromJson(responseContent.getResponseText(), FileUploadResponseInfo.class);
					boolean isUploadSuccess = false;
						// A null body or missing result throws here and is handled by the catch
						// below as an upload error.
						if(fileUploadResponseInfo.getResult().equals("0")){
							isUploadSuccess = true;
						}
					if(isUploadSuccess){
						mHandler.sendEmptyMessage(HANDLE_UPLOAD_OK);
					}else{
						Log.w(TAG, "upload error :"+fileUploadResponseInfo.getMessage());
						Message msg = mHandler.obtainMessage(HANDLE_UPLOAD_ERROR,fileUploadResponseInfo.getMessage());			
						mHandler.sendMessage(msg);
					}
				}else{
					Log.w(TAG, "upload file exception :"+responseContent.getStatusCode());
					mHandler.sendEmptyMessage(HANDLE_UPLOAD_ERROR);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = mHandler.obtainMessage(HANDLE_UPLOAD_ERROR,"客户端异常");			
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 核心事物处理机制
	 */
	private Handler mHandler = new Handler(){//UI 线程更新handler
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_SHOW_PROGRESS_DIALOG://开启dialog
				// The loading dialog is created on first use and reused for later saves.
				if (mDailog==null) {
					mDailog=new NetLoadingDialog(CopyOfMakeGrowBookActivity.this);
				}
				mDailog.loading();
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG://关闭dialog
				if(mDailog!=null){
					mDailog.dismissDialog();
				}
				break;
			case HANDLE_UPLOAD_OK: //文件上传成功
				// Closes this screen and opens the finished-page screen, passing the saved JPEG
				// path.
				finish();
				Intent intent=new Intent(CopyOfMakeGrowBookActivity.this,MakeGrowbookOverActivity.class);
				intent.putExtra(INTENT_DATA_FILE_PATH, savePath);//当前文件路径
				startActivity(intent);
				break;
			case HANDLE_UPLOAD_ERROR://文件上传失败
				Toast.makeText(CopyOfMakeGrowBookActivity.this, "保存异常 ", Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_ADD_PIC://添加下载完成的图片，arg1为相册ID，obj为本地路径
				// Builds the slot for a downloaded photo at slot arg1 and inserts it as child 0.
				MyAlbumView picView=yieldShape ((String) msg.obj, mTempletPicInfo, msg.arg1);
				viewBox.addView(picView, 0);
				break;
			case HANDLE_SELECT_PIC_OVER://本地相册选择图片结束
				if (isToReplace) {
					// An empty pick is ignored; selectedView must already be set, which happens
					// when a photo is tapped before the replace button is pressed.
					if(mLocalImageInfoList.size()==0)break;//从本地相册选择
					int index=selectedView.getId();//获取当前选中相册ID
					viewBox.removeView(selectedView);//再当前viewBox中移除本相册
					LocalImageInfo localImageInfo=mLocalImageInfoList.get(0);
					MyAlbumView view=yieldShape (localImageInfo.getPath(), mTempletPicInfo, index);//返回响应地志的相册
					// Inserted at position 0, so the new photo is drawn beneath the views already
					// in the container.
					viewBox.addView(view, 0);//添加
				} else {
					int count=viewBox.getChildCount();//若是添加的，则为遍历移除
					// Removes every child except the last one, walking backwards so indices stay
					// valid; with four children it removes indices 2, 1 and 0 and keeps index 3.
					for (int i=count-2;i>=0;i--){
						View v=viewBox.getChildAt(i);
						viewBox.removeViewAt(i);
					}
					// Image i fills slot i; the picker limit, equal to the slot count, keeps i
					// inside the coordinate list.
					for (int i=0;i<mLocalImageInfoList.size();i++){//遍历添加本地相册图片
						LocalImageInfo localImageInfo=mLocalImageInfoList.get(i);
						MyAlbumView view=yieldShape (localImageInfo.getPath(), mTempletPicInfo, i);
						viewBox.addView(view, 0);
					}
				}
				viewBox.invalidate();
				// mLocalImageInfoList refers to this same list, so clearing it also empties the
				// field until the next local pick.
				Cache.sChosenLocalImageInfoList.clear();//清除
				break;
				
			case HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER://班级相册的选择结束
				if (isToReplace) {
					if(Cache.sChosenAlbumImageInfoList.size()==0)break;
					// The slot is removed at once, and its replacement appears only when the
					// download finishes; if the download fails, an empty slot is put back and a
					// message is shown.
					final int index=selectedView.getId();
					viewBox.removeView(selectedView);
					final PhotoInfo photoInfo=Cache.sChosenAlbumImageInfoList.get(0);
					new Thread(new Runnable() {			
						@Override
						public void run() {
							FileDownloader fileDownloader = new FileDownloader();
							// The cache file name is derived from the remote photo path inside
							// DIR_CACHE.
							final File cacheFile=FileUtil.getInstance().getCacheFile(photoInfo.getPhoto_path(), Constants.DIR_CACHE);
							fileDownloader.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
								@Override
								public void onDownloadOver() {
									// The download callback may run off the UI thread, so the view
									// work is sent to mHandler with the slot index and the local
									// path.
									Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, index, 0);
									msg.obj = cacheFile.getAbsolutePath();
									mHandler.sendMessage(msg);
								}
							});
							try {
								fileDownloader.downloadFile(photoInfo.getPhoto_path(), Constants.DIR_CACHE, cacheFile.getName());
							} catch (IOException e) {
								e.printStackTrace();
								mHandler.sendMessage(mHandler.obtainMessage(HANDLE_ADD_PIC, index, 0, ""));
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(CopyOfMakeGrowBookActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
									}
								});
							}				
						}
					}).start();
				} else {
					int count=viewBox.getChildCount();
					for (int i=count-2;i>=0;i--){
						View v=viewBox.getChildAt(i);//遍历移除所有已选图片
						viewBox.removeViewAt(i);
					}
					for (int i=0;i<Cache.sChosenAlbumImageInfoList.size();i++){
						// j is a final copy of i for capture; each photo downloads on its own
						// thread, so slots can be filled in any order, but each keeps its slot
						// index.
						final int j=i;
						final PhotoInfo photoInfo=Cache.sChosenAlbumImageInfoList.get(j);
						new Thread(new Runnable() {			
							@Override
							public void run() {
								FileDownloader fileDownloader = new FileDownloader();
								final File cacheFile=FileUtil.getInstance().getCacheFile(photoInfo.getPhoto_path(), Constants.DIR_CACHE);
								fileDownloader.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
									@Override
									public void onDownloadOver() {
										Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC,j, 0);
										msg.obj = cacheFile.getAbsolutePath();
										mHandler.sendMessage(msg);
									}
								});
								try {
									fileDownloader.downloadFile(photoInfo.getPhoto_path(), Constants.DIR_CACHE, cacheFile.getName());
								} catch (IOException e) {
									e.printStackTrace();
								}				
							}
						}).start();
						
					}
					
				}
				// The list is cleared while downloads may still be running; each thread holds its
				// own photoInfo reference and does not read the list.
				Cache.sChosenAlbumImageInfoList.clear();
				break;
				
			// Same flow as the class album, except that student photos expose their remote address
			// through getPath.
			case HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER:
				if (isToReplace) {
					if(Cache.sChosenStudentImageInfoList.size()==0)break;
					final int index=selectedView.getId();
					viewBox.removeView(selectedView);
					final StudentPhotoInfo photoInfo=Cache.sChosenStudentImageInfoList.get(0);
					new Thread(new Runnable() {			
						@Override
						public void run() {
							FileDownloader fileDownloader = new FileDownloader();
							final File cacheFile=FileUtil.getInstance().getCacheFile(photoInfo.getPath(), Constants.DIR_CACHE);
							fileDownloader.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
								@Override
								public void onDownloadOver() {
									Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, index, 0);
									msg.obj = cacheFile.getAbsolutePath();
									mHandler.sendMessage(msg);
								}
							});
							try {
								fileDownloader.downloadFile(photoInfo.getPath(), Constants.DIR_CACHE, cacheFile.getName());
							} catch (IOException e) {
								e.printStackTrace();
							}				
						}
					}).start();
				} else {
					int count=viewBox.getChildCount();
					for (int i=count-2;i>=0;i--){
						View v=viewBox.getChildAt(i);//移除所有已选图片
						viewBox.removeViewAt(i);
					}
					for (int i=0;i<Cache.sChosenStudentImageInfoList.size();i++){
						final int j=i;
						final StudentPhotoInfo photoInfo=Cache.sChosenStudentImageInfoList.get(j);
						new Thread(new Runnable() {			
							@Override
							public void run() {
								FileDownloader fileDownloader = new FileDownloader();
								final File cacheFile=FileUtil.getInstance().getCacheFile(photoInfo.getPath(), Constants.DIR_CACHE);
								fileDownloader.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
									@Override
									public void onDownloadOver() {
										Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC,j, 0);
										msg.obj = cacheFile.getAbsolutePath();
										mHandler.sendMessage(msg);
									}
								});
								try {
									fileDownloader.downloadFile(photoInfo.getPath(), Constants.DIR_CACHE, cacheFile.getName());
								} catch (IOException e) {
									e.printStackTrace();
								}				
							}
						}).start();
						
					}
					
				}
				Cache.sChosenStudentImageInfoList.clear();
				break;
			default:
				break;
			}
		}	
	};
	
	/**
	 * The source chooser is built once, fills the screen and sends its button clicks to onClick;
	 * later calls only show it again from the bottom.
	 */
	private void showWindow(View parent) {  
        if (popupWindow == null) {  
            LayoutInflater layoutInflater = LayoutInflater.from(this);  
            View view = layoutInflater.inflate(  
                    R.layout.menu_take_head_img, null);
            mLocalButton=(Button) view.findViewById(R.id.btn_local);
    		mClassAlbumButton=(Button) view.findViewById(R.id.btn_class_album);
    		mStudentAlbumButton=(Button) view.findViewById(R.id.btn_student_album);
    		mCancelButton=(Button) view.findViewById(R.id.btn_cancel);
    		
    		mLocalButton.setOnClickListener(this);
    		mClassAlbumButton.setOnClickListener(this);
    		mStudentAlbumButton.setOnClickListener(this);
    		mCancelButton.setOnClickListener(this);
    		
            WindowManager windowManager=(WindowManager)getSystemService(WINDOW_SERVICE);
            popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            		android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.popwindow_Animation);
            popupWindow.setFocusable(true);  
            popupWindow.setOutsideTouchable(true);  
            // PopupWindow needs a background drawable for outside touches and the back key to
            // close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //获取xoff
            mPopXPos = windowManager.getDefaultDisplay().getWidth()/2 
                    - popupWindow.getWidth()/2;  
            Log.i("coder", "xPos:"+mPopXPos);  
            mPopYPos = windowManager.getDefaultDisplay().getHeight();
        }  
 
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
	
	/**
	 * Back shows the same exit confirmation as the back button instead of closing the screen at
	 * once.
	 */
	public void onBackPressed() {
			if(mReMakeDialog==null){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示")
					   .setMessage("确认要退出制作吗？")
					   .setNegativeButton("取消", null)
					   .setPositiveButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
					});
			mReMakeDialog = builder.create();
		}
		mReMakeDialog.show();
	}
}
