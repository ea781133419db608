/*
 * Lets a logged-in teacher pick a target album and then sends the choice on according to the
 * "flag" extra. The album is either a student's album taken from the login data or a class album
 * fetched from the server. onCreate starts the class album request through HttpManager with this
 * activity as observer, and update receives the reply. A Handler then toggles the loading dialog
 * and fills or refreshes the class grid. Creating a class album goes through a dialog and posts an
 * add request, and an add answered with status 200 triggers a fresh list load.
 */
package com.jy.hejiaoyteacher.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.BabyAlbumListAdapter;
import com.jy.hejiaoyteacher.adapter.ClassAlbumListAdapter;
import com.jy.hejiaoyteacher.classalbum.ClassAlbumAddActivity;
import com.jy.hejiaoyteacher.classalbum.ClassDynamicVideoAddActivity;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumRequest;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.ClassActivityDialog;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.album.ClassAlbumNameAddRequest;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as HTTP observer, as click target for class album items from ClassAlbumListAdapter, and as
 * click listener for the back button, both header rows and the create-album label.
 */
public class BabyOrClassActivity extends BaseActivity implements Observer, ClassAlbumListAdapter.DynamicClassAlbumAddOnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.classRelative)
    private RelativeLayout classLinear;
    @ViewInject(R.id.babtRelativi)
    private RelativeLayout babyLinear;
    @ViewInject(R.id.classLinear)
    private LinearLayout classLinearLayout;
    /**
     * Not injected: initView looks it up, so initView must run before bindView and before the
     * listener calls in onCreate.
     */
    private ImageButton backButton;
    @ViewInject(R.id.gd_baby)
    private MyGridView babyGridView;
    @ViewInject(R.id.class_album)
    private MyGridView classGridView;

    private LoginResponseInfo loginResponseInfo;
    private BabyAlbumListAdapter babyAlbumListAdapter;
    private String retMsg="";
    /**
     * Both start true because onCreate shows both grids and rotates both arrows to 90 degrees, the
     * expanded state.
     */
    private boolean babyIsOpen=true;
    private boolean classIsOpen=true;
    private ClassAlbumListAdapter mNameAdapter;
    private NetLoadingDialog mDailog;
    /**
     * Written by update from the parsed list reply and read by the handler when it builds the
     * class grid.
     */
    private ClassAlbumInfo classAlbumInfo;
    /**
     * Only replaced when a reply carries a non-null album list, so a reply without albums leaves
     * the previous list on screen.
     */
    private List<AlbumInfo> albumInfoList;

    @ViewInject(R.id.baby_right)
    private ImageView m_baby_right;
    @ViewInject(R.id.class_right)
    private ImageView m_class_right;
    @ViewInject(R.id.create_album_name)
    private TextView create_album_name_tv;

    /**
     * "reAgain" returns the chosen album to the caller, "first_video" forwards to the video screen
     * with video_path, and any other value opens the photo add screen.
     */
    private String flag;
    private String hidden_flag;
    private String video_path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_class_album);
        ViewUtils.inject(this);
        // Without a login every later step would dereference null login data, so the activity
        // redirects to the login screen instead.
        if (LoginState.isLogin()&&LoginState.getsLoginResponseInfo()!=null){
            initVar();
            initView();
            bindView();
            babyGridView.setOnItemClickListener(new StudentListOnItemClickListener());
            babyLinear.setOnClickListener(this);
            classLinear.setOnClickListener(this);
            backButton.setOnClickListener(this);
            // 获得班级相册
            loadClassAlbum();

            loginResponseInfo=LoginState.getsLoginResponseInfo();
            // The student grid needs no request: it is built straight from the students in the
            // login reply.
            babyAlbumListAdapter = new BabyAlbumListAdapter(this, LoginState.getsLoginResponseInfo().getStudents());
            babyGridView.setAdapter(babyAlbumListAdapter);
            // A 90-degree arrow marks an expanded section and 0 degrees a collapsed one, matching
            // the toggles in onClick.
            ViewHelper.setRotation(m_class_right,90);
            ViewHelper.setRotation(m_baby_right,90);
        }else {
            // finish removes this screen from the back stack, so Back from the login screen does
            // not return here.
            finish();
            Intent intent = new Intent(BabyOrClassActivity.this,LoginActivity.class);
            startActivity(intent);
        }

    }
    private void initVar() {
        mDailog = new NetLoadingDialog(this);
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        hidden_flag = intent.getStringExtra("hidden_flag");
        video_path = intent.getStringExtra("videoPath");
    }
    private void initView() {
        backButton = (ImageButton) findViewById(R.id.back_bt);
    }
    private void bindView(){
        create_album_name_tv.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    private void loadClassAlbum() {

        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                // Shows the loading dialog before posting; the hide message is sent from update
                // once the reply arrives.
                mHandler.sendEmptyMessage(3001);
                ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(LoginState.getsLoginResponseInfo().getUserid(), LoginState.getsLoginResponseInfo().getClassid());
                classAlbumRequest.setType("0");

                // Passing this as observer routes the reply into update, which tells replies apart
                // by this same action string.
                HttpManager.getInstance().post("http://api.example/api/server.php?action=activity:list",classAlbumRequest,this);

            } else {
                // When offline, no request is sent and no dialog is shown, so nothing is left to
                // dismiss.
                Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
        try {
            if (responseContent.getAction().equals("http://api.example/api/server.php?action=activity:list")) {
                mHandler.sendEmptyMessage(3002);
                if (responseContent.getStatusCode() == 200) {
                    Gson gson = new Gson();
                    classAlbumInfo = gson.fromJson(responseContent.getResponseText(), ClassAlbumInfo.class);
                    // Only a result of "0" leads to rendering; any other result, or a missing one,
                    // leaves the grid unchanged.
                    if (classAlbumInfo.getResult()!=null&&classAlbumInfo.getResult().equals("0")){
                        // Rendering is handed to mHandler so the grid is touched on the thread
                        // that created the Handler, the activity's main thread.
                        mHandler.sendEmptyMessage(626011);
                    }
                }

            } else if (responseContent.getAction().equals("http://api.example/api/server.php?action=activity:add")) {
                mHandler.sendEmptyMessage(3002);
                if (responseContent.getStatusCode() == 200) {
                    // Reloading after an add makes the new album appear; the reload shows the
                    // loading dialog again.
                    loadClassAlbum();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Four messages: two show the loading dialog, one hides it, and one renders the class album
     * list into the grid.
     */
    private Handler mHandler  = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3001:
                    if (mDailog == null){
                    mDailog = new NetLoadingDialog(BabyOrClassActivity.this);
                    }
                    mDailog.loading();
                    break;
                case 3002:
                    if (mDailog == null){
                        mDailog = new NetLoadingDialog(BabyOrClassActivity.this);
                    }
                    mDailog.dismissDialog();
                    break;
                case 626011:
                    mDailog.dismissDialog();
                    if (classAlbumInfo!=null&&classAlbumInfo.getAlbums()!=null){
                        albumInfoList=classAlbumInfo.getAlbums();
                    }

                    // The first render creates the adapter and the scroll listener; later renders
                    // reuse the adapter with the new list.
                    if(mNameAdapter==null){
                        // Pauses bitmap loading while the grid is scrolled or flung, so thumbnails
                        // are not decoded mid-scroll.
                        classGridView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(BabyOrClassActivity.this), true, true));
                        mNameAdapter = new ClassAlbumListAdapter(BabyOrClassActivity.this,BabyOrClassActivity.this, albumInfoList);
                        classGridView.setAdapter(mNameAdapter);

                    }else{
                        mNameAdapter.setData(albumInfoList);
                        mNameAdapter.notifyDataSetChanged();
                    }
                    break;

                case 626017:
                    if (mDailog == null){
                        mDailog = new NetLoadingDialog(BabyOrClassActivity.this);
                    }
                    mDailog.loading();
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_bt:
                finish();
                break;
            case R.id.classRelative:
                // The class toggle hides the wrapping LinearLayout, whereas the baby toggle hides
                // the grid itself.
                if (classIsOpen){
                    ViewHelper.setRotation(m_class_right,0);
                    classLinearLayout.setVisibility(View.GONE);
                    classIsOpen=false;
                }else{
                    ViewHelper.setRotation(m_class_right,90);
                    classLinearLayout.setVisibility(View.VISIBLE);
                    classIsOpen=true;
                }
                break;
            case R.id.create_album_name:
                // The dialog returns the typed name. The request uses the trimmed name plus the
                // user and class ids from the login data.
                new ClassActivityDialog(this, new ClassActivityDialog.MyListener() {
                    @Override
                    public void getClassName(String className) {
                        ClassAlbumNameAddRequest nameAddRequest = new ClassAlbumNameAddRequest();
                        nameAddRequest.setUserid(LoginState.getsLoginResponseInfo().getUserid());
                        nameAddRequest.setAlbum_name(className.trim());
                        nameAddRequest.setClass_id(LoginState.getsLoginResponseInfo().getClassid());
                        if (NetworkHelper.isNetworkAvailable(getApplicationContext())){
                            HttpManager.getInstance().post("http://api.example/api/server.php?action=activity:add", nameAddRequest, BabyOrClassActivity.this);
                            // The loading dialog is shown after the post is issued; update hides
                            // it when the add reply comes back.
                            mHandler.sendEmptyMessage(626017);
                        }else {
                            Toast.makeText(BabyOrClassActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.babtRelativi:
                // Collapsing sets the arrow to 0 degrees and expanding sets it back to 90, the
                // same convention as the class section.
                if (babyIsOpen){
                    babyGridView.setVisibility(View.GONE);
                    babyIsOpen=false;
                    ViewHelper.setRotation(m_baby_right,0);
                }else{
                    babyGridView.setVisibility(View.VISIBLE);
                    babyIsOpen=true;
                    ViewHelper.setRotation(m_baby_right,90);
                }
                break;
        }
    }
    /**
     * position indexes the same students list that was handed to BabyAlbumListAdapter, so items
     * line up as long as the login data keeps that list.
     */
    public class StudentListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if ("reAgain".equals(flag)) {
                Intent intent = new Intent(BabyOrClassActivity.this, ClassDynamicVideoAddActivity.class);
                intent.putExtra("albumId", LoginState.getsLoginResponseInfo().getStudents().get(position).getAlbum_id());
                intent.putExtra("albumName", LoginState.getsLoginResponseInfo().getStudents().get(position).getUname());
                // In "reAgain" mode no screen is opened: the album id and name go back to the
                // caller as a result, and this screen closes.
                setResult(626011, intent);
                finish();
            }else if ("first_video".equals(flag)){
                Intent intent = new Intent(BabyOrClassActivity.this, ClassDynamicVideoAddActivity.class);
                intent.putExtra("albumId", LoginState.getsLoginResponseInfo().getStudents().get(position).getAlbum_id());
                intent.putExtra("albumName", LoginState.getsLoginResponseInfo().getStudents().get(position).getUname());
                // Forwards the video path received in initVar, then finishes so Back from the
                // video screen skips this picker.
                intent.putExtra("videoPath", video_path);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(BabyOrClassActivity.this, ClassAlbumAddActivity.class);
                intent.putExtra("albumId", LoginState.getsLoginResponseInfo().getStudents().get(position).getAlbum_id());
                intent.putExtra("albumName", LoginState.getsLoginResponseInfo().getStudents().get(position).getUname());
                // Unlike the class album path, this branch does not finish, so Back returns to the
                // picker.
                startActivity(intent);
            }




        }


    }

    @Override
    public void onItemClassAlbumAddClickEvent(String albumId, String albumName) {
        if ("reAgain".equals(flag)) {
            Intent intent = new Intent();
            intent.setClass(this, ClassAlbumAddActivity.class);
            intent.putExtra("albumId", albumId);
            intent.putExtra("albumName", albumName);
            setResult(626011, intent);
            finish();
        } else if ("first_video".equals(flag)) {
            Intent intent = new Intent();
            intent.setClass(this, ClassDynamicVideoAddActivity.class);
            intent.putExtra("albumId", albumId);
            intent.putExtra("hidden_flag", hidden_flag);
            intent.putExtra("albumName", albumName);
            intent.putExtra("videoPath", video_path);
            startActivity(intent);
            finish();
        } else{
        Intent intent = new Intent(this, ClassAlbumAddActivity.class);
        intent.putExtra("albumId", albumId);
        intent.putExtra("albumName", albumName);
        startActivity(intent);
        finish();
        }

    }



}
