/*
 * Lets a teacher compose a class-album post and hand it to a background upload service. A post
 * holds text, images picked locally (the picker is capped at 20) and students to @-remind. The
 * chosen images live in the static Cache.sChosenLocalImageInfoList, which is emptied when the
 * screen opens and when the user backs out. When opened with placeholder album id "b" or "c", the
 * screen fetches the album list and matches the album by name; if nothing matches it creates the
 * album once and fetches again. Network replies reach update as an Observer and become Handler
 * messages that drive the loading dialog. Save runs a worker thread that fills one
 * ClassDynamicInfoRo, writes it to the local database under a new UUID and starts the upload
 * service, while the activity finishes at once.
 */
package com.jy.hejiaoyteacher.classalbum;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.ClassAlbumAddAdapter;
import com.jy.hejiaoyteacher.adapter.ClassAlbumAttentionAdapter;
import com.jy.hejiaoyteacher.add.BabyOrClassActivity;
import com.jy.hejiaoyteacher.add.ImagesDisplayActivity;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumRequest;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicAttentionInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicShowInfo;
import com.jy.hejiaoyteacher.common.pojo.DynamicPicsTemp;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.pojo.TempClassDynamicPic;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.ro.DynamicClassAlbumRo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.TeacherOperateUtil;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.index.album.ClassAlbumNameAddRequest;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import net.sf.json.JSONArray;

/**
 * 班级相册添加页面
 */
public class ClassAlbumAddActivity extends BaseActivity implements View.OnClickListener, Observer, ClassAlbumAddAdapter.DynamicClassOpenLocalOnItemClickListener {


    private ImageButton backButton;

    private ImageButton btnSave;

    /**
     * Tapping this row, or flag_name, cycles selAlbumFlag through selSyn. It is hidden entirely
     * when hidden_flag is "-1".
     */
    private RelativeLayout fb_class; // 发布到同班相册的区域

    private DBManager dbManager;



    private EditText classAlbumContent;

    private TextView classAlbumName;

    /**
     * Becomes "1" once a create-album request has been sent, so the 626011 handler creates the
     * album at most once even though the list is fetched again afterwards.
     */
    private String createPhotoFlag = "0";

    /**
     * Either a real numeric album id or the placeholder "b"/"c" until it is resolved.
     * setDynamicDate parses it with Integer.parseInt, so only a numeric id can be posted.
     */
    private String albumId;

    /**
     * Doubles as the lookup key. After the album list loads, the album whose album_name equals
     * this string supplies the real albumId.
     */
    private String albumName;


    private List<DynamicClassAlbumRo> dynamicClassAlbumRoList = new ArrayList<DynamicClassAlbumRo>();

    private MyGridView addClassAlbumView = null;
    private MyGridView addClassAlbumMoreView = null;

    private ClassAlbumAddAdapter adapter = null;

    private ClassAlbumAttentionAdapter attentionAdapter = null;


    private String retMsg = "";

    private NetLoadingDialog mDailog;

    private JSONArray myArrays;


    private TextView attentionBtn;

    private ArrayList<StudentInfo> studentList = new ArrayList<StudentInfo>();

    private MyGridView dynamicClassAttention;

    /**
     * One instance reused for the whole post. The save worker fills it, writes it to the local
     * database and passes it to the upload service.
     */
    private ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();

    /**
     * The value "shortcut" locks the album choice: the name view loses its drawable and its tap no
     * longer opens the album chooser.
     */
    private String shortcutFlag = "";

    private TextView classAlbumNameTv;

    private ClassAlbumInfo classAlbumInfo;

    /**
     * Only ever set to "0" by this class. The save worker uses its own local flag of the same name
     * for the value actually sent.
     */
    private String noPhotoFlag = "0";

    private List<AlbumInfo> albumInfoList;


    /**
     * Mode switch for the sync option: "-1" posts to the album with an optional copy to the album,
     * "1" posts with a copy to the class circle. It is overwritten from the launching intent, so
     * an absent extra leaves it null, and then neither branch in initView runs.
     */
    private String hidden_flag = "-1";

    //同步到班级圈
    private String selAlbumFlag = "1";

    private RoundImageView seleImageView;

    private LinearLayout selectHouseholderBtn;

