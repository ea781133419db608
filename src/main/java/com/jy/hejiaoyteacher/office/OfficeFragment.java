/*
 * Builds the office tab of the main screen. It inflates the function grid and fills the teacher
 * header from the logged-in account held by LoginState. Every tap then goes through one onClick
 * switch that starts the matching activity. onCreateView fixes the order: field injection, then
 * header filling, then listener registration, all inside one try. A failure in that try still
 * returns the view, but partly filled or without listeners. Several branches read LoginState again
 * at click time, so they see the account or class list current then, not the one shown when the
 * view was built.
 */
package com.jy.hejiaoyteacher.office;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.MainActivity;
import com.jy.hejiaoyteacher.MyWebViewActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.classdynamic.NoticeListActivity;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.utils.BadgeUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.index.album.UploadActivity;
import com.jy.hejiaoyteacher.index.attendance.AttRecordActivity;
import com.jy.hejiaoyteacher.index.attendance.AttendanceActivity;
import com.jy.hejiaoyteacher.index.attendance.Calendar1Activity;
import com.jy.hejiaoyteacher.index.babyAlbum.BabyAlbumListActivity;
import com.jy.hejiaoyteacher.index.grow.GrowBookStudentListActivity;
import com.jy.hejiaoyteacher.index.parentcontact.WeeklyInteractionActivity;
import com.jy.hejiaoyteacher.more.PersonalDataActivity;
import com.jy.hejiaoyteacher.moreclass.MoreClassrSelChangeActivity;
import com.jy.hejiaoyteacher.student.StudentListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;

