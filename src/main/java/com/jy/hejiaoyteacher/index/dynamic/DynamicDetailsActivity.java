/*
 * Shows one class dynamic (a post with author, time, text, optional picture and tag) as a list
 * header and loads its comments beneath it. The Dynamic arrives as a serializable Intent extra;
 * onCreate fills the header and, when online, posts a comment_list request with the post's tid.
 * Replies are posted through the same HttpManager, with this activity as the Observer. Responses
 * arrive in update(), which only parses them and sends message codes to mHandler. mHandler does
 * all the toasts, dialog, adapter and refresh-indicator work.
 */
package com.jy.hejiaoyteacher.index.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PictureBrowserActivity;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.Dynamic;
import com.jy.hejiaoyteacher.common.pojo.DynamicCommentInfo;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.pojo.ResponseInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DynamicDetailsActivity extends BaseActivity implements View.OnClickListener, Observer {
	private ImageView headView, imageView;
	private TextView nameTV, createTimeTV, contextTV, sumTV;
	private EditText replyEdt;
	private Button replyBt;
	private CheckBox tagCheckBox;
	private ImageButton mBackButton;

	private static final String TAG = DynamicDetailsActivity.class.getSimpleName();
	private PullToRefreshListView pToRefreshListView;
	private Dynamic mDynamic;
	private ListView listView;
	private DynamicInfoAdapter mAdapter;
	private Context mContext;
	/**
	 * Comment list shown by the adapter; update() replaces this reference with each freshly parsed
	 * list before HANDLE_UPDATE_COMMENT hands it over.
	 */
	private List<DynamicComment> adapterData = new ArrayList<DynamicComment>();
	private AsyncImageDisplayManager mAsyncImageDisplayManager;
	private NetLoadingDialog mDailog;

	private static final int HANDLE_UPDATE_DYNAMIC = 31;
	private static final int HANDLE_COMMENT_SUCCESS = 32;
	private static final int HANDLE_COMMENT_ERROR = 33;
	private static final int HANDLE_UPDATE_COMMENT = 34;
	private static final int HANDLE_UPDATE_COMMENT_ERROR = 35;
	private static final int HANDLE_NET_UNAVAILABLE = 36;
	private static final int HANDLE_HTTP_ERROR = 39;


	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	private static final int HANDLE_PULL_REFRESH_COMPLETE = 23;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_info);
		// initView must run before initVar, because setStaticHead in initVar writes into the
		// header views that initView looks up.
		mContext = this;
		initView();
		initVar();
		bindView();
	}

	private void initView() {
		// The post header reuses the list-row layout; its views are found in this inflated view,
		// while the reply box, reply button and back button come from the activity layout.
		View view = LayoutInflater.from(this).inflate(R.layout.item_dyncamic_list, null);
		pToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		contextTV = (TextView) view.findViewById(R.id.context_tv);
		imageView = (ImageView) view.findViewById(R.id.imageView);
		headView = (ImageView) view.findViewById(R.id.headView);
		nameTV = (TextView) view.findViewById(R.id.mumNameTv);
		createTimeTV = (TextView) view.findViewById(R.id.time_tv);
		sumTV = (TextView) view.findViewById(R.id.message_sum_tv);

		replyEdt = (EditText) findViewById(R.id.reply_edt);
		replyBt = (Button) findViewById(R.id.reply_bt);
		tagCheckBox = (CheckBox) view.findViewById(R.id.check_tag);
		mBackButton = (ImageButton) findViewById(R.id.back_bt);

		listView = pToRefreshListView.getRefreshableView();
		// The header is added before setAdapter, which older platform versions require; it also
		// makes getAdapter return a HeaderViewListAdapter wrapper, which HANDLE_UPDATE_COMMENT
		// unwraps.
		listView.addHeaderView(view);
		mAdapter = new DynamicInfoAdapter(this, adapterData);
		listView.setAdapter(mAdapter);

		// The tag checkbox only displays the post's tag and does not react to taps.
		tagCheckBox.setClickable(false);

		replyBt.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}

	private void initVar() {
		Intent intent = getIntent();
		if (intent != null) {
			// 获得键值
			mDynamic = (Dynamic) intent.getSerializableExtra("9");
		}
		if (mDynamic != null) {
			mAsyncImageDisplayManager = new AsyncImageDisplayManager();
			// Downloaded images are cached under the app's cache directory.
			String cacheDir = mContext.getCacheDir().getAbsolutePath();
			mAsyncImageDisplayManager.setLocalCacheDir(cacheDir);
			setStaticHead();
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				loadWithNet();
				HttpManager.getInstance()
						.post("http://school.example/api/server.php?action=dynamic:comment_list",
								"{\"tid\":\"" + mDynamic.getTid() + "\"}", this);
			} else {
				Toast.makeText(this, "请检查网络连接", 1).show();
			}
		}
	}

	private void setStaticHead() {
		// The avatar is a square one tenth of the screen width, e.g. 108 px on a 1080 px wide
		// screen.
		headView.getLayoutParams().width = UIUtil.getScreenWidth(this) / 10;
		headView.getLayoutParams().height = UIUtil.getScreenWidth(this) / 10;
		// The picture is sized 4:3 from a quarter of the screen width: on 1080 px, h = 270 and w =
		// 270*4/3 = 360.
		final int h = (int)  ( UIUtil.getScreenWidth(this)/4);
		final int w =(int)(h*4/3);

		imageView.getLayoutParams().width = w;
		imageView.getLayoutParams().height = h;
		Dynamic item = mDynamic;
		nameTV.setText(item.getAuthor());
		createTimeTV.setText(item.getLastpost());
		contextTV.setText(item.getMessage());
		sumTV.setText(item.getReplies());
		String path = item.getPicture_thumb();
		final String url = path ;
		imageView.setTag(url);

		// A null or empty thumbnail hides the picture; otherwise tapping it opens the picture
		// browser on a one-photo album at index 0.
		if (item.getPicture_thumb() != null
				&& !(item.getPicture_thumb().equals(""))) {
			mAsyncImageDisplayManager.displayImage(imageView, url, w, h,
					null);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlbumInfo albumInfo = new AlbumInfo();
					PhotoInfo pInfo = new PhotoInfo();
					pInfo.setPhoto_thumb(mDynamic.getPicture_thumb());
					pInfo.setPhoto_path(mDynamic.getPicture());
					List<PhotoInfo> l = new ArrayList<PhotoInfo>();
					l.add(pInfo);
					albumInfo.setPhoto(l);

					Intent intent = new Intent(
							DynamicDetailsActivity.this,
							PictureBrowserActivity.class);
					intent.putExtra(
							"intent_data_pictures",
							albumInfo);
					intent.putExtra(
							"intent_data_index", 0);
					startActivity(intent);
				}
			});
		} else {

			imageView.setVisibility(View.GONE);
		}
		// The placeholder avatar shows until the asynchronous load of the face URL finishes.
		headView.setImageResource(R.drawable.default_small);
		mAsyncImageDisplayManager.displayImage(headView,
				item.getFace(), 0, 0, null);
	}

	private void loadFromLocal() {
	}

	private void bindView() {
		// A null or empty tag hides the checkbox instead of showing blank text.
		if (mDynamic.getTag() != null && !"".equals(mDynamic.getTag())) {
			tagCheckBox.setText(mDynamic.getTag());
		} else {
			tagCheckBox.setVisibility(View.GONE);
		}
		pToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (NetworkHelper
								.isNetworkAvailable(getApplicationContext())) {
							loadWithNet();
							HttpManager.getInstance()
									.post("http://school.example/api/server.php?action=dynamic:comment_list",
											"{\"tid\":\"" + mDynamic.getTid() + "\"}",
											DynamicDetailsActivity.this);
						} else {
							// Because every handled message also
							// completes the refresh, the pull indicator stops.
							mHandler.sendEmptyMessage(HANDLE_NET_UNAVAILABLE);
						}
					}
				});
	}

	protected void loadWithNet() {
	}

	/**
	 * Shows the loading dialog before posting; the dialog is closed when update() receives the
	 * comment response.
	 */
	public void reply(View v) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
			sendReply();
		} else {
			Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void sendReply() {
		// Whitespace-only input is trimmed to empty and nothing is sent; the box is cleared right
		// after the request is handed to HttpManager, not after the server answers.
		String message = replyEdt.getText().toString().trim();
		if (!message.equals("")) {
			mHandler.sendMessage(mHandler.obtainMessage(100));
			DynamicCommentInfo commentInfo = new DynamicCommentInfo();
			commentInfo.setAuthor(LoginState.getsLoginResponseInfo().getUname());
			commentInfo.setAuthorid(LoginState.getsLoginResponseInfo().getUserid());
			// Comments sent from this screen are always marked as coming from a teacher.
			commentInfo.setIs_teacher("1");
			commentInfo.setMessage(message);
			commentInfo.setTid(mDynamic.getTid());
			HttpManager.getInstance().post(
					"http://school.example/api/server.php?action=dynamic:comment", commentInfo,
					this);
			replyEdt.setText("");
		}
	}

	/**
	 * Bound to the thread that creates the activity, so responses delivered to update() have their
	 * UI effects applied here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_SHOW_PROGRESS_DIALOG:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(DynamicDetailsActivity.this);
				}
				mDailog.loading();
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				break;
			case HANDLE_COMMENT_SUCCESS:
				Toast.makeText(DynamicDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_COMMENT_ERROR:
				Toast.makeText(DynamicDetailsActivity.this,
						"评论失败," + (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_PULL_REFRESH_COMPLETE:
				pToRefreshListView.onRefreshComplete();
				break;
			case HANDLE_UPDATE_COMMENT:
				// Because of the header view, the list's adapter is a wrapper; the inner
				// DynamicInfoAdapter is taken out so its data can be swapped in place.
				ListAdapter adapter = listView.getAdapter();
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				}
				if (adapter != null && adapter instanceof DynamicInfoAdapter) {
					mAdapter = (DynamicInfoAdapter) adapter;
					mAdapter.setData(adapterData);
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter = new DynamicInfoAdapter(DynamicDetailsActivity.this, adapterData);
					listView.setAdapter(mAdapter);
				}
				// The reply counter follows the loaded list size, e.g. three comments set the
				// header count to "3".
				mDynamic.setReplies(adapterData.size()+"");
				sumTV.setText(mDynamic.getReplies());
				break;
			case HANDLE_UPDATE_COMMENT_ERROR:
				Toast.makeText(DynamicDetailsActivity.this, "加载评论出错 " + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_NET_UNAVAILABLE:
				Toast.makeText(DynamicDetailsActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_HTTP_ERROR:
				Toast.makeText(DynamicDetailsActivity.this,
						DynamicDetailsActivity.this.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
			if (pToRefreshListView != null) {
				pToRefreshListView.onRefreshComplete();
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_bt:
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				// Empty input is rejected here with a prompt; reply() checks the network a second
				// time before posting.
				if (replyEdt.getText().toString().trim().equals("")) {
					Toast.makeText(this, "请输入评论内容",Toast.LENGTH_SHORT).show();
				} else {
					reply(v);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_NET_UNAVAILABLE);
			}
			break;
		case R.id.back_bt:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update");
		// The response's action string matches the URL it was posted to, which is how comment
		// results are told apart from list results.
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		if (responseContent.getAction().equals(
				"http://school.example/api/server.php?action=dynamic:comment")) {
			Log.v(TAG, "dynamic comment :" + responseContent.getStatusCode());
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			if (responseContent.getStatusCode() == 200) {

				Gson gson = new Gson();
				ResponseInfo responseInfo = gson.fromJson(responseContent.getResponseText(),
						ResponseInfo.class);
				// A result of "0" means the comment was accepted; the list is then requested again
				// so the new comment and updated count appear.
				if (responseInfo.getResult().equals("0")) {
					mHandler.sendEmptyMessage(HANDLE_COMMENT_SUCCESS);
					if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
						HttpManager.getInstance()
								.post("http://school.example/api/server.php?action=dynamic:comment_list",
										"{\"tid\":\"" + mDynamic.getTid() + "\"}", this);
					}
				} else {
					// The server's message is carried in msg.obj and appended to the failure
					// toast.
					Message msg = mHandler.obtainMessage(HANDLE_COMMENT_ERROR,
							responseInfo.getMessage());
					mHandler.sendMessage(msg);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);

			}
		} else if (responseContent.getAction().equals(
				"http://school.example/api/server.php?action=dynamic:comment_list")) {
			// For list responses, the dialog and the pull indicator are closed whatever the
			// outcome.
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			mHandler.sendEmptyMessage(HANDLE_PULL_REFRESH_COMPLETE);
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				// Parsing happens only after the status check, so a non-200 body is not parsed.
				DynamicCommentResponse dynamicCommentResponse = gson.fromJson(
						responseContent.getResponseText(), DynamicCommentResponse.class);
				if (dynamicCommentResponse.getResult().equals("0")) {
					adapterData = (dynamicCommentResponse.getList());
					mHandler.sendEmptyMessage(HANDLE_UPDATE_COMMENT);
				} else {
					Message msg = mHandler.obtainMessage(HANDLE_UPDATE_COMMENT_ERROR,
							dynamicCommentResponse.getMessage());
					mHandler.sendMessage(msg);
				}

			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
		}
	}

}
