/*
 * Screen where a teacher publishes one recorded video as a class post. onCreate reads the video
 * path, album id and name, and hidden_flag from the launching intent, but only when external
 * storage is mounted. It then builds a thumbnail, writes it to the cache folder on a background
 * thread and shows it in a grid. The teacher can change the album, pick parents to notify, and
 * cycle the publish target through selSyn, which changes selAlbumFlag. Save fills the shared
 * classGroupInfoRo on a worker thread, broadcasts a refresh, stores the post rows through
 * DBManager and starts an upload service with the object, while the screen finishes at once.
 */
package com.jy.hejiaoyteacher.classalbum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Video;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.ClassAlbumAttentionAdapter;
import com.jy.hejiaoyteacher.adapter.ClassVideoAddAdapter;
import com.jy.hejiaoyteacher.add.BabyOrClassActivity;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicAttentionInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicShowInfo;
import com.jy.hejiaoyteacher.common.pojo.DynamicPicsTemp;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.pojo.TempClassDynamicPic;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.ro.DynamicClassAlbumRo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.TeacherOperateUtil;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONArray;

/**
 * @Description: 动态发布视频
 * */
public class ClassDynamicVideoAddActivity extends BaseActivity implements
		View.OnClickListener,ClassVideoAddAdapter.DynamicClassVideoOpenLocalOnItemClickListener{
	private TextView classAlbumNameTv;
	private TextView attentionBtn;
	private LinearLayout selectHouseholderBtn;
	private List<DynamicClassAlbumRo> dynamicClassAlbumRoList = new ArrayList<DynamicClassAlbumRo>();
	private MyGridView dynamicClassAttention;
	private ClassAlbumAttentionAdapter attentionAdapter;
	private MyGridView addClassVideoView = null;
	private JSONArray myArrays;
	private NetLoadingDialog mDailog;

	private String retMsg = "";
	/**
	 * Selected parents; this same list object is handed to the attention adapter, so it is only
	 * ever cleared and refilled, never replaced.
	 */
	private ArrayList<StudentInfo> studentList = new ArrayList<StudentInfo>();
	/**
	 * Single request object for this screen; it is filled on the save worker thread and then
	 * passed whole to the upload service.
	 */
	private ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
	private DBManager dbManager;
	private ClassVideoAddAdapter videoAdapt;
	private ImageButton btnSave, mBackButton;
	private EditText classAlbumContent;
	private TextView classAlbumName;
	/**
	 * hidden_flag starts as "-1" but onCreate overwrites it with the intent extra, so a launch
	 * without that extra leaves it null and neither branch in initView or selSyn applies.
	 */
	private String albumId, albumName, videoPath, hidden_flag = "-1";// 相册ID
	/**
	 * Path of the cached thumbnail file; it is set by loadVideo and copied into the request when
	 * saving.
	 */
	private String tempVideoPicPath = "";
	private MediaPlayer mediaPlayer;
	/**
	 * Filled lazily from LoginState on the first createContentValues call and reused after that.
	 */
	private LoginResponseInfo loginResponseInfo;//登录信息
	private TextView flag_name;
	private RoundImageView seleImageView;
	private RelativeLayout fb_class;
	/**
	 * Setup runs only with mounted storage; otherwise a toast is shown and the screen closes
	 * before any view is bound.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_dynamic_video_add);
		// 判断SD卡是否插入
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			Intent i = getIntent();
			videoPath = i.getStringExtra("videoPath");
			albumId = i.getStringExtra("albumId");
			albumName = i.getStringExtra("albumName");
			hidden_flag = i.getStringExtra("hidden_flag");
			// Order matters: initView reads albumName and hidden_flag set just above, and
			// loadVideo needs the grid that initView looks up.
			initVar();
			initView();
			bindView();
			loadVideo();
		} else {
			Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/***
	 * 变量初始化
	 */
	private void initVar() {
		// The loading dialog and the player are created here; the player is released in onDestroy.
		mDailog = new NetLoadingDialog(this);
		mediaPlayer = new MediaPlayer();
		// 创建DBManager对象
		dbManager = DBManager.getInstance(this);

	}

	@Override
	protected void onDestroy() {
		// Release the player and drop the reference so it is not released twice.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		classAlbumNameTv = (TextView) findViewById(R.id.class_album_name);
		attentionBtn = (TextView) findViewById(R.id.attention_btn);
		selectHouseholderBtn = (LinearLayout) findViewById(R.id.select_householder_btn);
		dynamicClassAttention = (MyGridView) findViewById(R.id.dynamic_class_attention);
		addClassVideoView = (MyGridView) findViewById(R.id.dynamic_class_video);
		btnSave = (ImageButton) findViewById(R.id.btn_save);
		classAlbumContent = (EditText) findViewById(R.id.class_album_content);
		classAlbumName = (TextView) findViewById(R.id.class_album_name);
		flag_name = (TextView) findViewById(R.id.flagname);
		classAlbumName.setText(albumName);
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		// Html.fromHtml renders the @ sign in its own colour in front of the label text.
		String attentions = "<font color='#5191ad'>@</font>"+"提醒谁看:";
		attentionBtn.setText(Html.fromHtml(attentions));
		seleImageView = (RoundImageView) findViewById(R.id.selectalbum);
		fb_class = (RelativeLayout) findViewById(R.id.fb_class);
		// Both known flags start the target at "0". With "1" the fb_class row stays visible; with
		// "-1" it is hidden. Any other value keeps the layout defaults and the initial "0".
		if("1".equals(hidden_flag)){
			flag_name.setText("同时发布到班级圈");
			selAlbumFlag = "0";
			selectHouseholderBtn.setVisibility(View.VISIBLE);
		}else if("-1".equals(hidden_flag)){
			flag_name.setText("同时发布到班级相册");
			selAlbumFlag = "0";
			fb_class.setVisibility(View.GONE);
			selectHouseholderBtn.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 绑定点击事件
	 */
	private void bindView() {
		mBackButton.setOnClickListener(this);
		selectHouseholderBtn.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		classAlbumNameTv.setOnClickListener(this);
		fb_class.setOnClickListener(this);
		flag_name.setOnClickListener(this);
	}
	@SuppressLint("NewApi")
	private void loadVideo() {
		try {// 加载缩略图
			// createVideoThumbnail returns null when the video cannot be decoded; extractThumbnail
			// then also returns null, and the null bitmap is still added to the grid list.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
					Video.Thumbnails.MICRO_KIND);// 截取视频缩略图
			// OPTIONS_RECYCLE_INPUT recycles the MICRO_KIND bitmap once the 150x150 copy is made,
			// so only the scaled bitmap may be used after this.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 150, 150,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);// 缩放为150x150
			// The path is returned before the background write finishes, so the file may not exist
			// yet when it is read.
			tempVideoPicPath = createSaveVidePitch(bitmap);
			List<Bitmap> videosList = new ArrayList<Bitmap>();
			videosList.add(bitmap);
			// The adapter is made once with this activity as its open-item listener; later reloads
			// from result 626013 only swap the list and notify.
			if (videoAdapt == null) {
				videoAdapt = new ClassVideoAddAdapter(this,this);
				videoAdapt.setVideosList(videosList);
				addClassVideoView.setAdapter(videoAdapt);
			} else {
				videoAdapt.setVideosList(videosList);
				videoAdapt.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The first call creates the adapter on studentList and pauses image loading while scrolling;
	 * later calls only notify, because the adapter already holds the same list.
	 */
	private void loadAttentionAlbum() {
		try {
			if (attentionAdapter == null) {
				// 滑动时暂停加载图片
				dynamicClassAttention
						.setOnScrollListener(new PauseOnScrollListener(
								BitmapHelp.getBitmapUtils(this), true, true));
				attentionAdapter = new ClassAlbumAttentionAdapter(
						ClassDynamicVideoAddActivity.this, studentList);
				dynamicClassAttention.setAdapter(attentionAdapter);
			} else {
				attentionAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 播放视频
	 */
	private void play() {
		try {
			String newVdeoPath = "file://" + videoPath;
			Intent intent = new Intent("android.intent.action.VIEW");
			Uri uri = Uri.parse(newVdeoPath);
			intent.setDataAndType(uri, "video/mp4");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode; the child screens return the same numbers
		// used as request codes in onClick. A cancelled result (0) matches no case.
		switch(resultCode) {
		case 626011://切换班级或者幼儿
			//获取Bundle数据
			albumId         		= data.getStringExtra("albumId");
			albumName = data.getStringExtra("albumName");
			classAlbumName.setText(albumName);
			break;
		case 626012://添加关注的家长
			//获取Bundle数据
			Bundle b = data.getExtras();
			// Clear first so a new selection replaces the old one; a missing list leaves the
			// selection empty.
			studentList.clear();
			// The list is refilled from the Bundle in place, so the adapter made earlier in
			// loadAttentionAlbum shows the new selection.
			ArrayList<StudentInfo> selectedList = b.getParcelableArrayList("xzStundentList");
			if (selectedList != null) {
				studentList.addAll(selectedList);
			}
			System.out.println("");
			loadAttentionAlbum();
			break;
		case 626013:
			// Rebuilds the thumbnail from the unchanged videoPath.
			loadVideo();
		    break;
		}
	}
	
	/**
	 * 发布动态数据源
	 * */
	public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo) {
		// Subject and message both take the content text, and the tag takes the album label. Parse
		// failures on class id or album id jump to the outer catch and skip the video and member
		// setters. For example, albumId "abc" stops the fill at the album id.
		try {
			classGroupInfoRo.setIs_teacher(1);
			classGroupInfoRo.setTag(classAlbumName.getText()+"");
			classGroupInfoRo.setSubject(classAlbumContent.getText()+"");
			// The author id has its own try, so a non-numeric user id leaves it unset and the fill
			// goes on.
			try{
				classGroupInfoRo.setAuthorid(Integer.parseInt(LoginState.getsLoginResponseInfo().getUserid()));
			}catch(Exception e){
				e.printStackTrace();
			}
			classGroupInfoRo.setAuthor(LoginState.getsLoginResponseInfo().getUname());
			classGroupInfoRo.setClass_id(Integer.parseInt(LoginState.getsLoginResponseInfo().getClassid()));
			classGroupInfoRo.setMessage(classAlbumContent.getText()+"");
			classGroupInfoRo.setAlbum_id(Integer.parseInt(albumId));
			classGroupInfoRo.setVideo(videoPath);
			// Each selected student becomes one map with member_id, is_teacher "0" and
			// member_name; no selection gives an empty list.
			List<Map<String, String>> member_ids = new ArrayList<Map<String, String>>();
			if(studentList!=null && studentList.size()>0){
				for(int i = 0;i<studentList.size();i++){
					Map<String, String> member = new HashMap<String, String>();
					member.put("member_id", studentList.get(i).getStudent_id());
					member.put("is_teacher", "0");
					member.put("member_name", studentList.get(i).getUname());
					member_ids.add(member);
				}
			}
			classGroupInfoRo.setMember_ids(member_ids);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back only finishes the screen; other keys keep the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) { // 是否触发按键为back键
                finish();
                return true;
            } else {
                    return super.onKeyDown(keyCode, event);
            }
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// 返回
			finish();
			break;
		case R.id.btn_save://保存 上传
			// An empty album label blocks saving with a toast.
			if("".equals(classAlbumNameTv.getText()+"")){
				Toast.makeText(this, "请选择相册", Toast.LENGTH_LONG).show();
			}else{
				// The button is disabled before the thread starts, so a second tap cannot queue
				// another upload.
				btnSave.setEnabled(false);
				btnSave.setFocusable(false);
				btnSave.setClickable(false);
				Toast.makeText(this, "加入上传队列，正在上传中...", Toast.LENGTH_LONG).show();
				try{
					// The work runs off the main thread. The finish call below runs right after
					// start, so this thread keeps running after the screen closes and still uses
					// the activity as its Context.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// 将需要上传的视频缩略图地址赋值
								classGroupInfoRo.setTempVideoPicPath(tempVideoPicPath);
								// 创建出动态
								setDynamicDate(classGroupInfoRo);
								// The type is copied from selAlbumFlag after the fill, because
								// setDynamicDate does not set it.
								classGroupInfoRo.setVideoFlag("1");
								classGroupInfoRo.setType(selAlbumFlag);
								
								// A private post ("2") drops any mentions chosen earlier.
								if("2".equals(selAlbumFlag))
									classGroupInfoRo.setMember_ids(new ArrayList<Map<String, String>>());
								
								// 刷新动态数据显示
								Intent intent = new Intent("com.jy.hejiaoyteacher.upload.show");
								Bundle mBundle = new Bundle();
						        mBundle.putSerializable("startFlag", "-1");
						        intent.putExtras(mBundle);
								sendBroadcast(intent);
								Thread.sleep(1000);
								
								// 保存动态数据
								saveLocalInfo(classGroupInfoRo);
		
								
								// Setting the package limits the action to this app's service. It
								// gets the whole request, which saveLocalInfo has just given its
								// uid, plus flag "0".
								Intent intentI=new Intent("com.jy.hejiaoyteacher.service.UploadFileMoreIntentService");
								intentI.setPackage(getPackageName());
								Bundle bundle = new Bundle();
								bundle.putSerializable("uploadObj", classGroupInfoRo);
								bundle.putString("flag", "0");
						        intentI.putExtras(bundle);
								startService(intentI);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}catch(Exception e){
					e.printStackTrace();
				}
				finish();
				    
				
			}
			break;
		case R.id.class_album_name:
			//切换幼儿或班级页面
			Intent albumIntent = new Intent(this, BabyOrClassActivity.class);
			albumIntent.putExtra("flag", "reAgain");
			startActivityForResult(albumIntent, 626011);
			break;
		case R.id.select_householder_btn://添加关注的家长
			// The result comes back as 626012 with the selected students in "xzStundentList".
			Intent householderAttention = new Intent(this,ClassAlbumAddAttentionHouseholderActivity.class);
			startActivityForResult(householderAttention, 626012);
			break;
		case R.id.fb_class:
			selSyn();
			break;
		case R.id.flagname:
			selSyn();
			break;
		}
	}
	/**
	 * Publish target: 0 album, 1 class circle, 2 private post. initView resets it to 0 for either
	 * known hidden_flag.
	 */
	private String selAlbumFlag = "0";//0相册 1班级圈 2私人动态
	/**
	 * With hidden_flag "-1", taps go 0 to 1 and 1 to 0 (and 2 to 1); the album image shows only in
	 * state 0, and the parent button stays visible. With "1", taps go 0 to 2, 2 to 0 and 1 to 2;
	 * in state 2 the image and the parent button are hidden. Example: flag "1", start 0, tap gives
	 * 2, tap again gives 0.
	 */
	private void selSyn(){
		if("-1".equals(hidden_flag)){//班级相簿灰色
			if("2".equals(selAlbumFlag)){
				selAlbumFlag = "1";
				seleImageView.setVisibility(View.INVISIBLE);
				selectHouseholderBtn.setVisibility(View.VISIBLE);
			}else if("1".equals(selAlbumFlag)){
				selAlbumFlag = "0";
				seleImageView.setVisibility(View.VISIBLE);
				selectHouseholderBtn.setVisibility(View.VISIBLE);
			}else if("0".equals(selAlbumFlag)){
				selAlbumFlag = "1";
				seleImageView.setVisibility(View.INVISIBLE);
				selectHouseholderBtn.setVisibility(View.VISIBLE);
			}
		}else if("1".equals(hidden_flag)){
			if("1".equals(selAlbumFlag)){//班级圈灰色
				selAlbumFlag = "2";
				seleImageView.setVisibility(View.INVISIBLE);
				selectHouseholderBtn.setVisibility(View.GONE);
			}else if("2".equals(selAlbumFlag)){
				selAlbumFlag = "0";
				seleImageView.setVisibility(View.VISIBLE);
				selectHouseholderBtn.setVisibility(View.VISIBLE);
			}else if("0".equals(selAlbumFlag)){
				selAlbumFlag = "2";
				seleImageView.setVisibility(View.INVISIBLE);
				selectHouseholderBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 保存数据到本地
	 */
	public void saveLocalInfo(ClassDynamicInfoRo ro) {
		try {
			// 创建一个uid
			String uid = UUID.randomUUID().toString();
			ro.setUid(uid);//动态的id
			
			List<DynamicPicsTemp> list = new ArrayList<DynamicPicsTemp>();
			//记录本地视频地址和缩略图地址
			createTempFileValues(list,ro);
			
			// The list holds one record, or none when the video path is empty.
			if (list != null && list.size() > 0) {
				int count = list.size();
				for (int i = 0; i < count; i++) {
					DBManager.getInstance(this).insert(list.get(i));
				}
			}
			
			List<Map<String, String>> attentionList = ro.getMember_ids();
			// One attention row is written per member map; private posts have none, because their
			// member list was emptied.
			if (attentionList != null && attentionList.size() > 0) {
				for (int i = 0; i < attentionList.size(); i++) {
					ClassDynamicAttentionInfo classDynamicAttentionInfo = new ClassDynamicAttentionInfo();
					classDynamicAttentionInfo.setUid(uid);
					classDynamicAttentionInfo.setMember_id(attentionList.get(i).get("member_id"));
					classDynamicAttentionInfo.setIs_teacher(attentionList.get(i).get("is_teacher"));
					classDynamicAttentionInfo.setMember_name(attentionList.get(i).get("member_name"));
					DBManager.getInstance(this).insert(classDynamicAttentionInfo);
				}
			}
			
			// An exception in any earlier insert skips this post row, since the whole method
			// shares one catch.
			ClassDynamicShowInfo classDynamicShowInfo = new ClassDynamicShowInfo();
			createContentValues(classDynamicShowInfo, ro);
			DBManager.getInstance(this).insert(classDynamicShowInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String createSaveVidePitch(final Bitmap bitmap){
		//  保存到本地
		final String newPathFile = Constants.APP_DIR + File.separator + "cache" + File.separator;
		final String tempFileName=TeacherOperateUtil.getUniqueKey()+".png";
		final String picPath = (newPathFile +tempFileName);
		//开线程保存图片
        new Thread(new Runnable() {
                @Override
                public void run() {
                        try {
	                            if(bitmap!=null ) {
	                                    File newDir = new File(newPathFile);
	                                    // mkdir creates only the final cache folder, so APP_DIR
	                                    // itself must already exist for the save to succeed.
	                                    if (!newDir.exists()) {
	                                            newDir.mkdir();
	                                    }
		                        TeacherOperateUtil.saveMyBitmap(newPathFile + tempFileName,
		                                                        bitmap);
	                             }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        }).start();
        return picPath;
	
}
	/**
	 * 给ClassDynamicShowInfo赋值
	 * 
	 * @param classDynamicShowInfo
	 *            需要赋值的对象
	 * @param ro
	 *            从中获取需要保存的的值
	 */
	private void createContentValues(ClassDynamicShowInfo classDynamicShowInfo,
			ClassDynamicInfoRo ro) {
		// The post time is the current device time as "yyyy-MM-dd HH:mm:ss".
		String create_time = TeacherOperateUtil.getDateFormatStr(new Date(),
				"yyyy-MM-dd HH:mm:ss");
		if (ro != null && classDynamicShowInfo != null) {
			classDynamicShowInfo.setUid(ro.getUid());
			// Login info is fetched once and then cached in the field for later calls.
			if(loginResponseInfo ==null)
				loginResponseInfo = LoginState.getsLoginResponseInfo();
			String facePath = loginResponseInfo.getFace();
			String teacherName = loginResponseInfo.getUname();
			classDynamicShowInfo.setUserid(loginResponseInfo.getUserid());
			classDynamicShowInfo.setFace(facePath);
			classDynamicShowInfo.setName(teacherName);
			classDynamicShowInfo.setIs_teacher(ro.getIs_teacher());
			classDynamicShowInfo.setTag(ro.getTag());
			classDynamicShowInfo.setSubject(ro.getSubject());
			classDynamicShowInfo.setAuthorid(ro.getAuthorid());
			classDynamicShowInfo.setAuthor(ro.getAuthor());
			classDynamicShowInfo.setClass_id(ro.getClass_id());
			classDynamicShowInfo.setMessage(ro.getMessage());
			classDynamicShowInfo.setAlbums_id(ro.getAlbum_id());
			classDynamicShowInfo.setDateline(create_time);
			classDynamicShowInfo.setType(ro.getType());
			// Marks the row as a video post; flag "0" is the same value given to the file record.
			classDynamicShowInfo.setVideoFlag("1");
			classDynamicShowInfo.setFlag("0");
		}
	}

	/**
	 * 存储上传视频时需要保存的值
	 * 视频地址为空时不添加
	 * @param list
	 *            需要保存的数据集合
	 * @param ro
	 *            从中获取需要保存的值
	 */
	private void createTempFileValues(List<DynamicPicsTemp> list,
			ClassDynamicInfoRo ro) {
		// A null or empty video path adds nothing, so saveLocalInfo then inserts no file record.
		if (ro != null && (ro.getVideo() != null && !"".equals(ro.getVideo()))) {
			DynamicPicsTemp temp = new DynamicPicsTemp();
			temp.setUid(ro.getUid());
			temp.setOriginal_pic(ro.getVideo());
			temp.setTempVideoPicPath(ro.getTempVideoPicPath());
			temp.setFlag("0");
			list.add(temp);
		}
	}
	
	/**
	 * 存储上传视频时需要保存的值
	 * 视频地址为空时不赋值
	 * @param tempClassDynamicPic
	 *            需要赋值的对象
	 * @param ro
	 *            从中获取需要保存的值
	 */
	private void createTempFileValues(TempClassDynamicPic tempClassDynamicPic,
			ClassDynamicInfoRo ro) {
		if (tempClassDynamicPic != null && ro != null
				&& (ro.getVideo() != null && !"".equals(ro.getVideo()))) {
			tempClassDynamicPic.setUid(ro.getUid());
			tempClassDynamicPic.setFlag("0");
			// In this variant both stored paths end with a "|" separator.
			tempClassDynamicPic.setTempVideoPicPath(ro.getTempVideoPicPath()+"|");
			tempClassDynamicPic.setOriginal_pic(ro.getVideo()+"|");
		}
	}

	

	/**
	 * OPEN事件
	 */
	@Override
	public void onItemDynamicClassVideoOpenLocalClickEvent() {
		// Called by the video grid adapter when its item is opened, because this activity was
		// passed in as its listener.
		try{
			play();// 播放视频
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
}
