/*
 * Shows the logged-in teacher's bound attendance cards in a pull-to-refresh list and lets the user
 * report a card lost, cancel that report, unbind a card, or open the screen that binds a new one.
 * Every request goes through NetrequestKeyServer with this activity passed in, and replies arrive
 * in update() as ServerKeyResponseContent, told apart by action and key ("getCards", "relieve",
 * "loss", "unloss"). update() parses the JSON reply and only posts numbered messages to mHandler,
 * so every dialog, toast and list change happens on the handler's thread. A successful loss,
 * unloss or unbind calls requestCardList again so the list shows the server's new state.
 */
package com.jy.hejiaoyteacher.student;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.CardBindListAdapter;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.attend.PeoplerBindAttend;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.ProgressDialogUtil;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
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

@SuppressLint("NewApi")

public class CardListActivity extends BaseActivity  implements Observer,CardBindListAdapter.BindOperateOnItemClickListener{

	@ViewInject(R.id.back)
	private Button backBt;		
	@ViewInject(R.id.bind_user_btn)
	private ImageButton bind_user_btn;	
	@ViewInject(R.id.finish)
	private TextView finish;//完成按钮
	@ViewInject(R.id.bind_card_list)
	private ListView cardBindListView;	
	/**
	 * Created lazily by the first card-list result in mHandler; later results only swap its list.
	 */
	private CardBindListAdapter adapter;		
	/**
	 * Written by update() just before it posts 626008 and read by mHandler when it shows that
	 * message, so it always holds the latest server ret_msg.
	 */
	private String retMsg = "";
	private List<PeoplerBindAttend> list = new ArrayList<PeoplerBindAttend>();
	
