/*
 * Lets a teacher choose which growth-book templates of the logged-in class are shown to parents.
 * The template list is requested over HTTP with this activity registered as the Observer. update()
 * tells the responses apart, parses them and passes the results to mHandler as messages, and the
 * handler changes the grid, the counter and the loading dialog on the main thread. Checking or
 * unchecking a template records only its difference from the server's allow_parent value, in
 * template_ids and cancel_template_ids, and the send button posts both lists. A successful send
 * reloads the list, which clears those lists and recounts from the server.
 */
package com.jy.hejiaoyteacher.index.grow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshGridView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.CollaborationAdapter;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowBookSetHelper;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowCreateRecordHelper;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowTemplateSetHelper;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * Description: 合作页面
 *
 */
public class CollaborationActivity extends BaseActivity implements
		View.OnClickListener, Observer {
	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.title)
	private TextView m_title;
	@ViewInject(R.id.bottomLay)
	private RelativeLayout m_bottomLay;
	@ViewInject(R.id.list_grow_book)
	private PullToRefreshGridView m_list_grow_book;
	@ViewInject(R.id.questionBt)
	private ImageView m_questionBt;
	@ViewInject(R.id.selectorNum)
	private TextView m_selectorNum;
	@ViewInject(R.id.sendParent)
	private TextView m_sendParent;

	/**
	 * Inner grid of the pull-to-refresh view; it receives the adapter and the empty view.
	 */
	private GridView mGridView;

	private LoginResponseInfo loginResponseInfo;

	private CollaborationAdapter collaborationAdapter;

	private QuestionDialog questionDialog;

	/**
	 * Number of templates the server last reported as already allowed ("1"). The shown count adds
	 * template_ids to it and subtracts cancel_template_ids.
	 */
	private int selectNum = 0;

	/**
	 * Rows from the last list response; the adapter is given this same list.
	 */
	private List<GrowCreateRecordHelper> growTemplateSetHelperList;
	private List<GrowCreateRecordHelper> tempGrowTempLateSetHelperList = new ArrayList<GrowCreateRecordHelper>();

	/**
	 * Templates not yet allowed that the user has checked, to be allowed on send.
	 */
	List<String> template_ids = new ArrayList<String>();
	/**
	 * Allowed templates that the user has unchecked, to be withdrawn on send.
	 */
	List<String> cancel_template_ids = new ArrayList<String>();

	private String del_flag = "0";

	private NetLoadingDialog mDialog;
	/**
	 * Set after a successful send so the reload it triggers does not open another loading dialog;
	 * a pull-to-refresh clears it.
	 */
	private Boolean isSendBoolean = false;// 是否已经发送给家长端

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collaboration);
		ViewUtils.inject(this);

		loginResponseInfo = LoginState.getsLoginResponseInfo();
		mGridView = m_list_grow_book.getRefreshableView();
		requestGrowSetTemplateHelper();
		clickLinstener();
	}

	private void clickLinstener() {
		m_questionBt.setOnClickListener(this);
		m_sendParent.setOnClickListener(this);
		m_back_bt.setOnClickListener(this);
		m_list_grow_book.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isSendBoolean = false;
				requestGrowSetTemplateHelper();
				// The refresh indicator closes right away, before the response arrives; the list
				// updates later through the handler.
				m_list_grow_book.onRefreshComplete();
			}
		});
	}

	/**
	 * Created on the main thread with the activity, so messages sent from update() are handled
	 * where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A failure reported by the server: shows its message and closes the loading dialog.
			case 626042:
				String messages = (String) msg.obj;
				Toast.makeText(CollaborationActivity.this, messages, 1).show();
				mDialog.dismissDialog();
				break;
			// A successful send: the list is requested again, and that reload's list message
			// closes the dialog the send left open.
			case 626049:
				String messagess = (String) msg.obj;
				isSendBoolean = true;
				requestGrowSetTemplateHelper();
				Toast.makeText(CollaborationActivity.this, messagess, 1).show();
				break;
			// No templates: closes the dialog if one exists and shows the empty-state layout in
			// the grid.
			case 11:
				if (mDialog!= null) {
					mDialog.dismissDialog();
				}
				View emptyView = LinearLayout.inflate(CollaborationActivity.this,
						R.layout.view_empty_grow, null);
				mGridView.setEmptyView(emptyView);
				break;
			// A network failure, or a response that is not 200 or cannot be parsed.
			case 626001:
				Toast.makeText(CollaborationActivity.this, "网络异常", 1).show();
				mDialog.dismissDialog();
				break;
			// A parsed template list. All selection state is reset first, so ids chosen before the
			// reload are not sent again.
			case 626050:
				if ((GrowTemplateSetHelper) msg.obj != null) {
					GrowTemplateSetHelper growTemplateSetHelper = (GrowTemplateSetHelper) msg.obj;
					if (growTemplateSetHelperList != null) {
						growTemplateSetHelperList.clear();
					}
					selectNum = 0;
					cancel_template_ids.clear();
					template_ids.clear();
					tempGrowTempLateSetHelperList.clear();
					growTemplateSetHelperList = growTemplateSetHelper
							.getDatalist();
					// A response without datalist is shown as empty. The break skips both the
					// adapter update and the dismissal below, and the empty message closes the
					// dialog instead.
					if (growTemplateSetHelperList == null) {
						mHandler.sendEmptyMessage(11);
						break;
					}else {
						// Each template the server marks "1" starts checked and is counted; for
						// example, 5 templates of which 2 are allowed give selectNum 2.
						for (int i = 0; i < growTemplateSetHelperList.size(); i++) {
							GrowCreateRecordHelper growCreateRecordHelper = new GrowCreateRecordHelper();
							if (growTemplateSetHelperList.get(i).getAllow_parent()
									.equals("1")){
								growTemplateSetHelperList.get(i).setIsCheck(true);
								selectNum = selectNum+1;
							}
							growCreateRecordHelper.setAllow_parent(growTemplateSetHelperList
									.get(i).getAllow_parent());
							tempGrowTempLateSetHelperList
									.add(growCreateRecordHelper);
						}
						m_selectorNum.setText(new StringBuilder(selectNum+"").toString());
						// The adapter and its click listener are made on the first load only;
						// later loads hand the new list to the same adapter.
						if (collaborationAdapter == null) 
						{
							collaborationAdapter = new CollaborationAdapter(
									CollaborationActivity.this, CollaborationActivity.this.growTemplateSetHelperList);
							collaborationAdapter
									.setOnImageClickListener(new CollaborationAdapter.OnImageClickListener() {
										@Override
										public void onImageClick(
												int position,
												GrowCreateRecordHelper growCreateRecordHelper,
												CheckBox check_bt) {

											// The box's state before the tap decides the
											// direction. Unchecking an allowed template queues it
											// for cancel, and unchecking one the user had checked
											// takes it back out of template_ids. Checking reverses
											// each case, so both lists hold only differences from
											// the server.
											if (check_bt.isChecked()) {
												if (growCreateRecordHelper
														.getAllow_parent()
														.equals("1")) {
													cancel_template_ids
															.add(growCreateRecordHelper
																	.getTemplate_id());
												} else {
													template_ids
															.remove(growCreateRecordHelper
																	.getTemplate_id());
												}
												growCreateRecordHelper
														.setIsCheck(false);
												check_bt.setChecked(false);
											} else {

												if (growCreateRecordHelper
														.getAllow_parent()
														.equals("1")) {
													cancel_template_ids
															.remove(growCreateRecordHelper
																	.getTemplate_id());
												} else {
													template_ids
															.add(growCreateRecordHelper
																	.getTemplate_id());
												}
												check_bt.setChecked(true);
												growCreateRecordHelper
														.setIsCheck(true);
											}
											// The shown count is newly allowed minus withdrawn
											// plus initially allowed. With 3 allowed, 2 others
											// checked and 1 allowed unchecked, it shows 2 - 1 + 3
											// = 4.
											m_selectorNum
													.setText((template_ids
															.size()
															- cancel_template_ids
																	.size() + selectNum)
															+ "");
										}
									});
							mGridView
									.setAdapter(CollaborationActivity.this.collaborationAdapter);
						} else {
							collaborationAdapter.setData(CollaborationActivity.this.growTemplateSetHelperList);
							collaborationAdapter.notifyDataSetChanged();
						}
					}
					System.out.println("test");
				}
				mDialog.dismissDialog();
				break;
			default:
				break;
			}
		};
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		case R.id.questionBt:
			if (questionDialog == null) {
				questionDialog = new QuestionDialog(this,
						R.style.beijing_loading_dialog);
			}
			questionDialog.show();
			break;
		case R.id.sendParent:
			// There is nothing to send when neither list has an entry, which includes a template
			// checked and then unchecked again.
			if (template_ids.size() == 0 && cancel_template_ids.size() == 0) {
				Toast.makeText(this, "请选择模版", 1).show();
			} else {
				requestSetGrowBookHelper();
			}

			break;
		default:
			break;
		}
	}

	private void requestGrowSetTemplateHelper() {
		String class_id = loginResponseInfo.getClassid();
		String teacher_id = loginResponseInfo.getUserid();
		GrowBookSetHelper requestParam = new GrowBookSetHelper(class_id,
				teacher_id);
		boolean network = NetworkHelper
				.isNetworkAvailable(getApplicationContext());
		if (network) {
			// A loading dialog is opened here only when none exists yet and this is not the reload
			// after a send.
			if (mDialog == null && !isSendBoolean) {
				mDialog = new NetLoadingDialog(this);
				mDialog.loading();
			}
			HttpManager
					.getInstance()
					.post("http://dmanager.school.example/api/server.php?action=grow:template_list",
							requestParam, this);
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", 1).show();
		}
	}

	private void requestSetGrowBookHelper() {
		boolean network = NetworkHelper
				.isNetworkAvailable(getApplicationContext());
		if (network) {
			// The dialog made for the first load is reused and shown again.
			if (mDialog == null) {
				mDialog = new NetLoadingDialog(this);
			}
			mDialog.loading();
			List<String> template_ids = new ArrayList<String>();

			String class_id = loginResponseInfo.getClassid();
			String teacher_id = loginResponseInfo.getUserid();
			// Sends the class, the teacher and the two difference lists held in the fields.
			GrowBookSetHelper requestParam = new GrowBookSetHelper(class_id,
					teacher_id, this.template_ids, cancel_template_ids);
			HttpManager
					.getInstance()
					.post("http://dmanager.school.example/api/server.php?action=grow:hb_allow_parent",
							requestParam, this);
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", 1).show();
		}
	}

	/**
	 * 接收到数据更新
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Requests are told apart by their action URL; any parse failure is printed and reported
		// as a server error.
		try {
			HttpHelper.HttpResponseContent response = (HttpHelper.HttpResponseContent) data;
			if (response != null
					&& response
							.getAction()
							.equals("http://dmanager.school.example/api/server.php?action=grow:hb_allow_parent")
							) {
				// For a send, result "0" leads to the reload path, and any other result shows the
				// server's message.
				if (response.getStatusCode() == 200) {
					JSONObject jsonObject = JSONObject.fromObject(response
							.getResponseText());
					String result = jsonObject.getString("result");
					if (result != null && result.equals("0")) {
						String message = jsonObject.getString("message");
						Message msg = mHandler.obtainMessage(626049, message);
						mHandler.sendMessage(msg);
					} else {
						String message = jsonObject.getString("message");
						Message msg = mHandler.obtainMessage(626042, message);
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = mHandler.obtainMessage(626001, "请求服务器异常");
					mHandler.sendMessage(msg);
				}
			} else if (response != null
					&& response
							.getAction()
							.equals("http://dmanager.school.example/api/server.php?action=grow:template_list")) {
				if (response.getStatusCode() == 200) {
					// An empty body is treated as an empty list, without parsing.
					if (response.getResponseText() == null
							|| "".equals(response.getResponseText())) {
						mHandler.sendEmptyMessage(11);
					}else {
						// The raw text is parsed once to read result. Only when result is "0" is
						// it URL-decoded as UTF-8 and mapped by Gson onto GrowTemplateSetHelper.
						JSONObject jsonObject = JSONObject.fromObject(response
								.getResponseText());
						String result = jsonObject.getString("result");
						if (result != null && result.equals("0")) {
							Gson gson = new Gson();
							String responses = URLDecoder.decode(
									response.getResponseText(), "UTF-8");
							Log.i("----responses", responses + "");
							GrowTemplateSetHelper growTemplateSetHelper = gson
									.fromJson(responses,
											GrowTemplateSetHelper.class);
							Message msg = mHandler.obtainMessage(626050,
									growTemplateSetHelper);
							mHandler.sendMessage(msg);
						} else {
							String message = jsonObject.getString("message");
							Message msg = mHandler.obtainMessage(626042, message);
							mHandler.sendMessage(msg);
						}
					}
				} else {
					Message msg = mHandler.obtainMessage(626001, "请求服务器异常");
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = mHandler.obtainMessage(626001, "请求服务器异常");
			mHandler.sendMessage(msg);
		}
	}
}