    private  TextView flag_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_album_add);

        // Images are read from external storage, so without mounted media the screen shows a toast
        // and closes straight away.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent i = getIntent();
            albumId = i.getStringExtra("albumId");
            albumName = i.getStringExtra("albumName");

            shortcutFlag = i.getStringExtra("shortcut");
            hidden_flag = i.getStringExtra("hidden_flag");
            // The static image list may still hold picks from another screen. It is emptied before
            // the adapter is built so the grid starts empty, apart from a camera shot added below.
            Cache.sChosenLocalImageInfoList.clear();
            initVar();
            initView();
            bindView();
            // "b" and "c" are placeholder ids for an album that may not exist yet. The list fetch
            // below starts the resolve-or-create sequence handled in mHandler case 626011.
            if("b".equals(albumId) || "c".equals(albumId)) {
                loadClassAlbum();
            }
            // 判断是不是调用相机拍照
            if(getIntent().getBooleanExtra("STUDENT_ALL_PIC_ACTIVITY", false)) {
                // A photo just taken with the camera is preselected by adding its path to the
                // shared list before the grid adapter is created.
                String path = getIntent().getStringExtra("CAEAMER_IMAGE_PATH");
                if(path != null && !path.equals("")) {
                    LocalImageInfo localImageInfo = new LocalImageInfo(path);
                    Cache.sChosenLocalImageInfoList.add(localImageInfo);


                }
            }

            // Any of these three entry flags opens the picker straight away. Passing hidden_flag
            // "1" lets the picker hand it back, which onActivityResult then stores.
            if(getIntent().getBooleanExtra("Upload_ClassActivity", false)
                    || getIntent().getBooleanExtra("calssalbum",false)
                    || getIntent().getBooleanExtra("STUDENTALLALBUM", false)) {
                Intent intent = new Intent(ClassAlbumAddActivity.this, ImagesDisplayActivity.class);
                intent.putExtra("add", true);
                intent.putExtra("hidden_flag","1");
                intent.putExtra("intent_data_img_num_limit", 20);
                startActivityForResult(intent, 626013);
            }

            loadAddAlbum();

        } else {
            Toast.makeText(ClassAlbumAddActivity.this,"请插入SD卡！！",Toast.LENGTH_LONG).show();

            ClassAlbumAddActivity.this.finish();
        }




    }

    /**
     * 创建普通相册
     */
    private void createNewPhoto() {
        try {
            // The request carries albumName, so once the album exists the following list fetch can
            // match it by name and replace the placeholder id.
            ClassAlbumNameAddRequest  albumNameAddRequest = new ClassAlbumNameAddRequest();
            albumNameAddRequest.setUserid(LoginState.getsLoginResponseInfo().getUserid());
            albumNameAddRequest.setAlbum_name(albumName);
            albumNameAddRequest.setClass_id(LoginState.getsLoginResponseInfo().getClassid());

            if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
                // The reply arrives asynchronously in update under the activity:add action. A 200
                // status there starts loadClassAlbum again.
                HttpManager.getInstance().post("http://api.school.example/api/server.php?action=activity:add", albumNameAddRequest, ClassAlbumAddActivity.this);
               // 创建相册后会重新加载相册列表
                mHandler.sendEmptyMessage(626017); //设置启动进度条
            }else{
                Toast.makeText(ClassAlbumAddActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
            }

        }catch(Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Creates the dialog before any request is sent, which is why the dismiss cases in mHandler
     * use mDailog without a null check.
     */
    private void initVar() {
        mDailog = new NetLoadingDialog(ClassAlbumAddActivity.this);
        dbManager = DBManager.getInstance(ClassAlbumAddActivity.this);
    }

    private void initView() {
        addClassAlbumView = (MyGridView) findViewById(R.id.dynamic_class_album);
        addClassAlbumMoreView = (MyGridView) findViewById(R.id.dynamic_class_more_album);
        backButton = (ImageButton) findViewById(R.id.btn_back);

        flag_name = (TextView) findViewById(R.id.flagname);

        seleImageView = (RoundImageView) findViewById(R.id.selectalbum);

        fb_class = (RelativeLayout) findViewById(R.id.fb_class);

        selectHouseholderBtn = (LinearLayout) findViewById(R.id.select_householder_btn);

        // Sets the starting sync state for each mode: "1" starts at selAlbumFlag "0" with the @
        // button shown, and "-1" does the same but hides the whole sync row. Any other value keeps
        // selAlbumFlag at "1".
        if("1".equals(hidden_flag)) {
            flag_name.setText("同时发布到班级圈");
            selAlbumFlag = "0";
            selectHouseholderBtn.setVisibility(View.VISIBLE);
        } else  if("-1".equals(hidden_flag)) {
            flag_name.setText("同时发布到班级相册");
            selAlbumFlag = "0";
            fb_class.setVisibility(View.GONE);
            selectHouseholderBtn.setVisibility(View.VISIBLE);
        }
        classAlbumNameTv = (TextView) findViewById(R.id.class_album_name);
        if("shortcut".equals(shortcutFlag)) {
            classAlbumNameTv.setCompoundDrawables(null,null,null,null);
        }
        attentionBtn = (TextView) findViewById(R.id.attention_btn);
        dynamicClassAttention = (MyGridView) findViewById(R.id.dynamic_class_attention);
        btnSave = (ImageButton) findViewById(R.id.btn_save);
        classAlbumContent = (EditText) findViewById(R.id.class_album_content);

        // classAlbumName and classAlbumNameTv are looked up from the same id,
        // R.id.class_album_name, so both fields refer to one view.
        classAlbumName = (TextView) findViewById(R.id.class_album_name);
        classAlbumName.setText(albumName);



        String attentions = "<font color='#5191ad'>@</font>"+"提醒谁看:";
        attentionBtn.setText(Html.fromHtml(attentions));

    }

    private void bindView() {
        classAlbumContent.addTextChangedListener(new EidtWather(classAlbumContent));
        backButton.setOnClickListener(this);
        selectHouseholderBtn.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        classAlbumNameTv.setOnClickListener(this);
        fb_class.setOnClickListener(this);
        flag_name.setOnClickListener(this);
    }

    /**
     * Builds the image grid adapter on the first call, with this activity as both context and
     * click listener. Later calls only refresh it after the shared image list has changed.
     */
    private void loadAddAlbum() {
        try {
            if(adapter == null) {
                // PauseOnScrollListener pauses bitmap loading while the grid scrolls, which keeps
                // scrolling smooth with many thumbnails.
                addClassAlbumView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(ClassAlbumAddActivity.this),true,true));
                adapter = new ClassAlbumAddAdapter(ClassAlbumAddActivity.this,ClassAlbumAddActivity.this);
                addClassAlbumView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            addClassAlbumView.setVisibility(View.VISIBLE);
        }catch(Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The first call builds the @-reminder grid from studentList. Later calls clear the adapter's
     * current list and hand it the newly chosen students.
     */
    private void loadAttentionAlbum() {
        try {
            if(attentionAdapter == null) {
                dynamicClassAttention.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(ClassAlbumAddActivity.this),true,true));
                attentionAdapter = new ClassAlbumAttentionAdapter(ClassAlbumAddActivity.this,studentList);
                dynamicClassAttention.setAdapter(attentionAdapter);
            } else {
                attentionAdapter.getAttentionList().clear();
                attentionAdapter.setAttentionList(studentList);
                attentionAdapter.notifyDataSetChanged();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by the result code the child activity returns, not by the request
        // code. The album chooser answers with 626011 and the student chooser with 626012.
        switch (resultCode) {
            case RESULT_OK:
                if(data != null) {
                    hidden_flag = data.getStringExtra("hidden_flag");
                    // A picker result without hidden_flag falls back to "1". selAlbumFlag is not
                    // reset here, so the next selSyn tap starts from the old value: for example
                    // "0" in mode "1" becomes "2".
                    if(hidden_flag == null || "".equals(hidden_flag)) {
                        hidden_flag = "1";
                    }
                } else {
                    hidden_flag = "1";
                }
                loadAddAlbum();
                break;
            case 626011:
                albumId = data.getStringExtra("albumId");
                albumName = data.getStringExtra("albumName");
                classAlbumName.setText(albumName);
                break;

            case 626012:
                // Replaces the whole @ selection with the students the chooser returned.
                // setDynamicDate later turns them into member_ids.
                studentList = data.getExtras().getParcelableArrayList("xzStundentList");
                System.out.println("");
                loadAttentionAlbum();
                break;
        }
    }

    /**
     * Copies the form and login data into the post object. The inner try means a non-numeric user
     * id only leaves authorid unset. A failure in the outer block, such as a non-numeric class id
     * or albumId, skips every later field, including member_ids.
     */
    public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo) {
        try {
            classGroupInfoRo.setIs_teacher(1);
            classGroupInfoRo.setTag(classAlbumName.getText() + "");
            classGroupInfoRo.setSubject(classAlbumContent.getText() + "");
            try {
                classGroupInfoRo.setAuthorid(Integer.parseInt(LoginState.getsLoginResponseInfo().getUserid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            classGroupInfoRo.setAuthor(LoginState.getsLoginResponseInfo().getUname());
            classGroupInfoRo.setClass_id(Integer.parseInt(LoginState.getsLoginResponseInfo().getClassid()));
            classGroupInfoRo.setMessage(classAlbumContent.getText() + "");
            classGroupInfoRo.setAlbum_id(Integer.parseInt(albumId));
            // Each chosen student becomes one map with member_id, is_teacher "0" and member_name.
            // saveLocalInfo later reads these same keys back.
            List<Map<String, String>> member_ids = new ArrayList<Map<String, String>>();
            if (studentList != null && studentList.size() > 0) {
                for (int i = 0; i < studentList.size(); i++) {
                    Map<String, String> member = new HashMap<String, String>();
                    member.put("member_id", studentList.get(i).getStudent_id());
                    member.put("is_teacher", "0");
                    member.put("member_name", studentList.get(i).getUname());
                    member_ids.add(member);
                }
            }
            classGroupInfoRo.setVideo("");
            classGroupInfoRo.setMember_ids(member_ids);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A back key-down clears the shared image list and finishes; returning true consumes the
        // key, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
            if(Cache.sChosenLocalImageInfoList != null) {
                Cache.sChosenLocalImageInfoList.clear();
            }

            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }


        return result;

    }

    /**
     * Called by the grid's add cell. The picker is opened without a hidden_flag extra, so its
     * RESULT_OK reply usually resets hidden_flag to "1".
     */
    @Override
    public void onItemClassOpenLocalAlbumClickEvent() {
        Intent intent = new Intent(ClassAlbumAddActivity.this, ImagesDisplayActivity.class);
        intent.putExtra("add", true);
        intent.putExtra("intent_data_img_num_limit", 20);
        startActivityForResult(intent, 626013);
    }

    @Override
    public void onItemClassDeleteSelAlbumAlbumClickEvent(LocalImageInfo localInfo) {
        try {
            // The contains check means a call with an image that is no longer in the list changes
            // nothing and skips the refresh.
            if(Cache.sChosenLocalImageInfoList.contains(localInfo)) {
                Cache.sChosenLocalImageInfoList.remove(localInfo);
                adapter.notifyDataSetChanged();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }



    }



    /**
     * Type "0" is sent with the list request. The parsed reply is stored in classAlbumInfo before
     * case 626011 reads it.
     */
    private void loadClassAlbum() {
        try {

            if(NetworkHelper.isNetworkAvailable(ClassAlbumAddActivity.this)){
                mHandler.sendEmptyMessage(3001); //设置启动进度条
                ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(LoginState.getsLoginResponseInfo().getUserid(),LoginState.getsLoginResponseInfo().getClassid());
                classAlbumRequest.setType("0");
                HttpManager.getInstance().post("http://api.school.example/api/server.php?action=activity:list", classAlbumRequest, ClassAlbumAddActivity.this);

            }else{
                Toast.makeText(ClassAlbumAddActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created on the thread that constructs the activity, so update's replies show toasts and
     * change the dialog on that thread. Codes 3001 and 626017 show the dialog, 626014 hides it,
     * 626011 handles a loaded list, and each 62600x code shows its own error toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3001:
                    //启动进度条
                    if(mDailog == null) {
                        mDailog = new NetLoadingDialog(ClassAlbumAddActivity.this);
                    }
                    mDailog.loading();
                    break;

                case 626017:
                    //启动进度条
                    if(mDailog == null) {
                        mDailog = new NetLoadingDialog(ClassAlbumAddActivity.this);
                    }
                    mDailog.loading();
                    break;
                case 626014:
                    mDailog.dismissDialog();
                    break;

                case 626011:
                    mDailog.dismissDialog();
                    if(classAlbumInfo != null && classAlbumInfo.getAlbums() != null ) {
                        albumInfoList = classAlbumInfo.getAlbums();
                        if(albumInfoList != null && albumInfoList.size() > 0) {
                            for(int i = 0; i < albumInfoList.size(); i++) {
                                // The first album whose name matches albumName supplies the real
                                // id, and the loop stops there. Names are compared exactly, so a
                                // name differing only by case or spaces leaves the placeholder in
                                // place.
                                if(albumName.equals(albumInfoList.get(i).getAlbum_name())) {
                                       albumId = albumInfoList.get(i).getAlbum_id();
                                    break;
                                }
                            }
                        }
                    }
                    // The placeholder survives only when no album had that name. The album is then
                    // created once, and its reply triggers a second list fetch that should now
                    // match. If it still does not match, save refuses to post.
                    if(("b".equals(albumId)|| "c".equals(albumId)) && "0".equals(createPhotoFlag)) {
                        createPhotoFlag = "1";
                        createNewPhoto();
                    }

                    break;
                case 626001:
                    Toast.makeText(ClassAlbumAddActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
                    mDailog.dismissDialog();
                    break;
                case 626002:
                    Toast.makeText(ClassAlbumAddActivity.this, "签名数据异常", Toast.LENGTH_LONG).show();
                    mDailog.dismissDialog();
                    break;
                case 626003:
                    Toast.makeText(ClassAlbumAddActivity.this, "响应数据不能为空", Toast.LENGTH_LONG).show();
                    mDailog.dismissDialog();
                    break;
                case 626008:
                    Toast.makeText(ClassAlbumAddActivity.this, "本地出现未知异常", Toast.LENGTH_LONG).show();
                    mDailog.dismissDialog();
                    break;
            }
        }
    };


    @Override
    public void update(Observable observable, Object data) {
        // Both endpoints report to this one method, so the action string decides which branch
        // runs. The full URL is compared, so it must stay identical to the one passed to post.
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
        try {
            if (responseContent.getAction().equals("http://api.school.example/api/server.php?action=activity:list")) {
                if (responseContent.getStatusCode() == 200) {

                    Gson gson = new Gson();
                    classAlbumInfo = gson.fromJson(responseContent.getResponseText(), ClassAlbumInfo.class);
                    // Only a result of "0" counts as success; any other result only dismisses the
                    // progress dialog.
                    if(classAlbumInfo.getResult() != null && classAlbumInfo.getResult().equals("0") ) {
                        mHandler.sendEmptyMessage(626011);

                    } else {
                        mHandler.sendEmptyMessage(626014);
                    }
                } else {
                    mHandler.sendEmptyMessage(626014);
                }
            }else if (responseContent.getAction().equals("http://api.school.example/api/server.php?action=activity:add")) {
                // The progress dialog is shown again for the reload that follows a successful
                // create. On a non-200 status it is dismissed here.
                mHandler.sendEmptyMessage(3001);
                if (responseContent.getStatusCode() == 200) {
                    loadClassAlbum();


                } else {
                    mHandler.sendEmptyMessage(626014);
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_back:
                Cache.sChosenLocalImageInfoList.clear();
                finish();
                break;

            case R.id.btn_save:
                // The button is disabled first so a double tap cannot queue the post twice. Each
                // rejecting branch below enables it again.
                btnSave.setEnabled(false);
                // Because && binds tighter than ||, this reads as (non-empty text) || (at least
                // one chosen image). For example, empty text with 2 images passes, while empty
                // text with no images shows the "至少要上传照片或班级描述" toast.
                if((classAlbumContent.getText()+"" != null) && (!"".equals(classAlbumContent.getText()+"")) || (Cache.sChosenLocalImageInfoList != null) && Cache.sChosenLocalImageInfoList.size() > 0){
                    if(albumId == null || "".equals(albumId)) {
                        Toast.makeText(ClassAlbumAddActivity.this,"请先选择相册",Toast.LENGTH_LONG).show();
                        btnSave.setEnabled(true);
                    }  else if("b".equals(albumId)|| "c".equals(albumId))  {
                        Toast.makeText(ClassAlbumAddActivity.this,"通过快捷方式创建相册失败，不能发布动态",Toast.LENGTH_LONG).show();
                        btnSave.setEnabled(true);
                    }
                    else {
                        if(Cache.sChosenLocalImageInfoList == null || Cache.sChosenLocalImageInfoList.size() == 0) {
                            noPhotoFlag = "0";
                        }
                        Toast.makeText(ClassAlbumAddActivity.this,"加入上传队列，正在上传中...",Toast.LENGTH_LONG).show();


                        try {
                            // The post is built off the UI thread because it sleeps and writes to
                            // the database. The activity finishes right after the thread starts,
                            // so the worker works only with classGroupInfoRo and the shared cache.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String noPhotoFlag = "0";
                                        if (Cache.sChosenLocalImageInfoList != null && Cache.sChosenLocalImageInfoList.size() != 0) {
                                            // A single image counts only if its path is non-empty;
                                            // two or more are moved without checking each path.
                                            // Moving copies them into the post's own list before
                                            // clearing the shared one, so the upload keeps them.
                                            if (Cache.sChosenLocalImageInfoList != null && Cache.sChosenLocalImageInfoList.size() == 1) {
                                                if (Cache.sChosenLocalImageInfoList.get(0).getPath() != null && !"".equals(Cache.sChosenLocalImageInfoList.get(0).getPath())) {
                                                    noPhotoFlag = "1";
                                                    classGroupInfoRo.getsChosenLocalImageInfoList().addAll(Cache.sChosenLocalImageInfoList);
                                                    Cache.sChosenLocalImageInfoList.clear();
                                                }
                                            } else {
                                                noPhotoFlag = "1";
                                                classGroupInfoRo.getsChosenLocalImageInfoList().addAll(Cache.sChosenLocalImageInfoList);
                                                Cache.sChosenLocalImageInfoList.clear();
                                            }
                                        }
                                        classGroupInfoRo.setNoPhotoFlag(noPhotoFlag);
                                        classGroupInfoRo.setVideoFlag("0");
                                        setDynamicDate(classGroupInfoRo);
                                        // The sync choice becomes the post type. In state "2" the
                                        // @ list set by setDynamicDate is replaced by an empty
                                        // one, so no one is reminded.
                                        classGroupInfoRo.setType(selAlbumFlag);
                                        if("2".equals(selAlbumFlag) ) {
                                            classGroupInfoRo.setMember_ids(new ArrayList<Map<String,String>>());
                                        }
                                        // Broadcast before the database rows are written, followed
                                        // by a one-second pause before saveLocalInfo runs.
                                        Intent intent = new Intent("com.jy.hejiaoyteacher.upload.show");
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("startFlag", "-1");
                                        intent.putExtras(mBundle);
                                        sendBroadcast(intent);
                                        Thread.sleep(1000);
                                        // This must run before the bundle is built: it puts the
                                        // new UUID on classGroupInfoRo, so the service receives
                                        // the same uid as the local rows.
                                        saveLocalInfo(classGroupInfoRo);
                                        Intent mIntent = new Intent("com.jy.hejiaoyteacher.service.UploadFileMoreIntentService");
                                        // Setting the package keeps this action-only service
                                        // intent inside this app, which Android requires for
                                        // startService.
                                        mIntent.setPackage(getPackageName());
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("uploadObj", classGroupInfoRo);
                                        bundle.putString("flag", "0");
                                        mIntent.putExtras(bundle);
                                        startService(mIntent);// 启动上传服务
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }catch(Exception e) {
                            e.printStackTrace();
                        }


                        setResult(RESULT_OK);
                        finish();
                    }
                }else{
                    Toast.makeText(ClassAlbumAddActivity.this,"至少要上传照片或班级描述",Toast.LENGTH_LONG).show();
                    btnSave.setEnabled(true);
                }
                break;
            case R.id.class_album_name:
                // Shortcut mode locks the album. Otherwise the chooser opens, and its reply under
                // result code 626011 replaces albumId and albumName.
                if(!"shortcut".equals(shortcutFlag)) {
                    intent = new Intent(ClassAlbumAddActivity.this, BabyOrClassActivity.class);
                    intent.putExtra("flag", "reAgain");
                    startActivityForResult(intent, 626011);
                }
                break;
            case R.id.select_householder_btn:
                intent = new Intent(ClassAlbumAddActivity.this, ClassAlbumAddAttentionHouseholderActivity.class);
                startActivityForResult(intent, 626012);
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
     * Each tap steps selAlbumFlag. In mode "-1" it moves 2→1, 1→0 and 0→1, so it alternates
     * between 0 (check mark shown) and 1 (hidden). In mode "1" it moves 1→2, 2→0 and 0→2,
     * alternating between 0 and 2, and at 2 the @ button is also hidden. Any other mode does
     * nothing.
     */
    private void selSyn() {
        if("-1".equals(hidden_flag)) {
            //相册;
            if("2".equals(selAlbumFlag)) {
                //私密;
                selAlbumFlag = "1"; //公开
                seleImageView.setVisibility(View.INVISIBLE);
                selectHouseholderBtn.setVisibility(View.VISIBLE);
            } else if("1".equals(selAlbumFlag)) {
                selAlbumFlag  = "0";
                seleImageView.setVisibility(View.VISIBLE);
                selectHouseholderBtn.setVisibility(View.VISIBLE);
            } else if("0".equals(selAlbumFlag)) {
                selAlbumFlag = "1";
                seleImageView.setVisibility(View.INVISIBLE);
                selectHouseholderBtn.setVisibility(View.VISIBLE);
            }
        } else if("1".equals(hidden_flag)) {
            //动态
            if("1".equals(selAlbumFlag)) {
                selAlbumFlag = "2";
                seleImageView.setVisibility(View.INVISIBLE);
                selectHouseholderBtn.setVisibility(View.GONE);
            } else  if("2".equals(selAlbumFlag)) {
                selAlbumFlag = "0";
                seleImageView.setVisibility(View.VISIBLE);
                selectHouseholderBtn.setVisibility(View.VISIBLE);
            } else  if("0".equals(selAlbumFlag)) {
                selAlbumFlag = "2";
                seleImageView.setVisibility(View.INVISIBLE);
                selectHouseholderBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Strips whatever PreferencesHelper.stringFilter removes from the content box as the user
     * types.
     */
    public class EidtWather implements TextWatcher {
        private EditText editText = null;
        public EidtWather(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String  editStr = editText.getText().toString();
            String stringFilter = PreferencesHelper.stringFilter(editStr.toString());
            // The text is rewritten only when filtering changed it, and the cursor moves to the
            // end. setText calls this method again, and that second call rewrites only if
            // filtering the filtered text changes it further.
            if(!editStr.equals(stringFilter)){
                editText.setText(stringFilter);
                editText.setSelection(stringFilter.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

    }



    public String getNoPhotoFlag() {
        return noPhotoFlag;
    }



    public void setNoPhotoFlag(String noPhotoFlag) {
        this.noPhotoFlag = noPhotoFlag;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * One random UUID ties together the picture rows, the @-member rows and the post row, so each
     * can be found per post. Each step runs in order, and an exception stops the later inserts
     * without undoing earlier ones.
     */
    public void saveLocalInfo(ClassDynamicInfoRo classGroupInfoRo) {
        try {
            String uid = UUID.randomUUID().toString();
            classGroupInfoRo.setUid(uid);
            // 上传文件存本地临时表
            List<DynamicPicsTemp> DynamicPicsTempList = new ArrayList<DynamicPicsTemp>();
            createTempFileValues(DynamicPicsTempList, classGroupInfoRo);
            if (DynamicPicsTempList != null && DynamicPicsTempList.size() > 0) {
                for (int i = 0, len = DynamicPicsTempList.size(); i < len; i++) {
                    DBManager.getInstance(ClassAlbumAddActivity.this).insert(DynamicPicsTempList.get(i));
                }
            }
            // 保存 @ 成员 到 本地临时表

            List<Map<String, String>> member_ids = classGroupInfoRo.getMember_ids();
            if (member_ids != null && member_ids.size() > 0) {
                for (int i = 0, len = member_ids.size(); i < len; i++) {
                    ClassDynamicAttentionInfo classDynamicAttentionInfo = new ClassDynamicAttentionInfo();
                    classDynamicAttentionInfo.setUid(uid);
                    classDynamicAttentionInfo.setMember_id(member_ids.get(i).get("member_id"));
                    classDynamicAttentionInfo.setIs_teacher(member_ids.get(i).get("is_teacher"));
                    classDynamicAttentionInfo.setMember_name(member_ids.get(i).get("member_name"));
                    DBManager.getInstance(ClassAlbumAddActivity.this).insert(classDynamicAttentionInfo);
                }
            }
            ClassDynamicShowInfo classDynamicShowInfo = new ClassDynamicShowInfo();
            createContentValues(classDynamicShowInfo, classGroupInfoRo);
            DBManager.getInstance(ClassAlbumAddActivity.this).insert(classDynamicShowInfo);




        }catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins every non-empty path with a trailing bar, for example "a.jpg" and "b.jpg" give
     * "a.jpg|b.jpg|". Nothing is set unless the post's noPhotoFlag is "1" and it has at least one
     * image.
     */
    private void createTempFileValues(TempClassDynamicPic ContentValues,ClassDynamicInfoRo classGroupInfoRo) {
        // 准备存各类相同的值
        if (ContentValues == null || classGroupInfoRo == null || !"1".equals(classGroupInfoRo.getNoPhotoFlag())) return;
        String original_pic = "";
        if (classGroupInfoRo.getsChosenLocalImageInfoList() != null && classGroupInfoRo.getsChosenLocalImageInfoList().size() > 0) {
            for (int j = 0; j < classGroupInfoRo.getsChosenLocalImageInfoList().size(); j++) {
                if(classGroupInfoRo.getsChosenLocalImageInfoList().get(j).getPath() != null && !"".equals(classGroupInfoRo.getsChosenLocalImageInfoList().get(j).getPath())) {
                    original_pic += classGroupInfoRo.getsChosenLocalImageInfoList().get(j).getPath() + "|";
                }

            }

            ContentValues.setUid(classGroupInfoRo.getUid());
            ContentValues.setFlag("0");
            ContentValues.setOriginal_pic(original_pic);
        }
    }

    private void createContentValues(ClassDynamicShowInfo ContentValues,ClassDynamicInfoRo groupInfoRo) {
        // 准备存各类相同的值

        String create_time = TeacherOperateUtil.getDateFormatStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        if(groupInfoRo == null || ContentValues == null) return;
        ContentValues.setUid(groupInfoRo.getUid());
        ContentValues.setIs_teacher(groupInfoRo.getIs_teacher());

        ContentValues.setTag(groupInfoRo.getTag());
        ContentValues.setSubject(groupInfoRo.getSubject());
        ContentValues.setAuthorid(groupInfoRo.getAuthorid());
        ContentValues.setAuthor(groupInfoRo.getAuthor());
        ContentValues.setClass_id(groupInfoRo.getClass_id());
        ContentValues.setMessage(groupInfoRo.getMessage());
        ContentValues.setAlbums_id(groupInfoRo.getAlbum_id());
        ContentValues.setDateline(create_time);
        ContentValues.setVideoFlag("0");
        ContentValues.setType(groupInfoRo.getType());
        // New rows start with flag "0", the same starting value used for the picture rows.
        ContentValues.setFlag("0");
        ContentValues.setUserid(LoginState.getsLoginResponseInfo().getUserid());

    }

    /**
     * Adds one DynamicPicsTemp per image with a non-empty path, each with flag "0" and the post's
     * uid. A post without photos (noPhotoFlag other than "1") adds nothing, and the list stays
     * empty.
     */
    private void createTempFileValues(List<DynamicPicsTemp> DynamicPicsTempList,ClassDynamicInfoRo classGroupInfoRo) {
        // 准备存各类相同的值
        if (classGroupInfoRo == null || !"1".equals(classGroupInfoRo.getNoPhotoFlag())) return;
        if (classGroupInfoRo.getsChosenLocalImageInfoList() != null && classGroupInfoRo.getsChosenLocalImageInfoList().size() > 0) {
            for (int j = 0; j < classGroupInfoRo.getsChosenLocalImageInfoList().size(); j++) {
                if(classGroupInfoRo.getsChosenLocalImageInfoList().get(j).getPath() != null && !"".equals(classGroupInfoRo.getsChosenLocalImageInfoList().get(j).getPath())) {
                    String original_pic =  classGroupInfoRo.getsChosenLocalImageInfoList().get(j).getPath();
                    DynamicPicsTemp dynamicPicsTemp = new DynamicPicsTemp();
                    dynamicPicsTemp.setUid(classGroupInfoRo.getUid());
                    dynamicPicsTemp.setOriginal_pic(original_pic);
                    dynamicPicsTemp.setFlag("0");
                    DynamicPicsTempList.add(dynamicPicsTemp);

                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same cleanup as the back button and onKeyDown: the chosen images are dropped so they do
        // not carry over to the next screen.
        Cache.sChosenLocalImageInfoList.clear();
        finish();
    }

}
