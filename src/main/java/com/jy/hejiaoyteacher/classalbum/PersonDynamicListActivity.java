/*
 * Shows a paged, pull-to-refresh list of one user's dynamics, chosen by the USER_ID and IS_TEACHER
 * intent extras. requestPersonDynamic posts a signed JSON request through HttpManager with this
 * activity as observer, so the reply arrives in update, which parses it into ClassDynamicShowInfo
 * items and hands the result to mHandler. mHandler then changes the shared list, pageIndex and
 * footer text. Pull-to-refresh restarts at page 1, while the footer or reaching the last item
 * fetches the next page while pageIndex <= pageCount. Tapping an item opens the detail screen, and
 * result code 8801 removes that item.
 */
package com.jy.hejiaoyteacher.classalbum;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.ClassDynamicListAdapter;
import com.jy.hejiaoyteacher.adapter.PersonDynamicAdapter;
import com.jy.hejiaoyteacher.classdynamic.ClassDynamicDetailActivity;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicShowInfo;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class PersonDynamicListActivity extends BaseActivity implements
		Observer, View.OnClickListener, ClassDynamicListAdapter.DynamicPlOnItemClickListener {
	private NetLoadingDialog netLoadingDialog;

	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;

	@ViewInject(R.id.title)
	private TextView m_title;

	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;

	// 个人动态列表
	@ViewInject(R.id.preonrDynamicListView)
	private PullToRefreshListView m_preonrDynamicListView;

	private PersonDynamicAdapter classCircleListAdapter;

	/**
	 * Sent as the page size and compared with each returned page's count to decide that everything
	 * has been loaded.
	 */
	private static final int pageSize = 10;

	private int bottomLayHeight;

	/**
	 * Request code for the detail screen, matched in onActivityResult.
	 */
	private final int INETNT_RETUEN = 12;

	/**
	 * Next page to fetch. It only advances after a page arrives successfully in mHandler and is
	 * reset to 1 by pull-to-refresh.
	 */
	private int pageIndex = 1;

	/**
	 * Stays 0 until the first reply, so the paging triggers do nothing before then.
	 */
	private int pageCount = 0;

	/**
	 * Backing list shared with the adapter; after each change notifyDataSetChanged is called.
	 */
	private List<ClassDynamicShowInfo> localDynamicMainList = new ArrayList<ClassDynamicShowInfo>();

	private View footerView;
	private ListView listView;
	private ProgressBar progressBarFoot;
	private TextView progressDescTx;
	/**
	 * True until mHandler handles its first message; it decides whether the loading dialog is
	 * shown and dismissed.
	 */
	Boolean isFirst = true;
	private String plFlag = null;
	private int mClickPos;
	private Dialog dialog;
	/**
	 * Day key of the last parsed item, kept across pages, so a later item from the same day gets
	 * its dateline blanked.
	 */
	private String timeKey;
	/**
	 * Set before a post and cleared when mHandler runs or the post throws; the last-item listener
	 * skips loading while it is set.
	 */
	private boolean isLoading = false;

	private String userId;
	private String is_teacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_dynamic);

		ViewUtils.inject(this);
		is_teacher = getIntent().getStringExtra("IS_TEACHER");
		userId = getIntent().getStringExtra("USER_ID");
		// Must run before setAdapter, because listView is assigned in initView.
		initView();

		classCircleListAdapter = new PersonDynamicAdapter(this,
				localDynamicMainList);
		classCircleListAdapter
				.setMyOnItemClickLisener(new PersonDynamicAdapter.MyOnItemClickLisener() {

					@Override
					public void myOnitemClick(int position) {
						Intent intent = new Intent(PersonDynamicListActivity.this,
								ClassDynamicDetailActivity.class);
						// The position indexes localDynamicMainList directly and is kept in
						// mClickPos for onActivityResult.
						intent.putExtra("tid", localDynamicMainList.get(position)
								.getTid());
						mClickPos = position;
						startActivityForResult(intent, INETNT_RETUEN);
					}
				});

		listView.setAdapter(classCircleListAdapter);
		requestPersonDynamic(pageIndex);

		m_back_bt.setOnClickListener(this);

	}

	private void initView() {
		listView = m_preonrDynamicListView.getRefreshableView();
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer_view, null);
		progressBarFoot = (ProgressBar) footerView
				.findViewById(R.id.progress_foot);
		progressDescTx = (TextView) footerView.findViewById(R.id.progress_desc);
		// 为listView添加底部布局
		listView.addFooterView(footerView);

		// 为底部提示按钮布局添加事件监听
		footerView.findViewById(R.id.main).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Example: after page 1 with pageCount 3, pageIndex is 2, so a tap
						// requests page 2; once pageIndex reaches 4, taps do nothing.
						if (pageIndex <= pageCount) {

							progressBarFoot.setVisibility(View.VISIBLE);
							progressDescTx.setText("正在加载更多...");
							requestPersonDynamic(pageIndex);
						}
					}
				});

		m_preonrDynamicListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Clearing timeKey lets the first refreshed item show its date. Old items
						// stay visible until the page-1 reply clears them.
						pageIndex = 1;
						timeKey = "";
						requestPersonDynamic(pageIndex);
					}
				});

		m_preonrDynamicListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (pageIndex <= pageCount) {
							if (isLoading) {
								return;
							}
							progressBarFoot.setVisibility(View.VISIBLE);
							progressDescTx.setText("正在加载更多...");
							requestPersonDynamic(pageIndex);
						} else {
							// Before any reply pageCount is 0, so this branch runs. While isFirst
							// is set, the footer keeps its loading text instead of saying all is
							// loaded.
							if (isFirst) {
								progressBarFoot.setVisibility(View.VISIBLE);
								progressDescTx.setText("正在加载更多...");
							} else {
								progressBarFoot.setVisibility(View.GONE);
								progressDescTx.setText("已加载全部内容");
							}

						}

					}
				});

	}

	/**
	 * The parameter shadows the field, and callers pass the field itself. Without a network, the
	 * footer offers a retry and the refresh spinner is stopped.
	 */
	private void requestPersonDynamic(int pageIndex) {

		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

			if (isFirst) {
				netLoadingDialog = new NetLoadingDialog(getApplicationContext());
				netLoadingDialog.loading();
			}
			JSONObject req;
			req = Md5Util.organizeHead("myDynamic");
			req.put("userid", userId);
			req.put("is_teacher", is_teacher);
			req.put("page", pageIndex);
			req.put("pageSize", pageSize);

			isLoading = true;
			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				HttpManager.getInstance().newPost(
						"http://dinterface.school.example/interface3.0/dynamic", requeMsg,
						PersonDynamicListActivity.this);
			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
			}

		} else {
			progressBarFoot.setVisibility(View.GONE);
			progressDescTx.setText("点击加载更多");
			m_preonrDynamicListView.onRefreshComplete();
			PreferencesHelper.showAppMsg(1, "请检查网络", 1, this, Gravity.CENTER);
		}

	}

	/**
	 * 接口返回
	 */
	@Override
	public void update(Observable observable, Object data) {
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		String action = responseContent.getAction();
		// Replies for any other action are ignored.
		if (action.equals("http://dinterface.school.example/interface3.0/dynamic")) {
			int statusCode = responseContent.getStatusCode();
			try {
				if (statusCode == 200) {

					// The body is URL-decoded as UTF-8 before JSON parsing, and an empty result
					// counts as failure.
					String responsesString = URLDecoder.decode(
							responseContent.getResponseText(), "UTF-8");

					if (responsesString == null || responsesString.equals("")) {
						mHandler.sendEmptyMessage(626010);
						return;
					}

					JSONObject jsonObject = JSONObject
							.fromObject(responsesString);

					String ret_code = jsonObject.getString("ret_code");

					if ("0000".equals(ret_code)) {
						Message msg = null;
						JSONObject jsonObjectDetail = jsonObject
								.getJSONObject("ret_data");

						// pageCount is refreshed from each successful reply, so paging limits
						// follow the server's latest count.
						pageCount = jsonObjectDetail.getInt("pageCount");

						JSONArray myArrays = jsonObjectDetail
								.getJSONArray("data");

						if (myArrays != null && myArrays.size() > 0) {

							Gson gson;
							List<ClassDynamicShowInfo> list = new ArrayList<ClassDynamicShowInfo>();

							for (int i = 0; i < myArrays.size(); i++) {
								JSONObject jsonObj = myArrays.getJSONObject(i);
								gson = new Gson();
								ClassDynamicShowInfo classDynamicMain = gson
										.fromJson(jsonObj.toString(),
												ClassDynamicShowInfo.class);

								Date date = PreferencesHelper.stringToDate(
										classDynamicMain.getDateline(),
										"yyyy-MM-dd HH:mm:ss");

								// Date's getters give the year minus 1900 and a zero-based month.
								// Only these parts are joined into a key, so the time of day is
								// ignored.
								int year = date.getYear();
								int month = date.getMonth();
								int day = date.getDate();
								// 同一天的动态只显示第一条的日期
								String timeString = year + "" + month + ""
										+ day;
								// Example: two consecutive items from the same calendar day give
								// equal keys, so the second one's dateline becomes "" and only the
								// first shows the date.
								if (timeKey != null && timeKey.equals(timeString)) {
									classDynamicMain.setDateline("");
								} else {
									timeKey = timeString;
								}

								list.add(classDynamicMain);

							}
							msg = mHandler.obtainMessage(626009, list);

						} else {
							msg = mHandler.obtainMessage(111111);
						}
						// All view and list changes are left to mHandler rather than done here.
						mHandler.sendMessage(msg);

					} else {
						mHandler.sendEmptyMessage(626010);
					}

				} else {
					mHandler.sendEmptyMessage(626010);
				}
			} catch (UnsupportedEncodingException e) {
				mHandler.sendEmptyMessage(626010);
				e.printStackTrace();
			}

		}

	}

	/**
	 * Created as a field when the activity is built, so messages are handled on that thread's
	 * looper. Every message clears isLoading, and the first also dismisses the dialog.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			isLoading = false;
			if (isFirst) {
				netLoadingDialog.dismissDialog();
				isFirst = false;
			}

			switch (msg.what) {

			// 获取个人动态成功
			case 626009:
				try {
					m_preonrDynamicListView.onRefreshComplete();
					// A page-1 reply comes from the first load or a refresh, so the old items are
					// dropped before the new ones are added.
					if (pageIndex == 1) {
						localDynamicMainList.clear();
					}
					pageIndex++;
					List<ClassDynamicShowInfo> list = (List<ClassDynamicShowInfo>) msg.obj;
					// Example: a reply with 7 items is fewer than 10, so the footer marks the end
					// even though pageIndex still advanced.
					if (list.size() < pageSize) {
						progressBarFoot.setVisibility(View.GONE);
						progressDescTx.setText("已加载全部内容");
					}
					localDynamicMainList.addAll(list);
					showClassDynamicInfo();
				} catch (Exception e1) {

				}
				break;



			// 点击加载更多（到底部了，没有数据了）
			case 111111:
				progressBarFoot.setVisibility(View.GONE);
				progressDescTx.setText("加载完毕");
				break;

			// On failure pageIndex is not advanced, so a footer tap retries the same page.
			case 626010:
				m_preonrDynamicListView.onRefreshComplete();
				progressBarFoot.setVisibility(View.GONE);
				progressDescTx.setText("点击加载更多");
				break;


			}
		}
	};
	/**
	 * The adapter is built in onCreate, so this normally just notifies it.
	 */
	public void showClassDynamicInfo() {
		if (classCircleListAdapter == null) {
			classCircleListAdapter = new PersonDynamicAdapter(this,
					localDynamicMainList);
			listView.setAdapter(classCircleListAdapter);
		} else {
			classCircleListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			this.finish();
			break;
		default:
			break;

		}
	}


	/**
	 * Required by DynamicPlOnItemClickListener; these handlers do nothing here.
	 */
	@Override
	public void onItemPlClickEvent(String flag, int position,
			ClassDynamicInfoRo classGroupInfoRo) {

	}


	@Override
	public void onItemDzClickEvent(String flag, int position,
			ClassDynamicInfoRo classGroupInfoRo) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Removing an item that showed its day's date would hide that date if the next item is
		// from the same day and has a blank dateline. Example: if items 3 and 4 share a day and 3
		// is removed, 4 inherits 3's dateline.
		if (requestCode == INETNT_RETUEN && resultCode == 8801) {
			String dateLine = localDynamicMainList.get(mClickPos).getDateline();
			if (localDynamicMainList != null && localDynamicMainList.size() > 1) {
				if (mClickPos < localDynamicMainList.size() - 1) {
					String nextDateLine = localDynamicMainList.get(
							mClickPos + 1).getDateline();
					if (!dateLine.equals("") && nextDateLine.equals("")) {
						localDynamicMainList.get(mClickPos + 1).setDateline(
								dateLine);
					}
				}
			}
			localDynamicMainList.remove(mClickPos);
			classCircleListAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
