/*
 * Shows one class-space post, chosen by the "tid" intent extra, with its author, text, pictures,
 * likes and replies. It lets the signed-in teacher like the post, comment on it, answer or delete
 * a reply, delete the post, or share it. Data comes from the server when the network is up and
 * from the local database when it is not. Network replies arrive in update, which parses the JSON
 * according to operateFlag and posts numbered messages to mHandler, where the views are changed.
 * One endpoint URL serves fetch, reply, like and both deletes, so operateFlag must be set before
 * each request; changes to the post go back to the launching screen through setResult, with the
 * updated ClassDynamicShowInfo in the Intent.
 */
package com.jy.hejiaoyteacher.classdynamic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.MainActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.ClassDynamicDzDetailListMoreAdapter;
import com.jy.hejiaoyteacher.adapter.ClassDynamicPicDetailListAdapter;
import com.jy.hejiaoyteacher.adapter.ClassDynamicPlDetailListMoreAdapter;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.ShareListener;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicAttentionInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicDiggInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicReplyInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicShowInfo;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.ro.VideoOrPicRo;
import com.jy.hejiaoyteacher.common.utils.AddShareUtils;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.CustomShareBoard;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.jy.hejiaoyteacher.common.view.MyListView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;
import com.jy.hejiaoyteacher.utils.OtherUtils;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 班级空间动态详情界面
 * 
 * */
