/*
 * Drives the screen where a teacher fills in one page of a child's growth book from a server
 * template. The template's background image loads first; only then are the measured content size,
 * the scale factors and `mTempletPicInfo` (the template's photo slots and text slots) turned into
 * views: `MyAlbumView` photos in `m_viewBox`, `MyTextView` captions in `m_textBox` and
 * `MyDecorateImageView` stickers in `m_containner_decorate`. Picked photos come from the device,
 * the class album or the student album, and the chosen slot path is written into the template's
 * image coordinates. Worker threads and network callbacks never touch views; they post to
 * `mHandler`, which does all view work on the main thread. Saving flattens every layer into one
 * JPEG and uploads the queued files one at a time. It then posts the page record and, if students
 * were chosen, a sync request; `update` routes each reply back through the handler.
 */
package com.jy.hejiaoyteacher.index.grow;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.add.ImagesDisplayActivity;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.pojo.TemplateTextview;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowBookSave;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowBookSync;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowCreateRecord;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowMaterial;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowMaterialResult;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowPoint;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowRecord;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowTemplate;
import com.jy.hejiaoyteacher.common.pojo.grow.GrownWord;
import com.jy.hejiaoyteacher.common.ro.UploadFileParmVo;
import com.jy.hejiaoyteacher.common.utils.AnimationUtils;
import com.jy.hejiaoyteacher.common.utils.BitmapLoadUtil;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.FileDownloader;
import com.jy.hejiaoyteacher.common.utils.FileUtil;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.LightImageView;
import com.jy.hejiaoyteacher.common.view.MyAlbumView;
import com.jy.hejiaoyteacher.common.view.MyDecorateImageView;
import com.jy.hejiaoyteacher.common.view.MyTextView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.ProgressDialogUtil;
import com.jy.hejiaoyteacher.common.view.SelectAlbumOrDessUpPopupWindins;
import com.jy.hejiaoyteacher.index.entiry.ParmsEntity;
import com.jy.hejiaoyteacher.index.growbook.ChartViewListnerImp;
import com.jy.hejiaoyteacher.index.growbook.SelectClassAlbumActivity;
import com.jy.hejiaoyteacher.index.growbook.SelectStudentPicActivity;
import com.jy.hejiaoyteacher.index.growbook.StudentPhotoInfo;
import com.jy.hejiaoyteacher.index.interf.FileUploadMoreTask;
import com.jy.hejiaoyteacher.index.interf.UploadFileMoreTaskListener;
import com.jy.hejiaoyteacher.utils.FileUtils;
import com.jy.hejiaoyteacher.utils.OtherUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/*
 * 制作成长手册
 * */
