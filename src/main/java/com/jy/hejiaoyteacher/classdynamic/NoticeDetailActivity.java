/*
 * Shows one message's detail page: the header comes from the GardenInfo passed in the intent, and
 * the full detail (readers and comments) comes from a signed request sent on create. The activity
 * passes itself to NetrequestKeyServer; replies come back through update, which turns them into
 * Handler messages so the views change in handleMessage. Tapping a comment stores a reply target
 * in isReply, reply_id and reply_name. The next send includes that target, and a successful send
 * adds the new comment to the front of the shared comment list in messageDeailResponse.
 */
package com.jy.hejiaoyteacher.classdynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.MessageCommentAdapter;
import com.jy.hejiaoyteacher.adapter.MessageLookAdapter;
import com.jy.hejiaoyteacher.classalbum.PersonDynamicListActivity;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.GardenInfo;
import com.jy.hejiaoyteacher.common.pojo.MessageComment;
import com.jy.hejiaoyteacher.common.pojo.MessageDeailResponse;
import com.jy.hejiaoyteacher.common.pojo.MessageReaderInfo;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.CollapsibleTextView;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.jy.hejiaoyteacher.common.view.MyListView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 
 * 留言信息界面
 * 
 */
public class NoticeDetailActivity extends BaseActivity implements Observer {

	@ViewInject(R.id.top)
	private ScrollView m_top;

	@ViewInject(R.id.title)
	private TextView m_title;
	@ViewInject(R.id.linear1Teacher)
	private RelativeLayout mLinearlTeacher;
	@ViewInject(R.id.linear2Parent)
	private RelativeLayout mLinearlParent;
	@ViewInject(R.id.face)
	private RoundImageView m_face;
	@ViewInject(R.id.teacher_obj)
	private TextView mTeacherObj;

	@ViewInject(R.id.name)
	private TextView m_name;
	@ViewInject(R.id.time)
	private TextView m_time;

	@ViewInject(R.id.linear_content_info)
	private LinearLayout m_linear_content_info;

	@ViewInject(R.id.content)
	private TextView m_content;

	@ViewInject(R.id.Gd_look)
	private MyGridView m_Gd_look;

	@ViewInject(R.id.desc_collapse_tv)
	private CollapsibleTextView collapsibleTextView;

	private static final int DEFAULT_MAX_LINE_COUNT = 3;

	@ViewInject(R.id.look)
	private LinearLayout m_look;

	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;

	@ViewInject(R.id.tv_comment_num)
	private TextView m_tv_comment_num;

	@ViewInject(R.id.list_comment)
	private MyListView m_list_comment;

	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;

	@ViewInject(R.id.layout_pl)
	private LinearLayout m_layout_pl;
	@ViewInject(R.id.pl_send_tv)
	private TextView m_pl_send_tv;

	private GardenInfo gardenInfo;
	private NetLoadingDialog netLoadingDialog;

	/**
	 * Shared failure code for both requests: a failed detail load and a failed comment both post
	 * it, and both show the same comment-failed toast.
	 */
	private final int HANDLE_HTTP_ERROR = 404;

	private MessageLookAdapter messageLookAdapter;
	private MessageCommentAdapter messageCommentAdapter;
	/**
	 * Parsed detail reply. It stays null until the first successful detail response, and the
	 * comment list inside it backs the comment adapter and item clicks.
	 */
	private MessageDeailResponse messageDeailResponse;

	@ViewInject(R.id.pl_add_tv)
	private EditText m_pl_add_tv;

	/**
	 * Reply state, set by a comment tap and cleared by tapping layout_pl or by a successful send.
	 * While true, requestComment adds reply_id and reply_name to the request.
	 */
	private Boolean isReply = false;

	private static final int REQUEST_COMMENT_SUCCESS = 11;

	/**
	 * Current user's id and name, cached at create so a successful comment can be shown locally
	 * without reloading the detail.
	 */
	private String user_id;
	private String user_name;

	private String reply_id;
	private String reply_name;

