/*
 * Shows a student's growth-book entries in a pull-to-refresh grid, and opens a picture browser at
 * the tapped entry. onCreateView inflates the layout and wires the grid in initView. It also
 * starts a worker thread that reads the list from the host activity's detail response. Results
 * reach the UI only through mHandler messages, which build or refresh the adapter, wrap the list
 * in albumInfo and attach click handling. As an Observer, update can later replace the list from a
 * network response and post the same message.
 */
package com.jy.hejiaoyteacher.student;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshGridView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PictureBrowserActivity;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.StudentHomePageActivity;
import com.jy.hejiaoyteacher.index.growbook.GrowBookInfo;
import com.jy.hejiaoyteacher.index.growbook.StudentGrowBookResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GrowBookFragment extends Fragment implements Observer{

	private static final String TAG = GrowBookFragment.class.getSimpleName();

	private View mMainView;
	
	private StudentInfo mStudentInfo;
	
	private StudentHomePageActivity mActivity;
	
	private GridView mGridView;
	
	/**
	 * Written by the worker thread in initVar or by update, then read on the handler's thread when
	 * HANDLE_GROW_BOOK_INITIAL arrives and on item clicks.
	 */
	private List<GrowBookInfo>mGrowBookInfoList;

	private PullToRefreshGridView pullToRefreshGridView;
	
	private static final int HANDLE_SHOW_PROGRESS_DIALOG=21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG=22;
	
	/**
	 * Created lazily on the first show-progress message and reused afterwards; a dismiss message
	 * before that does nothing.
	 */
	private NetLoadingDialog mDailog;
	
	/**
	 * Rebuilt from mGrowBookInfoList each time HANDLE_GROW_BOOK_INITIAL is handled, so a click
	 * hands the browser the list last bound to the grid.
	 */
	private AlbumInfo albumInfo;
	
	//对象初始化完成
	private static final int HANDLE_VAR_INITIALIZED=11;
	//网络异常
	public final static int HANDLE_NET_ERROR_PROMPT = 12;
	//成长手册对象实例化完成
	public final static int HANDLE_GROW_BOOK_INITIAL=13;
	//成长手册对象实例化异常
	public final static int HANDLE_GROW_BOOK_INITIAL_ERROR=14;
	public final static int HANDLE_NET_NOT_AVAILABLE = 15;

	/**
	 * Every UI change goes through this handler, so work done on the worker thread or in update is
	 * applied on the handler's own looper thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case HANDLE_NET_NOT_AVAILABLE:
				Toast.makeText(mActivity,"网络不可用！", Toast.LENGTH_LONG).show();
				break;
			case HANDLE_NET_ERROR_PROMPT:
				Toast.makeText(mActivity, "网络异常", Toast.LENGTH_LONG).show();
				break;
			case HANDLE_GROW_BOOK_INITIAL_ERROR:
				Toast.makeText(mActivity, "获取成长手册失败", Toast.LENGTH_LONG).show();
				break;
			case HANDLE_VAR_INITIALIZED: bindView();
				break;
			case HANDLE_SHOW_PROGRESS_DIALOG:
				if(mDailog==null){
					mDailog=new NetLoadingDialog(mActivity);
				}
				mDailog.loading();
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				if(mDailog!=null){
					mDailog.dismissDialog();
				}
				break;
			case HANDLE_GROW_BOOK_INITIAL:
				// A new adapter is built whenever a different list arrives, such as a fresh list
				// from update; otherwise only notifyDataSetChanged is called.
				if(mGridView.getAdapter()==null||mAdapterList!=mGrowBookInfoList){
					//设置适配器
					growBookAdapter=new GrowBookAdapter(mActivity, mGrowBookInfoList);
					mAdapterList=mGrowBookInfoList;
					mGridView.setAdapter(growBookAdapter);
				}else{
					//否则只需要更新数据
					growBookAdapter.notifyDataSetChanged();
				}
				//如果数据为空，设置空数据显示视图
				if((mGrowBookInfoList==null||mGrowBookInfoList.size()==0)&&mGridView.getEmptyView()==null){
					ViewGroup emptyParent=(ViewGroup)mGridView.getParent();
					View emptyView=LayoutInflater.from(mActivity).inflate(R.layout.view_empty_album, emptyParent, false);
					emptyParent.addView(emptyView);
					mGridView.setEmptyView(emptyView);
				}
				albumInfo = new AlbumInfo();
				albumInfo.setPhoto(mGrowBookInfoList);
				break;
			default:
				break;
			}
		}
	};

	private GrowBookAdapter growBookAdapter;

	/**
	 * Compared by reference, not by contents, with mGrowBookInfoList.
	 */
	private List<GrowBookInfo> mAdapterList;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		mMainView = inflater.inflate(R.layout.fragment_grow_book, container,
				false);
		//TODO 获取下成长手册
		mActivity=(StudentHomePageActivity)getActivity();
		
		// initVar posts HANDLE_GROW_BOOK_INITIAL before this thread posts HANDLE_VAR_INITIALIZED,
		// so the adapter is set before bindView sizes the columns and adds the click listener. If
		// the handler belongs to the thread running this method, both are handled after
		// onCreateView returns, when initView has already set mGridView.
		new Thread(new Runnable() {
			public void run() {
				initVar();
				
				mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);			}
		}).start();
		initView(mMainView);
		return mMainView;
	}

	private void initView(View v) {
		pullToRefreshGridView=(PullToRefreshGridView)v.findViewById(R.id.list_grow_book);
		mGridView=pullToRefreshGridView.getRefreshableView();
		//设置刷新事件
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.v(TAG, "--- onRefresh ---");
				// Pulling only ends the refresh animation at once; nothing is reloaded here.
				pullToRefreshGridView.onRefreshComplete();
				
			}
		});
	}

	private void initVar() {
		// Reads the list from the host activity's detail response, so that response must already
		// exist when this thread runs; a null or empty list leads to the empty view.
		mGrowBookInfoList = mActivity.getStudentDetailInfoResponse().getGrows();
		mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL);
	}

	private void bindView() {
		// 设置GridView的列宽，容纳不同宽度的屏幕
		int columnWidth=(UIUtil.getScreenWidth(mActivity)-30)/2;
		mGridView.setColumnWidth(columnWidth);
		//一下是页面的点击事件
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				        //列表为空或位置越界时不处理
				        if(mGrowBookInfoList == null || arg2 < 0 || arg2 >= mGrowBookInfoList.size()){
				            return;
				        }
				        
				        Intent intent = new Intent(mActivity, PictureBrowserActivity.class);
				        intent.putExtra("intent_data_pictures",albumInfo);
				        // arg2 is the grid position, already checked above against the bounds of
				        // mGrowBookInfoList.
				        intent.putExtra("intent_data_index", arg2);
				        startActivity(intent);
				        
				        
			}
		});
		
		
	}

	
	@Override
	public void update(Observable observable, Object data) {

		// Every notification is cast to HttpResponseContent, and only the growth-book action is
		// handled; other actions are ignored.
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		if (responseContent.getAction().equals(
				"http://manager.example/api/server.php?action=grow:data_hb_stu")) {
			// Any status other than 200 posts the network-error prompt without parsing the body.
			if (responseContent.getStatusCode() == 200) {
				Gson gson=new Gson();
				StudentGrowBookResponse response=gson.fromJson(responseContent.getResponseText(), StudentGrowBookResponse.class); 
				// Only a result of "0" counts as success; anything else, including a missing
				// result, posts HANDLE_GROW_BOOK_INITIAL_ERROR, which the handler reports with a
				// toast.
				if (response.getResult()!=null&&(response.getResult().equals("0"))) {
					
					// 从最新的成长手册中获取成长手册列表
					mGrowBookInfoList = response.getDatalist();
					//成长手册对象实例化完成
					mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL);
				}else{
					Message msg = mHandler.obtainMessage(HANDLE_GROW_BOOK_INITIAL_ERROR);
			        mHandler.sendMessage(msg);
				}
			} else {
				// TODO 服务器错误
				Message msg = mHandler.obtainMessage(HANDLE_NET_ERROR_PROMPT);
		        mHandler.sendMessage(msg);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here and the page end in onPause bracket, for analytics, the time this
		// fragment is visible.
		MobclickAgent.onPageStart("学生个人主页_成长手册");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("学生个人主页_成长手册");
	}
}