public class MakeGrowBookActivity extends BaseActivity implements OnClickListener, Observer, UploadFileMoreTaskListener {
	private static final String TAG = MakeGrowBookActivity.class.getSimpleName();
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.menu_bt)
	private ImageButton m_menu_bt;
	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;
	@ViewInject(R.id.tvBack)
	private TextView m_tvBack;
	@ViewInject(R.id.main)
	private RelativeLayout m_main;
	@ViewInject(R.id.bottomLay)
	private RelativeLayout m_bottomLay;
	@ViewInject(R.id.cursorImg)
	private ImageButton m_cursorImg;
	@ViewInject(R.id.materialTv)
	private TextView m_materialTv;
	@ViewInject(R.id.photoTv)
	private TextView m_photoTv;
	@ViewInject(R.id.saveBt)
	private TextView m_saveBt;// 保存
	@ViewInject(R.id.TvSynchronous)
	private TextView m_Tvsychronous;// 同步
	@ViewInject(R.id.contentLay)
	private FrameLayout m_contentLay;
	@ViewInject(R.id.background)
	LightImageView m_background;
	@ViewInject(R.id.containner_decorate)
	private FrameLayout m_containner_decorate;// 修饰
	@ViewInject(R.id.containner_text)
	private FrameLayout m_textBox;// 文字区域
	@ViewInject(R.id.containner)
	private FrameLayout m_viewBox;
	@ViewInject(R.id.probar_lay)
	private LinearLayout m_probar_lay;// 加载
	@ViewInject(R.id.probar)
	private ProgressBar m_probar;
	/**
	 * `mPopYPos` is set to the bottom bar's height before the picker popup is shown, and it is
	 * passed as the y offset so the popup sits above that bar.
	 */
	private int mPopXPos = 0, mPopYPos = 0;
	/**
	 * Filled from the sync screen's result. When it is non-empty at `HANDLE_UPLOAD_OK`, a
	 * successful save goes on to a sync request instead of closing the screen. A plain save clears
	 * it first.
	 */
	private List<String> selectStudentIdList = new ArrayList<String>();
	/**
	 * FIFO queue for one save. It holds the local photo files in slot order, then the composite
	 * page last. `uploadFileOperateResult` removes the head after each upload, and an empty queue
	 * means the composite has just been uploaded.
	 */
	private List<String> uploadSrcGrowImageList = new ArrayList<String>();
	/**
	 * Server paths of the uploaded slot photos, each followed by "|". It is built up in
	 * `uploadFileOperateResult` and split again in `uploadGrow`, which strips the trailing
	 * separator.
	 */
	private String src_img_list = "";
	/**
	 * Saved photo paths that came with the record. `loadTemplet` copies them into the template's
	 * slots.
	 */
	List<String> embeddeDofImageList;
	private List<String> mEmbeddeDofImageList;
	private SelectAlbumOrDessUpPopupWindins selectAlbumOrDessUpPopupWindins;
	// 手机分辨率
	private int screenWith;
	private int screenHeight;
	// 缩放大小比例
	private float ImageScaleWidth;
	private float ImageScaleHeight;
	private float scaleWidth;
	private float scaleHeight;
	/**
	 * Coordinate space in which the template's slot corners are expressed; `initVar` divides the
	 * screen size by these values.
	 */
	private final static int TEMPLET_WIDTH = 800; 
	private final static int TEMPLET_HEIGHT = 1280;
	public static final String INTENT_DATA_FILE_PATH = "intent_data_file_path"; // 文件路径
	public static final String EMPTY_IMAGE_HTTP = "";
	public static final int LOCK_IMAGE_BLCAK_AREA = 99;
	public static final int STOP_PROGRESS = 3;
	public static final int WHICH_OF_DESSUP = 1;
	public static final int WHICH_OF_SELECT_ALBUM = 2;
	
	// 文件地址
	private String mTempletDir;
	private String mUserId;
	private String backGroundPath;
	/**
	 * `onPreDraw` fires before every frame. This flag makes `bindView` run only on the first one,
	 * after `m_contentLay` has a measured size.
	 */
	private boolean hasMeasured = false;

	// 图片显示操作
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22; // 停止加载
	private static final int REQUEST_CODE_SELECT_LOCAL_PIC = 31;
	private static final int REQUEST_CODE_SELECT_CLASS_PIC = 32;
	private static final int REQUEST_CODE_SELECT_STUDENT_PIC = 33;
	private static final int HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER = 12;
	private static final int HANDLE_SELECT_PIC_OVER = 11;
	private static final int HANDLE_ADD_PIC = 13;
	private static final int HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER = 14;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_UPLOAD_OK = 1000;
	private static final int HANDLE_UPLOAD_ERROR = 1001;
	private NetLoadingDialog mDailog;
	private float contentFragmentWidth;
	private float contentFragmentHeight;
	private List<LocalImageInfo> mLocalImageInfoList;
	/**
	 * True makes a pick replace just `selectedView`'s slot with the first chosen photo, and the
	 * pickers are limited to one photo. False fills slots 0..n-1 in order with the n chosen
	 * photos, limited to the slot count.
	 */
	private boolean isToReplace = true;// 当前添加的是否为替换图片 ,初始值为true，默认只替换;
	private String savePath;
	private int x = 0;
	private PopupWindow popupWindow;
	private PopupWindow mPopupWindow;
	private Button mLocalButton, mClassAlbumButton, mStudentAlbumButton, mCancelButton;

	private int pageIndex = 1;
	private int pageCount = 0;
	private DBManager dbManager;
	private GrowCreateRecord growCreateRecord;
	int z = 0;
	private MyAlbumView selectedView;
	/**
	 * Last style passed to `openCustomPopuWindow`. Style 1 highlights the material label and 2
	 * highlights the photo label; the content-area tap reuses it to reopen the popup the same way.
	 */
	private int chooseWhich = 2;
	/**
	 * True while the content area is shrunk for the open picker popup. Only `toScaleZoonIn` and
	 * `toScaleZoonOut` change it, and taps read it to tell whether the popup is already up.
	 */
	private Boolean isGrowScale = false;
	/**
	 * Becomes true only when the background bitmap has loaded. Every edit, save and sync action is
	 * ignored until then, so a failed background load leaves the screen read-only.
	 */
	private Boolean isMakeBoolean = false;
	/**
	 * Count of photo downloads still pending for the progress bar. `STOP_PROGRESS` lowers it and
	 * stops the bar when it reaches 1. It is set from the saved slot paths in `loadTemplet` or
	 * from the chosen list size in `onActivityResult`.
	 */
	private int size = 0;
	private Matrix matrix;
	private Bitmap sBitmap;
	/**
	 * Id (slot index) of the album view tapped last. `onSingleTapUp` compares it with the new tap
	 * to tell a second tap on the same slot from a tap on another slot.
	 */
	private int viewTempId = 1000;
	private StudentInfo mStudentInfo;
	private GrowRecord mTempletPicInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before `setContentView`, so this call
		// must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_make_growbook);
		try {
			ViewUtils.inject(this);
			dbManager = DBManager.getInstance(this);
			initVar();
			getLayoutHeight();
			bindViewClickListener();
			initPopuWindows();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initVar() {
		// Without a logged-in user the screen closes at once and opens the login screen.
		// Everything after this check relies on the login info being present.
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo()!= null) {
			screenWith = UIUtil.getScreenWidth(this);
			screenHeight = UIUtil.getsScreenHeight(this);
			// Ratio of screen to template size, e.g. 720/800 = 0.9 across; it is later combined
			// with the content-area ratio.
			scaleWidth = (float) screenWith / TEMPLET_WIDTH;
			scaleHeight = (float) screenHeight / TEMPLET_HEIGHT;
			mUserId = LoginState.getsLoginResponseInfo().getUserid();
			m_viewBox.setDrawingCacheEnabled(true);
			m_background.setDrawingCacheEnabled(true);
			m_viewBox.buildDrawingCache(true);
			m_background.buildDrawingCache(true);
			Intent intent = getIntent();
			// Intent contract: "index", the `StudentInfo` under "student", the `GrowCreateRecord`
			// under "TempLateInfo" and an optional label-to-images map under "MATERIAL".
			pos = intent.getIntExtra("index", 0);
			mStudentInfo = (StudentInfo) intent.getSerializableExtra("student");
			growCreateRecord = (GrowCreateRecord) getIntent().getSerializableExtra("TempLateInfo");
			mTempletPicInfo = growCreateRecord.getTemplate_detail();
			//加载素材
			hashMap = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra("MATERIAL");
			// When the caller passed no material map, it is requested from the server; `update`
			// and `mHandler` fill `hashMap` later, so it can still be null right after this.
			if (hashMap == null) {
				searchGrowMaterialList();
			}
		} else {
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void getLayoutHeight() {
		// `bindView` needs the measured size of `m_contentLay`, so it waits for the first pre-draw
		// callback instead of running in `onCreate`. The listener stays registered; `hasMeasured`
		// stops repeated work.
		ViewTreeObserver vto = m_contentLay.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					bindView();
					hasMeasured = true;
				}
				return true;
			}
		});

	}

	private int pos;

	// 加载模板
	private void loadTemplet() {
		// Runs only after the background has loaded. With saved photos it fills the slots and
		// fetches the images; otherwise it adds an empty view for every slot. Text slots are built
		// in both cases. The progress dialog is dismissed here only when there is nothing to
		// download, because the download path dismisses it itself.
		try {
			embeddeDofImageList = growCreateRecord.getSrc_image_list();
			if (embeddeDofImageList != null && embeddeDofImageList.size() > 0) {
				for (int i = 0; i < embeddeDofImageList.size(); i++) {
					// Saved paths beyond the template's slot count are ignored. Only non-empty
					// saved paths count toward `size`, the pending-download counter.
					if (i < mTempletPicInfo.getImage_coor().size()) {
						mTempletPicInfo.getImage_coor().get(i).setPath(embeddeDofImageList.get(i));
						if(!"".equals(embeddeDofImageList.get(i))){
							size++;
						}
					}
				}
				downmEmbeddeDofImage();
			} else {
				String grow_id = mStudentInfo.getGrow_id();
				String templateJson = OtherUtils.readTxtFile(Constants.GROW_SRC_IMAGE_PATH + File.separator+ grow_id + ".txt");
				Gson gson = new Gson();
				GrowTemplate template = gson.fromJson(templateJson, GrowTemplate.class);
				LockImageBlankArea();
			}
			loadText();
			if (embeddeDofImageList== null||embeddeDofImageList.size() == 0) {
				mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			e.printStackTrace();
		}
	}

	/* 下载嵌套的图片 */
	private void downmEmbeddeDofImage() {
		try {
			for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {
				final String path = mTempletPicInfo.getImage_coor().get(i).getPath();
				final int index = i;
				if (path == null || "".equals(path)  ||  path.indexOf("original") <= -1) {
					mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
					Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, index, 0);
					msg.obj = "";
					mHandler.sendMessage(msg);
					continue;
				} else {
					// Cache name is the parent directory name plus "_" plus the file name.
					// Example: "/a/b/original/x.jpg" gives `uriDir` "/a/b/original", prefix
					// "/original" (slash included) and the file `DIR_GROW_SRC_CACHE` +
					// "/original_x.jpg".
					int indexLast = path.lastIndexOf("/");
					String uriDir = path.substring(0,indexLast);
					int lastSecondIndex = uriDir.lastIndexOf("/");
					String fileName_prefix = uriDir.substring(lastSecondIndex);
					String fileName = fileName_prefix+"_"+path.substring(indexLast+1);
					File localGrowFile = new File(Constants.DIR_GROW_SRC_CACHE+fileName);
					if(!localGrowFile.exists()){
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileDownloader mFileDownloader = new FileDownloader();
								final File cacheFile = FileUtil.getInstance().getCacheFile("http://admin.school-host.example"+ path, Constants.DIR_GROW_SRC_CACHE);
								// On failure the slot's path is cleared, so a later save treats
								// the slot as empty. A blank view is still added so the slot stays
								// tappable.
								mFileDownloader.setmDownloadFailLinstener(new FileDownloader.OnDownloadFailLinstener() {
	
									@Override
									public void OnDownloadFail() {										
										Message msg = (Message) mHandler.obtainMessage(HANDLE_ADD_PIC,index,0);
										mTempletPicInfo.getImage_coor().get(index).setPath("");
										msg.obj = "";
										mHandler.sendMessage(msg);
										mHandler.sendEmptyMessage(STOP_PROGRESS);
									}
								});
								mFileDownloader.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
	
									@Override
									public void onDownloadOver() {
										Message msg = (Message) mHandler.obtainMessage(HANDLE_ADD_PIC,index,0);
										msg.obj = cacheFile.getAbsolutePath();
										// The slot now points at the local cache file. That path
										// contains no "original", so `saveGrowBook` will queue it
										// for upload again.
										mTempletPicInfo.getImage_coor().get(index).setPath(cacheFile.getAbsolutePath());
										mHandler.sendMessage(msg);
										mHandler.sendEmptyMessage(STOP_PROGRESS);
									}
	
								});
								try {									
									if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
										mFileDownloader.downloadFile("http://admin.school-host.example"+ path, Constants.DIR_GROW_SRC_CACHE, cacheFile.getName());	
									}else{
										mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}else{
						Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, index, 0);
						msg.obj = localGrowFile.getAbsolutePath();
						mHandler.sendMessage(msg);
						mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The activity itself is the click listener for every control, and `onClick` switches on the
	 * view id. The content-area listener is set outside the try, so it is attached even if an
	 * earlier line throws.
	 */
	private void bindViewClickListener() {

		try {
			m_back_bt.setOnClickListener(this);
			m_saveBt.setOnClickListener(this);
			m_cursorImg.setOnClickListener(this);
			m_photoTv.setOnClickListener(this);
			m_materialTv.setOnClickListener(this);
			m_Tvsychronous.setOnClickListener(this);
			m_tvBack.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_contentLay.setOnClickListener(this);
	}

	// 背景图
	private void bindView() {
		try {
			// Background URL is the server host plus the record's template path. The same string
			// is the key `getmBitmap` later uses to find the cached file on disk.
			backGroundPath = "http://admin.school-host.example" + growCreateRecord.getTemplate_path();
			m_background.setTag(backGroundPath);
			ImageLoaderUtils.displayImage(backGroundPath, m_background, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					ProgressDialogUtil.startProgressBar(MakeGrowBookActivity.this,
							"加载中...");
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					ProgressDialogUtil.stopProgressBar();
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// Only a real bitmap enables editing. The content area is measured here, so
					// the screen-to-content ratios are known before `loadTemplet` places any slot
					// views. Example: a 972-pixel-wide content area on a 1080-pixel screen gives
					// `ImageScaleWidth` 0.9.
					if (arg2 != null) {
						isMakeBoolean = true;
						m_saveBt.setVisibility(View.VISIBLE);
						contentFragmentHeight = m_contentLay.getMeasuredHeight();
						contentFragmentWidth = m_contentLay.getMeasuredWidth();
						ImageScaleWidth = contentFragmentWidth/ screenWith;
						ImageScaleHeight = contentFragmentHeight/ screenHeight;
						loadTemplet();
						// The list is created fresh in every callback, so `firstDisplay` is always
						// true and the fade-in always runs.
						final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
						ImageView imageView =(ImageView) arg1;
						boolean firstDisplay = !displayedImages.contains(arg0);
						if (firstDisplay) {
							FadeInBitmapDisplayer.animate(imageView, 500);
							displayedImages.add(arg0);
						}
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 为每个图片区域添加空白视图
	private void LockImageBlankArea() {
		// Each empty slot view gets its slot index as its id and goes to child position 0, behind
		// views added earlier.
		for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {
			final MyAlbumView view = embedShape("", mTempletPicInfo, i);
			m_viewBox.addView(view, 0);
		}
	}

	// 加载文字
	private void loadText() throws Exception {

		// Builds one `MyTextView` per text slot. Slot i takes saved text i when it is non-empty,
		// and otherwise the placeholder prompt. Colour falls back to "" and position, size and max
		// length come from the slot. The edit listener writes each change back into the slot's
		// finish text, which `uploadGrow` joins for the server.
		if (mTempletPicInfo != null && mTempletPicInfo.getWord_coor() != null
				&& mTempletPicInfo.getWord_coor().size() > 0
				) {
			int[] location = new int[2];
			m_background.getLocationOnScreen(location);
			final List<String> finishTextlList = growCreateRecord.getSrc_txt_list();
			int j = 0;
			for (int i = 0; i < mTempletPicInfo.getWord_coor().size(); i++) {
				Matrix matrix = new Matrix();
				TemplateTextview templateTextview = new TemplateTextview();
				final GrownWord word_coor = mTempletPicInfo.getWord_coor().get(i);
				if (word_coor.getColor() != null && !"".equals(word_coor.getColor())) {
					templateTextview.setTextColor(word_coor.getColor());
				} else {
					templateTextview.setTextColor("");
				}
				if (finishTextlList != null && finishTextlList.size() > 0) {
					if(!"".equals(finishTextlList.get(i))){
						templateTextview.setDefaultText(finishTextlList.get(i));
					}else{
						templateTextview.setDefaultText("请输入文字");
					}
				} else {
					templateTextview.setDefaultText("请输入文字");
				}
				templateTextview.setFistPoint(word_coor.getX());
				templateTextview.setMaxTextLength(word_coor.getMax_num());
				templateTextview.setSecondPoint(word_coor.getY());
				templateTextview.setTextSize(word_coor.getSize());
				
				// `j` counts saved entries consumed. Saved text is copied into the slot as
				// finished text up front, so an untouched caption is resubmitted as it was.
				if (finishTextlList != null && (j< finishTextlList.size())) {
					if(!finishTextlList.get(i).equals("")){
						word_coor.setFinishText(finishTextlList.get(j));
					}
					j++;
				}			
				final MyTextView myTextView = new MyTextView(this,matrix, m_viewBox, templateTextview, i,ImageScaleWidth, ImageScaleHeight);
				myTextView.setEditFinishLinstener(new MyTextView.EditFinishLinstener() {
					@Override
					public void editFinish(int index, String text) {
						word_coor.setFinishText(text);
					}
				});
				m_textBox.addView(myTextView);

			}
		}
	}
	
	/**
	 * Created during construction on the main thread, so every case runs there and may touch
	 * views. Message codes without a case are dropped by the default branch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:// 模版加载失败
					Toast.makeText(MakeGrowBookActivity.this, "模版加载失败，请重新加载.", Toast.LENGTH_LONG).show();
					break;
				// Save succeeded. If students were picked and both the grow id and template id are
				// non-empty, the page is synced to them and the screen closes on the sync reply.
				// Otherwise the screen closes and opens the completion screen with the composite's
				// local path.
				case HANDLE_UPLOAD_OK:// 上传成功并保存
					if(selectStudentIdList != null && selectStudentIdList.size() > 0){
						String template_id = "";
						if (growCreateRecord != null) {
							template_id = growCreateRecord.getTemplate_id();
						}
						String growId = "";
						if (mStudentInfo != null) {
							growId = mStudentInfo.getGrow_id();	
						}
						if(growId != null && !"".equals(growId) && template_id != null && !"".equals(template_id)){
							GrowBookSync growBookSync = new GrowBookSync(growId, template_id, selectStudentIdList, mUserId);
							requestSyncGrowBookSave(growBookSync);
						}
					}else{
						finish();
						Intent completeGrowIntent = new Intent(MakeGrowBookActivity.this,MakeGrowbookOverActivity.class);
						completeGrowIntent.putExtra(INTENT_DATA_FILE_PATH,savePath);
						startActivity(completeGrowIntent);
						finish();
					}
					break;
				case HANDLE_UPLOAD_ERROR:
					if (mDailog != null) {
						mDailog.dismissDialog();
					}
					String uploadError = (String) msg.obj;
					if(uploadError != null && !uploadError.equals("")){
						Toast.makeText(MakeGrowBookActivity.this, uploadError,
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MakeGrowBookActivity.this, "保存异常 ", Toast.LENGTH_SHORT)
						.show();
					}


					break;
				// Local material rows arrive from `searchLocalMaterial`; 626043 carries the server
				// result. Both become the label-to-images map shown by the material popup.
				case 626045:// 素材信息从本地
					List<GrowMaterial> data = (List<GrowMaterial>) msg.obj;
					if(data != null){
						hashMap = lableHashMap(data);
					}
					break;
				case 626043:// 素材信息从网络
					GrowMaterialResult growMaterialResult = (GrowMaterialResult) msg.obj;
					List<GrowMaterial> lists = growMaterialResult.getData().getList();
					hashMap = lableHashMap(lists);
					break;
				case HANDLE_SELECT_PIC_OVER:
					// Fill mode removes every album view whose id is below the number of photos
					// chosen. The scan starts at child count-2, so the topmost child is never
					// examined. Then chosen photo i goes into slot i and its path is recorded.
					// Example: 2 photos in a 4-slot template replace slots 0 and 1, and slots 2
					// and 3 stay as they are.
					if (!isToReplace) {
						int count = m_viewBox.getChildCount();
						for (int i = count - 2; i >= 0; i--) {// 移除将被更新的albumview
							View view = m_viewBox.getChildAt(i);
							if (view.getId() < mLocalImageInfoList.size()) {
								m_viewBox.removeViewAt(i);
							}
						}
						for (int i = 0; i < mLocalImageInfoList.size(); i++) {// 从底端开始更新albumview
							int albumViewIndex = count - 2 - i;
							Log.i(".........remvoie_albumViewIndex", albumViewIndex + "");
							LocalImageInfo localImageInfo = mLocalImageInfoList.get(i);
							if (localImageInfo != null) {
								final MyAlbumView view = embedShape(localImageInfo.getPath(),mTempletPicInfo, i);
								mTempletPicInfo.getImage_coor().get(i).setPath(localImageInfo.getPath());
								m_viewBox.addView(view, 0);
							}

						}
					} else {
						// Replace mode uses only the first chosen photo; its slot is the selected
						// view's id.
						if (mLocalImageInfoList.size() == 0) {
							break;
						}
						int index = selectedView.getId();
						m_viewBox.removeView(selectedView);
						LocalImageInfo localImageInfo = mLocalImageInfoList.get(0);
						final MyAlbumView view = embedShape(localImageInfo.getPath(),mTempletPicInfo, index);
						mTempletPicInfo.getImage_coor().get(index).setPath(localImageInfo.getPath());
						m_viewBox.addView(view, 0);

					}
					m_viewBox.invalidate();
					// `mLocalImageInfoList` is the same list object as this cache, so it is empty
					// after this; it must be read before the clear.
					Cache.sChosenLocalImageInfoList.clear();
					break;
				case HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER:

					// Class-album fill mode removes views the same way as the local case, then
					// downloads each chosen photo on its own thread. Each success posts
					// `HANDLE_ADD_PIC` for its slot and decrements the pending counter. Each photo
					// is captured in a final local, so clearing the cache below does not affect
					// the threads already started.
					if (!isToReplace) {
						int count = m_viewBox.getChildCount();
						for (int i = count - 2; i >= 0; i--) {// 移除将被更新的albumview
							View view = m_viewBox.getChildAt(i);
							if (view.getId() < Cache.sChosenAlbumImageInfoList
									.size()) {
								m_viewBox.removeViewAt(i);
							}
						}

						for (int i = 0; i < Cache.sChosenAlbumImageInfoList
								.size(); i++) {
							final PhotoInfo photoInfo = Cache.sChosenAlbumImageInfoList
									.get(i);
							final int index = i;
							new Thread(new Runnable() {
								@Override
								public void run() {
									FileDownloader mFileDownloader = new FileDownloader();
									final File cacheFile = FileUtil
											.getInstance().getCacheFile(
													photoInfo.getPhoto_path(),
													Constants.DIR_CACHE);
									mFileDownloader
											.setmDownloadFailLinstener(new FileDownloader.OnDownloadFailLinstener() {
												@Override
												public void OnDownloadFail() {
													mHandler.sendEmptyMessage(1);
													mHandler.sendEmptyMessage(STOP_PROGRESS);
												};
											});
									mFileDownloader
											.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
												@Override
												public void onDownloadOver() {
													Message msg = (Message) mHandler
															.obtainMessage(
																	HANDLE_ADD_PIC,
																	index, 0);
													msg.obj = cacheFile
															.getAbsolutePath();
													mTempletPicInfo
															.getImage_coor()
															.get(index)
															.setPath(
																	cacheFile
																			.getAbsolutePath());
													mHandler.sendMessage(msg);
													mHandler.sendEmptyMessage(STOP_PROGRESS);
												}
											});
									try {
										mFileDownloader.downloadFile(
												photoInfo.getPhoto_path(),
												Constants.DIR_CACHE, cacheFile
														.getName());
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					} else {
						// Replace mode: the selected view is removed at once and the single
						// download re-adds the slot. This path dismisses the dialog directly
						// rather than counting down.
						if (Cache.sChosenAlbumImageInfoList.size() == 0) {
							break;
						}
						final int index = selectedView.getId();
						m_viewBox.removeView(selectedView);
						final PhotoInfo photoInfo = Cache.sChosenAlbumImageInfoList
								.get(0);
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileDownloader mFileDownloader = new FileDownloader();
								final File cacheFile = FileUtil.getInstance()
										.getCacheFile(photoInfo.getPhoto_path(),
												Constants.DIR_CACHE);
								mFileDownloader
										.setmDownloadFailLinstener(new FileDownloader.OnDownloadFailLinstener() {
											@Override
											public void OnDownloadFail() {
												mHandler.sendEmptyMessage(1);
												mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
												
											};
										});
								mFileDownloader
										.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
											@Override
											public void onDownloadOver() {
												mTempletPicInfo.getImage_coor()
														.get(index)
														.setPath(
																cacheFile
																		.getAbsolutePath());
												Message msg = (Message) mHandler
														.obtainMessage(
																HANDLE_ADD_PIC,
																index, 0);
												msg.obj = cacheFile
														.getAbsolutePath();
												mHandler.sendMessage(msg);
												mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
											}
										});
								try {
									mFileDownloader
											.downloadFile(
													photoInfo.getPhoto_path(),
													Constants.DIR_CACHE,
													cacheFile.getName());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
					Cache.sChosenAlbumImageInfoList.clear();
					break;
				// Same flow as the class album, but the file URL comes from
				// `StudentPhotoInfo.getPath`.
				case HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER:

					if (!isToReplace) {
						int count = m_viewBox.getChildCount();
						for (int i = count - 2; i >= 0; i--) {// 移除将被更新的albumview
							View view = m_viewBox.getChildAt(i);
							if (view.getId() < Cache.sChosenStudentImageInfoList
									.size()) {
								m_viewBox.removeViewAt(i);
							}
						}

						for (int i = 0; i < Cache.sChosenStudentImageInfoList
								.size(); i++) {
							final StudentPhotoInfo photoInfo = Cache.sChosenStudentImageInfoList
									.get(i);
							final int index = i;
							new Thread(new Runnable() {
								@Override
								public void run() {
									FileDownloader mFileDownloader = new FileDownloader();
									final File cacheFile = FileUtil
											.getInstance().getCacheFile(
													photoInfo.getPath(),
													Constants.DIR_CACHE);
									mFileDownloader
											.setmDownloadFailLinstener(new FileDownloader.OnDownloadFailLinstener() {
												@Override
												public void OnDownloadFail() {
													mHandler.sendEmptyMessage(STOP_PROGRESS);
													mHandler.sendEmptyMessage(1);
													
												};
											});
									mFileDownloader
											.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
												@Override
												public void onDownloadOver() {
													Message msg = (Message) mHandler
															.obtainMessage(
																	HANDLE_ADD_PIC,
																	index, 0);
													msg.obj = cacheFile
															.getAbsolutePath();
													mTempletPicInfo
															.getImage_coor()
															.get(index)
															.setPath(
																	cacheFile
																			.getAbsolutePath());
													mHandler.sendMessage(msg);
													mHandler.sendEmptyMessage(STOP_PROGRESS);
												}
											});
									try {
										mFileDownloader.downloadFile(
												photoInfo.getPath(),
												Constants.DIR_CACHE, cacheFile
														.getName());
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					} else {
						if (Cache.sChosenStudentImageInfoList.size() == 0) {
							break;
						}
						final int index = selectedView.getId();
						m_viewBox.removeView(selectedView);
						final StudentPhotoInfo photoInfo = Cache.sChosenStudentImageInfoList
								.get(0);
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileDownloader mFileDownloader = new FileDownloader();
								final File cacheFile = FileUtil.getInstance()
										.getCacheFile(photoInfo.getPath(),
												Constants.DIR_CACHE);
								mFileDownloader
										.setmDownloadFailLinstener(new FileDownloader.OnDownloadFailLinstener() {
											@Override
											public void OnDownloadFail() {
												mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
												mHandler.sendEmptyMessage(1);
											}
										});
								mFileDownloader
										.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
											@Override
											public void onDownloadOver() {
												Message msg = (Message) mHandler
														.obtainMessage(
																HANDLE_ADD_PIC,
																index, 0);
												msg.obj = cacheFile
														.getAbsolutePath();
												mHandler.sendMessage(msg);
												mTempletPicInfo.getImage_coor()
														.get(index)
														.setPath(
																cacheFile
																		.getAbsolutePath());
												mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
											}
										});
								try {
									mFileDownloader.downloadFile(
											photoInfo.getPath(),
											Constants.DIR_CACHE,
											cacheFile.getName());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
					Cache.sChosenStudentImageInfoList.clear();
					break;
				case HANDLE_ADD_PIC:// 添加进图片

					// `arg1` is the slot index and `obj` the file path. An empty path gives an
					// empty slot view, which keeps the slot tappable.
					String fileImagePath = (String) msg.obj;
					int _index = msg.arg1;
					final MyAlbumView view = embedShape(fileImagePath,mTempletPicInfo, _index);
					m_viewBox.addView(view, 0);
					break;
				case HANDLE_DISMISS_PROGRESS_DIALOG:// 停止加载
					if (mDailog != null) {
						mDailog.dismissDialog();
					}
					ProgressDialogUtil.stopProgressBar();
					break;
				// Counts finished downloads. With `size` = 3, the first message lowers it to 2,
				// the second to 1 and the third stops the progress bar.
				case STOP_PROGRESS:// 停止加载
					if (size == 1) {
						ProgressDialogUtil.stopProgressBar();
					} else {
						size--;
					}
					break;
				// Next queued upload. `uploadFileOperateResult` posts here, so each following
				// upload is started from the main thread.
				case 626051:// 继续上传嵌入的图片
					List<String> pathFileList = (List<String>) msg.obj;
					if(pathFileList != null && pathFileList.size() > 0){
						uploadOriginalImage(pathFileList);
					}
					break;
				case 626001:// 网络不可用或请求服务器异常
				case 626042:// 请求失败
					if (mDailog != null) {
						mDailog.dismissDialog();
					}
					ProgressDialogUtil.stopProgressBar();
					String errorMessage = (String) msg.obj;
					if (errorMessage != null && !errorMessage.equals("")) {
						Toast.makeText(MakeGrowBookActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					}
					break;
				// Sync succeeded: the server's message is shown and the completion screen opens
				// with the composite's local path.
				case 626047:// 同步成功
					String messages = (String) msg.obj;
					Toast.makeText(MakeGrowBookActivity.this, messages, Toast.LENGTH_LONG).show();
					finish();
					Intent completeGrowIntent = new Intent(MakeGrowBookActivity.this,MakeGrowbookOverActivity.class);
					completeGrowIntent.putExtra(INTENT_DATA_FILE_PATH,savePath);
					startActivity(completeGrowIntent);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initPopuWindows() {
		// Long-press menu for a photo slot, half the screen wide. Its buttons work only on
		// `selectedView`. Go by the switch, not the local names: `imageBt2` replaces, `imageBt1`
		// rotates, `imageBt3` zooms in and adjusts, and `imageBt4` zooms out.
		View myMenu = (LinearLayout) View.inflate(this,R.layout.album_make_popwindow, null);
		// 此处直接new可固定窗口的大小
		mPopupWindow = new PopupWindow(myMenu, UIUtil.getScreenWidth(this)/2, LayoutParams.WRAP_CONTENT);
		ImageButton rotateBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt2);
		ImageButton reyBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt1);
		ImageButton addPicBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt3);
		ImageButton saveCurrentGrowTemplate = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt4);
		// 此处一定要将背景设定为new BitmapDrawable(),而不是null
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.menushow);
		mPopupWindow.update();
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.imageBt2:// 替换图片
					 replacePic();
					 mPopupWindow.dismiss();
					break;
				case R.id.imageBt1:
					if(selectedView != null){
						selectedView.rotation();	
					}
					break;
				case R.id.imageBt3:// 放大
					if(selectedView != null){
						selectedView.zooin();
						selectedView.adjust();
					}
					break;
				case R.id.imageBt4:
					if(selectedView != null){
						selectedView.zooOut();
					}
					break;

				default:
					break;
				}
			}
		};
		rotateBt.setOnClickListener(listener);
		reyBt.setOnClickListener(listener);
		saveCurrentGrowTemplate.setOnClickListener(listener);
		addPicBt.setOnClickListener(listener);
		myMenu.setFocusableInTouchMode(true);
		// The menu view must be focusable in touch mode to receive keys. Menu or back closes the
		// popup and consumes the key; any other key passes through.
		myMenu.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU
						|| keyCode == KeyEvent.KEYCODE_BACK) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
						return true;
					}
				}
				return false;
			}
		});

	}
	/**
	 * Enters replace mode. Online it shows the photo-source popup. Offline it goes straight to the
	 * device gallery, capped at the slot count rather than one, and the result handler still
	 * replaces only the selected slot with the first pick.
	 */
	protected void replacePic() {
		if (mTempletPicInfo.getImage_coor() != null
				&& mTempletPicInfo.getImage_coor().size() > 0) {
			isToReplace = true;
			if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
				openCustomPopuWindow(2);
			}else{
				Intent intent = new Intent(MakeGrowBookActivity.this,ImagesDisplayActivity.class);
				intent.putExtra("intent_data_img_num_limit",mTempletPicInfo.getImage_coor().size());// 图片上限
				startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
			}
		} else {
			Toast.makeText(MakeGrowBookActivity.this, "该模板不可添加图片！",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the view for slot `index`. The slot's x and y strings are "left,top" and
	 * "right,bottom" corners in template space; spaces are removed and each corner is scaled to
	 * content coordinates. The result is null when the template is null, a corner string is empty
	 * or parsing throws, so callers get no view for that slot.
	 */
	private MyAlbumView embedShape(String path, GrowRecord mTempletPicInfo, int index) {
		Bitmap bitmap = null;
		MyAlbumView imageView = null;
		if (mTempletPicInfo != null) {
			try {
				List<GrowPoint> image_coorList = mTempletPicInfo.getImage_coor();
				GrowPoint image_coor = image_coorList.get(index);
				String x = image_coor.getX().replaceAll(" ", "");
				String y = image_coor.getY().replaceAll(" ", "");
				if (!"".equals(x) && !"".equals(y)) {
					String[] point1Str = x.split(",");
					String[] point2Str = y.split(",");
					int[] point1Int = new int[2];
					point1Int[0] = Integer.parseInt(point1Str[0]);
					point1Int[1] = Integer.parseInt(point1Str[1].trim());
					int[] point2Int = new int[2];
					point2Int[0] = Integer.parseInt(point2Str[0]);
					point2Int[1] = Integer.parseInt(point2Str[1].trim());
					matrix = new Matrix();
					Rect rect = new Rect(
							(int) (point1Int[0] * scaleWidth * ImageScaleWidth),
							(int) (point1Int[1] * scaleHeight * ImageScaleHeight),
							(int) (point2Int[0] * scaleWidth * ImageScaleWidth),
							(int) (point2Int[1] * scaleHeight
									* ImageScaleHeight));
					int ScalWidth = rect.right - rect.left;
					// An empty path means no bitmap, and the view then shows an empty slot. The
					// rect width is passed to the decoder as a size hint.
					if (!path.equals("")) {
						bitmap = BitmapLoadUtil.decodeUriAsBitmap(path, true, ScalWidth);
					}
					if (bitmap != null) {
						// Scales by the smaller of the two ratios so the photo covers the whole
						// rect, then moves its centre to the rect centre. Example: rect
						// (0,0,300,200) with a 600x300 photo gives ratios 2 and 1.5; the photo is
						// scaled by 1/1.5 to 400x200 and shifted by (-150,-50).
						float sWidth = (float) bitmap.getWidth()/ (rect.right - rect.left);
						float sHeight = (float) bitmap.getHeight()/ (rect.bottom - rect.top);
						float scale = Math.min(sWidth, sHeight);
						matrix.postScale(1.0f / scale, 1.0f / scale, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
						matrix.postTranslate(
								(rect.left + rect.right) / 2 - bitmap.getWidth() / 2,
								(rect.top + rect.bottom) / 2 - bitmap.getHeight() / 2);
						Log.d(TAG, "matrix :" + matrix);
						Log.d(TAG, "rect :" + rect);
					} else {
						// With no photo, the matrix only moves the origin to the rect centre.
						matrix.postTranslate((rect.left + rect.right) / 2,
								(rect.top + rect.bottom) / 2);
					}
					MyChartViewListnerImp Listenner = new MyChartViewListnerImp(
							m_viewBox);
					imageView = new MyAlbumView(this, Listenner, matrix,
							m_viewBox, bitmap, rect);
					// The slot index becomes the view id. The handler cases, `onSingleTapUp` and
					// `HANDLE_SELECT_PIC_OVER` all read `getId()` as the slot number.
					imageView.setId(index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return imageView;
	}

	/**
	 * 
	 * 显示pop 当drawview区域被长按时触发这个操作
	 * @param instance
	 */
	public void showPopuwindow(MyAlbumView instance) {
		// Shows the edit menu at the slot's top-left corner relative to the root layout; a menu
		// that is already open is closed first so it moves to the new slot.
		if (mPopupWindow == null || instance == null) {
			return;
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	    mPopupWindow.showAtLocation((View) findViewById(R.id.main),Gravity.NO_GRAVITY, 
	    		instance.getRect().left, instance.getRect().top);
	}

	private void showWindow(View parent) {

		// Built on first use and then reused. Its local, class, student and cancel buttons route
		// to the activity's `onClick`.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View view = layoutInflater.inflate(R.layout.menu_take_head_img,null);
			mLocalButton = (Button) view.findViewById(R.id.btn_local);
			mClassAlbumButton = (Button) view.findViewById(R.id.btn_class_album);
			mStudentAlbumButton = (Button) view.findViewById(R.id.btn_student_album);
			mCancelButton = (Button) view.findViewById(R.id.btn_cancel);

			mLocalButton.setOnClickListener(this);
			mClassAlbumButton.setOnClickListener(this);
			mStudentAlbumButton.setOnClickListener(this);
			mCancelButton.setOnClickListener(this);

			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow.setAnimationStyle(R.style.popwindow_Animation);

			popupWindow.setFocusable(true); //
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			// The x position is computed and logged; the popup itself is always shown at the
			// bottom with zero offsets.
			mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
			Log.i("coder", "xPos:" + mPopXPos);
			mPopYPos = windowManager.getDefaultDisplay().getHeight();
		}
		// 展示pop
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/** 同步手册 */
	private void requestSyncGrowBookSave(Object object) {
		// The activity is registered as the observer, so the reply arrives in `update` under the
		// sync action. Offline, only a toast is shown and the loading dialog is never created.
		Toast.makeText(MakeGrowBookActivity.this, "正在同步成长手册...", Toast.LENGTH_SHORT).show();		
		if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
			mDailog = new NetLoadingDialog(this);
			mDailog.loading();
			HttpManager.getInstance().post("http://admin.school-host.example/api/server.php?action=grow:data_hb_sync_v2",object, this);
		}else{
			Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onDestroy() {
		// Clears the shared device-photo selection so the next picker does not see this screen's
		// choices.
		Cache.sChosenLocalImageInfoList.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.back_bt:
			case R.id.tvBack:
				finish();
				break;
			// The first tap opens the popup: photo style when the template has slots, material
			// style when it has none. Later taps toggle it. Reopening also switches to fill mode,
			// and the arrow image tracks whether the popup is open.
			case R.id.cursorImg:
				if (isMakeBoolean) {
					if (selectAlbumOrDessUpPopupWindins == null) {
						if (mTempletPicInfo.getImage_coor() != null
								&& mTempletPicInfo.getImage_coor().size() > 0) {
							openCustomPopuWindow(2);
						} else {
							openCustomPopuWindow(1);
						}
					} else {
						if (selectAlbumOrDessUpPopupWindins.isShowing()) {
							selectAlbumOrDessUpPopupWindins.dismiss();
							m_cursorImg
									.setImageResource(R.drawable.cursor_top);
						} else {
							if (mTempletPicInfo.getImage_coor() != null
									&& mTempletPicInfo.getImage_coor().size() > 0) {
								isToReplace = false;
								if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
									openCustomPopuWindow(2);
								}else{
									Intent intent = new Intent(MakeGrowBookActivity.this,ImagesDisplayActivity.class);
									intent.putExtra("intent_data_img_num_limit",mTempletPicInfo.getImage_coor().size());// 图片上限
									startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
								}
							} else {
								openCustomPopuWindow(1);
							}
							m_cursorImg
									.setImageResource(R.drawable.cursor_bottom);
						}
					}
				}
				break;
			case R.id.photoTv:// 添加图片
				if (isMakeBoolean) {
					if (mTempletPicInfo.getImage_coor() != null
							&& mTempletPicInfo.getImage_coor().size() > 0) {

						// Replace mode survives only when a slot was tapped while the popup was
						// open (content shrunk); otherwise photos fill slots in order.
						if (isToReplace && isGrowScale) {
							isToReplace = true;
						} else {
							isToReplace = false;
						}
						if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
							openCustomPopuWindow(2);
						}else{
							Intent intent = new Intent(MakeGrowBookActivity.this,ImagesDisplayActivity.class);
							intent.putExtra("intent_data_img_num_limit",mTempletPicInfo.getImage_coor().size());// 图片上限
							startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
						}
						m_materialTv.setTextColor(Color.parseColor("#525252"));
						m_photoTv.setTextColor(Color.parseColor("#fdb056"));
						m_cursorImg.setImageResource(R.drawable.cursor_bottom);
					} else {
						Toast.makeText(MakeGrowBookActivity.this,"该模板不可添加图片！",Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case R.id.materialTv:// 添加素材
				if (isMakeBoolean) {
					// The material popup is offered only once `hashMap` holds at least one label,
					// which may arrive after the screen opens.
					if (hashMap != null && hashMap.size() > 0) {
						openCustomPopuWindow(1);
					} else {
						Toast.makeText(this, "暂无素材", Toast.LENGTH_LONG).show();
					}
				}

				break;
			case R.id.TvSynchronous:// 同步
				if (isMakeBoolean) {
					Intent intent = new Intent(this,GrowBookSychronousActivity.class);
					startActivityForResult(intent,626012);
				}
				break;
			case R.id.saveBt:// 保存
				if (isMakeBoolean) {
					Toast.makeText(MakeGrowBookActivity.this, "正在保存成长手册...",Toast.LENGTH_SHORT).show();
					// A plain save must not sync, so any students left from an earlier sync choice
					// are dropped before saving.
					selectStudentIdList.clear();
					saveGrowBook();
				}
				break;
			case R.id.contentLay:
				if (isMakeBoolean) {

					// Tapping the page background opens the photo picker in fill mode. Online it
					// shrinks the content, shows the popup above the bottom bar and highlights the
					// label for the last style. Offline it opens the device gallery capped at the
					// slot count.
					if (selectAlbumOrDessUpPopupWindins == null) {
						mPopYPos = m_bottomLay.getHeight();
						Log.i("-------mPopYPos", mPopYPos + "");
						selectAlbumOrDessUpPopupWindins = new SelectAlbumOrDessUpPopupWindins(this,growBookListener, hashMap);
					}
					if (selectAlbumOrDessUpPopupWindins.isShowing()) {
						selectAlbumOrDessUpPopupWindins.dismiss();
					} else {
						m_background.setRect(null);
						if (mTempletPicInfo.getImage_coor() != null
								&& mTempletPicInfo.getImage_coor().size() > 0) {
							isToReplace = false;
							if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
								toScaleZoonIn();
								selectAlbumOrDessUpPopupWindins.setData(chooseWhich,hashMap);
								selectAlbumOrDessUpPopupWindins.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM, 0, mPopYPos);
								m_cursorImg.setImageResource(R.drawable.cursor_bottom);
								if (chooseWhich == 2) {
									m_materialTv.setTextColor(Color.parseColor("#525252"));
									m_photoTv.setTextColor(Color.parseColor("#fdb056"));
								} else if (chooseWhich == 1) {
									m_materialTv.setTextColor(Color.parseColor("#fdb056"));
									m_photoTv.setTextColor(Color.parseColor("#525252"));
								}
							}else{
								Intent intent = new Intent(MakeGrowBookActivity.this,ImagesDisplayActivity.class);
								intent.putExtra("intent_data_img_num_limit",
										mTempletPicInfo.getImage_coor().size());// 图片上限
								startActivityForResult(intent,REQUEST_CODE_SELECT_LOCAL_PIC);
							}
						}
					}
				}

				break;
			case R.id.btn_cancel:
				popupWindow.dismiss();
				break;
			case R.id.add_pic_lay:
				if (mTempletPicInfo.getImage_coor() != null
						&& mTempletPicInfo.getImage_coor().size() > 0) {
					isToReplace = false;
					if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
						showWindow(findViewById(R.id.main));
					}else{
						Intent intent = new Intent(MakeGrowBookActivity.this,ImagesDisplayActivity.class);
						intent.putExtra("intent_data_img_num_limit",mTempletPicInfo.getImage_coor().size());// 图片上限
						startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
					}
				} else {
					Toast.makeText(MakeGrowBookActivity.this, "该模板不可添加图片！",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btnLocalAlbum:
				Intent intent = new Intent(this, ImagesDisplayActivity.class);
				// Replace mode picks one photo; fill mode can pick as many as there are slots.
				if (isToReplace) {
					intent.putExtra("intent_data_img_num_limit",1);// 图片上限
				} else {
					intent.putExtra("intent_data_img_num_limit",mTempletPicInfo.getImage_coor().size());// 图片上限
				}
				startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
				break;
			case R.id.btnBabyAlbum:
				Intent intent2 = new Intent(this,SelectStudentPicActivity.class);
				if (isToReplace) {
					intent2.putExtra("intent_data_img_num_limit",1);// 图片上限
				} else {
					int num = mTempletPicInfo.getImage_coor().size();
					intent2.putExtra(
							"intent_data_img_num_limit",num);// 图片上限
				}
				// The student picker also needs the current child's id to list that child's
				// photos.
				intent2.putExtra("intent_data_student_id", mStudentInfo.getStudent_id());
				startActivityForResult(intent2,REQUEST_CODE_SELECT_STUDENT_PIC);
				break;
			case R.id.btnClassAlbum:
				Intent intent1 = new Intent(this,SelectClassAlbumActivity.class);
				if (isToReplace) {
					intent1.putExtra("intent_data_num_limit",1);// 图片上限
				} else {
					intent1.putExtra("intent_data_num_limit",mTempletPicInfo.getImage_coor().size());// 图片上限
				}
				startActivityForResult(intent1,REQUEST_CODE_SELECT_CLASS_PIC);
				break;
			case R.id.menu_bt:
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				} else {
					if (mPopupWindow != null) {
						mPopupWindow.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM, 0, 0);
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saving is asynchronous. Decorations are marked hidden first, and a worker collects the local
	 * slot photos, renders and writes the composite, and starts the first upload. The rest follows
	 * from upload callbacks: `uploadFileOperateResult` to 626051 to `uploadOriginalImage`,
	 * repeated until `uploadGrow` posts the record.
	 */
	private void saveGrowBook() {
		try {
			ProgressDialogUtil.startProgressBar(this, "保存中...");//缓冲框

			int count = m_containner_decorate.getChildCount();
			for (int i = 0; i < count; i++) {
				MyDecorateImageView view = (MyDecorateImageView) m_containner_decorate.getChildAt(i);
				if (!view.getIshide()) {
					view.setIshide(true);
				}
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					// 获取嵌入图片集合
					src_img_list = "";
					mEmbeddeDofImageList = new ArrayList<String>();
					List<String> pathList = new ArrayList<String>();
					List<String> imageList = new ArrayList<String>();
					
					for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {
						final String path = mTempletPicInfo.getImage_coor().get(i).getPath();
						// Queued are slot paths that are non-empty and contain no "original", in
						// slot order; this is the order `uploadGrow` relies on when it substitutes
						// the uploaded URLs back into those same slots.
						if(path != null && !"".equals(path) && path.indexOf("original") <= -1){
							pathList.add(path);
						}
					}
				
					uploadSrcGrowImageList.clear();
					Bitmap temp = getmBitmap(m_viewBox);
					// The composite is named by the current millisecond time. It always goes last
					// in the queue, so its upload result is the one that finds the queue empty.
					savePath = Constants.DIR_ALBUM + File.separator+ System.currentTimeMillis()+ ".jpg";
					FileUtils.saveBitmap(savePath, temp);
					if(temp != null && !temp.isRecycled()){
						temp.recycle();
						System.gc();
					}
					pathList.add(savePath);
					uploadSrcGrowImageList.addAll(pathList);
					imageList.clear();
					imageList.add(uploadSrcGrowImageList.get(0));
					// The first upload is started from the main thread through the handler, like
					// the uploads that follow it.
					mHandler.sendMessage(mHandler.obtainMessage(626051, imageList));  // 上传原图
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void uploadOriginalImage(List<String> imgePathList) {
		// Uploads exactly the files given, under uid `HANDLE_UPLOAD_OK`. The result comes back
		// through `uploadFileOperateResult`. Offline, it posts 626001 with a message.
		UploadFileParmVo uploadFileParmVo = organizeUploadMsg(imgePathList);
		try {
			if(NetworkHelper.isNetworkAvailable(getApplicationContext())){			
				if (uploadFileParmVo != null && imgePathList != null&& imgePathList.size() > 0) {
					uploadFileParmVo = organizeUploadMsg(imgePathList);
					FileUploadMoreTask task = new FileUploadMoreTask(this,
							"http://files.school-host.example/uploadImg", "0", HANDLE_UPLOAD_OK+"");
					ParmsEntity parms = new ParmsEntity();
					parms.setFlag(true);
					parms.setJson(uploadFileParmVo.getJson());
					parms.setPathFileList(imgePathList);
					task.execute(parms);
				}
			}else{
				Message msg = mHandler.obtainMessage(626001,"网络不可用！");
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private UploadFileParmVo organizeUploadMsg(List<String> pathFileList) {
		// The JSON carries fixed id and type values and the user id. The "275,440" size list is
		// added only when the queue holds just one file, the composite; `uploadFileOperateResult`
		// uses the same size string to derive the thumbnail path.
		UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
		try {
			JSONObject json = new JSONObject();
			json.put("id", 23);
			json.put("type", 23);
			json.put("member_id", mUserId);
			List<String> parmList = new ArrayList<String>();
			if(uploadSrcGrowImageList.size() == 1){//缩略图 
				parmList.add("275,440");		
				json.put("img", JSONArray.fromObject(parmList));
			}
			uploadFileParmVo.setJson(json);
			uploadFileParmVo.setPathFileList(pathFileList);
			uploadFileParmVo.setUid(HANDLE_UPLOAD_OK + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uploadFileParmVo;
	}

	/**
	 * Posts the page record to the server on a worker thread: text joined with "|", slot paths
	 * with local files swapped for their uploaded URLs, the composite URL and its thumbnail path.
	 * The reply is handled in `update`. An out-of-memory error dismisses the progress dialog.
	 */
	private void uploadGrow(final String imgPath,final String thumbnailPath) {
		if(!NetworkHelper.isNetworkAvailable(this)){
			Toast.makeText(MakeGrowBookActivity.this, "网络不可用!", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GrowBookSave growUpload = new GrowBookSave(
							mStudentInfo.getGrow_id(),
							mStudentInfo.getTemplist_id(),
							mUserId, mStudentInfo.getStudent_id(),
							LoginState.getsLoginResponseInfo().getClassid(),
							LoginState.getsLoginResponseInfo()
							.getSchoolid(),
							growCreateRecord.getTemplate_id(), imgPath);
					String textString = "";
					// Each caption is followed by "|" and the last separator is cut, so empty
					// captions keep their place. Example: "A", "" and "C" give "A||C". A caption
					// never set is joined as an empty caption.
					for (int i = 0; i < mTempletPicInfo.getWord_coor().size(); i++) {// 获取文本内容集合
						String finishText = mTempletPicInfo.getWord_coor().get(i).getFinishText();
						textString = textString + (finishText == null ? "" : finishText) + "|";
					}
					if(textString !=null && !"".equals(textString)){
						int x= textString.lastIndexOf("|");
						if(x > -1){
							textString = textString.substring(0, textString.lastIndexOf("|"));	
						}
					}
					if(src_img_list != null && !"".equals(src_img_list)){
						int x = src_img_list.lastIndexOf("|");
						if(x > -1){
							src_img_list = src_img_list.substring(0,src_img_list.lastIndexOf("|"));
						}
					}
					String[] src_img_array = null;
					if(src_img_list.contains("|")){
						src_img_array = src_img_list.split("\\|");
					}else{
						if(!src_img_list.equals("")){
							src_img_array = new String[1];
							src_img_array[0] = src_img_list;
						}
					}
					int i = 0;
					int j = 0;
					String finishImgString = "";
					String src_img = "";
					// Walks slots in the same order `saveGrowBook` queued them; the j-th local
					// path gets the j-th uploaded URL. Example: slots "/sd/a.jpg", "" and
					// "/x/original/b.jpg" with one upload "/s/original/a1.jpg" give
					// "/s/original/a1.jpg||/x/original/b.jpg".
					for (i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {// 获取嵌入图片集合
						finishImgString = mTempletPicInfo.getImage_coor().get(i).getPath();
						if(finishImgString != null && !finishImgString.equals("")){
							if(finishImgString.indexOf("original") <= -1){
								if(src_img_array !=null && src_img_array.length > j){
									mTempletPicInfo.getImage_coor().get(i).setPath(src_img_array[j]);	
									j++;
								}
							}	
						}
						
						finishImgString = mTempletPicInfo.getImage_coor().get(i).getPath();
						src_img = src_img + (finishImgString == null ? "" : finishImgString) + "|";
					}
					if(src_img !=null && !"".equals(src_img)){
						int x= src_img.lastIndexOf("|");
						if(x > -1){
							src_img = src_img.substring(0, src_img.lastIndexOf("|"));	
						}
					}
					
					if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
						Map<String,String> map = new HashMap<String,String>(); 
						map.put("grow_id", growUpload.getGrow_id());
						map.put("templist_id", growUpload.getTemplist_id());   
						map.put("userid", growUpload.getUserid());
						map.put("student_id",growUpload.getStudent_id());
						map.put("class_id", growUpload.getClass_id());
						map.put("school_id", growUpload.getSchool_id());
						map.put("template_id", growUpload.getTemplate_id());
						map.put("file", growUpload.getNewFilePath());
						map.put("file_thumb", thumbnailPath);
						map.put("src_image_list", src_img);					
						map.put("src_txt_list",textString);	
						HttpManager.getInstance().post("http://admin.school-host.example/api/server.php?action=grow:hb_save_v2", map, MakeGrowBookActivity.this);	
					}else{
						Message msg = mHandler.obtainMessage(626001,"网络不可用！");
						mHandler.sendMessage(msg);
					}
					
				} catch (OutOfMemoryError e) {
					mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
					mHandler.sendMessage(mHandler.obtainMessage(110));
				}
			}
		}).start();
	}

	private MyDecorateImageView yieldDecodeShape(Bitmap bitmap) {
		// New stickers use the template-to-screen scale and start one third of the way across and
		// down the screen.
		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleHeight);
		matrix.postTranslate(UIUtil.getScreenWidth(this) / 3,
				UIUtil.getsScreenHeight(this) * 1 / 3);
		MyDecorateImageView decorateImg = new MyDecorateImageView(this, matrix,
				m_containner_decorate, bitmap, null);
		return decorateImg;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		switch (requestCode) {
		case REQUEST_CODE_SELECT_LOCAL_PIC:
			if (resultCode == Activity.RESULT_OK) {
				// This holds a reference to the shared cache list, not a copy, so the handler must
				// use it before it clears the cache.
				mLocalImageInfoList = Cache.sChosenLocalImageInfoList;
				mHandler.sendEmptyMessage(HANDLE_SELECT_PIC_OVER);
			}
			break;
		case REQUEST_CODE_SELECT_CLASS_PIC:
			// The class and student pickers return online photos. Offline the result is ignored
			// entirely, even a successful pick.
			if(!NetworkHelper.isNetworkAvailable(this)) {
				Toast.makeText(MakeGrowBookActivity.this, "请检查网络",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				ProgressDialogUtil.startProgressBar(this, "加载中...");
				// The progress countdown starts at the number of chosen photos; each finished
				// download in fill mode sends `STOP_PROGRESS`.
				size = Cache.sChosenAlbumImageInfoList.size();
				mHandler.sendEmptyMessage(HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER);
			}
			break;
		case REQUEST_CODE_SELECT_STUDENT_PIC:
			if(!NetworkHelper.isNetworkAvailable(this)) {
				Toast.makeText(MakeGrowBookActivity.this, "请检查网络",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				ProgressDialogUtil.startProgressBar(this, "加载中...");
				size = Cache.sChosenStudentImageInfoList.size();
				mHandler.sendEmptyMessage(HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER);
			}
			break;
		case 626012://成长手册同步
			if(!NetworkHelper.isNetworkAvailable(this)) {
				Toast.makeText(MakeGrowBookActivity.this, "请检查网络",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The sync screen returns student ids under "selStudents". Storing them before saving
			// makes the save's success message start a sync instead of closing the screen.
			if(isMakeBoolean && resultCode == Activity.RESULT_OK){
				String[] students=data.getStringArrayExtra("selStudents");
				if(students != null && students.length > 0){
					selectStudentIdList.clear();
					for (int i = 0; i < students.length; i++) {
						selectStudentIdList.add(students[i]);
					}
				}
				Toast.makeText(MakeGrowBookActivity.this, "正在保存成长手册...",Toast.LENGTH_SHORT).show();
				saveGrowBook();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the picker popup on first use and switches it to the given style: 1 highlights the
	 * material label and 2 the photo label. If the popup is hidden, it shrinks the content area
	 * and shows it above the bottom bar.
	 */
	private void openCustomPopuWindow(int WhichStyle) {
		if (selectAlbumOrDessUpPopupWindins == null) {
			mPopYPos = m_bottomLay.getHeight();
			Log.i("-------mPopYPos", mPopYPos + "");
			selectAlbumOrDessUpPopupWindins = new SelectAlbumOrDessUpPopupWindins(this,
					growBookListener, hashMap);
		}
		chooseWhich = WhichStyle;
		selectAlbumOrDessUpPopupWindins.setData(WhichStyle, hashMap);

		if (WhichStyle == 1) {
			m_materialTv.setTextColor(Color.parseColor("#fdb056"));
			m_photoTv.setTextColor(Color.parseColor("#525252"));
		} else {
			m_materialTv.setTextColor(Color.parseColor("#525252"));
			m_photoTv.setTextColor(Color.parseColor("#fdb056"));
		}

		if (!selectAlbumOrDessUpPopupWindins.isShowing()) {
			toScaleZoonIn();
			m_cursorImg.setImageResource(R.drawable.cursor_bottom);
			selectAlbumOrDessUpPopupWindins.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM, 0, mPopYPos);
		}
	}

	/**
	 * Callbacks from the picker popup. Each source closes the popup and opens its picker with a
	 * limit of 1 in replace mode, or the slot count in fill mode. The class picker's limit goes
	 * under "intent_data_num_limit"; the others use "intent_data_img_num_limit".
	 */
	GrowBookListener growBookListener = new GrowBookListener() {
		@Override
		public void onClickLocalAlbum() {
			selectAlbumOrDessUpPopupWindins.dismiss();
			Intent intent = new Intent(MakeGrowBookActivity.this,ImagesDisplayActivity.class);
			if (isToReplace) {
				intent.putExtra("intent_data_img_num_limit",1);// 图片上限
			} else {
				intent.putExtra("intent_data_img_num_limit",mTempletPicInfo.getImage_coor().size());// 图片上限
			}
			startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
		}

		@Override
		public void onClickClassAlbum() {
			selectAlbumOrDessUpPopupWindins.dismiss();
			Intent intent = new Intent(MakeGrowBookActivity.this,SelectClassAlbumActivity.class);
			if (isToReplace) {
				intent.putExtra("intent_data_num_limit",1);// 图片上限
			} else {
				intent.putExtra(
						"intent_data_num_limit",
						mTempletPicInfo.getImage_coor().size());// 图片上限
			}
			startActivityForResult(intent,REQUEST_CODE_SELECT_CLASS_PIC);
		}

		@Override
		public void onClickBabyAlbum() {
			selectAlbumOrDessUpPopupWindins.dismiss();
			Intent babyIntent = new Intent(MakeGrowBookActivity.this,SelectStudentPicActivity.class);
			if (isToReplace) {
				babyIntent.putExtra("intent_data_img_num_limit",1);// 图片上限
			} else {
				int num = mTempletPicInfo.getImage_coor().size();
				babyIntent.putExtra("intent_data_img_num_limit",num);// 图片上限
			}
			babyIntent.putExtra("intent_data_student_id",mStudentInfo.getStudent_id());
			startActivityForResult(babyIntent,REQUEST_CODE_SELECT_STUDENT_PIC);
		}

		@Override
		public void dimssListener() {
			toScaleZoonOut();
			m_background.setRect(null);
			m_cursorImg.setImageResource(R.drawable.cursor_top);
			m_materialTv.setTextColor(Color.parseColor("#525252"));
			m_photoTv.setTextColor(Color.parseColor("#525252"));
		}

		@Override
		public void embedDecodeShape(Bitmap bitmap) {
			// Each chosen sticker is added on top in the decoration layer; a null bitmap is
			// skipped.
			if (bitmap != null) {
				m_containner_decorate.addView(yieldDecodeShape(bitmap));
			}
		}
	};

	/***
	 * 查询成长素材
	 */
	private void searchGrowMaterialList(){
    	try {
			 // Builds the request from `pageIndex`, 500 and the user id; the reply reaches
			 // `update` under the material-list action.
			 GrowMaterialResult growMaterialResult = new GrowMaterialResult(pageIndex, 500,mUserId);
			 requestGrowMaterial(growMaterialResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/***
	 * 获取网络数据
	 */
	private void requestGrowMaterial(Object object){
		if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
			HttpManager.getInstance().post("http://admin.school-host.example/api/server.php?action=grow:decoration_list", object, this);
		}else{
			Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
		}	
	}
	/**
	 * Reads one page of 10 cached materials for this teacher, newest first, and posts them as
	 * 626045. It also records `pageCount`. Example: 23 rows give 23/10 + 1 = 3 pages, and page 3
	 * starts at offset (3-1)*10 = 20.
	 */
	public void searchLocalMaterial(int tempPageIndex){
			final int pageInfoIndex=tempPageIndex;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String sqlCount = "SELECT COUNT(*) FROM GrowMaterial where teacherId=?";
					String numCount = "";
					try {
					String user_id = LoginState.getsLoginResponseInfo().getUserid();
					Cursor cursor1 = dbManager.rawQuery(sqlCount,new String[] { user_id });
					if (cursor1 != null && cursor1.moveToNext()) {
						numCount = cursor1.getInt(0) +"";
						int num = Integer.parseInt(numCount);//便于计算				
						if (num% 10 == 0) {
							pageCount = num / 10;
						} else {
							pageCount = (num / 10 )  + 1;
						}
					}
					if (cursor1 != null) {
						cursor1.close();
					}
					String sql = "SELECT * FROM GrowMaterial where  teacherId =? order by _id desc limit ?,?";
					int currentRecordPostion = (pageInfoIndex - 1) * 10;
					// A page index below 1 would give a negative offset, so it is clamped to the
					// first page.
					if (currentRecordPostion < 0) {
						currentRecordPostion = 0;
					}
					String[] param = new String[] { user_id,currentRecordPostion + "", "10"};
					Cursor cursor = dbManager.rawQuery(sql, param);
					List<GrowMaterial> growMaterialList = new ArrayList<GrowMaterial>();//添加数据源list
					while (cursor.moveToNext()) {
					 	GrowMaterial growMaterial = new GrowMaterial();
					 	growMaterial.setTeacherId(user_id);
					 	growMaterial.setId(cursor.getString(cursor.getColumnIndex("id")));
					 	growMaterial.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					 	growMaterial.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
					 	growMaterial.setLabel(cursor.getString(cursor.getColumnIndex("label")));
					 	growMaterial.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
						growMaterialList.add(growMaterial);
					}
					cursor.close();
					Message msg = mHandler.obtainMessage(626045,growMaterialList);
					mHandler.sendMessage(msg);
					} catch (Exception e) {	
						e.printStackTrace();
					}						
				}
		}).start();	
	}
	@Override
	public void update(Observable observable, final Object data) {// 处理网络返回消息
		// Every HTTP reply for this screen arrives here, off the handler. It is routed by
		// comparing the reply's action with the URLs used when posting. A null reply or an unknown
		// action is reported as a save error.
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;

		try {
			if (responseContent == null) {
				mHandler.sendEmptyMessage(HANDLE_UPLOAD_ERROR);
			} else {
				if (responseContent.getAction().equals("http://admin.school-host.example/api/server.php?action=grow:decoration_list")) {//素材
					if (responseContent.getStatusCode() == 200) {
						Gson gson = new Gson();
						JSONObject jsonObject = JSONObject.fromObject(responseContent.getResponseText());
						String result = jsonObject.getString("result");
						// A result of "0" means success. The body is URL-decoded before Gson
						// parses it into the material result.
						if (result != null && result.equals("0")) {// 成功
							String responses = null;
							try {
								responses = URLDecoder.decode(responseContent.getResponseText(),"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							GrowMaterialResult  growMaterialResult = gson.fromJson(responses,GrowMaterialResult.class);
							int size = 0;
							if(growMaterialResult.getData() != null &&  growMaterialResult.getData().getList() != null){
								size = growMaterialResult.getData().getList().size();
							}
							Message msg = mHandler.obtainMessage(626043,growMaterialResult);
							mHandler.sendMessage(msg);
						} else {// 失败
							String message = jsonObject.getString("message");
							Message msg = mHandler.obtainMessage(626042,message);
							mHandler.sendMessage(msg);
						}
					} else {// 请求服务器异常
						Message msg = mHandler.obtainMessage(626001,"请求服务器异常");
						mHandler.sendMessage(msg);
					}
					mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
				}else if(responseContent.getAction().equals("http://admin.school-host.example/api/server.php?action=grow:hb_save_v2")){//保存成长手册
					JSONObject jsonObject = JSONObject.fromObject(responseContent.getResponseText());
					String result = jsonObject.getString("result");
					String message = jsonObject.getString("message");
					// The save reply is read without a status-code check; the progress dialog is
					// dismissed whether it succeeded or not.
					if (result != null && result.equals("0")) {					
						String growId = mStudentInfo.getGrow_id();
						mHandler.sendEmptyMessage(HANDLE_UPLOAD_OK);
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(HANDLE_UPLOAD_ERROR, message));
					}
					mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
				}else if(responseContent.getAction().equals("http://admin.school-host.example/api/server.php?action=grow:data_hb_sync_v2")){
					if (responseContent.getStatusCode() == 200) {
						JSONObject jsonObject = JSONObject.fromObject(responseContent.getResponseText());
						String result = jsonObject.getString("result");
						if (result != null && result.equals("0")) {// 成功
							String content = jsonObject.getString("message");
							Message msg = mHandler.obtainMessage(626047,content);
							mHandler.sendMessage(msg);
						} else {// 失败
							String content = jsonObject.getString("message");
							Message msg = mHandler.obtainMessage(626042,content);
							mHandler.sendMessage(msg);
						}
					} else {// 请求服务器异常
						Message msg = mHandler.obtainMessage(626001,"请求服务器异常");
						mHandler.sendMessage(msg);
					}
				}else{
					mHandler.sendEmptyMessage(HANDLE_UPLOAD_ERROR);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将相册图片、背景、文字和装饰合成为一张位图
	 */
	protected Bitmap getmBitmap(ViewGroup viewGroup) {
		Paint mPaint = null;
		Canvas mCanvas = null;
		Bitmap canvasBitmap = null;
		try {
			mPaint = new Paint();
			mPaint.setSubpixelText(true);
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.RED);
			canvasBitmap = BitmapLoadUtil.getCanvasBitmap(this);
			mCanvas = new Canvas(canvasBitmap);
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = viewGroup.getChildAt(i);
				if (v instanceof MyAlbumView) {
					MyAlbumView view = (MyAlbumView) v;
					Bitmap bitmap = view.getBitmap();
					mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
					bitmap.recycle();
					System.gc();
				}
			}

			String url = null;
			// The background is not taken from the view; it is decoded again from the image
			// loader's disk cache, using the same URL `bindView` loaded.
			File tempFile = (File) ImageLoaderUtils
					.getDiskCacheFile(backGroundPath);
			url = tempFile.getAbsolutePath();
			sBitmap = BitmapFactory.decodeFile(url);
			if (canvasBitmap != null && sBitmap != null) {
				mCanvas.drawBitmap(sBitmap, 0, 0, mPaint);
			}
			// Captions live in a sibling container, found through the parent of the group passed
			// in, so the caller must pass `m_viewBox`.
			FrameLayout v = (FrameLayout) (((ViewGroup) viewGroup.getParent())
					.findViewById(R.id.containner_text));
			for (int i = 0; i < v.getChildCount(); i++) {
				MyTextView textView = (MyTextView) v.getChildAt(i);
				Bitmap bitmap = textView.getBitmap();
				if (bitmap != null) {
					mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
				}
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}
				
			}
			// 绘制装饰
			int count2 = m_containner_decorate.getChildCount();
			for (int i = 0; i < count2; i++) {
				MyDecorateImageView view = (MyDecorateImageView) m_containner_decorate.getChildAt(i);
				view.getIshide();
				Bitmap bitmap = view.getBitmap();
				mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}
			}
		} catch (Exception e) {
			canvasBitmap = null;
		}
		return canvasBitmap;

	}

	// 监听所有的点击
	class MyChartViewListnerImp extends ChartViewListnerImp {
		public MyChartViewListnerImp(ViewGroup container) {
			super(container);
		}

		@Override
		public void onSingleTapUp(View v) {
			// When the popup is open, a second tap on the same slot closes it and a tap on another
			// slot switches to replace mode. When it is closed, a tap opens the photo picker in
			// replace mode. The tapped id is stored either way for the next comparison.
			if (isMakeBoolean) {
				if (v instanceof MyAlbumView) {
					selectedView = (MyAlbumView) v;
				}
				m_background.setRect(selectedView.getRect());
				
				if (isGrowScale) {
					if(viewTempId == selectedView.getId()){
						selectAlbumOrDessUpPopupWindins.dismiss();
					}else{
						isToReplace = true;
					}
				} else {
					m_cursorImg.setImageResource(R.drawable.cursor_bottom);
					isToReplace = true;
					openCustomPopuWindow(2);
				}
				viewTempId = selectedView.getId();
				super.onSingleTapUp(v);
			}
		}

		@Override
		public void onLongPress(View v) {
			showPopuwindow(selectedView);
			super.onLongPress(v);
		}

		@Override
		public void onDoubleTap(View v) {
			super.onDoubleTap(v);
		}

		@Override
		public void onPointUp(View v) {
			// Lifting the finger removes the slot highlight drawn in `onDown`.
			m_background.setRect(null);
			super.onPointUp(v);
		}

		@Override
		public void onDown(View v) {
			if (v instanceof MyAlbumView) {
				selectedView = (MyAlbumView) v;
			}
			m_background.setRect(selectedView.getRect());
			super.onDown(v);
		}
	}
	
	/***
	 * 先删除再插入素材信息
	 */
	public  void insertGrowMaterialInfo(List<GrowMaterial> list) {
		try {	 
			//删除
			if(list != null && list.size() > 0){			
				for (int i = 0; i < list.size(); i++) {
					DBManager.getInstance(this).delete("GrowMaterial", "id = ?",
						new String[] { list.get(i).getId() });
				}
				for (int i = 0; i < list.size(); i++) {
					//插入
					list.get(i).setTeacherId(mUserId);
					DBManager.getInstance(this).insert(list.get(i));
				}			
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void uploadResult(ParmsEntity parms) {
	}
	/**
	 * Called once per uploaded file. The URL-decoded JSON array's first "original" is the server
	 * path. The queue head is then removed: if the queue is now empty the file was the composite,
	 * and its thumbnail path is derived; otherwise the path is appended to `src_img_list`.
	 * Example: queue a, b, page uploads a, then b, then page, and the last call invokes
	 * `uploadGrow`.
	 */
	@Override
	public void uploadFileOperateResult(String result,String uid) { 
		try {
			String imgPath = null;
			String thumbnailPath = null;
			if (result != null && !"".equals(result)) {
				String decode = URLDecoder.decode(result, "UTF-8");
				JSONArray myArrays = (JSONArray) JSONArray.fromObject(decode);
				if(myArrays!=null&&myArrays.size()>0){	
					JSONObject json = myArrays.getJSONObject(0);
					imgPath = json.getString("original");//原图					
				}
			}
			if(uploadSrcGrowImageList != null && uploadSrcGrowImageList.size()>0){
				uploadSrcGrowImageList.remove(0);
				if(uploadSrcGrowImageList != null && uploadSrcGrowImageList.size() == 0){
					if(imgPath == null || "".equals(imgPath)){
						mHandler.sendEmptyMessage(HANDLE_UPLOAD_ERROR);
						mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
						return;
					}
					List<String> sizeList = new ArrayList<String>();
					sizeList.add("275,440");
					thumbnailPath = FileUtil.getImgPath(imgPath.trim(),sizeList,"thumbnail");	
				}else if(imgPath != null && !"".equals(imgPath)){
					src_img_list += imgPath;  //数据提交到服务器路径
					src_img_list += "|";
				}		
				if(uploadSrcGrowImageList != null && uploadSrcGrowImageList.size()> 0){
					List<String> pathFileList = new ArrayList<String>();
					pathFileList.add(uploadSrcGrowImageList.get(0));
					Message msg = mHandler.obtainMessage(626051,pathFileList);
					mHandler.sendMessage(msg);
				}else{
					uploadGrow(imgPath,thumbnailPath); //提交成长手册
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Label to material image URLs, shared with the picker popup; null until the intent or a
	 * server or database load fills it.
	 */
	HashMap<String, ArrayList<String>> hashMap;
	/**
	 * Returns the content area to full size after `toScaleZoonIn` shrank it, using the reverse of
	 * its animation arguments.
	 */
	private void toScaleZoonOut() {
		isGrowScale = false;
		AnimationUtils.scaleWithAlf(m_contentLay, 1.0f, 1.0f, 0.8f, 1.0f, -120.f, 0.f);
	}
	private void toScaleZoonIn() {
		isGrowScale = true;
		AnimationUtils.scaleWithAlf(m_contentLay, 1.0f, 1.0f, 1.0f, 0.8f, 0.f,-120.f);
	}
	
	
	/**
	 * 生成素材所需要的hashMap
	 * @param growMaterialList
	 */
	private HashMap<String, ArrayList<String>> lableHashMap(List<GrowMaterial> growMaterialList) {
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		for(GrowMaterial growMaterial: growMaterialList){
			String lableString = growMaterial.getLabel();
			String imageString = growMaterial.getImage_url();
			if(lableString.contains(",")){
				String[] lableArray = lableString.split(",");
				if(lableArray.length > 0){
					for(int i = 0; i < lableArray.length; i++){
						if(hashMap.containsKey(lableArray[i])){
							hashMap.get(lableArray[i]).add(imageString);
						}else{
							ArrayList<String> imageList = new ArrayList<String>();
							imageList.add(imageString);
							hashMap.put(lableArray[i], imageList);
						}
					}
				}
			}else{			
				if(hashMap.containsKey(lableString)){
					hashMap.get(growMaterial.getLabel()).add(imageString);
				}else{
					ArrayList<String> imageList = new ArrayList<String>();
					imageList.add(imageString);
					hashMap.put(lableString, imageList);
				}
			}
		}
		return hashMap;
	}
}
