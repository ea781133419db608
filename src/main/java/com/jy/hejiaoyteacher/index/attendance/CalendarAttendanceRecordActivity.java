/*
 * Splits the logged-in class's students into two grids for one day's attendance: those named in
 * the record list passed as "Data", and everyone else. bindView walks the login-state students
 * once to build a working list, then matches each record to a student by id to fill the first
 * grid. It then removes the matched students from the working list to fill the second grid. Each
 * grid and its heading are hidden when that grid's list is empty.
 */
package com.jy.hejiaoyteacher.index.attendance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.AttRecordAdtpter;
import com.jy.hejiaoyteacher.common.pojo.RequsetAttenceRecord;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class CalendarAttendanceRecordActivity extends BaseActivity {
	
	private List<RequsetAttenceRecord> recordList;
	@ViewInject(R.id.tv_sick)
	private TextView TvSick;
	@ViewInject(R.id.sick)
	private MyGridView m_sick;
	@ViewInject(R.id.no_sick)
	private MyGridView m_no_sick;
	@ViewInject(R.id.noSickTv)
	private TextView mNoSickTv;
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.title)
	private TextView m_title;
	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;
	private AttRecordAdtpter sickAdapter,noSickAdapter;
	/**
	 * A student is added once for each record that matches them, so two records for one student
	 * list that student twice.
	 */
	private List<StudentInfo> sickList = new ArrayList<StudentInfo>();
	private List<StudentInfo> noSickList = new ArrayList<StudentInfo>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_att_record);
		ViewUtils.inject(this);
		bindView();
	}
	
	@OnClick(R.id.back_bt)
	public void onBack(View v){
		finish();
	}

	private void bindView() {
		// When this list is null or empty, the first section keeps the visibility set by the
		// layout and every student goes to the second grid.
		recordList = (List<RequsetAttenceRecord>) getIntent().getSerializableExtra("Data");
		
		// The working list holds the same StudentInfo objects as the login state, not copies, so
		// the reasons set below also change those objects there; every student starts with reason
		// "3" until a record overrides it.
		List<StudentInfo> studentInfosList = new ArrayList<StudentInfo>();
		for (StudentInfo studentInfo : LoginState.getsLoginResponseInfo().getStudents()) {
			studentInfo.setAbsenteeismReason("3");
			studentInfosList.add(studentInfo);
		}
		
		if(recordList != null && recordList.size()>0){
			for(int i=0; i<recordList.size();i++){
				String sickStudenId = recordList.get(i).getStudent_id();
				// Index j is valid in studentInfosList because both lists were filled in the same
				// order from the same source; a record whose id matches no student is skipped.
				for(int j=0; j<LoginState.getsLoginResponseInfo().getStudents().size();j++){
					String studenId = LoginState.getsLoginResponseInfo().getStudents().get(j).getStudent_id();
					if(sickStudenId.equals(studenId)){
						studentInfosList.get(j).setAbsenteeismReason(recordList.get(i).getType());
						sickList.add(studentInfosList.get(j));
						break;
					}
				}
			}
			
			if(sickList.size()==0){
				TvSick.setVisibility(View.GONE);
				m_sick.setVisibility(View.GONE);
			}else{
				TvSick.setVisibility(View.VISIBLE);
				m_sick.setVisibility(View.VISIBLE);
				// Pauses bitmap loading while the grid scrolls or flings.
				m_sick.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(this), true, true));
				sickAdapter = new AttRecordAdtpter(this, sickList,false,false);
				m_sick.setAdapter(sickAdapter);
			}
		}
		
		// removeAll drops every element equal to one in sickList, leaving the students without a
		// record.
		studentInfosList.removeAll(sickList);
		noSickList = studentInfosList;
		if(noSickList.size() == 0){
			mNoSickTv.setVisibility(View.GONE);
			m_no_sick.setVisibility(View.GONE);
		}else{
			mNoSickTv.setVisibility(View.VISIBLE);
			m_no_sick.setVisibility(View.VISIBLE);
			m_no_sick.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(this), true, true));
			noSickAdapter = new AttRecordAdtpter(this, noSickList,false,false);
			m_no_sick.setAdapter(noSickAdapter);
		}
	}
}