public class ClassDynamicDetailActivity extends BaseActivity implements
		View.OnClickListener, Observer,
		ClassDynamicPlDetailListMoreAdapter.DynamicDetailPlOnItemClickListener {

	/**
	 * Root layout of the screen; the action popup and the share board are both shown at its bottom
	 * edge.
	 */
	private RelativeLayout class_dynamic_detail;
	private RoundImageView teacherImageView;

	private TextView teacherName;
	private TextView createTime;
	private TextView classTitle;
	/**
	 * Like button whose text is the like count; onClick parses that text and adds one, so it must
	 * hold only digits.
	 */
	private TextView dynamicDzBt;

	/**
	 * Comment button whose text is the reply count; replyDynamic parses it and adds one before
	 * sending a reply.
	 */
	private TextView dynamicPlBt;

	private TextView dynamicMessage;
	private TextView dynamicDg;
	/**
	 * First picture grid, showing all thumbnails when there are one to three, or only the first
	 * when there are more.
	 */
	private MyGridView picView;
	/**
	 * Second picture grid, used only when there are more than three thumbnails, to hold every
	 * thumbnail after the first.
	 */
	private MyGridView picOtherView;
	/**
	 * Grid of the faces of users who liked the post, fed by dzAdapter.
	 */
	private MyGridView dynamicdzHead;
	/**
	 * Container of the like faces; showDzDetailData and a like click make it visible, and nothing
	 * here hides it again.
	 */
	private RelativeLayout layoutDz;

	private MyListView dynamicPlList;

	/**
	 * Holds the reply-count summary; it is hidden when the count is zero, and replyDynamic reads
	 * its visibility to decide whether dynamicPls has a number to increment.
	 */
	private RelativeLayout relatPl;

	/**
	 * Shows the summary text "一共N条评论"; replyDynamic strips the fixed words from it to recover N.
	 */
	private TextView dynamicPls;
	private TextView dynamicLookTv;

	private Button mUploadImgButton;
	private Button mRenameButton;
	private Button mPopDeleteButton;
	private Button mPopCancelButton;
	private ImageView editBtn;
	private EditText plAddTv;
	private TextView plSendTv;
	/**
	 * "0" sends the next comment against the post itself and "1" sends it as an answer to the
	 * reply picked in ReplyOnItemClickListener; it is passed to
	 * Md5Util.organizeReplyClassDynamicMsg and reset to "0" after each send.
	 */
	private String plFlag = "0";
	private LoginResponseInfo loginResponseInfo;

	/**
	 * Loading dialog shown on message 3001 and dismissed by most of the other handler messages.
	 */
	private NetLoadingDialog mDailog;

	/**
	 * Last parsed server response; each update call overwrites it.
	 */
	private JSONObject jsonObject;

	/**
	 * Which request is outstanding: "0" fetch, "1" reply, "2" like, "3" delete post, "4" delete
	 * reply. update chooses its parsing branch by this value, so it must be set before the
	 * matching request goes out.
	 */
	private String operateFlag;
	/**
	 * Server ret_msg saved by update and shown as a toast when message 626008 arrives.
	 */
	private String retMsg = "";
	private PopupWindow popupWindow;
	private PopupWindow plPop;
	private int mPopXPos;
	private ImageButton backButton;
	/**
	 * Id of the post, read from the "tid" extra with 0 as default; it keys the fetch and delete
	 * requests, the share link and the local database queries.
	 */
	private int tid;
	// 存放视频和图片的列表
	private List<VideoOrPicRo> videoPicList = new ArrayList<VideoOrPicRo>();
	private List<VideoOrPicRo> tempVideoList = new ArrayList<VideoOrPicRo>();
	// 图片的适配器
	private ClassDynamicPicDetailListAdapter adapter = null;
	/**
	 * Adapter of picOtherView, built and refreshed in the same way as adapter.
	 */
	private ClassDynamicPicDetailListAdapter otherAdapter = null;

	/**
	 * Adapter for the like-face grid; a like click fetches it back through
	 * dynamicdzHead.getAdapter().
	 */
	private ClassDynamicDzDetailListMoreAdapter dzAdapter = null;
	/**
	 * Adapter for the reply list; it also receives this activity as the listener for reply
	 * deletion.
	 */
	private ClassDynamicPlDetailListMoreAdapter plAdapter = null;

	/**
	 * Shared database instance used by the local loading queries.
	 */
	private DBManager dbManager;

	/**
	 * Avatar size, one ninth of the screen width and square; on a 1080-pixel-wide screen both
	 * sides are 120 pixels.
	 */
	private int thumbnailWidth;
	private int thumbnailHeight;
	/**
	 * The post on screen; each load replaces it, and like, reply and delete change it in place
	 * before it is put into the result Intent.
	 */
	private ClassDynamicShowInfo classDynamicDetail = new ClassDynamicShowInfo();
	/**
	 * Request object for sending a comment; the reply-item click and the send click both fill it,
	 * so a chosen reply target stays set until the next send.
	 */
	private ClassDynamicInfoRo classGroupInfoPlRo;
	/**
	 * Reply whose delete request is in flight; message 626035 removes it from the reply list with
	 * List.remove, which matches by equals.
	 */
	private ClassDynamicReplyInfo delReply;
	/**
	 * Social share service shared by AddShareUtils, CustomShareBoard, shareListener and the SSO
	 * callback in onActivityResult.
	 */
	UMSocialService mControllerService = UMServiceFactory
			.getUMSocialService("来自童印");
	/**
	 * Share text: the post message, or "分享" when the message is null or empty.
	 */
	private String dec = "";
	/**
	 * Path of the first thumbnail, appended to the static host to form the share image URL.
	 */
	private String firstImageUrl = "";
	/**
	 * Share page link, built once in initVar from tid and the user id.
	 */
	private String classDynamicUrl = "";

	/**
	 * Set-up runs in a fixed order: initVar gives tid before the request, initView finds the views
	 * before bindView attaches listeners, and classDynamicDetail starts the load. Any exception is
	 * only printed, which can leave the screen half set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_class_circle_pl_detail);
			// 检查SDcard
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				initVar();
				initView();
				bindView();
				classDynamicDetail();
				new AddShareUtils(this, mControllerService);
			} else {
				// Without mounted external storage the screen closes at once and loads nothing.
				Toast.makeText(this, "请插入SD卡！！", 1).show();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs LoginState to hold login info; if it is null, the exception is caught here and tid,
	 * the share link and the thumbnail size all stay at their defaults.
	 */
	private void initVar() {
		try {
			mDailog = new NetLoadingDialog(this);
			dbManager = DBManager.getInstance(this);
			classGroupInfoPlRo = new ClassDynamicInfoRo();
			String userId = LoginState.getsLoginResponseInfo().getUserid();
			Intent intent = getIntent();
			tid = intent.getIntExtra("tid", 0);
			
			// 分享链接
			classDynamicUrl = classDynamicUrl + "http://wap.school-circle.example/dynamic_share/t" + tid + "_b" + userId + "_f1.htm";
			// Share page name combines post and user, e.g. tid 15 and user 7 give t15_b7_f1.htm.
			thumbnailWidth = UIUtil.getScreenWidth(this) / 9;
			thumbnailHeight = thumbnailWidth;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up every view by id; all later methods assume these fields are set.
	 */
	private void initView() {
		try {
			class_dynamic_detail = (RelativeLayout) findViewById(R.id.class_dynamic_detail);
			teacherImageView = (RoundImageView) findViewById(R.id.teacher_icon);
			teacherName = (TextView) findViewById(R.id.teacher_name);
			createTime = (TextView) findViewById(R.id.create_time);
			classTitle = (TextView) findViewById(R.id.class_title);

			dynamicDzBt = (TextView) findViewById(R.id.dynamic_dz_bt);

			dynamicPlBt = (TextView) findViewById(R.id.dynamic_pl_bt);

			dynamicMessage = (TextView) findViewById(R.id.dynamic_message);
			dynamicDg = (TextView) findViewById(R.id.dynamic_dg);
			picView = (MyGridView) findViewById(R.id.dynamic_grid_images);
			picOtherView = (MyGridView) findViewById(R.id.dynamic_grid_images_other);
			dynamicdzHead = (MyGridView) findViewById(R.id.dynamic_dz_head);

			dynamicPlList = (MyListView) findViewById(R.id.dynamic_pl_List);
			dynamicPls = (TextView) findViewById(R.id.dynamic_pls);

			relatPl = (RelativeLayout) findViewById(R.id.relat_pl);
			layoutDz = (RelativeLayout) findViewById(R.id.layout_dz);

			dynamicLookTv = (TextView) findViewById(R.id.dynamic_look);
			editBtn = (ImageView) findViewById(R.id.edit);
			backButton = (ImageButton) findViewById(R.id.btn_back);
			plAddTv = (EditText) findViewById(R.id.pl_add_tv);
			plSendTv = (TextView) findViewById(R.id.pl_send_tv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the send, like, comment, back and edit buttons to onClick, adds input filtering to the
	 * comment box, and makes reply rows selectable as answer targets.
	 */
	private void bindView() {
		try {

			plAddTv.addTextChangedListener(new EidtWather(plAddTv));
			dynamicPlBt.setOnClickListener(this);
			dynamicDzBt.setOnClickListener(this);
			plSendTv.setOnClickListener(this);
			backButton.setOnClickListener(this);
			editBtn.setOnClickListener(this);
			dynamicPlList.setOnItemClickListener(new ReplyOnItemClickListener());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picking a reply row prepares an answer to that reply's sender. The row position is used as
	 * an index into classDynamicDetail.getReply(), so that list has to stay in the order the list
	 * view shows.
	 */
	public class ReplyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Defaults to "0" when nobody is logged in, so parseInt still gets a number.
				String userId = "0";

				loginResponseInfo = LoginState.getsLoginResponseInfo();
				if (loginResponseInfo != null) {
					userId = loginResponseInfo.getUserid();
				}
				int currentUserId = Integer.parseInt(userId);
				int sendId = classDynamicDetail.getReply().get(position)
						.getSend_id();
				// A sender id of 0 and the user's own id both block answering, with the same
				// toast.
				if (sendId == 0) {
					Toast.makeText(ClassDynamicDetailActivity.this,
							"自己不能回复评论自己", 1).show();
				} else if (currentUserId == sendId) {
					Toast.makeText(ClassDynamicDetailActivity.this,
							"自己不能回复评论自己", 1).show();
				} else {
					classGroupInfoPlRo.setTid(classDynamicDetail.getTid());
					// 从登录中获取id号
					try {
						// A non-numeric user id only skips setting the author id; the rest of the
						// target is still filled.
						classGroupInfoPlRo
								.setAuthorid(Integer.parseInt(LoginState
										.getsLoginResponseInfo().getUserid()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					classGroupInfoPlRo.setAuthor(LoginState
							.getsLoginResponseInfo().getUname());
					classGroupInfoPlRo.setIs_teacher(1);
					// 将此条回复的新值赋给回复对象
					classGroupInfoPlRo.setReply_id(classDynamicDetail
							.getReply().get(position).getSend_id());

					classGroupInfoPlRo
							.setReply_is_teacher("" + classDynamicDetail
									.getReply().get(position).getIs_teacher());
					classGroupInfoPlRo.setReply_name(classDynamicDetail
							.getReply().get(position).getSend_name());
					ClassDynamicPlDetailListMoreAdapter adapter = (ClassDynamicPlDetailListMoreAdapter) dynamicPlList
							.getAdapter();
					// Switches the next send to answer mode; the hint, e.g. "A回复:B", shows who is
					// answering whom.
					plFlag = "1";

					String replyAuthor = LoginState.getsLoginResponseInfo()
							.getUname()
							+ "回复:" + classGroupInfoPlRo.getReply_name();
					plAddTv.setHint(replyAuthor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Created during activity construction, so it uses the main looper; results from update and
	 * from the database thread are posted here so that views change on the main thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 3001 shows and 3002 hides the loading dialog; both first create the dialog if it
				// is missing.
				case 3001:
					if (mDailog == null) {
						mDailog = new NetLoadingDialog(
								ClassDynamicDetailActivity.this);
					}
					mDailog.loading();
					break;
				case 3002:
					if (mDailog == null) {
						mDailog = new NetLoadingDialog(
								ClassDynamicDetailActivity.this);
					}
					mDailog.dismissDialog();
					break;
				// 626001 means a non-200 status, 626002 a response signature that did not match,
				// and 626003 an empty response body, as update posts them.
				case 626001:
					Toast.makeText(ClassDynamicDetailActivity.this, "请求服务器异常",
							1).show();
					mDailog.dismissDialog();
					break;
				case 626002:
					Toast.makeText(ClassDynamicDetailActivity.this, "签名数据异常",
							1).show();
					mDailog.dismissDialog();
					break;
				case 626003:
					Toast.makeText(ClassDynamicDetailActivity.this, "响应数据不能为空",
							1).show();
					mDailog.dismissDialog();
					break;

				// Result of a server fetch. RESULT_OK is set first; a null object or one without a
				// tid means the post is gone, so the screen closes, and otherwise all four
				// sections are drawn.
				case 626019:
					mDailog.dismissDialog();
					ClassDynamicShowInfo showClassDynamicDetail = (ClassDynamicShowInfo) msg.obj;

					setResult(RESULT_OK);
					classDynamicDetail = showClassDynamicDetail;
					if (classDynamicDetail == null) {
						Toast.makeText(ClassDynamicDetailActivity.this,
								"该动态被删除了，请刷新", 1).show();
						finish();
					} else {
						if (classDynamicDetail != null) {
							if (classDynamicDetail.getTid() == null) {
								Toast.makeText(ClassDynamicDetailActivity.this,
										"该条动态已经被删除了，请刷新", 1).show();
								finish();
							} else {
								showClassDynamicDetailData(showClassDynamicDetail);
								showMorePicDetailData(showClassDynamicDetail);
								showDzDetailData(showClassDynamicDetail);
								showPlDetailData(showClassDynamicDetail);
							}
						}
					}
					break;
				// Result of a local database load; loadLocalClassDynamic posts it only when a row
				// with a tid was found, so no null checks are done here.
				case 626020:
					ClassDynamicShowInfo showClassDynamicDetail2 = (ClassDynamicShowInfo) msg.obj;

					classDynamicDetail = showClassDynamicDetail2;
					mDailog.dismissDialog();

					showClassDynamicDetailData(showClassDynamicDetail2);
					showMorePicDetailData(showClassDynamicDetail2);
					showDzDetailData(showClassDynamicDetail2);
					showPlDetailData(showClassDynamicDetail2);

					break;

				// Server reported failure with a valid signature; its message text is shown.
				case 626008:
					Toast.makeText(ClassDynamicDetailActivity.this, retMsg,
							Toast.LENGTH_SHORT).show();
					mDailog.dismissDialog();
					break;
				// The post was deleted on the server. delFlag "0" and result code 8801 tell the
				// caller to drop the post, and the screen then closes.
				case 626028:
					Toast.makeText(ClassDynamicDetailActivity.this, "删除成功", 1)
							.show();
					mDailog.dismissDialog();
					Intent intent = new Intent();
					intent.setClass(ClassDynamicDetailActivity.this,
							MainActivity.class);
					Bundle bundle = new Bundle();
					classDynamicDetail.setDelFlag("0");
					bundle.putSerializable("classDynamicDetail", classDynamicDetail);
					intent.putExtras(bundle);
					setResult(8801, intent);
					finish();
					break;

				// Comment deleted: the confirmed reply is removed from the in-memory list here,
				// then the list and counters are redrawn from it.
				case 626035:

					// Unlike a post delete, the screen stays open; the delete is reported with
					// delFlag "1" and result code 8802.
					Toast.makeText(ClassDynamicDetailActivity.this,
							"删除评论成功", Toast.LENGTH_LONG).show();
					mDailog.dismissDialog();
					// Stays 0 when the reply list is null or empty, which hides the summary and
					// shows "0" on the comment button.
					int replys = 0;
					if (classDynamicDetail != null) {
						if (classDynamicDetail.getReply() != null) {
							classDynamicDetail.getReply().remove(delReply);
						}
						showPlDetailData(classDynamicDetail);
						if (classDynamicDetail.getReply() == null) {
						} else if (classDynamicDetail.getReply().size() <= 0) {
						} else {
							replys = classDynamicDetail.getReply().size();
						}

						if (replys > 0) {
							dynamicPls.setText("一共" + replys + "条评论");
							relatPl.setVisibility(View.VISIBLE);
						} else {
							relatPl.setVisibility(View.GONE);

						}
						classDynamicDetail.setReplies(replys);
						dynamicPlBt.setText(replys + "");
					}
					// intent and bundle were declared in the 626028 case; switch cases share one
					// scope, so they are only reassigned here.
					intent = new Intent();
					intent.setClass(ClassDynamicDetailActivity.this,
							MainActivity.class);
					bundle = new Bundle();
					classDynamicDetail.setDelFlag("1");
					bundle.putSerializable("classDynamicDetail", classDynamicDetail);
					intent.putExtras(bundle);
					setResult(8802, intent);

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Fills the header part of the post. The avatar URL is the static host plus the face path,
		// and the time text comes from OtherUtils.differenceTime between dateline and now. The
		// album line appears only when there are thumbnails and an album name; e.g. two thumbnails
		// and album "Spring" give "上传2张照片到相册<<Spring>>".
		private void showClassDynamicDetailData(ClassDynamicShowInfo showClassDynamicDetail) {
			try {
				teacherImageView.getLayoutParams().width = thumbnailWidth;
				teacherImageView.getLayoutParams().height = thumbnailHeight;
				String uri = "http://static.school-circle.example"
						+ showClassDynamicDetail.getFace();
				teacherImageView.setTag(uri);
				ImageLoaderUtils.displayRoundImage(uri, teacherImageView,
						new AnimateFirstDisplayListener());
				teacherName.setText(showClassDynamicDetail.getName());
				createTime.setText(OtherUtils.differenceTime(showClassDynamicDetail
						.getDateline() + "", new Date()));
				int replys = showClassDynamicDetail.getReplies();

				if (replys > 0) {
					dynamicPls.setText("一共" + replys + "条评论");
					relatPl.setVisibility(View.VISIBLE);
				} else {
					relatPl.setVisibility(View.GONE);

				}

				String albumName = showClassDynamicDetail.getAlbum_name();
				String thumbs = showClassDynamicDetail.getPicture_thumb();
				String[] tempImgUrls = null;
				if (thumbs != null && !"".equals(thumbs)) {
					// split takes a regular expression, and a bare "|" would be alternation, so it
					// is escaped; "a.jpg|b.jpg" gives two entries.
					tempImgUrls = thumbs.split("\\|");
				}

				if (tempImgUrls != null && tempImgUrls.length > 0) {
					if (albumName != null && !"".equals(albumName)) {
						classTitle.setText("上传" + tempImgUrls.length + "张照片到相册<<"
								+ albumName + ">>");
						classTitle.setVisibility(View.VISIBLE);
					} else {
						classTitle.setVisibility(View.GONE);
					}

				} else {
					classTitle.setVisibility(View.GONE);
				}

				List<ClassDynamicAttentionInfo> attentionList = showClassDynamicDetail
						.getAttention();
				String attentions = "";
				if (attentionList != null && attentionList.size() > 0) {
					for (int i = 0; i < attentionList.size(); i++) {
						// Each member becomes "@name" followed by two spaces, e.g. two members
						// give "@A  @B  ".
						attentions += "@" + attentionList.get(i).getMember_name()
								+ "  ";
					}
					dynamicDg.setText(Html.fromHtml(attentions));
					dynamicDg.setVisibility(View.VISIBLE);
				} else {
					dynamicDg.setVisibility(View.GONE);
				}
				dynamicMessage.setText(showClassDynamicDetail
						.getMessage());
				
				dec = showClassDynamicDetail
						.getMessage();
				
				// An empty message would leave the share text blank, so a fixed word is used
				// instead.
				if (dec == null || dec.equals("")) {
					dec = "分享";
				}

				dynamicDzBt.setText("" + showClassDynamicDetail.getDigg_count());

				dynamicLookTv.setText(showClassDynamicDetail.getViews() + "人看过");
				int dzCount = showClassDynamicDetail.getDigg_count();
				replys = showClassDynamicDetail.getReplies();
				dynamicDzBt.setText(dzCount + "");
				dynamicPlBt.setText(replys + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * 网络获取班级空间动态业务
	 * 
	 */
	public void classDynamicDetail() {
		// Sets operateFlag to "0", shows the loading dialog, and sends a signed detail request
		// whose answer reaches update, because this activity is passed as the observer. Without
		// network it shows an error and loads the saved copy from the local database instead.
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				operateFlag = "0";
				mHandler.sendEmptyMessage(3001);
				ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
				setClassDynamicDetailDate(classGroupInfoRo);
				// 组织请求消息
				String requestAddClassGroupMsg = Md5Util
						.organizeClassDynamicDetailMsg(classGroupInfoRo);
				new NetrequestServer().requestServer(
						"http://interface.school-circle.example/interface3.0/dynamic",
						requestAddClassGroupMsg, this);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
				loadLocalClassDynamic(tid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置获取班级圈详细的参数
	 * 
	 * @param classGroupInfoRo 班级圈查看传入的参数
	 */
	public void setClassDynamicDetailDate(ClassDynamicInfoRo classGroupInfoRo) {
		// 从登录中获取id号
		classGroupInfoRo.setTid(tid);
		// Has no try block, so a missing login throws to the caller, which catches it.
		classGroupInfoRo
				.setUserid(LoginState.getsLoginResponseInfo().getUserid());
		classGroupInfoRo.setIs_teacher(1);

	}

	/**
	 * 设置获取删除班级圈传入的参数
	 * 
	 * @param classGroupInfoRo
	 */
	public void setDelDynamicDate(ClassDynamicInfoRo classGroupInfoRo) {
		// Sends the same tid, user id and teacher flag as the detail request; both the post delete
		// and the reply delete build their object with it.
		try {
			classGroupInfoRo.setTid(tid);
			// 从登录中获取id号
			classGroupInfoRo
					.setUserid(LoginState.getsLoginResponseInfo().getUserid());
			classGroupInfoRo.setIs_teacher(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles every response from the shared endpoint. The branch follows operateFlag, not the
	 * response content, and each branch only posts a handler message, leaving all view changes to
	 * mHandler. In every branch a non-200 status gives 626001 and an empty body gives 626003.
	 */
	@Override
	public void update(Observable observable, Object data) {
		ServerResponseContent responseContent = (ServerResponseContent) data;
		String responses = "";
		try {
			if (responseContent.getAction().equals(
					"http://interface.school-circle.example/interface3.0/dynamic")) {
				if ("0".equals(operateFlag)) {
					if (responseContent.getStatusCode() == 200) {
						responses = responseContent.getResponseText();
						// 返回数据为空时
						if (responses == null || "".equals(responses)) {
							Message msg = mHandler.obtainMessage(626003);
							mHandler.sendMessage(msg);
						} else {
							jsonObject = JSONObject.fromObject(responses);
							String ret_code = jsonObject.getString("ret_code");
							// On "0000", ret_data is mapped into ClassDynamicShowInfo with Gson
							// and sent as 626019.
							if ("0000".equals(ret_code)) {
								retMsg = jsonObject.getString("ret_msg");
								JSONObject jsonObjectDetail = jsonObject
										.getJSONObject("ret_data");
								Gson gson = new Gson();
								ClassDynamicShowInfo showClassDynamicDetail = gson
										.fromJson(jsonObjectDetail.toString(),
												ClassDynamicShowInfo.class);
								Message msg = mHandler.obtainMessage(626019,
										showClassDynamicDetail);
								mHandler.sendMessage(msg);
							} else {
								// 判断签名
								String newSecret = Md5Util.getSign(jsonObject);
								String responseSecret = jsonObject
										.getString("signature");
								if (!newSecret.equals(responseSecret)) {
									Message msg = mHandler.obtainMessage(626002);
									mHandler.sendMessage(msg);
								} else {
									retMsg = jsonObject.getString("ret_msg");
									Message msg = mHandler.obtainMessage(626008);
									mHandler.sendMessage(msg);
								}
							}
						}

					} else {
						Message msg = mHandler.obtainMessage(626001);
						mHandler.sendMessage(msg);
					}
				} else if ("1".equals(operateFlag)) {

					if (responseContent.getStatusCode() == 200) {
						responses = responseContent.getResponseText();
						// 返回数据为空时
						if (responses == null || "".equals(responses)) {
							Message msg = mHandler.obtainMessage(626003);
							mHandler.sendMessage(msg);
						} else {
							jsonObject = JSONObject.fromObject(responses);
							String ret_code = jsonObject.getString("ret_code");
							String ret_data = jsonObject.getString("ret_data");
							// onClick inserts the new reply at index 0 before this answer arrives,
							// so on success that entry, if it still has no pid, takes the id
							// returned in ret_data.
							if ("0000".equals(ret_code)
									&& classDynamicDetail.getReply() != null
									&& classDynamicDetail.getReply().size() > 0
									&& (classDynamicDetail.getReply().get(0)
											.getPid() == null || ""
											.equals(classDynamicDetail
													.getReply().get(0)
													.getPid()))) {
								classDynamicDetail.getReply().get(0)
										.setPid(ret_data);
							}
							if ("0000".equals(ret_code)) {
								Message msg = mHandler.obtainMessage(626040);
								mHandler.sendMessage(msg);

							} else {
								// 判断签名
								String newSecret = Md5Util.getSign(jsonObject);
								String responseSecret = jsonObject
										.getString("signature");
								if (!newSecret.equals(responseSecret)) {
									Message msg = mHandler.obtainMessage(626002);
									mHandler.sendMessage(msg);
								} else {
									retMsg = jsonObject.getString("ret_msg");
									Message msg = mHandler.obtainMessage(626008);
									mHandler.sendMessage(msg);
								}
							}
						}

					} else {
						Message msg = mHandler.obtainMessage(626001);
						mHandler.sendMessage(msg);
					}
				} else if ("3".equals(operateFlag)) {
					// 删除

					if (responseContent.getStatusCode() == 200) {
						responses = responseContent.getResponseText();
						// 返回数据为空时
						if (responses == null || "".equals(responses)) {
							Message msg = mHandler.obtainMessage(626003);
							mHandler.sendMessage(msg);
						} else {
							jsonObject = JSONObject.fromObject(responses);
							String ret_code = jsonObject.getString("ret_code");
							// Post delete succeeded; 626028 closes the screen with the delete
							// result.
							if ("0000".equals(ret_code)) {
								Message msg = mHandler.obtainMessage(626028);
								mHandler.sendMessage(msg);
							} else {
								// 判断签名
								String newSecret = Md5Util.getSign(jsonObject);
								String responseSecret = jsonObject
										.getString("signature");
								if (!newSecret.equals(responseSecret)) {
									Message msg = mHandler.obtainMessage(626002);
									mHandler.sendMessage(msg);
								} else {
									retMsg = jsonObject.getString("ret_msg");
									Message msg = mHandler.obtainMessage(626008);
									mHandler.sendMessage(msg);
								}
							}
						}

					} else {
						Message msg = mHandler.obtainMessage(626001);
						mHandler.sendMessage(msg);
					}
				} else if ("4".equals(operateFlag)) {
					// 删除回复
					if (responseContent.getStatusCode() == 200) {
						responses = responseContent.getResponseText();
						// 返回数据为空时
						if (responses == null || "".equals(responses)) {
							Message msg = mHandler.obtainMessage(626003);
							mHandler.sendMessage(msg);
						} else {
							jsonObject = JSONObject.fromObject(responses);
							String ret_code = jsonObject.getString("ret_code");
							// Reply delete succeeded; 626035 removes delReply from the list on
							// screen.
							if ("0000".equals(ret_code)) {
								Message msg = mHandler.obtainMessage(626035);
								mHandler.sendMessage(msg);
							} else {
								// 判断签名
								String newSecret = Md5Util.getSign(jsonObject);
								String responseSecret = jsonObject
										.getString("signature");
								if (!newSecret.equals(responseSecret)) {
									Message msg = mHandler.obtainMessage(626002);
									mHandler.sendMessage(msg);
								} else {
									retMsg = jsonObject.getString("ret_msg");
									Message msg = mHandler.obtainMessage(626008);
									mHandler.sendMessage(msg);
								}
							}
						}

					} else {
						Message msg = mHandler.obtainMessage(626001);
						mHandler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 从本地获取班级空间的详情
	 * 
	 */
	public void loadLocalClassDynamic(final int tid) {
		// Reads the post on a background thread, attaches its likes, replies and attention
		// entries, and posts the assembled object as 626020. When no row matches, it returns
		// without any message, and the screen stays empty.
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {

					// 从数据库中获取数据
					ClassDynamicShowInfo showClassDynamicDetail = getDynamicDbData(tid);

					List<ClassDynamicReplyInfo> dynamicReplyList = new ArrayList<ClassDynamicReplyInfo>();
					List<ClassDynamicDiggInfo> dynamicDiggList = new ArrayList<ClassDynamicDiggInfo>();
					List<ClassDynamicAttentionInfo> dynamicAttentionList = new ArrayList<ClassDynamicAttentionInfo>();
					// getDynamicDbData returns an empty object when no row exists; a null tid
					// marks that case.
					if (showClassDynamicDetail.getTid() == null) {
						return;
					}
					// This local tid, taken from the row read, hides the parameter of the same
					// name.
					int tid = showClassDynamicDetail.getTid();
					dynamicDiggList = getDynamicDiggDbData(tid);

					showClassDynamicDetail.setDigg(dynamicDiggList);

					dynamicReplyList = getDynamicReplyDbData(tid);
					showClassDynamicDetail.setReply(dynamicReplyList);

					dynamicAttentionList = getDynamicAttentionDbData(tid);

					showClassDynamicDetail.setAttention(dynamicAttentionList);
					ClassDynamicShowInfo showClassDynamicDetailTemp = showClassDynamicDetail;
					Message msg = mHandler.obtainMessage(626020,
							showClassDynamicDetailTemp);
					mHandler.sendMessage(msg);

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds attention entries for the post that carry only member_name; on an exception it
	 * returns whatever was read before the failure.
	 */
	private List<ClassDynamicAttentionInfo> getDynamicAttentionDbData(int tid) {
		List<ClassDynamicAttentionInfo> dynamicAttentionList = new ArrayList<ClassDynamicAttentionInfo>();
		try {
			String sql = "SELECT * FROM ClassDynamicAttentionInfo where tid=?";
			String[] selectionArgs = { new StringBuilder(String.valueOf(tid)).toString() };

			Cursor cursor = dbManager.rawQuery(sql, selectionArgs);

			while (cursor.moveToNext()) {
				ClassDynamicAttentionInfo attention = new ClassDynamicAttentionInfo();

				attention.setMember_name(cursor.getString(cursor
						.getColumnIndex("member_name")));
				dynamicAttentionList.add(attention);

			}
			cursor.close();
			return dynamicAttentionList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dynamicAttentionList;
	}

	/**
	 * Rebuilds replies with only reply_name, send_name, replay_message and tid; the other reply
	 * fields keep the defaults of a new ClassDynamicReplyInfo.
	 */
	private List<ClassDynamicReplyInfo> getDynamicReplyDbData(int tid) {
		List<ClassDynamicReplyInfo> dynamicReplyList = new ArrayList<ClassDynamicReplyInfo>();
		try {
			String sql = "SELECT * FROM ClassDynamicReplyInfo where tid=?";
			String[] selectionArgs = { new StringBuilder(String.valueOf(tid)).toString() };

			Cursor cursor = dbManager.rawQuery(sql, selectionArgs);

			while (cursor.moveToNext()) {
				ClassDynamicReplyInfo reply = new ClassDynamicReplyInfo();

				reply.setReply_name(cursor.getString(cursor
						.getColumnIndex("reply_name")));
				reply.setSend_name(cursor.getString(cursor
						.getColumnIndex("send_name")));
				reply.setReplay_message(cursor.getString(cursor
						.getColumnIndex("replay_message")));
				reply.setTid(tid);

				dynamicReplyList.add(reply);

			}
			cursor.close();
			return dynamicReplyList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dynamicReplyList;
	}

	/**
	 * Rebuilds like entries that carry only the face path, which is all the face grid needs.
	 */
	private List<ClassDynamicDiggInfo> getDynamicDiggDbData(int tid) {
		List<ClassDynamicDiggInfo> dynamicDiggList = new ArrayList<ClassDynamicDiggInfo>();
		try {
			String sql = "SELECT * FROM ClassDynamicDiggInfo where tid=?";
			String[] selectionArgs = { new StringBuilder(String.valueOf(tid)).toString() };

			Cursor cursor = dbManager.rawQuery(sql, selectionArgs);

			while (cursor.moveToNext()) {
				ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo();

				digg.setFace(cursor.getString(cursor.getColumnIndex("face")));

				dynamicDiggList.add(digg);

			}
			cursor.close();
			return dynamicDiggList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dynamicDiggList;
	}

	// 从数据库获取班级空间某条动态的主要内容
	private ClassDynamicShowInfo getDynamicDbData(int tid) {
		// Copies the columns into one ClassDynamicShowInfo; if several rows matched, the last row
		// read wins.
		ClassDynamicShowInfo dynamic = new ClassDynamicShowInfo();
		try {
			String sql = "SELECT * FROM ClassDynamicShowInfo where  tid = ? ";
			String[] selectionArgs = { new StringBuilder(String.valueOf(tid)).toString() };

			Cursor cursor = dbManager.rawQuery(sql, selectionArgs);

			while (cursor.moveToNext()) {
				dynamic.setFace(cursor.getString(cursor.getColumnIndex("face")));
				dynamic.setDigg_count(cursor.getInt(cursor
						.getColumnIndex("digg_count")));
				dynamic.setLastpost(cursor.getString(cursor
						.getColumnIndex("lastposter")));
				dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
				dynamic.setIs_teacher(cursor.getInt(cursor
						.getColumnIndex("is_teacher")));
				dynamic.setSubject(cursor.getString(cursor
						.getColumnIndex("subject")));
				dynamic.setLastpost(cursor.getString(cursor
						.getColumnIndex("lastpost")));
				dynamic.setDateline(cursor.getString(cursor
						.getColumnIndex("dateline")));
				dynamic.setMessage(cursor.getString(cursor
						.getColumnIndex("message")));
				dynamic.setPicture(cursor.getString(cursor
						.getColumnIndex("picture")));
				dynamic.setAuthor(cursor.getString(cursor
						.getColumnIndex("author")));
				dynamic.setViews(cursor.getInt(cursor.getColumnIndex("views")));
				dynamic.setAuthorid(cursor.getInt(cursor
						.getColumnIndex("authorid")));
				dynamic.setPicture_thumb(cursor.getString(cursor
						.getColumnIndex("picture_thumb")));
				dynamic.setReplies(cursor.getInt(cursor
						.getColumnIndex("replies")));
				dynamic.setName(cursor.getString(cursor.getColumnIndex("name")));
				dynamic.setAlbums_id(cursor.getInt(cursor
						.getColumnIndex("albums_id")));
				dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
				dynamic.setAlbum_name(cursor.getString(cursor
						.getColumnIndex("album_name")));
				dynamic.setHave_digg(cursor.getInt(cursor
						.getColumnIndex("have_digg")));
			}
			cursor.close();
			return dynamic;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dynamic;
	}

	/**
	 * 向数据库中插入班级空间
	 * 
	 * @param classDynamicMain
	 */
	public void insertClassDynamicInfo(ClassDynamicShowInfo classDynamicMain) {
		// Replaces everything saved for this post: rows in all four tables with its tid are
		// deleted, then the post and each of its like, reply and attention entries are inserted,
		// with tid set on the child entries.
		try {

			// 先将数据删除，在加入数据（保证数据和服务器一致）
			dbManager.delete("ClassDynamicAttentionInfo", "tid = ?",
					new String[] { classDynamicMain.getTid() + "" });
			dbManager.delete("ClassDynamicReplyInfo", "tid = ?",
					new String[] { classDynamicMain.getTid() + "" });
			dbManager.delete("ClassDynamicDiggInfo", "tid = ?",
					new String[] { classDynamicMain.getTid() + "" });
			dbManager.delete("ClassDynamicShowInfo", "tid = ?",
					new String[] { classDynamicMain.getTid() + "" });

			// 添加班级的数据
			if (LoginState.getsLoginResponseInfo().getClassid() != null
					&& !"".equals(LoginState.getsLoginResponseInfo()
							.getClassid())) {
				classDynamicMain.setClass_id(Integer
						.parseInt(LoginState.getsLoginResponseInfo()
								.getClassid()));
			}

			dbManager.insert(classDynamicMain);
			List<ClassDynamicDiggInfo> digg = classDynamicMain.getDigg();
			List<ClassDynamicReplyInfo> reply = classDynamicMain.getReply();
			List<ClassDynamicAttentionInfo> attention = classDynamicMain
					.getAttention();
			if (digg == null || digg.size() <= 0) {
			} else {
				int i;
				for (i = 0; i < digg.size(); i++) {
					digg.get(i).setTid(classDynamicMain.getTid());
					dbManager.insert(digg.get(i));
				}
			}

			if (reply == null || reply.size() <= 0) {
			} else {
				int i;
				for (i = 0; i < reply.size(); i++) {
					reply.get(i).setTid(classDynamicMain.getTid());
					dbManager.insert(reply.get(i));
				}
			}

			if (attention == null || attention.size() <= 0) {

			} else {
				int i;
				for (i = 0; i < attention.size(); i++) {
					attention.get(i).setTid(classDynamicMain.getTid());
					dbManager.insert(attention.get(i));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays out the thumbnails. None hides both grids; one uses a two-column picView, and two or
	 * three a three-column picView. More than three shows only the first in a one-column picView
	 * and the rest in a two-column picOtherView; e.g. five thumbnails put index 0 in picView and
	 * indexes 1 to 4 in picOtherView. The first call creates and attaches the adapters, and later
	 * calls refresh them; both also get the full-size URLs.
	 */
	public void showMorePicDetailData(ClassDynamicShowInfo showClassDynamicDetail) {
		try {
			// 实现图片的显示(只用图文的情况)
			if (adapter == null) {
				adapter = new ClassDynamicPicDetailListAdapter(this);
				if (showClassDynamicDetail != null) {

					adapter.setTid(showClassDynamicDetail.getTid());
					String[] imgUrls = null;
					String[] originalImgUrls = null;
					String thumbs = showClassDynamicDetail.getPicture_thumb();

					if (thumbs != null && !"".equals(thumbs)) {
						imgUrls = thumbs.split("\\|");
						// Saved for the share image, whatever the number of thumbnails.
						firstImageUrl = imgUrls[0];
					}
					String pictures = showClassDynamicDetail.getPicture();
					if (pictures != null && !"".equals(pictures)) {
						originalImgUrls = pictures.split("\\|");
					}
					if (imgUrls == null) {
						picView.setVisibility(View.GONE);
						picOtherView.setVisibility(View.GONE);
					} else if (imgUrls != null && imgUrls.length == 1) {
						picView.setNumColumns(2);// 两列

						adapter.setImgUriLs(imgUrls);
						picView.setVisibility(View.VISIBLE);
						picOtherView.setVisibility(View.GONE);
						picView.setAdapter(adapter);

					} else if ((imgUrls != null && imgUrls.length == 2)
							|| (imgUrls != null && imgUrls.length == 3)) {

						adapter.setImgUriLs(imgUrls);
						picView.setNumColumns(3);// 三列
						picView.setVisibility(View.VISIBLE);
						picOtherView.setVisibility(View.GONE);
						picView.setAdapter(adapter);
					} else if (imgUrls != null && imgUrls.length > 3) {

						// A one-entry array, so the one-column grid shows only the first picture
						// large.
						String[] firstImgUrls = new String[1];
						firstImgUrls[0] = imgUrls[0];

						picView.setNumColumns(1);// 一列

						adapter.setImgUriLs(firstImgUrls);
						picView.setVisibility(View.VISIBLE);
						picOtherView.setVisibility(View.VISIBLE);
						picView.setAdapter(adapter);
					}
					// Full-size list for both adapters, which is kept apart from the thumbnail
					// list on screen.
					adapter.setTotalImgUriLs(originalImgUrls);
				}
			} else {
				String[] imgUrls = null;
				String[] originalImgUrls = null;
				String thumbs = showClassDynamicDetail.getPicture_thumb();
				String pictures = showClassDynamicDetail.getPicture();
				if (thumbs != null && !"".equals(thumbs)) {
					imgUrls = thumbs.split("\\|");
					firstImageUrl = imgUrls[0];
				}
				if (pictures != null && !"".equals(pictures)) {
					originalImgUrls = pictures.split("\\|");
				}

				if (imgUrls == null) {
					picView.setVisibility(View.GONE);
					picOtherView.setVisibility(View.GONE);
				} else if (imgUrls != null && imgUrls.length == 1) {

					picView.setNumColumns(2);// 两列
					adapter.setImgUriLs(imgUrls);
					picView.setVisibility(View.VISIBLE);
					picOtherView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				} else if ((imgUrls != null && imgUrls.length == 2)
						|| (imgUrls != null && imgUrls.length == 3)) {

					picView.setNumColumns(3);// 三列
					adapter.setImgUriLs(imgUrls);
					picView.setVisibility(View.VISIBLE);
					picOtherView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				} else if (imgUrls != null && imgUrls.length > 3) {
					String[] firstImgUrls = new String[1];
					firstImgUrls[0] = imgUrls[0];

					picView.setNumColumns(1);// 一列
					adapter.setImgUriLs(firstImgUrls);
					picView.setVisibility(View.VISIBLE);
					picOtherView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
				adapter.setTotalImgUriLs(originalImgUrls);

			}

			// Second pass for picOtherView, repeating the same count rules so that both grids end
			// in matching visibility.
			if (otherAdapter == null) {
				otherAdapter = new ClassDynamicPicDetailListAdapter(this);
				if (showClassDynamicDetail != null) {
					otherAdapter.setTid(showClassDynamicDetail.getTid());
					String[] imgUrls = null;
					String[] originalImgUrls = null;
					String thumbs = showClassDynamicDetail.getPicture_thumb();
					if (thumbs != null && !"".equals(thumbs)) {
						imgUrls = thumbs.split("\\|");
					}
					String pictures = showClassDynamicDetail.getPicture();
					if (pictures != null && !"".equals(pictures)) {
						originalImgUrls = pictures.split("\\|");
					}
					if (imgUrls == null) {
						picView.setVisibility(View.GONE);
						picOtherView.setVisibility(View.GONE);
					} else if (imgUrls != null && imgUrls.length == 1) {
						picView.setVisibility(View.VISIBLE);
						picOtherView.setVisibility(View.GONE);
					} else if ((imgUrls != null && imgUrls.length == 2)
							|| (imgUrls != null && imgUrls.length == 3)) {

						picView.setVisibility(View.VISIBLE);
						picOtherView.setVisibility(View.GONE);
					} else if (imgUrls != null && imgUrls.length > 3) {

						// Copies every thumbnail after the first; with five thumbnails the new
						// array has four entries, taken from indexes 1 to 4.
						String[] otherImgUrls = new String[imgUrls.length - 1];
						for (int i = 1; i < imgUrls.length; i++) {
							otherImgUrls[i - 1] = imgUrls[i];
						}
						picOtherView.setVisibility(View.VISIBLE);
						picOtherView.setNumColumns(2);
						otherAdapter.setCurrentCountFlag("1");
						otherAdapter.setImgUriLs(otherImgUrls);
						picOtherView.setAdapter(otherAdapter);
					}
					otherAdapter.setTotalImgUriLs(originalImgUrls);
				}
				otherAdapter.setSourceFlag("1");
			} else {
				String[] imgUrls = null;
				String[] originalImgUrls = null;
				String thumbs = showClassDynamicDetail.getPicture_thumb();
				String pictures = showClassDynamicDetail.getPicture();
				if (thumbs != null && !"".equals(thumbs)) {
					imgUrls = thumbs.split("\\|");
				}
				if (pictures != null && !"".equals(pictures)) {
					originalImgUrls = pictures.split("\\|");
				}

				if (imgUrls == null) {
					picView.setVisibility(View.GONE);
					picOtherView.setVisibility(View.GONE);
				} else if (imgUrls != null && imgUrls.length == 1) {
					picView.setVisibility(View.VISIBLE);
					picOtherView.setVisibility(View.GONE);
				} else if ((imgUrls != null && imgUrls.length == 2)
						|| (imgUrls != null && imgUrls.length == 3)) {

					picView.setVisibility(View.VISIBLE);
					picOtherView.setVisibility(View.GONE);

				} else if (imgUrls != null && imgUrls.length > 3) {
					String[] otherImgUrls = new String[imgUrls.length - 1];
					for (int i = 1; i < imgUrls.length; i++) {
						otherImgUrls[i - 1] = imgUrls[i];
					}
					otherAdapter.setImgUriLs(otherImgUrls);
					picOtherView.setVisibility(View.VISIBLE);
					picOtherView.setNumColumns(2);
					otherAdapter.notifyDataSetChanged();

				}
				otherAdapter.setTotalImgUriLs(originalImgUrls);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets operateFlag to "3" and sends a signed delete request for tid; the answer comes back
	 * through update. Offline, it reloads the saved copy instead.
	 */
	private void deleteDynamic() {
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				operateFlag = "3";
				mHandler.sendEmptyMessage(3001);
				ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
				setDelDynamicDate(classGroupInfoRo);
				// 组织请求消息
				String requestDelDynamicMsg = Md5Util
						.organizeDelDynamicMsg(classGroupInfoRo);
				new NetrequestServer().requestServer(
						"http://interface.school-circle.example/interface3.0/dynamic",
						requestDelDynamicMsg, this);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
				loadLocalClassDynamic(tid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示点赞的信息
	 * 
	 */
	public void showDzDetailData(ClassDynamicShowInfo showClassDynamicDetail) {
		// Shows the like faces and fills in the like icon when the current user is already among
		// the likers. The check is made on classDynamicDetail, which the handler sets before
		// calling, with a probe that carries only the user id, so the result depends on how
		// ClassDynamicDiggInfo.equals compares.
		try {
			if (showClassDynamicDetail.getDigg() != null
					&& showClassDynamicDetail.getDigg().size() > 0) {
				layoutDz.setVisibility(View.VISIBLE);
			}
			if (dzAdapter == null) {
				dzAdapter = new ClassDynamicDzDetailListMoreAdapter(this);
				dzAdapter.setDzImgUriList(showClassDynamicDetail.getDigg());
				dynamicdzHead.setAdapter(dzAdapter);
			} else {
				dzAdapter.setDzImgUriList(showClassDynamicDetail.getDigg());
				dzAdapter.notifyDataSetChanged();
			}

			// 判断是否此条动态已经被该用户点赞
			ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo();
			digg.setUserid(LoginState.getsLoginResponseInfo().getUserid());
			if (classDynamicDetail != null
					&& classDynamicDetail.getDigg() != null) {
				// 包含则显示点赞的图标为实心图片
				if (classDynamicDetail.getDigg().contains(digg)) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.a31_1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					dynamicDzBt.setCompoundDrawables(drawable, null, null, null);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call attaches a scroll listener that pauses image loading while flinging, then
	 * creates and attaches the adapter; later calls pass the new reply list and refresh the rows.
	 */
	public void showPlDetailData(ClassDynamicShowInfo showClassDynamicDetail) {
		try {
			if (plAdapter == null) {
				dynamicPlList.setOnScrollListener(new PauseOnScrollListener(
						BitmapHelp.getBitmapUtils(ClassDynamicDetailActivity.this),
						true, true));
				plAdapter = new ClassDynamicPlDetailListMoreAdapter(this, this);
				if (showClassDynamicDetail != null) {
					plAdapter.setReplyList(showClassDynamicDetail.getReply());
				}
				dynamicPlList.setAdapter(plAdapter);
			} else {
				if (showClassDynamicDetail != null) {
					plAdapter.setReplyList(showClassDynamicDetail.getReply());
				}
				plAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts saved like rows for this post and the current user; it returns 0 when there are none
	 * or the query fails.
	 */
	private int getDynamicDiggCount(int tid) {
		int count = 0;
		try {
			String sql = "SELECT count(*) FROM ClassDynamicDiggInfo where tid=? and userid=?";
			String[] selectionArgs = { new StringBuilder(String.valueOf(tid)).toString(),
					LoginState.getsLoginResponseInfo().getUserid() };
			DBManager dbM = DBManager.getInstance(this);
			Cursor cursor = dbM.rawQuery(sql, selectionArgs);

			while (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return count;

	}

	/**
	 * 点赞响应事件
	 * 
	 */
	public void dzClickEvent(View v, ClassDynamicInfoRo classGroupInfoRo,
			String flag) {
		// Flag "0" sends the like and fills in the icon at once, without waiting for the answer;
		// any other flag only shows an "already liked" toast.
		try {
			if ("0".equals(flag)) {
				// 调用点赞的接口
				diggDynamic(classGroupInfoRo);

				// 将图片进行更换
				Drawable drawable = getResources().getDrawable(R.drawable.a31_1);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				dynamicDzBt.setCompoundDrawables(drawable, null, null, null);
			} else {
				Toast.makeText(this, "已经点赞过，不需要重复点赞", 1).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络点赞班级空间动态业务
	 * 
	 * @param classGroupInfoRo
	 * 
	 */
	public void diggDynamic(ClassDynamicInfoRo classGroupInfoRo) {

		// operateFlag is set to "2" even when the network is missing and nothing is sent.
		operateFlag = "2";
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				String requestAddClassGroupMsg = Md5Util
						.organizeDiggClassDynamicMsg(classGroupInfoRo);
				new NetrequestServer().requestServer(
						"http://interface.school-circle.example/interface3.0/dynamic",
						requestAddClassGroupMsg, this);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络获取回复班级空间动态业务
	 * 
	 */
	public void replyDynamic() {
		// Raises both counters before sending. Comment button text "4" becomes "5", and the
		// summary "一共4条评论" is stripped to "4" and becomes 5; a hidden summary starts from 1. The
		// caller must first set operateFlag to "1" and fill classGroupInfoPlRo, because the
		// request is built from that object and plFlag.
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				String splBtCount = dynamicPlBt.getText().toString();
				int iplBtCount = 0;
				String dynamicPls = this.dynamicPls.getText().toString();
				int idynamicPls = 0;
				if (splBtCount != null && !"".equals(splBtCount)) {
					iplBtCount = Integer.parseInt(splBtCount) + 1;
				} else {
					iplBtCount = 1;
				}

				if (relatPl.getVisibility() == View.VISIBLE && dynamicPls != null && !"".equals(dynamicPls)) {
					dynamicPls = dynamicPls.replace("一共", "");
					dynamicPls = dynamicPls.replace("条评论", "");
					dynamicPls = dynamicPls.replace("查看", "");
					if (dynamicPls != null && !"".equals(dynamicPls)) {
						idynamicPls = Integer.parseInt(dynamicPls) + 1;
					} else {
						// Stripping can leave an empty string, and then the summary reads 0.
						idynamicPls = 0;
					}

				} else {
					idynamicPls = 1;
				}

				dynamicPlBt.setText(iplBtCount + "");
				this.dynamicPls.setText("一共" + idynamicPls + "条评论");
				relatPl.setVisibility(View.VISIBLE);

				// 组织请求消息
				String requestAddClassGroupMsg = Md5Util
						.organizeReplyClassDynamicMsg(classGroupInfoPlRo,
								plFlag);
				new NetrequestServer().requestServer(
						"http://interface.school-circle.example/interface3.0/dynamic",
						requestAddClassGroupMsg, this);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the bottom action popup only once and reuses it. The upload button is relabelled as
	 * the share button, rename is hidden, and every button click is routed to onClick. The popup
	 * is as wide as the screen and closes on an outside touch.
	 */
	private void showWindow(View parent) {
		try {
			if (popupWindow == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View popView = layoutInflater.inflate(
						R.layout.menu_class_dynamic, null);
				mUploadImgButton = (Button) popView
						.findViewById(R.id.btn_upload_img);
				mUploadImgButton.setText("分享");
				mUploadImgButton.setVisibility(View.VISIBLE);
				mRenameButton = (Button) popView.findViewById(R.id.btn_rename);
				mRenameButton.setVisibility(View.GONE);
				mPopDeleteButton = (Button) popView.findViewById(R.id.btn_delete);
				mPopCancelButton = (Button) popView.findViewById(R.id.btn_cancel);

				mPopDeleteButton.setOnClickListener(this);
				mPopCancelButton.setOnClickListener(this);

				mUploadImgButton.setOnClickListener(this);

				final WindowManager windowManager = (WindowManager) this
						.getSystemService(Context.WINDOW_SERVICE);
				popupWindow = new PopupWindow(popView,
						windowManager.getDefaultDisplay().getWidth(),
						WindowManager.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.setAnimationStyle(R.style.popwindow_Animation);
				popupWindow.setOutsideTouchable(true);
				// Outside touches close the popup only when it has a background, so an empty
				// drawable is set.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				// 计算x轴的偏移量
				mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2
						- popupWindow.getWidth() / 2;
				Log.i("coder", "xPos:" + mPopXPos);
			}
			popupWindow
					.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shows the share board at the bottom of the root layout; choosing a platform calls the
	 * matching method of shareListener, which fills in the share content.
	 */
	private void CustomShare() {
		CustomShareBoard shareBoard = new CustomShareBoard(this,shareListener,mControllerService);
		shareBoard.showAtLocation(
				(RelativeLayout) findViewById(R.id.class_dynamic_detail),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Handles every button on the screen and in the popup. The send and like branches change
	 * classDynamicDetail in place and report it with result code 8802, so the previous screen can
	 * update its copy.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.edit:
				// 避免软键盘一直弹出
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				showWindow(class_dynamic_detail);
				break;

			case R.id.pl_send_tv:
				// Only whitespace counts as empty because of the trim.
				if (plAddTv.getText().toString().trim().equals("")) {
					PreferencesHelper.showToast(getApplicationContext(), "内容不能为空");
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					classDynamicDetail.getTid();
					classGroupInfoPlRo.setTid(classDynamicDetail.getTid());
					// 从登录中获取id号
					try {
						classGroupInfoPlRo.setAuthorid(Integer
								.parseInt(LoginState.getsLoginResponseInfo()
										.getUserid()));
					} catch (Exception e) {
					}
					classGroupInfoPlRo.setAuthor(LoginState
							.getsLoginResponseInfo().getUname());
					classGroupInfoPlRo.setIs_teacher(1);
					ClassDynamicReplyInfo reply = new ClassDynamicReplyInfo();

					String replyAuthor = "";
					// 将此条回复的新值赋给回复对象
					reply.setReplay_message(plAddTv.getText().toString().trim());
					classGroupInfoPlRo.setMessage(plAddTv.getText().toString()
							.trim());
					if ("1".equals(plFlag)) {

						replyAuthor = LoginState.getsLoginResponseInfo()
								.getUname();
						reply.setSend_name(replyAuthor);
						reply.setReply_name(classGroupInfoPlRo.getReply_name());

					} else {
						reply.setSend_name(LoginState
								.getsLoginResponseInfo().getUname());

					}
					// Must be set before replyDynamic so that update reads the answer as a reply
					// response.
					operateFlag = "1";
					replyDynamic();

					// The reply is inserted at index 0 after the request is sent; update's reply
					// branch then gives that entry its server id.
					reply.setFace(LoginState.getsLoginResponseInfo().getFace());
					// When the post had no replies yet, a new list is created and handed to the
					// adapter so the added reply appears.
					if (classDynamicDetail.getReply() == null) {
						classDynamicDetail.setReply(new ArrayList<ClassDynamicReplyInfo>());
						plAdapter.setReplyList(classDynamicDetail.getReply());
					}
					classDynamicDetail.getReply().add(0, reply);
					classDynamicDetail.setReplies(classDynamicDetail.getReply()
							.size());
					plAdapter.notifyDataSetChanged();
					if (plAddTv != null) {
						plAddTv.setText("");
					}
					// Returns to plain comments so the next send goes to the post, not to the last
					// reply target.
					plFlag = "0";
					plAddTv.setHint("");

					Intent intent = new Intent();
					intent.setClass(ClassDynamicDetailActivity.this,
							MainActivity.class);
					Bundle bundle = new Bundle();
					classDynamicDetail.setDelFlag("1");
					bundle.putSerializable("classDynamicDetail", classDynamicDetail);
					intent.putExtras(bundle);
					setResult(8802, intent);
					break;

				}
				break;
			case R.id.dynamic_dz_bt:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(this);
				}
				mDailog.dismissDialog();
				// Two checks guard against a double like: the saved like rows for this user, then
				// the in-memory like list.
				if (getDynamicDiggCount(classDynamicDetail.getTid()) == 0) {
					// 判断是否此条动态已经被该用户点赞
					ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo();
					digg.setUserid(LoginState.getsLoginResponseInfo()
							.getUserid());
					int tempCount = 0;
					if (classDynamicDetail != null
							&& classDynamicDetail.getDigg() != null
							&& classDynamicDetail.getDigg().contains(digg)) {
						dzClickEvent(v, null, "1");
					} else {
						// 修改记录数信息
						String currentDzCount = dynamicDzBt.getText() + "";
						if (currentDzCount != null
								&& !"".equals(currentDzCount)) {
							// The count comes from the button text, e.g. "12" becomes 13, and the
							// same value goes into digg_count.
							tempCount = Integer.parseInt(currentDzCount)+ 1;
						} else {
							tempCount = 1;
						}

						dynamicDzBt.setText(tempCount + "");
						layoutDz.setVisibility(View.VISIBLE);
						String path = LoginState.getsLoginResponseInfo()
								.getFace();
						digg.setFace(path);
						if (classDynamicDetail.getDigg() == null) {
							classDynamicDetail
									.setDigg(new ArrayList<ClassDynamicDiggInfo>());
						}
						classDynamicDetail.setDigg_count(tempCount);
						classDynamicDetail.getDigg().add(digg);

						// Relies on showDzDetailData having already set this grid's adapter.
						ClassDynamicDzDetailListMoreAdapter tempDzAdapter = (ClassDynamicDzDetailListMoreAdapter) dynamicdzHead
								.getAdapter();
						tempDzAdapter.setDzImgUriList(classDynamicDetail
								.getDigg());

						tempDzAdapter.notifyDataSetChanged();
						ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();

						// 从登录中获取id号
						classGroupInfoRo.setTid(classDynamicDetail.getTid());
						classGroupInfoRo.setUserid(LoginState
								.getsLoginResponseInfo().getUserid());
						classGroupInfoRo.setUser_name(LoginState
								.getsLoginResponseInfo().getUname());

						classGroupInfoRo.setIs_teacher(1);

						dzClickEvent(v, classGroupInfoRo, "0");

					}
				} else {
					dzClickEvent(v, null, "1");
				}

				// Reached by both the like and the already-liked branches, so the result is set in
				// either case.
				Intent intent = new Intent();
				intent.setClass(ClassDynamicDetailActivity.this,
						MainActivity.class);
				Bundle bundle = new Bundle();
				classDynamicDetail.setDelFlag("1");
				bundle.putSerializable("classDynamicDetail", classDynamicDetail);
				intent.putExtras(bundle);
				setResult(8802, intent);
				break;
			case R.id.dynamic_pl_bt:
				// Pressing the comment button drops any chosen reply target, so the next send is a
				// comment on the post.
				plFlag = "0";
				break;
			case R.id.btn_delete:
				popupWindow.dismiss();
				deleteDynamic();
				break;
			case R.id.btn_upload_img:
				popupWindow.dismiss();
				CustomShare();
				break;
			case R.id.btn_cancel:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Back closes the screen; any result set earlier is delivered to the caller.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Called by the reply adapter when a reply is deleted. It sets operateFlag to "4", stores the
	 * reply in delReply for message 626035, and sends a signed request built from the reply and
	 * user id. Offline, it reloads the saved copy instead.
	 */
	@Override
	public void onItemDelPlEvent(ClassDynamicReplyInfo reply) {
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				operateFlag = "4";

				LoginResponseInfo loginResponseInfo = LoginState
						.getsLoginResponseInfo();
				mHandler.sendEmptyMessage(3001);
				ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
				setDelDynamicDate(classGroupInfoRo);
				String userId = loginResponseInfo.getUserid();
				// 组织请求消息
				String requestDelDynamicPlMsg = Md5Util
						.organizeDelDynamicPlMsg(reply, userId);
				delReply = reply;
				new NetrequestServer().requestServer(
						"http://interface.school-circle.example/interface3.0/dynamic",
						requestDelDynamicPlMsg, this);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
				loadLocalClassDynamic(tid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 编辑框监听
	 */
	public class EidtWather implements TextWatcher {

		private EditText editText;

		/**
		 * Filters the text of the EditText passed in, which is the comment box here.
		 */
		public EidtWather(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Runs PreferencesHelper.stringFilter on the whole text after each edit; when the result
		 * differs, it replaces the text and moves the cursor to the end. setText runs this watcher
		 * again, and that pass ends once the filter returns the text unchanged.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				String zValByFilter;
				Editable editV = editText.getText();
				String zValByEditV = editV.toString();
				zValByFilter = PreferencesHelper.stringFilter(zValByEditV.toString());

				if (!zValByEditV.equals(zValByFilter)) {
					editText.setText(zValByFilter);
					editText.setSelection(zValByFilter.length());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Passes the result to the share service's SSO handler for this request code, so that a
	 * platform login started from the share board can finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			UMSsoHandler ssoHandler = mControllerService.getConfig()
					.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 点击分享触发的操作
	private ShareListener shareListener = new ShareListener()
	{
		
		private String url;

		// Each platform method fills that platform's content object with the title, dec, an image
		// made from the static host plus firstImageUrl and, where the type allows, the share link,
		// then sets it on mControllerService.
		@Override
		public void weixin() {
			try {
				WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
				weiXinShareContent.setTitle("童印分享_班级圈");
				weiXinShareContent.setShareContent(dec);

				UMImage umImage = new UMImage(
						ClassDynamicDetailActivity.this,
						"http://static.school-circle.example" + firstImageUrl);
				weiXinShareContent.setShareImage(umImage);

				weiXinShareContent.setTargetUrl(classDynamicUrl);
				mControllerService.setShareMedia(weiXinShareContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void sina() {
			try {
				SinaShareContent sinaContent = new SinaShareContent();
				sinaContent.setTitle("童印分享_班级圈");
				UMImage umImage = new UMImage(
						ClassDynamicDetailActivity.this,
						"http://static.school-circle.example" + firstImageUrl);

				sinaContent.setShareImage(umImage);
				// This content gets no target link, so the link is added to the text on a new line
				// after "链接:".
				sinaContent.setShareContent(dec+"\n"+"链接:"+classDynamicUrl);

				mControllerService.setShareMedia(sinaContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void qqzone() {
			try {
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setTitle("童印分享_班级圈");
				UMImage umImage = new UMImage(
						ClassDynamicDetailActivity.this,
						"http://static.school-circle.example" + firstImageUrl);
				qzone.setShareImage(umImage);

				qzone.setShareContent(dec);
				qzone.setTargetUrl(classDynamicUrl);

				mControllerService.setShareMedia(qzone);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void qqShare() {
			try {
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setTitle("童印分享_班级圈");
				UMImage umImage = new UMImage(
						ClassDynamicDetailActivity.this,
						"http://static.school-circle.example" + firstImageUrl);
				qqShareContent.setShareImage(umImage);

				qqShareContent.setShareContent(dec);
				qqShareContent.setTargetUrl(classDynamicUrl);
				mControllerService.setShareMedia(qqShareContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void circle() {
			try {
				CircleShareContent circleShareContent = new CircleShareContent();
				circleShareContent.setTitle("童印分享_班级圈");
				UMImage umImage = new UMImage(
						ClassDynamicDetailActivity.this,
						"http://static.school-circle.example" + firstImageUrl);
				circleShareContent.setShareImage(umImage);

				circleShareContent.setShareContent(dec);
				circleShareContent.setTargetUrl(classDynamicUrl);

				mControllerService.setShareMedia(circleShareContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};

}
