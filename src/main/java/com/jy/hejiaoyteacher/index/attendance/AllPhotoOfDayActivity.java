/*
 * Shows every photo the current class has for one day, taken from the "DATE" extra, in a
 * multi-column list with pull-to-refresh. onCreate and each pull call requestPhotos, which signs a
 * getDayPhotos request and hands it to NetrequestKeyServer with this activity as the observer.
 * update filters the reply by URL and key, parses it, and posts one of three message codes to
 * mHandler. The handler then refills the shared mPhotoList and the adapter, or shows a toast, on
 * the main thread.
 */
package com.jy.hejiaoyteacher.index.attendance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huewu.pla.lib.MultiColumnListView;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.AllphtotoAdapter;
import com.jy.hejiaoyteacher.common.pojo.AllPhotoListResponse;
import com.jy.hejiaoyteacher.common.pojo.AllPhotoResponse;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 日历中某一天的全部照片 (extra "DATE": yyyy-MM-dd)
 */
public class AllPhotoOfDayActivity extends BaseActivity implements View.OnClickListener, Observer {

	/**
	 * Both the request target and the filter in update; a reply from any other URL is ignored.
	 */
	private static final String URL = "http://api.edu.example/interface3.0/calendar";

	private static final int HANDLE_PHOTO_OK = 0;

	private static final int HANDLE_PHOTO_NO = 1;

	private static final int HANDLE_HTTP_ERROR = 12;

	private ImageButton mBack;
	private TextView mTitle;
	private MultiColumnListView mImageGridView;
	private LinearLayout mEmptyLinear;
	private PtrClassicFrameLayout mPtrFrame;
	private String mDate;
	/**
	 * Shared with the adapter built in onCreate; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the same list object.
	 */
	private List<AllPhotoResponse> mPhotoList = new ArrayList<AllPhotoResponse>();
	private AllphtotoAdapter mAdapter;

	/**
	 * Created with the activity on the main thread, so every view change driven by update's
	 * replies happens there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ends the pull-to-refresh animation for every outcome, success or error, before the
			// case is handled.
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
			switch (msg.what) {
			case HANDLE_PHOTO_OK:
				mPhotoList.clear();
				mPhotoList.addAll((List<AllPhotoResponse>) msg.obj);
				mAdapter.notifyDataSetChanged();
				// The empty hint shows only when the day has no photos; a reply with zero entries
				// leaves the grid blank and the hint visible.
				mEmptyLinear.setVisibility(mPhotoList.size() == 0 ? View.VISIBLE : View.GONE);
				break;
			case HANDLE_PHOTO_NO:
				// Shows the server's ret_msg for any ret_code other than "0000".
				Toast.makeText(AllPhotoOfDayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_HTTP_ERROR:
				Toast.makeText(AllPhotoOfDayActivity.this, getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_photo_of_day);
		// No default is applied if the extra is absent; the value is used as is for both the title
		// and the request date.
		mDate = getIntent().getStringExtra("DATE");
		mBack = (ImageButton) findViewById(R.id.back_bt);
		mTitle = (TextView) findViewById(R.id.title);
		mImageGridView = (MultiColumnListView) findViewById(R.id.grid_images);
		mEmptyLinear = (LinearLayout) findViewById(R.id.emptyLinear);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
		mTitle.setText(mDate);
		mAdapter = new AllphtotoAdapter(this, mPhotoList);
		mImageGridView.setAdapter(mAdapter);
		mBack.setOnClickListener(this);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestPhotos();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only when the list is scrolled to its top, as the library's
				// default check decides.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// The first load happens at once; later loads come from pull-to-refresh.
		requestPhotos();
	}

	/**
	 * 请求这一天班级的全部照片
	 */
	private void requestPhotos() {
		// Without a network no request is made, so any running refresh is closed here, because no
		// reply will reach the handler to close it.
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			// The head from Md5Util plus the three fields added below are signed together by
			// doSign30 before sending.
			JSONObject req = Md5Util.organizeHead("getDayPhotos");
			req.put("userid", LoginState.getsLoginResponseInfo().getUserid());
			req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
			req.put("date", mDate);
			try {
				// "getDayPhotos" is the key that update checks for, together with URL.
				new NetrequestKeyServer().requestServer(URL, Md5Util.doSign30(req), "getDayPhotos", this, new File(""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_SHORT).show();
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_bt) {
			finish();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Other requests may report to this same callback, so both the URL and the key have to
		// match before the reply is read.
		ServerKeyResponseContent responseContent = (ServerKeyResponseContent) data;
		if (!URL.equals(responseContent.getAction()) || !"getDayPhotos".equals(responseContent.getKey())) {
			return;
		}
		// Any status other than 200, or a missing body, counts as a network error.
		if (responseContent.getStatusCode() != 200 || responseContent.getResponseText() == null) {
			mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			return;
		}
		try {
			JSONObject jsonObject = JSONObject.fromObject(responseContent.getResponseText());
			// Only ret_code "0000" is success; the same text is then parsed a second time by Gson
			// into the typed response.
			if ("0000".equals(jsonObject.getString("ret_code"))) {
				AllPhotoListResponse response = new Gson().fromJson(responseContent.getResponseText(),
						AllPhotoListResponse.class);
				// A null ret_data becomes an empty list, so the handler always receives a list and
				// shows the empty hint.
				List<AllPhotoResponse> list = response.getRet_data() == null ? new ArrayList<AllPhotoResponse>()
						: response.getRet_data();
				mHandler.sendMessage(mHandler.obtainMessage(HANDLE_PHOTO_OK, list));
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(HANDLE_PHOTO_NO, jsonObject.getString("ret_msg")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
		}
	}
}
