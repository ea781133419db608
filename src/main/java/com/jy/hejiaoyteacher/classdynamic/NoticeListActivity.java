/*
 * Shows the logged-in user's notices in a pull-to-refresh list and lets the user open a notice or
 * delete it with a long press. The list is fetched from the server ten at a time. Requests go out
 * through NetrequestKeyServer with this activity as the Observer. update() parses each reply,
 * fills the shared showGardenInfoList, saves new notices to the local database and posts a message
 * code to mHandler, which updates the dialog, toasts and adapter. currentPage and allPageCount
 * drive paging: a refresh asks again for page 1, and reaching the last row asks for the next page
 * until allPageCount is reached.
 */
package com.jy.hejiaoyteacher.classdynamic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.GardenNoticeListAdapter;
import com.jy.hejiaoyteacher.common.pojo.GardenInfo;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.push.PushMessageActivity;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 通知列表
 * @ClassName: NoticeListActivity 
 */
public class NoticeListActivity extends BaseActivity implements View.OnClickListener,
                                                     Observer {
	private ImageButton mBackButton;
	private PullToRefreshListView pToRefreshClassNoticeListView;
	private ListView noticeListView;
	private ImageButton btn_add;
	
	private GardenNoticeListAdapter adapter;
	private JSONObject jsonObject;
	private LoginResponseInfo loginResponseInfo;
	/**
	 * Holds ret_msg from the last reply; the 626008 case shows it as a toast.
	 */
	private String retMsg = "";
	/**
	 * 1-based page last requested; update() also reads it to decide whether the shown list is
	 * cleared first.
	 */
	private int currentPage = 1;
	/**
	 * pageCount from the last successful list reply; it stays 0 until then, so the last-item
	 * listener asks for no further page before the first reply arrives.
	 */
	private int allPageCount = 0;
	
	/**
	 * Backing list of the adapter, read and written by update(), the handler and both item
	 * listeners; list position p maps to index p-1.
	 */
	List<GardenInfo> showGardenInfoList = new ArrayList<GardenInfo>();
	/**
	 * The notice picked for deletion; the success case removes it from the list with
	 * List.remove(Object), so the match goes through GardenInfo.equals.
	 */
	private GardenInfo currentDelGardenInfo;
	private DBManager dbManager;
	private NetLoadingDialog mDailog;
	
	/**
	 * Cleared by a long press so that the click delivered after it opens nothing; that click sets
	 * it back to true.
	 */
	private boolean delFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garden_list);
		
		// Setup and the first page load run only with external storage mounted; otherwise the
		// activity shows a toast and finishes, and the return keeps the listeners below from being
		// set.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	    {
		   initVar();
		   initView();
		   bindView();
		   currentPage = 1;
		   getNetGardenList(currentPage);
	    }
	    else                     
	    {
	      Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
	      this.finish();
	      return;
	    }
		
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(delFlag){
					// Position 0 is skipped; for example position 3 opens
					// showGardenInfoList.get(2).
					if(position > 0){
						Intent i = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
						i.putExtra("data", showGardenInfoList.get(position-1));
						startActivity(i);
					}
				}else{
					delFlag = true;
				}
				
			}
			
		});
		
		// The long-click listener returns false, so the same touch can still reach onItemClick;
		// delFlag makes that click a no-op.
		noticeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				delFlag  = false;
				if(arg2 > 0){
					// The index is fixed when the dialog opens, so the delete button acts on the
					// notice that was pressed.
					final int count = arg2-1;
					AlertDialog.Builder builder = new AlertDialog.Builder(NoticeListActivity.this);
					builder.setTitle("提示")
						   .setMessage("是否删除该条通知?")
						   .setPositiveButton("删除", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteNotice(showGardenInfoList.get(count));
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
					builder.create().show();
				}
				return false;
			}
			
		});
	}
	
	public void onResume(){
		super.onResume();  
		
	}
	

	/**
	 * Must run before getNetGardenList, which uses mDailog and loginResponseInfo.
	 */
	private void initVar() {
		mDailog = new NetLoadingDialog(this);
		loginResponseInfo = LoginState.getsLoginResponseInfo(); 
    	dbManager = DBManager.getInstance(this);
	}

	private void initView() {
		mBackButton = (ImageButton) this.findViewById(R.id.btn_back);
		pToRefreshClassNoticeListView = (PullToRefreshListView) this.findViewById(R.id.garden_notice_List);
		noticeListView = pToRefreshClassNoticeListView.getRefreshableView();
		btn_add = (ImageButton) this.findViewById(R.id.btn_add);
	}
	
	private void bindView() {
		btn_add.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		
		pToRefreshClassNoticeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Page 1 is requested again; the list is cleared only when the reply with data
				// arrives, so old rows stay visible until then.
				currentPage = 1;
				getNetGardenList(currentPage);
				delFlag = true;
			}
			
		});
		
		pToRefreshClassNoticeListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				delFlag = true;
				// Example: with allPageCount 3 and currentPage 3 no request is made and only the
				// label changes.
				if(currentPage < allPageCount){
					currentPage = currentPage + 1;
					getNetGardenList(currentPage);
				}else{
					pToRefreshClassNoticeListView.setPullLabel("已经没有数据");
				}
			}
			
		});
	}
	
	
	/**
	 * Each message first dismisses the dialog and ends the refresh animation. Case 3001 therefore
	 * shows the loading dialog again after that dismissal.
	 */
	private Handler mHandler = new Handler(){

		public void handleMessage(Message msg) { 
			mDailog.dismissDialog();
			pToRefreshClassNoticeListView.onRefreshComplete();
			switch (msg.what) {
			
			case 3001:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(NoticeListActivity.this);
				}
				mDailog.loading();
				break;
				
			case 3002:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(NoticeListActivity.this);
				}
				mDailog.dismissDialog();
				break;

			// server request failed
			case 626001:
				Toast toast = Toast.makeText(NoticeListActivity.this, "请求服务器异常", 1);
				toast.show();
				
				mDailog.dismissDialog();
				break;
				
			// response signature mismatch
			case 626002:
				toast = Toast.makeText(NoticeListActivity.this, "签名数据异常", 1);
				toast.show();
				
				mDailog.dismissDialog();
				break;
				
			// empty response
			case 626003:
				toast = Toast.makeText(NoticeListActivity.this, "响应数据不能为空", 1);
				toast.show();
				mDailog.dismissDialog();
				break;
				
			// server returned an error message
			case 626008:
				// A reply mentioning a permission problem is replaced with a message about lacking
				// the right to delete the notice; any other ret_msg is shown unchanged.
				if(retMsg != null && !"".equals(retMsg) && retMsg.indexOf("用户权限不够") > -1){
					retMsg = "您没有权限删除此通知消息！";
				}
				toast = Toast.makeText(NoticeListActivity.this, retMsg, 0);
				toast.show();
				
				mDailog.dismissDialog();
				break;
				
			// list loaded from server
			case 626023:
				loadShowdata();
				break;
				
			// list loaded from local database
			case 626024:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(NoticeListActivity.this);
				}
				mDailog.dismissDialog();
				loadShowdata();
				break;
			// notice deleted
			case 626065:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(NoticeListActivity.this);
				}
				mDailog.dismissDialog();
				toast = Toast.makeText(NoticeListActivity.this, "通知已删除", 1);
				toast.show();
				// The deleted notice leaves the shown list only after the server confirms;
				// loadShowdata then redraws.
				if(currentDelGardenInfo != null && showGardenInfoList != null && showGardenInfoList.size() > 0){
					showGardenInfoList.remove(currentDelGardenInfo);
				}
				loadShowdata();
				break;
				
			}
		}
	
	};
	
	/**
	 * Records the target and sends a request under the key "notice_delete". The loadShowdata call
	 * only redraws the list, which is still unchanged. Without a network only a toast appears and
	 * currentDelGardenInfo stays as it was.
	 */
	private void deleteNotice(GardenInfo gardenInfo) {
		if (NetworkHelper.isNetworkAvailable(this)) {
			LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();
		    String userId = loginResponseInfo.getUserid();
		    currentDelGardenInfo = gardenInfo;
			loadShowdata();
			String requestDelNoticeMsg = Md5Util.organizeDelNoticeMsg(userId, gardenInfo.getMessage_id());
			NetrequestKeyServer requestServer = new NetrequestKeyServer();
			File f = new File("");
			requestServer.requestServer(
					"http://api.notice-service.example/interface3.0/message", requestDelNoticeMsg,
					"notice_delete", this, f);
		} else {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.net_error),1 );
			toast.show();
		}
	}

	/**
	 * Reads one page from the database on a new thread. The offset is (currentIndex-1)*10, so page
	 * 3 gives offset 20, rows 21 to 30. Page 1 clears the shown list first. Only a non-empty
	 * result posts 626024.
	 */
	private void getLocalGardenList(final int currentIndex) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				int currentRecordPostion = (currentIndex-1)*10;
				List<GardenInfo> gardenInfoList = new ArrayList<GardenInfo>();
				gardenInfoList = getGardenDbData(currentRecordPostion);
				if(gardenInfoList != null && gardenInfoList.size() > 0){
					if(currentIndex == 1){
						showGardenInfoList.clear();
					}
					showGardenInfoList.addAll(gardenInfoList);
					Message msg = mHandler.obtainMessage(626024);
					mHandler.sendMessage(msg);
				}
			}
			
		}).start();
	}
	
	/**
	 * Shows the loading dialog and sends a signed request for one page of 10 under the key
	 * "notice_list". The user id must parse as an int; otherwise the exception is printed and
	 * nothing is sent. Without a network nothing happens at all.
	 */
	public void getNetGardenList(int currentPageIndex) {
		try {
				if(NetworkHelper.isNetworkAvailable(this)){
					
					mDailog.loading();
					
					String requestGetGradeNoticeMsg = Md5Util.organizeGardenMsg(Integer.parseInt(loginResponseInfo.getUserid()), currentPageIndex, 10);
					NetrequestKeyServer requestServer = new NetrequestKeyServer();
					File f = new File("");
					requestServer.requestServer(
							"http://api.notice-service.example/interface3.0/message", requestGetGradeNoticeMsg,
							"notice_list", this, f);
					
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Returns up to 10 of this sender's saved notices, newest first by ctime, starting at the
	 * given row offset. If an exception is thrown, the rows read so far are returned.
	 */
	private List<GardenInfo> getGardenDbData(int currentRecordPostion) {
		
		List<GardenInfo> gardenInfoList = new ArrayList<GardenInfo>();
		try {
			
		String sql = "SELECT * FROM GardenInfo where  sender = ? order by ctime desc limit ?,?";
    	String senderCode = loginResponseInfo.getUserid();
    	String[] selectionArgs2 = { senderCode, currentRecordPostion +"", "10" };
    	Cursor cursor = dbManager.rawQuery(sql, selectionArgs2);
		while (cursor.moveToNext()) {
			GardenInfo gardenInfo = new GardenInfo();
			gardenInfo.setFace(cursor.getString(cursor.getColumnIndex("face")));
			gardenInfo.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
			gardenInfo.setSender(cursor.getString(cursor.getColumnIndex("sender")));
			gardenInfo.setTeacher_name(cursor.getString(cursor.getColumnIndex("teacher_name")));
			gardenInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			gardenInfo.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
			
			gardenInfoList.add(gardenInfo);
		}
		
		return gardenInfoList;
		} catch (Exception e) {
		e.printStackTrace();
		}
		return gardenInfoList;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Replies are routed by action and key; replies under any other action or key are ignored.
		ServerKeyResponseContent responseContent = (ServerKeyResponseContent) data;
		try {
			String key = responseContent.getKey();
			if (responseContent.getAction()
					.equals("http://api.notice-service.example/interface3.0/message")
					&& "notice_list".equals(key)) {
				if (responseContent.getStatusCode() == 200) {
					String responses = responseContent.getResponseText();
					if (responses != null && !"".equals(responses)) {
						jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						// "0000" marks success; any other ret_code is checked against the reply's
						// signature below.
						if ("0000".equals(ret_code)) {
							retMsg = jsonObject.getString("ret_msg");
							JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
							allPageCount = jsonObjectDetail.getInt("pageCount");
							JSONArray myArrays = jsonObjectDetail.getJSONArray("data");
							// An empty data array leaves the shown list untouched, even for page
							// 1, but 626023 is still posted.
							if(myArrays != null && myArrays.size() > 0){
								List<GardenInfo> list = new ArrayList<GardenInfo>();
								if(currentPage == 1){
									showGardenInfoList.clear();
								}
								for (int i = 0; i < myArrays.size(); i++) {
									JSONObject jsonObj = myArrays.getJSONObject(i);
									Gson gson = new Gson();
									GardenInfo gardenInfo = gson.fromJson(jsonObj.toString(), GardenInfo.class);
									list.add(gardenInfo);
									// The contains check keeps a notice from appearing twice when
									// pages overlap.
									if(!showGardenInfoList.contains(gardenInfo)){
										showGardenInfoList.add(gardenInfo);
									}
								}
								// Every parsed item is passed on, and insertGardenInfo skips those
								// already stored.
								insertGardenInfo(list);
							}
							Message msg = mHandler.obtainMessage(626023);
							mHandler.sendMessage(msg);
						} else {
							// A signature that does not match gives the signature-error toast; a
							// matching one gives the server's own message.
							String secret = Md5Util.getSign(jsonObject);
							String responseSecret = jsonObject.getString("signature");
							if (!secret.equals(responseSecret)) {
								Message msg = mHandler.obtainMessage(626002);
								mHandler.sendMessage(msg);
							} else {
								retMsg = jsonObject.getString("ret_msg");
								Message msg = mHandler.obtainMessage(626008);
								mHandler.sendMessage(msg);
							}
						}
					} else {
						Message msg = mHandler.obtainMessage(626003);
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = mHandler.obtainMessage(626001);
					mHandler.sendMessage(msg);
				}

			}else if(responseContent.getAction()
					.equals("http://api.notice-service.example/interface3.0/message")
					&& "notice_delete".equals(key)){
				if (responseContent.getStatusCode() == 200) {
					String responses = responseContent.getResponseText();
					if (responses != null && !"".equals(responses)) {
						jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						if ("0000".equals(ret_code)) {
							Message msg = mHandler.obtainMessage(626065);
							mHandler.sendMessage(msg);
						} else {
							String secret = Md5Util.getSign(jsonObject);
							String responseSecret = jsonObject.getString("signature");
							if (!secret.equals(responseSecret)) {
								Message msg = mHandler.obtainMessage(626002);
								mHandler.sendMessage(msg);
							} else {
								retMsg = jsonObject.getString("ret_msg");
								Message msg = mHandler.obtainMessage(626008);
								mHandler.sendMessage(msg);
							}
						}
					} else {
						Message msg = mHandler.obtainMessage(626003);
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = mHandler.obtainMessage(626001);
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// Any exception while parsing, including a missing JSON key, is reported as a failed
			// request.
			e.printStackTrace();
			mHandler.sendEmptyMessage(626001);
		}
	}
	
	/**
	 * For each notice, counts stored rows with the same message_id and inserts only when the count
	 * is 0, so loading the same page again adds no rows.
	 */
	public void insertGardenInfo(List<GardenInfo> list) {

		try {
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					GardenInfo gardenInfo = list.get(i);
					String sql = "SELECT COUNT(*) FROM GardenInfo where message_id=?";
					String[] selectionArgs2 = { gardenInfo.getMessage_id() + "" };
					Cursor cursor = dbManager.rawQuery(sql, selectionArgs2);
					// The insert happens only when the cursor is non-null and has a row.
					if (cursor != null && cursor.moveToNext()) {
						int count = cursor.getInt(0);
						if (count == 0) {
							dbManager.insert(gardenInfo);
						}
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The adapter is created on the first call and reused after that; later calls pass it the same
	 * list and ask it to redraw.
	 */
	private void loadShowdata(){
		if(adapter == null){
			adapter = new GardenNoticeListAdapter(this, showGardenInfoList);
			noticeListView.setAdapter(adapter);
		}else{
			adapter.setGardenInfoList(showGardenInfoList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		case R.id.btn_add:
			Intent i = new Intent(this, PushMessageActivity.class);
			// Request code 10000 makes onActivityResult reload the list when the push screen
			// returns.
			startActivityForResult(i, 10000);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		// Page 1 is reloaded whatever the resultCode, so a cancelled push screen still causes a
		// refresh.
		case 10000:
			currentPage = 1;
			getNetGardenList(currentPage);
		break;
		}
	}
}
