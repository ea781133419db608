/*
 * Shows the current week's recipes in a pull-to-refresh list. Each refresh rebuilds mWeekInfoList
 * as seven RecipesInfo entries whose date strings come from CalendarUntils.getdayOFWeek(0..6),
 * then sends a getRecipes request spanning the first to the seventh date. update receives the
 * reply as a ServerKeyResponseContent, parses the JSON, attaches a list of RecipesResponse to each
 * matching day and then signals mHandler. The handler creates or refreshes the adapter on message
 * 0 or shows a network error toast on 404, and closes the refresh header after either one. A
 * refresh is started automatically 100 ms after the pull list is set up.
 */
package com.jy.hejiaoyteacher.office;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.DailyFoodAdaper;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.RecipesInfo;
import com.jy.hejiaoyteacher.common.pojo.RecipesResponse;
import com.jy.hejiaoyteacher.common.utils.CalendarUntils;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.rentalsSunhead.RentalsSunHeaderView;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DailyFoodActivity extends BaseActivity implements View.OnClickListener, Observer {

	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.title)
	private TextView m_title;
	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;
	@ViewInject(R.id.DailyFoodCalendar)
	private ImageButton m_DailyFoodCalendar;

	private ListView m_listView;

	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;

	private DailyFoodAdaper dailyFoodAdaper;
	private String startTime;
	private String endTime;
	/**
	 * The adapter is built on this same list object, so it is cleared and refilled in place rather
	 * than replaced; notifyDataSetChanged relies on that shared reference.
	 */
	private List<RecipesInfo> mWeekInfoList = new ArrayList<RecipesInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailyfood);
		ViewUtils.inject(this);
		init();
		bindView();
	}

	/**
	 * Created on the activity's main thread, so posting to it moves the adapter and toast work
	 * from update onto the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (dailyFoodAdaper == null) {
					dailyFoodAdaper = new DailyFoodAdaper(
							DailyFoodActivity.this, mWeekInfoList);
					m_listView.setAdapter(dailyFoodAdaper);
				} else
					dailyFoodAdaper.notifyDataSetChanged();
				break;

			case 404:
				Toast.makeText(
						DailyFoodActivity.this,
						DailyFoodActivity.this.getResources().getString(
								R.string.net_error), Toast.LENGTH_LONG).show();
				break;
			}

			// Closing the header here, after either message, ends the spinner whether the load
			// succeeded or failed.
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
		};
	};

	private void init() {
		m_listView = (ListView) findViewById(R.id.listView_food);
		initPullList();
	}

	private void bindView() {
		m_back_bt.setOnClickListener(this);
		m_DailyFoodCalendar.setOnClickListener(this);
	}

	private void initPullList() {
		// header
		final RentalsSunHeaderView rentalsSunHeaderView = new RentalsSunHeaderView(
				this);
		rentalsSunHeaderView.setPadding(0,
				PreferencesHelper.dip2px(this, 15), 0,
				PreferencesHelper.dip2px(this, 10));
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(
				-1, -2));
		rentalsSunHeaderView.setUp(mPtrFrame);
		// The header stays in the loading state for at least 1000 ms and takes 1500 ms to close,
		// even on a fast reply.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);

		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Each refresh starts from fresh day entries, so recipes from an earlier response
				// never carry over to a new week.
				mWeekInfoList.clear();
				for (int i = 0; i < 7; i++) {
					RecipesInfo recipesInfo = new RecipesInfo();
					recipesInfo.setDateTimeString(CalendarUntils.getdayOFWeek(i, "yyyy-MM-dd"));
					mWeekInfoList.add(recipesInfo);
				}
				// Indexes 0 and 6 are the first and last of the seven entries just added, giving
				// the request's date range.
				requestRecipes(mWeekInfoList.get(0).getDateTimeString(), mWeekInfoList.get(6).getDateTimeString());
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// The pull starts a refresh only when the list cannot scroll further up; otherwise
				// the gesture scrolls the list.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						m_listView, header);
			}
		});

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不做处理，重写掉系统的onSaveInstanceState，避免保存当前Activity状态
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// 不做处理，重写掉系统的onRestoreInstanceState，避免恢复当前Activity状态
	}

	private void requestRecipes(String startTime, String endTime) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			JSONObject req = Md5Util.organizeHead("getRecipes");
			req.put("start_time", startTime);
			req.put("end_time", endTime);
			// The class id comes from the logged-in user's saved login response.
			req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				NetrequestKeyServer requestServer = new NetrequestKeyServer();
				File f = new File("");
				requestServer.requestServer("http://dinterface.school.example/interface3.0/recipes", requeMsg,
						"getRecipes" ,this, f);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without a network, no request is made and the pull header is closed here.
			PreferencesHelper
					.showAppMsg(1, "请检查网络", 1, this, Gravity.CENTER);
			mPtrFrame.refreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		case R.id.DailyFoodCalendar:
			Intent intent = new Intent(this, DailyFoodCalendarActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		ServerKeyResponseContent responseContent = (ServerKeyResponseContent) data;
		// The action must match the URL passed to requestServer exactly; a reply for any other
		// action is reported as a network error.
		if (responseContent.getAction().equals("http://dinterface.school.example/interface3.0/recipes")) {
			if (responseContent.getStatusCode() == 200) {
				try {
					String responses = responseContent.getResponseText();
					if (responses != null && !"".equals(responses)) {
						JSONObject jsonObject = JSONObject
								.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						// "0000" is the only ret_code treated as success; any other value sends
						// 404.
						if ("0000".equals(ret_code)) {
							String retData = jsonObject.getString("ret_data");
							if (retData != null && !retData.equals("")) {
								JSONArray jsonArray = JSONArray
										.fromObject(retData);
								Gson gson = new Gson();
								if (jsonArray != null && jsonArray.size() > 0) {
									for (int z = 0; z < jsonArray.size(); z++) {
										JSONObject jsonObject2 = jsonArray.getJSONObject(z);
										// each entry is matched to the first week day whose key it contains
										for (int i = 0; i < mWeekInfoList.size(); i++) {
											try {
												// If this entry has no key for the day's date
												// string, the lookup throws and the catch moves on
												// to the next day.
												JSONArray jsonArray4 = jsonObject2.getJSONArray(mWeekInfoList.get(i).getDateTimeString());
												List<RecipesResponse> mRecipesList = new ArrayList<RecipesResponse>();
												if (jsonArray4 != null && jsonArray4.size() > 0) {
													for (int j = 0; j < jsonArray4.size(); j++) {
														JSONObject jsonObject3 = jsonArray4.getJSONObject(j);
														RecipesResponse recipesResponse2 = gson.fromJson(jsonObject3.toString(),RecipesResponse.class);
														mRecipesList.add(recipesResponse2);
													}
												} mWeekInfoList.get(i).setList(mRecipesList);
												break;
											} catch (Exception e) { continue;}

										} 
									}
								}
								// Sent when ret_code is "0000" and ret_data is non-empty; an empty
								// ret_data also closes the header, and any other result reports an error.
								Message message = mHandler.obtainMessage(0);
								mHandler.sendMessage(message);
							} else {
								mHandler.sendEmptyMessage(0);
							}
						} else {
							mHandler.sendEmptyMessage(404);
						}

					} else {
						mHandler.sendEmptyMessage(404);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(404);
				}
			} else {
				mHandler.sendEmptyMessage(404);
			}
		} else {
			mHandler.sendEmptyMessage(404);
		}
	}
}
