/*
 * Shows the logged-in user's class dynamics in a pull-to-refresh list, where a tap opens one, the
 * publish button adds one and a long press deletes one. On creation, adapterData is filled from
 * the local database for the class id, and then a list request is posted. Replies arrive in
 * update(), which matches them by action string, replaces adapterData and rewrites the cached rows
 * for that class. Deletion takes two steps: the dialog stores the target index in pos and posts a
 * delete request, and the later success message uses pos to drop both the database row and the
 * list entry. Visible changes go through mHandler messages.
 */
package com.jy.hejiaoyteacher.index.dynamic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.add.PublishDynamicActivity;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicResponse;
import com.jy.hejiaoyteacher.common.pojo.DeleteDynamicResponse;
import com.jy.hejiaoyteacher.common.pojo.Dynamic;
import com.jy.hejiaoyteacher.common.pojo.ResponseInfo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DynamicActivity extends BaseActivity implements View.OnClickListener, Observer {

	private final static String TAG = DynamicActivity.class.getSimpleName();

	/**
	 * Message codes for mHandler. Each fetch or delete outcome maps to one of them, so the dialog
	 * and toasts are handled in one switch.
	 */
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	private static final int HANDLE_DYNAMIC_DELETE_SUCCESS = 23;

	private static final int HANDLE_UPDATE_DYNAMIC = 31;
	private static final int HANDLE_DYNAMIC_EMPTY = 32;
	private static final int HANDLE_NET_UNAVAILABLE = 34;
	private static final int HANDLE_HTTP_ERROR = 35;
	private static final int HANDLE_GET_DYNAMIC_ERROR = 36;
	private static final int HANDLE_DATA_EMPTY = 37;

	private ImageButton mBackButton;
	private Button mPublishButton;
	private PullToRefreshListView pToRefreshListView;
	private ListView listView;

	private NetLoadingDialog mDailog;
	private DynamicListAdapter mAdapter;
	/**
	 * Cleared and refilled in place, and never reassigned after initVar, so notifyDataSetChanged
	 * alone refreshes the adapter built from it.
	 */
	private List<Dynamic> adapterData;

	/**
	 * Index into adapterData of the dynamic awaiting deletion. It is set when the dialog is
	 * confirmed and read when the success message is handled, so a second confirmation before the
	 * first reply replaces it.
	 */
	private int pos;

	/**
	 * Starts the publish screen with request code 0. onActivityResult reloads the list when that
	 * screen returns result code 1.
	 */
	public void makeDynamic(View v) {
		Intent intent = new Intent(DynamicActivity.this, PublishDynamicActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dynamic);
		mPublishButton = (Button) this.findViewById(R.id.make_dynamic_ibt);
		pToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.listView);
		listView = pToRefreshListView.getRefreshableView();
		mPublishButton.setOnClickListener(this);
		mBackButton = (ImageButton) this.findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);
		if (savedInstanceState != null) {
			restoreAndInit(savedInstanceState);
		} else {
			initVar();
		}
		bindView();
	}

	private void restoreAndInit(Bundle savedInstanceState) {

	}

	private void initVar() {
		// Both the login flag and the stored login info are required, because every query and
		// request below reads the class id from that info.
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			adapterData = new ArrayList<Dynamic>();
			// The local cache is shown first so the list is not blank while the network request is
			// in flight. It must run after adapterData is created, because the loaded rows are
			// added to that list.
			loadFromLocal();
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
				loadWithNet();
			} else {
				// The local cache was already loaded above, so this path only reports that the
				// network is unavailable.
				mHandler.sendEmptyMessage(HANDLE_NET_UNAVAILABLE);
			}
		} else {
			this.finish();
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	private void loadFromLocal() {
		try {
			// Only cached rows whose classid equals the logged-in class are returned. They replace
			// adapterData's contents, and HANDLE_UPDATE_DYNAMIC then creates or refreshes the
			// adapter.
			List<Dynamic> local = DBManager.getInstance(getApplicationContext()).query(Dynamic.class, null, "classid = ?", new String[] { LoginState.getsLoginResponseInfo().getClassid() }, null, null, null);
			adapterData.clear();
			adapterData.addAll(local);
			mHandler.sendEmptyMessage(HANDLE_UPDATE_DYNAMIC);
		} catch (InstantiationException e) {
			// If the query throws before clear(), adapterData keeps its old rows and no update
			// message is sent.
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Each error or empty code dismisses the loading dialog when one exists and shows a toast.
	 * HANDLE_NET_UNAVAILABLE only shows a toast, and a code with no case, such as
	 * HANDLE_DISMISS_PROGRESS_DIALOG, just reaches the base handler.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_HTTP_ERROR:
				if (mDailog != null)
					mDailog.dismissDialog();

				Toast.makeText(DynamicActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_SHOW_PROGRESS_DIALOG:
				// The dialog is created here only when none exists, and is then reused.
				// requestDelete, however, always assigns a new instance.
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(DynamicActivity.this);
				}
				mDailog.loading();
				break;
			case HANDLE_DYNAMIC_EMPTY:
				if (mDailog != null)
					mDailog.dismissDialog();
				Toast.makeText(DynamicActivity.this, "数据空", Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_NET_UNAVAILABLE:
				Toast.makeText(DynamicActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_GET_DYNAMIC_ERROR:
				if (mDailog != null)
					mDailog.dismissDialog();
				Toast.makeText(DynamicActivity.this, "获取失败," + (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_DYNAMIC_DELETE_SUCCESS: {
				if (mDailog != null)
					mDailog.dismissDialog();
				// The cached row is matched by class id and by the tid of the entry at pos. That
				// tid is read before adapterData.remove(pos) shifts the later entries, since both
				// steps use the same index.
				DBManager.getInstance(getApplicationContext()).delete("Dynamic", "classid = ? AND tid=? ", new String[] { LoginState.getsLoginResponseInfo().getClassid(), adapterData.get(pos).getTid() });
				/* 删除内存成功动作 */
				adapterData.remove(pos);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(DynamicActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

			}
				break;
			case HANDLE_UPDATE_DYNAMIC:
				// The first update creates the adapter and attaches it to the list. Later updates
				// only notify it, which works because adapterData stays the same list object.
				if (mAdapter == null) {
					mAdapter = new DynamicListAdapter(DynamicActivity.this, adapterData);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				if (mDailog != null)
					mDailog.dismissDialog();
				break;
			case HANDLE_DATA_EMPTY:
				if (mDailog != null)
					mDailog.dismissDialog();
				Toast.makeText(DynamicActivity.this, "数据空", Toast.LENGTH_LONG).show();
				break;
			}

			super.handleMessage(msg);
		}
	};

	private void bindView() {
		// A pull runs the same network reload as startup and does not reread the local cache.
		pToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
				loadWithNet();
				pToRefreshListView.onRefreshComplete();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of adapterData indices: position 1 is
				// adapterData.get(0). The long-press handler applies the same offset.
				Dynamic item = adapterData.get(position - 1);
				Intent intent = new Intent(DynamicActivity.this, DynamicDetailsActivity.class);
				// The tapped Dynamic travels under the extra key "9", and request code 0 is the
				// code onActivityResult checks.
				intent.putExtra("9", item);
				startActivityForResult(intent, 0);
			}
		});
		listView.setOnItemLongClickListener(new onMyItemLongClickListener());
	}

	/**
	 * Only the positive button sends a delete request. The negative button just closes the dialog.
	 */
	public class onMyItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

			AlertDialog.Builder builder1 = new AlertDialog.Builder(DynamicActivity.this);
			builder1.setTitle("提示").setMessage("确定删除该动态?").setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String tid = adapterData.get(position - 1).getTid();

					// pos is stored before the request so that the success message, handled later,
					// knows which entry to drop.
					pos = position - 1;
					// The tid is wrapped in a request object, which requestDelete hands to
					// HttpManager as the body.
					DeleteDynamicResponse deleteDynamicResponse = new DeleteDynamicResponse(tid);
					requestDelete(deleteDynamicResponse);

				}
			}).setNegativeButton("取消", null);

			builder1.create().show();

			// Returning true consumes the long press so the normal click does not also fire.
			return true;
		}
	}

	protected void loadWithNet() {
		// The body is JSON built by hand, with the class id under class_id. update() compares
		// against this same action string to recognize the reply.
		HttpManager.getInstance().post("http://api.example/api/server.php?action=dynamic:index", "{\"class_id\":\"" + LoginState.getsLoginResponseInfo().getClassid() + "\"}", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.make_dynamic_ibt:
			makeDynamic(v);
			break;
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update");
		// Replies to both the list and delete requests arrive here. The action string picks the
		// branch, and a reply with any other action is ignored.
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		if (responseContent.getAction().equals("http://api.example/api/server.php?action=dynamic:index")) {
			Log.v(TAG, "dynamic :" + responseContent.getStatusCode());
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				ClassDynamicResponse classDynamicResponse = gson.fromJson(responseContent.getResponseText(), ClassDynamicResponse.class);
				// For the list action a result of "0" means success, whereas the delete branch
				// treats "1" as success.
				if (classDynamicResponse.getResult().equals("0")) {
					pToRefreshListView.onRefreshComplete();
					List<Dynamic> temp = classDynamicResponse.getList();
					adapterData.clear();
					adapterData.addAll(temp);
					// The class's cache is wiped and rewritten from the reply, so the next
					// loadFromLocal shows the server's list. Each row gets the class id first
					// because the local query filters on it.
					DBManager.getInstance(getApplicationContext()).delete("Dynamic", "classid = ?", new String[] { LoginState.getsLoginResponseInfo().getClassid() });
					for (Dynamic dynamic : temp) {
						try {
							dynamic.setClassid(LoginState.getsLoginResponseInfo().getClassid());
							Dynamic toSaveDynamic = dynamic;
							// The insert binds the values as arguments, so the subject and message
							// are stored as they are, quotes included.
							DBManager.getInstance(getApplicationContext()).insert(toSaveDynamic);
						} catch (IllegalArgumentException e) {
							// A failed insert skips only that row. The remaining rows are still
							// saved, and the list still shows all of temp.
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}

					// For an empty reply, both the empty toast and the adapter update are queued,
					// so the list is cleared as well as reported.
					if (adapterData.size() == 0) {
						mHandler.sendEmptyMessage(HANDLE_DYNAMIC_EMPTY);
					}

					mHandler.sendEmptyMessage(HANDLE_UPDATE_DYNAMIC);

				} else {
					// The server's message travels as msg.obj and is appended to the failure
					// toast.
					Message message = mHandler.obtainMessage(HANDLE_GET_DYNAMIC_ERROR, classDynamicResponse.getMessage());
					mHandler.sendMessage(message);
				}

			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
		}
		if (responseContent.getAction().equals("http://api.example/api/server.php?action=dynamic:delete")) {
			// The handler has no case for this code. The dialog is closed by the success or error
			// message sent after it.
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				ResponseInfo responseInfo = gson.fromJson(responseContent.getResponseText(), ResponseInfo.class);
				if (responseInfo.getResult().equals("1")) {
					Message msj = mHandler.obtainMessage(HANDLE_DYNAMIC_DELETE_SUCCESS);
					mHandler.sendMessage(msj);
				} else {
					Message msj = mHandler.obtainMessage(HANDLE_GET_DYNAMIC_ERROR, responseInfo.getMessage());
					mHandler.sendMessage(msj);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
		}
	}

	/**
	 * 发出删除动态网络请求
	 * 
	 * @param object
	 *            需要JSON格式化的请求对象
	 */
	private void requestDelete(Object object) {
		// check network
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

			// A fresh dialog replaces mDailog each time, so the handler's later dismiss reaches
			// this instance.
			mDailog = new NetLoadingDialog(this);
			mDailog.loading();

			HttpManager.getInstance().post("http://api.example/api/server.php?action=dynamic:delete", object, this);

		} else
			Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1, from a screen started with request code 0, triggers a reload. This
		// covers the publish screen and the detail screen.
		if (requestCode == 0 && resultCode == 1) {
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
				loadWithNet();
			} else {
				// Runs on the main thread, as in initVar, since loadFromLocal() changes the list
				// that the adapter shows.
				mHandler.sendEmptyMessage(HANDLE_NET_UNAVAILABLE);
				// With no network, the cached rows are reloaded into the list instead.
				loadFromLocal();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