	private InputMethodManager imm;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informationdeail);
		// Must run before any field use, since the @ViewInject fields are null until injection
		// fills them.
		ViewUtils.inject(this);

		user_id = LoginState.getsLoginResponseInfo().getUserid();
		user_name = LoginState.getsLoginResponseInfo().getUname();

		// The page needs the "data" extra; every later use of gardenInfo assumes it is present.
		gardenInfo = (GardenInfo) getIntent().getSerializableExtra("data");

		// The face path from GardenInfo is appended to a fixed host to form the image URL.
		PreferencesHelper.displayImage(m_face, "http://static.example"
				+ gardenInfo.getFace(), this, 5, false);

		m_content.setText(gardenInfo.getContent());

		m_name.setText(gardenInfo.getTeacher_name());
		m_time.setText(gardenInfo.getCtime());

		// The detail request goes out under the key "getMessageInfo", so its response goes through
		// the detail branch of update.
		requestMessageDeail(gardenInfo.getMessage_id());

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		m_list_comment.setOnItemClickListener(new onMyItemLinstener());
		// The watcher filters each edit of the input box, as in EidtWather below.
		m_pl_add_tv.addTextChangedListener(new EidtWather(m_pl_add_tv));
	}

	@OnClick(R.id.back_bt)
	public void onBack(View v) {
		finish();
	}

	@OnClick(R.id.face)
	public void onFace(View v) {
        Intent intent = new Intent(NoticeDetailActivity.this, PersonDynamicListActivity.class);
        // Opens the sender's personal list, marked with IS_TEACHER "1".
        intent.putExtra("USER_ID",gardenInfo.getSender());
        intent.putExtra("IS_TEACHER","1");
        startActivity(intent);
	}

	/**
	 * 回复
	 * 
	 * @param v
	 */
	@OnClick(R.id.pl_send_tv)
	public void onCommentSend(View v) {
		// Trimming makes whitespace-only input count as empty, so "   " becomes "" and shows the
		// empty-content message instead of sending.
		String commentContent = m_pl_add_tv.getText().toString().trim();
		if (!commentContent.equals("")) {
			// The current reply state goes with the text; requestComment uses reply_id and
			// reply_name only when isReply is true.
			requestComment(gardenInfo.getMessage_id(), commentContent, isReply,
					reply_id, reply_name);
		} else {
			PreferencesHelper.showAppMsg(1, "评论内容不能为空",
					1, this, Gravity.CENTER);
		}
	}

	/**
	 * 恢复
	 * 
	 * @param v
	 */
	@OnClick(R.id.layout_pl)
	public void onCommentMessage(View v) {
		// Drops any reply target chosen by tapping a comment, so the next send is a plain comment
		// on the message.
		isReply = false;
		reply_id = "";
		reply_name = "";
		m_pl_add_tv.setHint("说点什么。。。");
	}

	/**
	 * 获取留言详情
	 */
	private void requestMessageDeail(String message_id) {
		// Without a network only a message is shown; no dialog is opened and no request is sent.
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			// The dialog is created once and reused by both requests; handleMessage dismisses it
			// on every reply message.
			if (netLoadingDialog == null) {
				netLoadingDialog = new NetLoadingDialog(NoticeDetailActivity.this);
			}
			netLoadingDialog.loading();
			JSONObject req = Md5Util
					.organizeHead("getMessageInfo");
			req.put("message_id", message_id);
			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				NetrequestKeyServer requestServer = new NetrequestKeyServer();
				File f = new File("");
				requestServer.requestServer("http://interface.example/interface3.0/message", requeMsg,
						"getMessageInfo", NoticeDetailActivity.this, f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			PreferencesHelper.showAppMsg(1, "请检查网络",
					1, NoticeDetailActivity.this, Gravity.CENTER);
		}
	}

	/**
	 * 进行留言
	 * 
	 * @param message_id
	 * @param content
	 * @param isReply
	 * @param reply_id
	 * @param reply_name
	 */
	private void requestComment(String message_id, String content,
			Boolean isReply, String reply_id, String reply_name) {

		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			if (netLoadingDialog == null) {
				netLoadingDialog = new NetLoadingDialog(NoticeDetailActivity.this);
			}
			netLoadingDialog.loading();
			JSONObject req = Md5Util
					.organizeHead("messageComment");

			req.put("message_id", message_id);
			// Comments from this screen are always sent with is_teacher "1" and the logged-in user
			// as author.
			req.put("is_teacher", "1");
			req.put("author_id", LoginState.getsLoginResponseInfo().getUserid());
			req.put("author_name", LoginState.getsLoginResponseInfo().getUname());
			req.put("content", content);

			// Reply fields are sent only for replies; a plain comment carries just message_id,
			// author and content.
			if (isReply == true) {
				req.put("reply_id", reply_id);
				req.put("reply_name", reply_name);
			}

			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				NetrequestKeyServer requestServer = new NetrequestKeyServer();
				File f = new File("");
				requestServer.requestServer("http://interface.example/interface3.0/message", requeMsg,
						"messageComment", NoticeDetailActivity.this, f);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			PreferencesHelper.showAppMsg(1, "请检查网络",
					1, NoticeDetailActivity.this, Gravity.CENTER);
		}

	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismisses first, so every reply outcome (success, failure or illegal characters)
			// closes the loading dialog.
			netLoadingDialog.dismissDialog();
			switch (msg.what) {

			case 0:
				// 留言评论数目
				m_tv_comment_num.setText("一共"
						+ messageDeailResponse.getComment().size() + "条评论");
				// 接受留言
				if (messageDeailResponse.getReader() == null
						|| messageDeailResponse.getReader().size() == 0) {
					m_look.setVisibility(View.GONE);
				} else {
					m_look.setVisibility(View.GONE);
					// Adapters are built on the first detail reply and only refreshed on later
					// ones.
					if (messageLookAdapter == null) {
						messageLookAdapter = new MessageLookAdapter(
								NoticeDetailActivity.this,
								messageDeailResponse.getReader());
						m_Gd_look.setAdapter(messageLookAdapter);
					} else {
						messageLookAdapter.notifyDataSetChanged();
					}
				}

				// 设置留言
				if (messageCommentAdapter == null) {
					messageCommentAdapter = new MessageCommentAdapter(
							NoticeDetailActivity.this,
							messageDeailResponse.getComment());
					m_list_comment.setAdapter(messageCommentAdapter);
				} else {
					messageCommentAdapter.notifyDataSetChanged();
				}

				// 处理是否显示 老师寄送上和家长寄送上
				String mTeacherNameAll = "";
				String mParentNameAll = "";
				collapsibleTextView.setColor(getResources().getColor(
						R.color.desc_shrink_tv));
				// getReader() is checked for null above to choose visibility. A null reader list
				// is skipped here.
				if (messageDeailResponse.getReader() != null)
				for (MessageReaderInfo messageReaderInfo : messageDeailResponse
						.getReader()) {
					if (messageReaderInfo.getReceiver_type().equals("1")) {
						// 老师
						mTeacherNameAll += (messageReaderInfo.getReal_name() + "、");
					} else {
						// 家长
						mParentNameAll += (messageReaderInfo.getReal_name() + "、");
					}
				}
				// An empty string means no reader of that kind, so its row is hidden.
				if (!mTeacherNameAll.equals("")) {
					mLinearlTeacher.setVisibility(View.VISIBLE);
					mTeacherNameAll = mTeacherNameAll.substring(0,
							mTeacherNameAll.length() - 1);
					mTeacherObj.setText(mTeacherNameAll);
				} else {
					mLinearlTeacher.setVisibility(View.GONE);
				}
				if (!mParentNameAll.equals("")) {
					mLinearlParent.setVisibility(View.VISIBLE);
					mParentNameAll = mParentNameAll.substring(0,
							mParentNameAll.length() - 1);
					collapsibleTextView.setDesc(mParentNameAll,
							TextView.BufferType.NORMAL);
				} else {
					mLinearlParent.setVisibility(View.GONE);
				}
				break;

			case HANDLE_HTTP_ERROR:
				// Shown for detail-load failures too, since both paths post this code.
				PreferencesHelper.showToast(NoticeDetailActivity.this, "评论失败");
				break;

			case REQUEST_COMMENT_SUCCESS:
				PreferencesHelper.showToast(NoticeDetailActivity.this, "评论成功.");
				// Builds the new comment locally from the cached user and the text still in the
				// input box. It must run before setText("") below, or the content would be stored
				// empty; reply_id and reply_name are likewise read before they are reset.
				MessageComment messageComment = new MessageComment();
				messageComment.setAuthor_id(user_id);
				messageComment.setAuthor_name(user_name);
				messageComment
						.setContent(m_pl_add_tv.getText().toString());
				messageComment.setReply_id(reply_id);
				messageComment.setReply_name(reply_name);
				// If the detail never loaded, there is no adapter or list to insert into, so the
				// comment is not shown and the count is left alone.
				if (messageCommentAdapter != null) {
					// Inserting at index 0 puts the newest comment first, matching where the
					// adapter shows it.
					messageDeailResponse.getComment().add(0, messageComment);
					messageCommentAdapter.notifyDataSetChanged();
				}
				// Clears the reply target and input so the next send starts as a plain comment.
				isReply = false;
				reply_id = "";
				reply_name = "";
				m_pl_add_tv.setText("");
				m_pl_add_tv.setHint("说点什么。。。");

				// 留言评论数目
				if (messageCommentAdapter != null) {
					m_tv_comment_num.setText("一共"
							+ messageDeailResponse.getComment().size() + "条评论");
				}
				break;

			case 1:
				// Reached when the comment reply's JSON has no readable ret_code, which this
				// screen reports as illegal characters in the comment.
				Toast.makeText(getApplicationContext(),
						"评论失败,有非法字符", Toast.LENGTH_LONG).show();
				break;

			}
		};
	};

	@Override
	public void update(Observable observable, Object data) {
		JSONObject jsonObject;
		ServerKeyResponseContent responseContent = ((ServerKeyResponseContent) data);
		// Both requests go to the same URL, so the request key tells a comment reply from a detail
		// reply, whichever arrives first.
		boolean isComment = "messageComment".equals(responseContent.getKey());
		if (!isComment) {
			// A detail reply is accepted only from the message URL with status 200. Every other
			// outcome posts HANDLE_HTTP_ERROR, except an empty response text, which posts nothing.
			if (responseContent.getAction().equals(
					"http://interface.example/interface3.0/message")) {
				if (responseContent.getStatusCode() == 200) {
					try {
						String responses = responseContent.getResponseText();
						if (responses != null && !"".equals(responses)) {
							jsonObject = JSONObject.fromObject(responses);
							String ret_code = jsonObject.getString("ret_code");
							// If ret_code is not "0000", or ret_data is empty, an error message is
							// sent so the dialog is dismissed.
							if ("0000".equals(ret_code)) {
								String retData = jsonObject.getString("ret_data");
								if (retData != null && !retData.equals("")) {
									Gson gson = new Gson();
									// The parsed object replaces messageDeailResponse and is read
									// later on the main thread when message 0 is handled.
									messageDeailResponse = gson.fromJson(retData,
											MessageDeailResponse.class);
									Message message = mHandler.obtainMessage(0);
									mHandler.sendMessage(message);
								} else {
									mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
								}
							} else {
								mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
					}
				} else {
					mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
		}

		// Comment replies skip the URL check and need only status 200 with a non-empty body. An
		// exception from parsing the body is only printed and posts no message.
		if (isComment) {
			if (responseContent.getStatusCode() == 200) {
				try {
					String responses = responseContent.getResponseText();
					if (responses != null && !"".equals(responses)) {
						jsonObject = JSONObject.fromObject(responses);
						if (jsonObject != null) {
							try {
								// A missing ret_code makes getString throw, and that throw is
								// reported as the illegal-character failure (what 1). A present
								// ret_code other than "0000" is reported as a general failure.
								String ret_code = jsonObject.getString("ret_code");
								if (ret_code != null
										&& "0000".equals(ret_code)) {
									Message message = mHandler
											.obtainMessage(REQUEST_COMMENT_SUCCESS);
									mHandler.sendMessage(message);
								} else {
									mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
								}
							} catch (Exception e) {
								// 出现非法字符，
								mHandler.sendEmptyMessage(1);
							}
						} else {
							mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
		}
	}

	/**
	 * 
	 *留言过滤表情器
	 */
	public class EidtWather implements TextWatcher {

		/**
		 * The box whose text is read and rewritten on every change.
		 */
		private EditText editText;

		/**
		 * 构造犯法
		 * 
		 * @param editText
		 */
		public EidtWather(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// 在指定范围内的s[start， start+count] 内容即将被替换成为一段文字长度为after的新
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// s中从start开始的count个字符刚替换了长度为before的旧文字
			String editable = editText.getText().toString();
			// PreferencesHelper.stringFilter cleans the current text; the box is rewritten only
			// when filtering changed it.
			String str = PreferencesHelper.stringFilter(editable.toString());
			if (!editable.equals(str)) {
				// setText fires onTextChanged again; the equality check ends that loop once the
				// text passes through the filter unchanged.
				editText.setText(str);
				// 设置新的光标所在位置
				editText.setSelection(str.length());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 点击评论进行回复
	 */
	public class onMyItemLinstener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Makes the input focusable and focused so the soft keyboard shown below has a target.
			m_pl_add_tv.setFocusable(true);
			m_pl_add_tv.setFocusableInTouchMode(true);
			m_pl_add_tv.requestFocus();
			m_pl_add_tv.findFocus();

			// 回复受回复人
			MessageComment messageComment = messageDeailResponse
					.getComment().get(position);

			// Stores the tapped comment's author as the reply target. It stays set until a
			// successful send or a tap on layout_pl, and the hint shows whom the reply is for.
			isReply = true;
			reply_id = messageComment.getAuthor_id();
			reply_name = messageComment.getAuthor_name();
			m_pl_add_tv.setHint("回复"
					+ messageDeailResponse.getComment().get(position).getAuthor_name());

			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Shows the soft keyboard for the input field.
			imm.showSoftInput(m_pl_add_tv, 0);

		}

	}
}
