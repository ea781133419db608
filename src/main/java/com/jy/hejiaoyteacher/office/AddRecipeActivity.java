/*
 * Android screen for entering a recipe as an editable list of RecipesResponse rows, with a popup
 * calendar for copying. onCreate inflates the layout and injects the annotated views, then init
 * builds the list and adapter and bindView routes taps to onClick. The list starts with one blank
 * row; the add button appends a blank row and the adapter's delete callback removes one, each
 * followed by notifyDataSetChanged. The copy button builds a 42-day date grid from the calendar
 * field and a popup over it on first use, then reuses both.
 */
package com.jy.hejiaoyteacher.office;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.AddRecipeAdapter;
import com.jy.hejiaoyteacher.common.pojo.CopyDateCalendarInfo;
import com.jy.hejiaoyteacher.common.pojo.RecipesResponse;
import com.jy.hejiaoyteacher.common.view.CopyCalendarPopuWindows;
import com.jy.hejiaoyteacher.common.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddRecipeActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;

	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;

	@ViewInject(R.id.title)
	private TextView m_title;

	@ViewInject(R.id.listView_add_food)
	private MyListView m_listView;

	@ViewInject(R.id.copyRecipse)
	private ImageButton m_copyRecipse;

	@ViewInject(R.id.tv_add)
	private TextView m_tv_add;

	@ViewInject(R.id.tv_save)
	private TextView  m_save;

	/**
	 * Created on the first copy tap and kept for the rest of the activity's life.
	 */
	private CopyCalendarPopuWindows calendarPopuWindows;
	private AddRecipeAdapter adapter;
	private List<RecipesResponse> list;
	private List<CopyDateCalendarInfo> dateList;
	// 获取当前系统时间
	private Calendar calendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_recipe);
		// Must follow setContentView so the @ViewInject fields resolve, and must precede init,
		// which uses m_listView.
		ViewUtils.inject(this);
		init();
		bindView();
	}

	private void init(){
		// On first creation list is null, so the user is handed one empty row to fill in.
		if(list == null || list.size() <=0) {
			list = new ArrayList<RecipesResponse>();
			RecipesResponse recipesResponse = new RecipesResponse();
			list.add(recipesResponse);
		}

		adapter = new AddRecipeAdapter(this,list);
		adapter.setDeleteListener(new AddRecipeAdapter.DeleteListener() {
			@Override
			public void onDeleteClick(int position) {
				// Removing the last row leaves an empty list; the add button can restore a row.
				list.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		m_listView.setAdapter(adapter);
	}

	private void bindView(){
		m_copyRecipse.setOnClickListener(this);
		m_back_bt.setOnClickListener(this);
		m_save.setOnClickListener(this);
		m_tv_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_bt:
				finish();
				break;
			case R.id.copyRecipse:
				// Cached because getDates moves the shared calendar 42 days forward; a second call
				// would start from a later month.
				if(dateList==null){
					dateList = getDates();
				}
				if(calendarPopuWindows==null) {
					calendarPopuWindows = new CopyCalendarPopuWindows(AddRecipeActivity.this, dateList);
				}
				// Anchored to the view with id main, which the layout must provide as a
				// RelativeLayout or the cast fails.
				calendarPopuWindows.showAtLocation((RelativeLayout) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.tv_add:
				RecipesResponse recipesResponse = new RecipesResponse();
				list.add(recipesResponse);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	/**
	 * 生成日历数据源
	 */
	private  List<CopyDateCalendarInfo> getDates(){
		UpdateStartDateForMonth();
		List<CopyDateCalendarInfo> infoArrayList =new ArrayList<CopyDateCalendarInfo>();
		List<Date> nowDateList = new ArrayList<Date>();
		// 42 cells are six weeks of seven days, enough for any month whatever weekday it starts
		// on.
		for (int index = 1; index <= 42; index++) {
			CopyDateCalendarInfo calendarInfo=new CopyDateCalendarInfo();
			calendarInfo.setDate(calendar.getTime());
			infoArrayList.add(calendarInfo);
			// The shared calendar itself is advanced, so after the loop it points at the day after
			// the last cell.
			calendar.add(Calendar.DATE, 1);
		}
		return infoArrayList;
	}

	/**
	 * 更新这个月的开始日期
	 */
	private void UpdateStartDateForMonth() {
		// Moves to the 1st of the calendar's current month.
		calendar.set(Calendar.DATE, 1);
		// 更新日历为这个月的第一天
		int iDay = 0;
		int iFirstDayofWeek = Calendar.MONDAY;  //周一
		int iStartDay = iFirstDayofWeek;
		if (iStartDay == Calendar.MONDAY) {
			// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so this is the 1st's offset from
			// Monday: a Wednesday 1st gives 4 - 2 = 2, and a Sunday gives -1, which becomes 6.
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// Together these two steps go back iDay + 1 days, so the first cell is always a Sunday: a
		// Wednesday 1st gives iDay 2 and starts three days earlier, while a Sunday 1st gives iDay
		// 6 and starts seven days earlier.
		calendar.add(Calendar.DATE, -1);
		calendar.add(Calendar.DAY_OF_WEEK, -iDay);
	}
}