public class OfficeFragment extends Fragment implements android.view.View.OnClickListener {
	/**
	 * Host activity cast in onCreateView. It is the context for the one-class toast and the
	 * device-attendance web intent, so this fragment only works inside MainActivity.
	 */
	private MainActivity     mActivity;
	/**
	 * The fields below are filled by ViewUtils.inject from R.layout.fragment_fuction_list and stay
	 * null until onCreateView has run.
	 */
	@ViewInject(R.id.headBg)
	private RelativeLayout   m_headBg;
	@ViewInject(R.id.faceImg)
	private RoundImageView   m_faceImg;
	@ViewInject(R.id.teacherName)
	private TextView         m_teacherName;
	@ViewInject(R.id.gardenTv)
	private TextView         m_gardenTv;
	@ViewInject(R.id.faceBg)
	private RelativeLayout   m_faceBg;
	@ViewInject(R.id.attenceBt)
	private Button           m_attenceBt;
	@ViewInject(R.id.calendar_bt)
	private Button           m_calendar_bt;
	@ViewInject(R.id.baby_album_bt)
	private Button           m_baby_album_bt;
	@ViewInject(R.id.grow_bt)
	private Button           m_grow_bt;
	@ViewInject(R.id.class_active_bt)
	private Button           m_class_active_bt;
	@ViewInject(R.id.parentContact_bt)
	private Button           m_parentContact_bt;
	@ViewInject(R.id.garden_infomation_bt)
	private Button           m_garden_infomation_bt;
	@ViewInject(R.id.student_management_bt)
	private Button           m_student_management_bt;
	@ViewInject(R.id.recipe_bt)
	private Button           m_recipe_bt;
	@ViewInject(R.id.adress_book_bt)
	private Button           m_adress_book_bt;
	@ViewInject(R.id.classOfWhich)
	private TextView         m_class;
	@ViewInject(R.id.outBoxBt)
	private Button         mOutBoxBt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_fuction_list, container, false);
		// Must run before init and clickListener, which dereference the injected fields.
		ViewUtils.inject(this, v);
		try {
			// A ClassCastException here, or any exception from init or clickListener, is caught
			// below; the later steps are skipped and the view is still returned.
			mActivity = (MainActivity) getActivity();
			// Sets the launcher badge to a fixed count of 3 each time the view is created.
			BadgeUtil.setBadgeCount(getActivity(), 3);
			init();
			clickListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private   void init() throws Exception{
			// Takes the current account from LoginState; a null account throws here and the
			// exception is caught in onCreateView.
			LoginResponseInfo user = LoginState.getsLoginResponseInfo();
			PreferencesHelper.displayImage(m_faceImg, user.getFace(), getActivity(), 4, false);
			m_teacherName.setText(user.getUname());
			m_gardenTv.setText(user.getSchoolname());
			String gradName = user.getGrade_name();
			// A null or empty grade becomes "", so the label is just the class name: grade null
			// and class "2" shows "2". Otherwise grade and class are joined with no separator.
			if(TextUtils.isEmpty(gradName)){
				gradName = "";
			}
			m_class.setText(gradName+user.getClassname());
	}

	/**
	 * Registers this fragment as the single listener for the views below; onClick tells them apart
	 * by view id.
	 */
	private   void clickListener() throws Exception{
		m_adress_book_bt.setOnClickListener(this);
		m_attenceBt.setOnClickListener(this);
		m_baby_album_bt.setOnClickListener(this);
		m_calendar_bt.setOnClickListener(this);
		m_garden_infomation_bt.setOnClickListener(this);
		m_recipe_bt.setOnClickListener(this);
		m_student_management_bt.setOnClickListener(this);
		m_grow_bt.setOnClickListener(this);
		m_parentContact_bt.setOnClickListener(this);
		m_class_active_bt.setOnClickListener(this);
		m_headBg.setOnClickListener(this);
		m_teacherName.setOnClickListener(this);
		m_faceImg.setOnClickListener(this);
		m_class.setOnClickListener(this);
		mOutBoxBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case starts one activity; where extras are present they are string-keyed values for
		// the target activity.
		switch (v.getId()) {
		case R.id.faceImg://个人中心
			Intent i = new Intent(getActivity(),PersonalDataActivity.class);
			
			startActivity(i);
			break;

		case R.id.classOfWhich://班级切换
			// The class list is read at click time. Switching is offered only with two or more
			// entries, so null, empty or a single entry all show the no_more_class toast.
			List<LoginResponseInfo> tempLoginList = LoginState.getLoginList(); 
			if(tempLoginList!=null&&tempLoginList.size()>1){
				Intent intent1 = new Intent(getActivity(),MoreClassrSelChangeActivity.class);
				// The cast needs the runtime list to be Serializable; otherwise it throws
				// ClassCastException.
				intent1.putExtra("userList",(Serializable) tempLoginList);
				startActivity(intent1);			
			}else{
				//提示只有一个班级
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_more_class), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.attenceBt://办公-考勤
			
			// 判断有无考勤设备
			if (MainActivity.isHasAttDevice) {
				Intent h5Intent = new Intent(mActivity,
						MyWebViewActivity.class);
				h5Intent.putExtra("URL",
						"http://teacher.campus.example/office/kq");

				h5Intent.putExtra("H5", "h5");
				startActivity(h5Intent);
			} else {
				// Without a device, attence_state chooses the screen. "0" or "1" opens
				// AttRecordActivity with that same value as IS_ATTENCE; any other value opens
				// AttendanceActivity.
				if (LoginState.getsLoginResponseInfo().getAttence_state()
						.equals("0")) {
					Intent intent = new Intent(getActivity(),
							AttRecordActivity.class);
					intent.putExtra("IS_ATTENCE", "0");
					startActivity(intent);
				} else if (LoginState.getsLoginResponseInfo()
						.getAttence_state().equals("1")) {
					Intent intent = new Intent(getActivity(),
							AttRecordActivity.class);
					intent.putExtra("IS_ATTENCE", "1");
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							AttendanceActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.calendar_bt://办公-日历
			Intent intent = new Intent(getActivity(),Calendar1Activity.class);
			startActivity(intent);
			break;
		case R.id.baby_album_bt://办公-宝宝相册
			Intent intent1 = new Intent(getActivity(),BabyAlbumListActivity.class);

			intent1.putExtra("hidden_flag", "1");
			startActivity(intent1);
			break;
		case R.id.grow_bt://办公-宝宝成长档案

			Intent intent2 = new Intent(getActivity(),
					GrowBookStudentListActivity.class);
			startActivity(intent2);

			break;
		case R.id.class_active_bt://办公-班级活动
			Intent intent3 = new Intent(getActivity(),UploadActivity.class);
			startActivity(intent3);
			break;
		case R.id.parentContact_bt://办公-家长沟通
			Intent intent4 = new Intent(getActivity(),WeeklyInteractionActivity.class);
			startActivity(intent4);
			break;
		case R.id.garden_infomation_bt://办公-园里信息
			Intent intent5 = new Intent(getActivity(),NoticeListActivity.class);
			startActivity(intent5);
			break;
		case R.id.student_management_bt://办公-学生管理
			Intent intent6 = new Intent(getActivity(),StudentListActivity.class);
			startActivity(intent6);
			break;
		case R.id.recipe_bt://办公-食谱
			Intent intent7 = new Intent(getActivity(),DailyFoodActivity.class);
			startActivity(intent7);	
			break;
		case R.id.adress_book_bt://办公-通讯录
			Intent intent8 = new Intent(getActivity(),AddressBookActivity.class);
			startActivity(intent8);	
			break;
		case R.id.outBoxBt://已发布看板
		    Intent intent9 = new Intent(getActivity(),MyWebViewActivity.class);
			// The outbox page URL carries the current user's id and token, read at click time,
			// plus is_teacher=0, as query parameters.
			String url = "http://manager.campus.example/page/outbox.php?userid="+ LoginState.getsLoginResponseInfo().getUserid()+"&is_teacher=0&token="+LoginState.getsLoginResponseInfo().getToken();		    
			intent9.putExtra("URL", url);
			startActivity(intent9);
		default:
			break;
		}
	}

}