	@ViewInject(R.id.rotate_header_list_view_frame)
	private PtrClassicFrameLayout mPtrFrame;	
	private LoginResponseInfo loginResponseInfo;
	/**
	 * Read from the login state in initVar and used only to build the card-list request; stays
	 * null if no login info was available.
	 */
	private String userId;//教师账号
	public final static int PHOTOHRAPH = 3601;// 照相
	public final static int PHOTOZOOM = 3600; // 缩放
	public final static int PHOTORESOULT = 3602;// 结果
	public final static String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Bound to the thread that created the activity. Messages run in the order they were sent, so
	 * the 3002 that update() posts first is handled before the result message that follows it.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				switch(msg.what)
				{
					// 请求中
					case 3001:
						ProgressDialogUtil.startProgressBar(CardListActivity.this, "加载中...");
						break;
					// 卡列表获取成功
					case 626055:
						// msg.obj is the list that update() built from ret_data; this local hides
						// the field of the same name.
						List<PeoplerBindAttend> list = (List<PeoplerBindAttend>) msg.obj;
						// The first result creates the adapter, with this activity as the
						// item-click listener, and attaches it; later results reuse it, so scroll
						// state is kept.
						if(adapter == null)
						{
							adapter = new CardBindListAdapter(CardListActivity.this, CardListActivity.this,list);	
							cardBindListView.setAdapter(adapter);
						}
						else
						{
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						}
						break;
					// 解除绑定成功
					case 626056:
						// Closes the dialog opened by the item click, then reloads the list; that
						// reload opens no dialog of its own.
						ProgressDialogUtil.stopProgressBar();
						Toast.makeText(CardListActivity.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
						requestCardList();
						break;
					// 取消挂失成功
					case 626057:
						ProgressDialogUtil.stopProgressBar();
						Toast.makeText(CardListActivity.this, "取消挂失成功", Toast.LENGTH_SHORT).show();
						requestCardList();
						break;
					// 挂失成功
					case 626058:
						ProgressDialogUtil.stopProgressBar();
						Toast.makeText(CardListActivity.this, "挂失成功", Toast.LENGTH_SHORT).show();
						requestCardList();
						break;
				// 请求结束
				case 3002:
						ProgressDialogUtil.stopProgressBar();
						// The pull header is finished only if a refresh is running, because
						// reloads after an operation never start one.
						if (mPtrFrame.isRefreshing()) {
							mPtrFrame.refreshComplete();
						}
					break;
					// 服务器异常
					case 626001:
						// Posted by update() for a non-200 status or for any exception while
						// parsing.
						Toast.makeText(CardListActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
						ProgressDialogUtil.stopProgressBar();
						if (mPtrFrame.isRefreshing()) {
							mPtrFrame.refreshComplete();
						}
					break;
					// 业务失败，显示返回信息
					case 626008:
						ProgressDialogUtil.stopProgressBar();
						Toast.makeText(CardListActivity.this, retMsg, Toast.LENGTH_SHORT).show();
						if (mPtrFrame.isRefreshing()) {
							mPtrFrame.refreshComplete();
						}
					break;
					
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);
		ViewUtils.inject(this);
		
		// initVar must run before requestCardList because the request is built from userId; any
		// exception in these steps is printed and the screen stays empty.
		try
		{
			initVar();
			initView();
			bindView();
			showCardBindList();
			requestCardList();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void showCardBindList() {
	}
	
	/**
	 * Builds the request text from userId and sends it under the key "getCards"; the reply comes
	 * back through update(). When offline it posts 3002 itself, because no reply will arrive to
	 * close the dialog or end the pull header.
	 */
	private void requestCardList()
	{
		try
		{
			if(NetworkHelper.isNetworkAvailable(CardListActivity.this))
			{			
				String requestCardListMsg = Md5Util.organizeBindCardMsg(userId);
				NetrequestKeyServer requestServer = new NetrequestKeyServer();
				File f =new File("");
				requestServer.requestServer("http://dinterface.school-service.example/interface3.0/attence", requestCardListMsg, "getCards", CardListActivity.this,f);			
			}
			else
			{
				mHandler.sendEmptyMessage(3002);
				Toast.makeText(CardListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
	/**
	 * Unbinds the given card under the key "relieve". When offline it closes the dialog that
	 * onItemCancelClickEvent opened, since no reply will follow.
	 */
	private void requestCardCancel (String cardNum)
	{
		try
		{
			if(NetworkHelper.isNetworkAvailable(CardListActivity.this))
			{			
				String requestCardListMsg = Md5Util.organizeCancleCardMsg(cardNum);
				NetrequestKeyServer requestServer = new NetrequestKeyServer();	
				File f =new File("");
				requestServer.requestServer("http://dinterface.school-service.example/interface3.0/attence", requestCardListMsg, "relieve", CardListActivity.this,f);			
			}
			else
			{
				ProgressDialogUtil.stopProgressBar();
				Toast.makeText(CardListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Reports the card lost under the key "loss"; offline handling matches requestCardCancel.
	 */
	private void requestCardLoss (String cardNum)
	{
		try
		{
			if(NetworkHelper.isNetworkAvailable(CardListActivity.this))
			{			
				String requestCardListMsg = Md5Util.organizeLossCardMsg(cardNum);
				NetrequestKeyServer requestServer = new NetrequestKeyServer();
				File f =new File("");
				requestServer.requestServer("http://dinterface.school-service.example/interface3.0/attence", requestCardListMsg, "loss", CardListActivity.this,f);			
			}
			else
			{
				ProgressDialogUtil.stopProgressBar();
				Toast.makeText(CardListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels the loss report under the key "unloss"; offline handling matches requestCardCancel.
	 */
	private void requestCardUnLoss (String cardNum)
	{
		try
		{
			if(NetworkHelper.isNetworkAvailable(CardListActivity.this))
			{			
				String requestCardListMsg = Md5Util.organizeUnLossCardMsg(cardNum);
				NetrequestKeyServer requestServer = new NetrequestKeyServer();		
				File f =new File("");
				requestServer.requestServer("http://dinterface.school-service.example/interface3.0/attence", requestCardListMsg, "unloss", CardListActivity.this,f);			
			}
			else
			{
				ProgressDialogUtil.stopProgressBar();
				Toast.makeText(CardListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void bindView() {
	}

	private void initView() {
		try
		{
			// header
			mPtrFrame.setLastUpdateTimeRelateObject(this);
			// A pull that is released past the threshold calls requestCardList; its reply ends the
			// refresh through 3002, 626001 or 626008.
			mPtrFrame.setPtrHandler(new PtrHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					requestCardList();
				}
	
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					// Allows a pull only when the list content can scroll no further up, so a
					// normal scroll is not taken as a refresh.
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				}
			});
			// The header must be pulled 1.2 times its height to trigger a refresh.
			// setPullToRefresh(false) starts the refresh on release rather than at the threshold,
			// and the header stays visible until refreshComplete.
			mPtrFrame.setResistance(1.7f);
			mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
			mPtrFrame.setDurationToClose(200);
			mPtrFrame.setDurationToCloseHeader(1000);
			mPtrFrame.setPullToRefresh(false);
			mPtrFrame.setKeepHeaderWhenRefresh(true);
			// Starts one refresh 100 ms after setup, which requests the list again through
			// onRefreshBegin with the header shown.
			mPtrFrame.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPtrFrame.autoRefresh();
				}
			}, 100);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initVar() 
	{
		try
		{
			// If there is no login info, the exception is caught and userId stays null.
			loginResponseInfo = LoginState.getsLoginResponseInfo();		
			userId = loginResponseInfo.getUserid();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		ServerKeyResponseContent responseContent = (ServerKeyResponseContent)data;
		try
		{
			// Posted before any check, so the dialog and pull header are closed even when the key
			// matches no branch or the body is empty.
			mHandler.sendEmptyMessage(3002);	
			String key = responseContent.getKey();
			if(responseContent.getAction().equals("http://dinterface.school-service.example/interface3.0/attence") && "getCards".equals(key))
			{
				if(responseContent.getStatusCode() == 200)
				{
					String responses = responseContent.getResponseText();
					// A 200 reply with an empty body posts nothing beyond the 3002 above.
					if(responses !=null && !"".equals(responses))							
					{
						JSONObject jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						// "0000" is the only success code in all four branches; any other code
						// shows the server's ret_msg.
						if("0000".equals(ret_code))
						{	
							JSONArray myArrays = jsonObject.getJSONArray("ret_data");
							List<PeoplerBindAttend> list = new ArrayList<PeoplerBindAttend>();
							// Each ret_data element is turned back into a JSON string and mapped
							// to PeoplerBindAttend by Gson. An empty array still posts 626055 with
							// an empty list, which clears the shown cards.
							if(myArrays != null && myArrays.size() > 0)
							{		
								for (int i = 0; i < myArrays.size() ; i++)
								{									
									JSONObject jsonObj = myArrays.getJSONObject(i);
									Gson gson = new Gson();
									PeoplerBindAttend cardBind = gson.fromJson(jsonObj.toString(), PeoplerBindAttend.class);
									list.add(cardBind);
								}	
							}
							Message msg = mHandler.obtainMessage(626055,list);
							mHandler.sendMessage(msg);	
						}
						else
						{
							retMsg  = jsonObject.getString("ret_msg");
							Message msg = mHandler.obtainMessage(626008);
							mHandler.sendMessage(msg);	
						}
					}
				}
				else
				{
					Message msg = mHandler.obtainMessage(626001);
					mHandler.sendMessage(msg);	
				}
			}
			else if(responseContent.getAction().equals("http://dinterface.school-service.example/interface3.0/attence") && "relieve".equals(key))
			{
				if(responseContent.getStatusCode() == 200)
				{
					String responses = responseContent.getResponseText();
					if(responses !=null && !"".equals(responses))							
					{
						JSONObject jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						if("0000".equals(ret_code))
						{									
							Message msg = mHandler.obtainMessage(626056);
							mHandler.sendMessage(msg);	
						}
						else
						{
							retMsg  = jsonObject.getString("ret_msg");
							Message msg = mHandler.obtainMessage(626008);
							mHandler.sendMessage(msg);	
						}
					}
				}
				else
				{
					Message msg = mHandler.obtainMessage(626001);
					mHandler.sendMessage(msg);	
				}
			}
			else if(responseContent.getAction().equals("http://dinterface.school-service.example/interface3.0/attence") && "loss".equals(key))
			{
				if(responseContent.getStatusCode() == 200)
				{
					String responses = responseContent.getResponseText();
					if(responses !=null && !"".equals(responses))							
					{
						JSONObject jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						if("0000".equals(ret_code))
						{									
							Message msg = mHandler.obtainMessage(626058);
							mHandler.sendMessage(msg);	
						}
						else
						{
							retMsg  = jsonObject.getString("ret_msg");
							Message msg = mHandler.obtainMessage(626008);
							mHandler.sendMessage(msg);	
						}
					}
				}
				else
				{
					Message msg = mHandler.obtainMessage(626001);
					mHandler.sendMessage(msg);	
				}
			}
			else if(responseContent.getAction().equals("http://dinterface.school-service.example/interface3.0/attence") && "unloss".equals(key))
			{
				if(responseContent.getStatusCode() == 200)
				{
					String responses = responseContent.getResponseText();
					if(responses !=null && !"".equals(responses))							
					{
						JSONObject jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						if("0000".equals(ret_code))
						{									
							Message msg = mHandler.obtainMessage(626057);
							mHandler.sendMessage(msg);	
						}
						else
						{
							retMsg  = jsonObject.getString("ret_msg");
							Message msg = mHandler.obtainMessage(626008);
							mHandler.sendMessage(msg);	
						}
					}
				}	
				else
				{
					Message msg = mHandler.obtainMessage(626001);
					mHandler.sendMessage(msg);	
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mHandler.sendEmptyMessage(626001);
		}
	}
	
	@OnClick(R.id.back)
	public void back(View view)
	{
		finish();
	}	
	
	@OnClick(R.id.bind_user_btn)
	public void bind_user_btn(View view)
	{
		try
		{
			
			Intent intent = new Intent(CardListActivity.this,BindCardActivity.class);
			// The bind screen's reply is handled in onActivityResult.
			startActivityForResult(intent, 626059);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemLossClickEvent(String cardNum , String status) {
		try
		{
			ProgressDialogUtil.startProgressBar(CardListActivity.this, "挂失中...");
			if("2".equals(status))
			{
				ProgressDialogUtil.startProgressBar(CardListActivity.this, "取消挂失中...");
				requestCardUnLoss(cardNum);
			}
			else
			{
				ProgressDialogUtil.startProgressBar(CardListActivity.this,"挂失中...");
				requestCardLoss(cardNum);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	@Override
	public void onItemCancelClickEvent(String cardNum) {
		try
		{
			ProgressDialogUtil.startProgressBar(CardListActivity.this, "解除中...");
			requestCardCancel(cardNum);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 获取绑定卡返回的信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The list is reloaded only when the returned result code is 626059; any other result
		// leaves the list as it is.
		switch (resultCode) 
		{
			case 626059:
				requestCardList();
				break;
		}
	}	
}
