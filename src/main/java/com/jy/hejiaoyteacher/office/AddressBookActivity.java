/*
 * Shows a teacher's address book on two swipeable pages. Page 0 lists class parents, split by
 * whether their app status is installed. Page 1 lists the school entry and fellow teachers and has
 * a search box. onCreate sends a member-list request, and the network layer hands the reply to
 * update() as an Observer. update() parses it into the shared list fields and posts handler
 * messages; message 0 builds TabAdapter, which reads those lists, so they must be filled before it
 * is built. whichRequestKey tells update() whether a reply belongs to the member-list request or
 * to an invite, because both go to the same action.
 */
package com.jy.hejiaoyteacher.office;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.AddressBookAdpter;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.AddressBookListInfo;
import com.jy.hejiaoyteacher.common.pojo.AddressBookResponse;
import com.jy.hejiaoyteacher.common.utils.CharacterParser;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.MyListView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * The radio group and the pager are kept in step both ways: a checked radio button moves the
 * pager, and a page change checks the matching button.
 */
public class AddressBookActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener, Observer {
    @ViewInject(R.id.viewPager)
    private ViewPager m_viewPager;
    /**
     * Created only when handler message 0 arrives, that is after the member list has been parsed;
     * until then the pager has no adapter.
     */
    private TabAdapter tabAdapter;
    @ViewInject(R.id.classRadioButton)
    private RadioButton m_classRadioButton;
    @ViewInject(R.id.kindergartenRb)
    private RadioButton m_kindergartenRb;
    @ViewInject(R.id.radioGrounp)
    private RadioGroup radioGroup;
    @ViewInject(R.id.btn_back)
    private ImageButton m_btn_back;
    /**
     * installationAdapter shows parents whose status is "1", notInstallationAdapter shows every
     * other parent, directorAdapter shows the single school entry and colleaguesAdapter shows the
     * teacher list; each stays null if its data was absent when TabAdapter was built.
     */
    private AddressBookAdpter installationAdapter;
    private AddressBookAdpter notInstallationAdapter;
    private AddressBookAdpter directorAdapter;//园长
    private AddressBookAdpter colleaguesAdapter;
    private DialogAddressBook dialogAddressBook;
    private TextView mTvInstallation;
    private TextView mTvUnInstallation;
    /**
     * Filled in update() from studentList by status; each list is created on its first entry, so
     * it stays null when no parent has that status, and TabAdapter checks for null.
     */
    private List<AddressBookResponse> mInstalledList;
    private List<AddressBookResponse> mNotInstalledList;
    /**
     * After a successful reply this holds exactly one element, the school object from ret_data, so
     * the director list shows one row.
     */
    private List<AddressBookResponse> schoolList;
    private List<AddressBookResponse> teacherList;//老师
    private List<AddressBookResponse> studentList;//学生家长
    private TextView mTvTeacher;
    private TextView mTvSchool;
    private NetLoadingDialog netLoadingDialog;
    /**
     * Role codes passed to AddressBookAdpter.setROLE; the adapter hands them back in its click
     * callbacks, where they choose which list the position indexes.
     */
    private static final int ROLE_STUDENT = 0;//學生家長
    private static final int ROLE_TEACHER = 1;//老师
    private static final int ROLE_DIRECTOR = 2;//园长
    /**
     * Status codes; the code compares the server status as the strings "1" and "2", which mirror
     * these values.
     */
    private static final int NOT_INSTALLED = 0;//未安装app
    private static final int INSTALLED = 1;//已安装app
    private static final int has_invitation=2;//用户已被邀请，不能再次邀请
    /**
     * Starts as "getMemberList" and is switched to "invite" by requestRecommended, so update() can
     * route a reply that arrives on the shared action.
     */
    private String whichRequestKey="getMemberList";
    private static final int REQUEST_INVATE_SUCCESS = 1123;
    private static final int REQUEST_INVATE_FAIL = 6666;
    /**
     * Row position of the parent being invited; it is set before the invite is sent because the
     * success message arrives later and must know which mNotInstalledList entry to mark.
     */
    private int index;
    /**
     * Created on the main thread, so it runs there; update() posts here instead of touching views
     * directly. Every message, including the default case, ends by dismissing the loading dialog
     * if one exists.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tabAdapter = new TabAdapter();
                    m_viewPager.setAdapter( tabAdapter);
                    break;
                case 1:
                    showToast(getResources().getString(R.string.net_error));
                    break;
                case REQUEST_INVATE_SUCCESS:
                    // Marks the invited parent with status "2" and refreshes the list so that row
                    // redraws with the new status.
                    mNotInstalledList.get(index).setStatus("2");
                    notInstallationAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_INVATE_FAIL:
                    showToast("当前用户已被邀请，不能再次邀请！");
                    break;
                default:
                    break;
            }
            if (netLoadingDialog!=null){
                netLoadingDialog.dismissDialog();
            }
        }
    };
    /**
     * 两个点击事件回调的接口
     */
    private AddressBookAdpter.OnAddressBookClickListener onAddressBookClickListener = new AddressBookAdpter.OnAddressBookClickListener() {

        @Override
        public void onCallPhoneClick(int position, int role) {
            AddressBookResponse addressBookResponse;
            String madkName;
            // The label differs by role: a parent's name, a teacher's name, or the school's name.
            if (role==ROLE_STUDENT){
                addressBookResponse = mInstalledList.get(position);
                madkName=addressBookResponse.getName();
            }else if (role==ROLE_TEACHER){
                addressBookResponse = (AddressBookResponse) colleaguesAdapter.getItem(position);
                madkName=addressBookResponse.getTeacher_name();
            }else {
                addressBookResponse = (AddressBookResponse) directorAdapter.getItem(position);
                madkName=addressBookResponse.getSchool_name();
            }
            if (dialogAddressBook == null) {
                dialogAddressBook = new DialogAddressBook(AddressBookActivity.this, R.style.beijing_loading_dialog);
            }
            final AddressBookResponse response = addressBookResponse;
            dialogAddressBook.setOnDialogClickListener(new DialogAddressBook.OnDialogClickListener() {
                @Override
                public void onRightClick() {
                    dialogAddressBook.dismiss();
                }

                @Override
                public void onLeftClick() {
                    // ACTION_CALL dials directly without opening the dialer, which on Android
                    // needs the CALL_PHONE permission; the userid is used as the phone number.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + response.getUserid()));
                    startActivity(intent);
                }

            });
            dialogAddressBook.setData(addressBookResponse.getUserid(), "取 消", "拨 打", madkName);
            dialogAddressBook.show();
        }

        @Override
        public void onRecommendedClick(final int position, int role) {
            AddressBookResponse addressBookResponse;
            if (role==ROLE_STUDENT){
                addressBookResponse = mNotInstalledList.get(position);
            }else if (role==ROLE_TEACHER){
                addressBookResponse = (AddressBookResponse) colleaguesAdapter.getItem(position);
            }else {
                addressBookResponse = (AddressBookResponse) directorAdapter.getItem(position);
            }
            if (dialogAddressBook == null) {
                dialogAddressBook = new DialogAddressBook(AddressBookActivity.this, R.style.beijing_loading_dialog);
            }
            final AddressBookResponse response = addressBookResponse;
            dialogAddressBook.setOnDialogClickListener(new DialogAddressBook.OnDialogClickListener() {
                @Override
                public void onRightClick() {
                    dialogAddressBook.dismiss();
                    // index must be set before the request, because the handler reads it when the
                    // success message comes back.
                    index=position;
                    requestRecommended(response.getMid(),response.getBaby_id());
                }

                @Override
                public void onLeftClick() {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + response.getUserid()));
                    startActivity(intent);
                }

            });
            dialogAddressBook.setData(addressBookResponse.getUserid(), "推荐使用", "拨打", addressBookResponse.getName());
            dialogAddressBook.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adress_book);
        ViewUtils.inject(this);
        // The request runs asynchronously, so bindView runs at once and the pages are attached
        // later from the handler.
        requestMemberList();
        bindView();
    }

    private void bindView() {
        // Page 0 is selected at start. With only two pages, an offscreen limit of 1 keeps both
        // page views alive.
        m_viewPager.setOnPageChangeListener(this);
        m_classRadioButton.setChecked(true);
        m_viewPager.setOffscreenPageLimit(1);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Calling setChecked on a button that is already checked has no effect, so this
                // does not loop with onPageSelected.
                if (checkedId == R.id.classRadioButton) {
                    m_classRadioButton.setChecked(true);
                    m_viewPager.setCurrentItem(0);
                } else {
                    m_kindergartenRb.setChecked(true);
                    m_viewPager.setCurrentItem(1);
                }
            }
        });
        m_btn_back.setOnClickListener(this);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {


    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 maps to the second tab; the pager has exactly two pages.
        if (position == 0) {
            m_classRadioButton.setChecked(true);
        } else {
            m_kindergartenRb.setChecked(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void update(Observable observable, Object packet) {
        ServerKeyResponseContent content = (ServerKeyResponseContent) packet;
        if (content.getAction().equals("http://api.example/interface3.0/class")&&whichRequestKey.equals("getMemberList")) {
            if (content.getStatusCode() == 200) {
                try {
                    String responses = content.getResponseText();
                    if (null == responses || "".equals(responses)) {
                    } else {
                        // json-lib's getString throws when the key is missing; the catch below
                        // turns that into message 1.
                        JSONObject jsonObject = JSONObject.fromObject(responses);
                        String ret_code = jsonObject.getString("ret_code");
                        if ("0000".equals(ret_code)) {
                            String ret_data = jsonObject.getString("ret_data");
                            if (ret_data == null || ret_data.equals("")) {
                                mHandler.sendEmptyMessage(1);
                                return;
                            }
                            Gson gson = new Gson();
                            // Gson parses the whole response text, not just ret_data, so
                            // AddressBookListInfo has to mirror the full envelope.
                            AddressBookListInfo mData = gson.fromJson(responses, AddressBookListInfo.class);
                            if (studentList==null){
                                studentList=new ArrayList<AddressBookResponse>();
                            }
                            studentList = mData.getRet_data().getStudent();
                            if (schoolList==null){
                                schoolList=new ArrayList<AddressBookResponse>();
                            }
                            // Cleared before the single school entry is added, so a repeated reply
                            // does not add a second one.
                            schoolList.clear();
                            schoolList.add(mData.getRet_data().getSchool());
                            if (teacherList==null){
                                teacherList=new ArrayList<AddressBookResponse>();
                            }
                            teacherList = mData.getRet_data().getTeacher();
                            // Only status "1" counts as installed; any other value, including "2"
                            // for invited, goes to the not-installed list. Example: statuses "1",
                            // "0", "2" put one parent in mInstalledList and two in
                            // mNotInstalledList.
                            for (AddressBookResponse addressBookResponse : studentList) {
                                if (addressBookResponse.getStatus().equals("1")) {
                                    if (mInstalledList == null) {
                                        mInstalledList = new ArrayList<AddressBookResponse>();
                                    }
                                    mInstalledList.add(addressBookResponse);
                                } else {
                                    if (mNotInstalledList == null) {
                                        mNotInstalledList = new ArrayList<AddressBookResponse>();
                                    }
                                    mNotInstalledList.add(addressBookResponse);

                                }

                            }
                            // The return skips the failure message after the try block.
                            mHandler.sendEmptyMessage(0);
                            return;


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.sendEmptyMessage(1);
                return;
            }
        }else if (content.getAction().equals("http://api.example/interface3.0/class")&&whichRequestKey.equals("invite")){
            if (content.getStatusCode() == 200){
                try {
                    String responses = content.getResponseText();
                    if (null==responses || "".equals(responses)){
                        mHandler.sendEmptyMessage(1);
                    }else{

                        JSONObject jsonObject =JSONObject.fromObject(responses);
                        String ret_code=jsonObject.getString("ret_code");
                        // A ret_code of "6666" matches REQUEST_INVATE_FAIL's numeric value and
                        // means the parent was already invited.
                        if ("0000".equals(ret_code)) {
                            mHandler.sendEmptyMessage(REQUEST_INVATE_SUCCESS);
                        }
                        else if (ret_code.equals("6666")){
                            mHandler.sendEmptyMessage(REQUEST_INVATE_FAIL);
                        }
                        else {
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                mHandler.sendEmptyMessage(1);
            }
        }
    }
    /**
     * 请求获取通讯录信息
     */
    private void requestMemberList() {
        // Without a network it only shows a notice and sends nothing, so the pager stays empty.
        // Otherwise the loading dialog shown here stays up until the handler dismisses it after
        // the reply.
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            if (netLoadingDialog==null){
                netLoadingDialog=new NetLoadingDialog(this);
            }
            netLoadingDialog.loading();
            // organizeHead builds the request header for the named method; the body fields are
            // added next, and doSign30 signs the finished object, so every field must be in place
            // before signing.
            JSONObject req = Md5Util.organizeHead("getMemberList");
            //班级id
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            req.put("userid", LoginState.getsLoginResponseInfo().getUserid());
            req.put("is_teacher", "1");
            String requsetMsg;
            try {
                requsetMsg = Md5Util.doSign30(req);
                NetrequestKeyServer requestServer = new NetrequestKeyServer();
                File f = new File("");
                // "getMemberList" is passed as the method key, and this activity is registered as
                // the Observer that receives the reply in update().
                requestServer.requestServer("http://api.example/interface3.0/class", requsetMsg, "getMemberList", this, f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PreferencesHelper.showAppMsg(1, "请检查网络", 1, this, Gravity.CENTER);
        }

    }
    /**
     * 推荐使用app
     */
      private void requestRecommended(String mid,String baby_id) {
        // Sends an invite for one parent, identified by mid and baby_id, on behalf of the
        // logged-in teacher and class. The reply is handled in update's invite branch.
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            if (netLoadingDialog==null){
                netLoadingDialog=new NetLoadingDialog(this);
            }
            netLoadingDialog.loading();
            // Set before sending so that update() treats the next reply on this action as an
            // invite result.
            whichRequestKey="invite";
            JSONObject req = new JSONObject();
            req = Md5Util.organizeHead("invite");
            req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
            req.put("mid", mid);
            req.put("class_id",LoginState.getsLoginResponseInfo().getClassid());
            req.put("is_teacher","1");
            req.put("baby_id",baby_id);
            String requsetMsg;
            try {
                requsetMsg = Md5Util.doSign30(req);
                NetrequestKeyServer requestServer = new NetrequestKeyServer();
                File f = new File("");
                requestServer.requestServer("http://api.example/interface3.0/class", requsetMsg, "invite", this, f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Unlike requestMemberList, no network here shows the net_error toast.
            showToast(this.getResources().getString(R.string.net_error));
        }
    }
    /**
     * tab切换
     */

    private class TabAdapter extends PagerAdapter {
        ArrayList<View> lists = new ArrayList<View>();
        public TabAdapter() {
            View view = LayoutInflater.from(AddressBookActivity.this).inflate(R.layout.viewpager_item_class, null);
            lists.add(view);
            View view2 = LayoutInflater.from(AddressBookActivity.this).inflate(R.layout.viewpager_item_kindergarten, null);
            lists.add(view2);
            //第一页的两个listview
            MyListView installationListView = (MyListView) view.findViewById(R.id.installation_listview);
            MyListView notInstallationListview = (MyListView) view.findViewById(R.id.not_installation_listview);
            //第二页的两个listview
            MyListView director_listview = (MyListView) view2.findViewById(R.id.director_listview);
            MyListView colleagues_listview = (MyListView) view2.findViewById(R.id.colleagues_listview);

            ImageView closeEditView = (ImageView) view2.findViewById(R.id.close);
            mTvInstallation = (TextView) view.findViewById(R.id.tv_installtion);
            mTvUnInstallation = (TextView) view.findViewById(R.id.tv_unInstallation);
            mTvSchool = (TextView) view2.findViewById(R.id.tv_director);
            mTvTeacher = (TextView) view2.findViewById(R.id.tv_colleagues);
            final EditText serchEditText = (EditText) view2.findViewById(R.id.editSerch);
            // The search box sits on page 1 only, so filtering touches just the school and teacher
            // lists.
            serchEditText.addTextChangedListener(new SearchTextWathcher(closeEditView));
            // With no installed parents the list is left without an adapter.
            if (mInstalledList != null && mInstalledList.size() > 0) {
                installationAdapter = new AddressBookAdpter(AddressBookActivity.this, mInstalledList);
                installationAdapter.setROLE(ROLE_STUDENT);
                installationAdapter.setOnAddressBookClickListener(onAddressBookClickListener);
                installationListView.setAdapter(installationAdapter);

            }
            // When there are no not-installed parents, both parent section headers are hidden,
            // even if installed parents exist.
            if (mNotInstalledList != null && mNotInstalledList.size() > 0) {
                mTvUnInstallation.setVisibility(View.VISIBLE);
                notInstallationAdapter = new AddressBookAdpter(AddressBookActivity.this, mNotInstalledList);
                notInstallationAdapter.setROLE(ROLE_STUDENT);
                notInstallationAdapter.setOnAddressBookClickListener(onAddressBookClickListener);
                notInstallationListview.setAdapter(notInstallationAdapter);

            }else {
                mTvUnInstallation.setVisibility(View.GONE);
                mTvInstallation.setVisibility(View.GONE);
            }
            // Only null is checked here, so an empty teacher list still shows its header until a
            // search runs.
            if (teacherList != null) {
                mTvTeacher.setVisibility(View.VISIBLE);
                colleaguesAdapter = new AddressBookAdpter(AddressBookActivity.this, teacherList);
                colleaguesAdapter.setROLE(ROLE_TEACHER);
                colleaguesAdapter.setOnAddressBookClickListener( onAddressBookClickListener);
                colleagues_listview.setAdapter(colleaguesAdapter);
            }else {
                mTvTeacher.setVisibility(View.GONE);
            }
            if (schoolList != null && schoolList.size() > 0) {
                mTvSchool.setVisibility(View.VISIBLE);
                directorAdapter = new AddressBookAdpter(AddressBookActivity.this, schoolList);
                directorAdapter.setROLE(ROLE_DIRECTOR);
                directorAdapter.setOnAddressBookClickListener(onAddressBookClickListener);
                director_listview.setAdapter(directorAdapter);
            }else {
                mTvSchool.setVisibility(View.GONE);
            }
            // Clearing the text fires onTextChanged with an empty string, which restores the full
            // lists and hides this close icon.
            closeEditView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    serchEditText.setText("");
                }
            });
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(lists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = lists.get(position);
            container.addView(view);
            return view;
        }

    }

    /**
     * On each edit it lowercases the input, refilters page 1, and shows the close icon only while
     * the text is non-empty.
     */
    public class SearchTextWathcher implements TextWatcher {
        private ImageView closeImageView;

        public SearchTextWathcher(ImageView imageView) {
            closeImageView = imageView;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            filterData(arg0.toString().toLowerCase());
            if (arg0.toString().equals("")) {
                closeImageView.setVisibility(View.GONE);
            } else {
                closeImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

    }
    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private CharacterParser characterParser;
    /**
     * An empty query shows the full lists. Otherwise a school or teacher entry is kept when its
     * name contains the query, or when getMSerach(name) or getSelling(name) starts with it.
     * Example: with the query "li", a teacher whose name contains "li" is kept. Each section
     * header is hidden when its filtered list is empty.
     */
    private void filterData(String filterString) {
        if (characterParser == null) {
            characterParser = CharacterParser.getInstance();
        }
        List<AddressBookResponse> filterSchoolList = new ArrayList<AddressBookResponse>();
        List<AddressBookResponse> filterTeacherList = new ArrayList<AddressBookResponse>();
        if (TextUtils.isEmpty(filterString)) {
            // Here filterSchoolList becomes the schoolList object itself rather than a copy, and
            // the same holds for the teacher list.
            filterSchoolList = schoolList;
            if (teacherList != null) {
                filterTeacherList = teacherList;
            }
        } else {
            filterSchoolList.clear();
            filterTeacherList.clear();
            for (AddressBookResponse addressBookResponse : schoolList) {
                String name = addressBookResponse.getSchool_name();
                if (name.indexOf(filterString.toString()) != -1 || characterParser.getMSerach(name).startsWith(filterString.toString()) || characterParser.getSelling(name).startsWith(filterString.toString())) {
                    filterSchoolList.add(addressBookResponse);
                }
            }
            // A null teacher list is iterated as an empty one, so the teacher result is then
            // empty.
            for (AddressBookResponse addressBookResponse : teacherList != null ? teacherList : new ArrayList<AddressBookResponse>()) {
                String name = addressBookResponse.getTeacher_name();
                if (name.indexOf(filterString.toString()) != -1 || characterParser.getMSerach(name).startsWith(filterString.toString()) || characterParser.getSelling(name).startsWith(filterString.toString())) {
                    filterTeacherList.add(addressBookResponse);
                }
            }
        }
        if (filterSchoolList.size() == 0) {
            mTvSchool.setVisibility(View.GONE);
        }else {
            mTvSchool.setVisibility(View.VISIBLE);
        }
        directorAdapter.updateData(filterSchoolList);
        if (filterTeacherList.size() == 0) {
            mTvTeacher.setVisibility(View.GONE);
        }else {
            mTvTeacher.setVisibility(View.VISIBLE);
        }
        // colleaguesAdapter is null when teacherList was null while TabAdapter was built, so the
        // update is skipped in that case.
        if (colleaguesAdapter != null) {
            colleaguesAdapter.updateData(filterTeacherList);
        }
    }


}
