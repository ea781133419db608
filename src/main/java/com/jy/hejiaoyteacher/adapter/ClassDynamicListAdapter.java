/*
 * Builds each row of a scrolling feed of class posts. For one ClassDynamicShowInfo it fills in the
 * author avatar, name, relative time, album caption, message, like and reply counts, and the list
 * of mentioned members. It hands thumbnails, likers and replies to three child adapters inside
 * nested grids and a nested list. Row views are recycled through a Hodler kept in the view tag.
 * Taps on the like button, the comment button and a reply row become ClassDynamicInfoRo requests
 * sent to the DynamicPlOnItemClickListener given to setPlListener. Taps on the row body or the
 * image grids open the post's detail screen for a result. Whether the user has liked a post is
 * decided against the signed-in user from LoginState, a local database count and the post's digg
 * list.
 */
package com.jy.hejiaoyteacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.classalbum.PersonDynamicListActivity;
import com.jy.hejiaoyteacher.classdynamic.ClassDynamicDetailActivity;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicAttentionInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicDiggInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicReplyInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicShowInfo;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.jy.hejiaoyteacher.common.view.MyGridView.OnTouchInvalidPositionListener;
import com.jy.hejiaoyteacher.common.view.MyListView;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.utils.OtherUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 班级动态列表Adapter
 *
 */
public class ClassDynamicListAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because the constructor and the click handlers cast it to Activity to
	 * read the screen width and to call startActivityForResult.
	 */
	private Context mContext;
	/**
	 * The caller's list is held by reference, so getCount, getView and every click handler read
	 * its current contents at the time they run.
	 */
	private List<ClassDynamicShowInfo> classCircleDynInfoList; // 班级动态列表信息

	/**
	 * Side length in pixels of the square author avatar, set once in the constructor and applied
	 * on every bind.
	 */
	private int thumbnailWidth = 0;
	private int thumbnailHeight = 0;

	// 动态点赞、评论点击事件接口
	private DynamicPlOnItemClickListener plListener;

	/**
	 * Overwritten from LoginState each time a reply row is clicked, so it only reflects the latest
	 * click.
	 */
	private LoginResponseInfo loginResponseInfo;

	/**
	 * 构造方法
	 * 
	 * @param _Context
	 *            上下文环境
	 * @param _classCircleDynInfoList
	 *            动态列表信息
	 */
	@SuppressLint("InflateParams")
	public ClassDynamicListAdapter(Context _Context,
			List<ClassDynamicShowInfo> _classCircleDynInfoList) {
		this.mContext = _Context;
		this.classCircleDynInfoList = _classCircleDynInfoList;
		// Integer division gives one ninth of the screen width, for example 1080 / 9 = 120 px; the
		// height copies it to keep the avatar square.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) mContext) / 9;
		thumbnailHeight = thumbnailWidth;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return classCircleDynInfoList == null ? 0 : classCircleDynInfoList
				.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the row object for arg0; the cast is to an interface, so it fails at runtime
		// unless the element implements Serializable.
		return classCircleDynInfoList == null ? 0 : (Serializable) classCircleDynInfoList
				.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position itself serves as the row id.
		return classCircleDynInfoList == null ? 0 : arg0;
	}

	/**
	 * Binds one row: reuses or inflates the view, attaches child adapters, sets texts and
	 * visibility, and installs click handlers that capture position.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 图片
		boolean firstPicAdapter = false;
		// The first-time flags start false on every call, so each bind builds new child adapters
		// and attaches them to the holder's grids and list.
		ClassDynamicPicDetailListAdapter picAdpter = null;
		// 点赞
		boolean firstDzAdapter = false;
		ClassDynamicDzDetailListAdapter dzAdapter = null;
		// 评论
		boolean firstPlAdapter = false;
		ClassDynamicPlDetailListAdapter plAdapter = null;

		// 其它所有图片
		boolean firstOtherPicAdapter = false;
		ClassDynamicPicDetailListAdapter otherPicAdpter = null;

		// Placeholders only; both are replaced by the row's own reply and digg lists before use.
		List<ClassDynamicReplyInfo> plList = new ArrayList<ClassDynamicReplyInfo>();
		List<ClassDynamicDiggInfo> dzList = new ArrayList<ClassDynamicDiggInfo>();

		Hodler hodler = null;

		// Without a recycled view the row layout is inflated and its views are looked up once into
		// a new holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.class_circle_list_item, null);
			hodler = new Hodler();
			hodler.teacherImageView = (RoundImageView) convertView
					.findViewById(R.id.teacher_icon);
			hodler.teacherName = (TextView) convertView
					.findViewById(R.id.teacher_name);
			hodler.createTime = (TextView) convertView
					.findViewById(R.id.create_time);
			hodler.classTitle = (TextView) convertView
					.findViewById(R.id.class_title);
			hodler.dynamicDzBt = (TextView) convertView
					.findViewById(R.id.dynamic_dz_bt);
			hodler.dynamicPlBt = (TextView) convertView
					.findViewById(R.id.dynamic_pl_bt);
			hodler.dynamicMessage = (TextView) convertView
					.findViewById(R.id.dynamic_message);

			// 有人@我
			hodler.dynamicDg = (TextView) convertView
					.findViewById(R.id.dynamic_dg);

			// 图片列表
			hodler.picView = (MyGridView) convertView
					.findViewById(R.id.dynamic_grid_images);
			// 其它所有图片
			hodler.picOtherView = (MyGridView) convertView
					.findViewById(R.id.dynamic_grid_images_other);

			// 点赞头像列表
			hodler.dynamicdzHead = (MyGridView) convertView
					.findViewById(R.id.dynamic_dz_head);

			// 评论列表信息
			hodler.dynamicPlList = (MyListView) convertView
					.findViewById(R.id.dynamic_pl_List);
			hodler.dynamicPls = (TextView) convertView
					.findViewById(R.id.dynamic_pls);
			hodler.relatPl = (RelativeLayout) convertView
					.findViewById(R.id.relat_pl);
			hodler.layoutDz = (LinearLayout) convertView
					.findViewById(R.id.layout_dz);
			hodler.main = (LinearLayout) convertView.findViewById(R.id.main);
			// Storing the holder as the tag lets a later call on this recycled view skip every
			// findViewById.
			convertView.setTag(hodler);
		} else {
			// A recycled view still shows the previous row's content and visibility, so every
			// branch below sets visibility, text and adapters again.
			hodler = (Hodler) convertView.getTag();
		}

		// Both arrays stay null when the row has no thumbnail or picture string, and that null is
		// what hides the image grids.
		String picUrl[] = null;
		String picurlOriginal[] = null;

		String smageUrls = classCircleDynInfoList.get(position)
				.getPicture_thumb();
		if (smageUrls != null && !"".equals(smageUrls)) {
			// The pipe is escaped because split takes a regex, where a bare | means alternation;
			// "a.jpg|b.jpg|c.jpg" gives 3 entries, and trailing empty pieces are dropped.
			picUrl = smageUrls.split("\\|");
		}
		// Full-size URLs are split the same way and given to the adapter as the total list,
		// alongside the thumbnails it shows.
		String imageUrls = classCircleDynInfoList.get(position).getPicture();
		if (imageUrls != null && !"".equals(imageUrls)) {
			picurlOriginal = imageUrls.split("\\|");
		}

		// 当adapter是第一次初始化的时候
		if (firstPicAdapter == false) {
			picAdpter = new ClassDynamicPicDetailListAdapter(mContext);

			picAdpter.setVideopicPath(classCircleDynInfoList.get(position)
					.getTempVidePicPath());

			picAdpter.setTid(classCircleDynInfoList.get(position).getTid());

			picAdpter.setTotalImgUriLs(picurlOriginal);

			// Layout by thumbnail count: none hides both grids; 1 uses a 2-column grid; 2 or 3 use
			// 3 columns; more than 3 puts the first image alone in a 1-column grid and shows the
			// second grid.
			if (picUrl == null) {
				hodler.picView.setVisibility(View.GONE);
				hodler.picOtherView.setVisibility(View.GONE);
			} else if (picUrl != null && picUrl.length == 1) {
				hodler.picView.setNumColumns(2);
				picAdpter.setImgUriLs(picUrl);
				hodler.picView.setVisibility(View.VISIBLE);
				hodler.picOtherView.setVisibility(View.GONE);
				hodler.picView.setAdapter(picAdpter);
			} else if (picUrl != null && picUrl.length == 2
					|| picUrl != null && picUrl.length == 3) {
				picAdpter.setImgUriLs(picUrl);
				hodler.picView.setNumColumns(3);
				hodler.picView.setVisibility(View.VISIBLE);
				hodler.picOtherView.setVisibility(View.GONE);
				hodler.picView.setAdapter(picAdpter);
			} else if (picUrl != null && picUrl.length > 3) {
				// With 5 thumbnails, this one-element array holds only t0, and the other four go
				// to the second grid below.
				String url[] = new String[1];
				url[0] = picUrl[0];

				hodler.picView.setNumColumns(1);
				picAdpter.setImgUriLs(url);
				hodler.picView.setVisibility(View.VISIBLE);
				hodler.picOtherView.setVisibility(View.VISIBLE);
				hodler.picView.setAdapter(picAdpter);

			}
		} else {

			picAdpter.setTid(classCircleDynInfoList.get(position).getTid());

			picAdpter.setVideopicPath(classCircleDynInfoList.get(position)
					.getTempVidePicPath());

			picAdpter.setTotalImgUriLs(picurlOriginal);

			if (picUrl == null) {
				hodler.picView.setVisibility(View.GONE);
				hodler.picOtherView.setVisibility(View.GONE);
			} else if (picUrl != null && picUrl.length == 1) {
				hodler.picView.setNumColumns(2);
				picAdpter.setImgUriLs(picUrl);
				hodler.picView.setVisibility(View.VISIBLE);
				hodler.picOtherView.setVisibility(View.GONE);
				picAdpter.notifyDataSetChanged();
			} else if (picUrl != null && picUrl.length == 2
					|| picUrl != null && picUrl.length == 3) {
				hodler.picView.setNumColumns(3);
				picAdpter.setImgUriLs(picUrl);
				hodler.picView.setVisibility(View.VISIBLE);
				hodler.picOtherView.setVisibility(View.GONE);
				picAdpter.notifyDataSetChanged();
			} else if (picUrl != null && picUrl.length > 3) {
				String url[] = new String[1];
				url[0] = picUrl[0];

				hodler.picView.setNumColumns(1);
				picAdpter.setImgUriLs(url);
				hodler.picView.setVisibility(View.VISIBLE);
				hodler.picOtherView.setVisibility(View.VISIBLE);
				picAdpter.notifyDataSetChanged();
			}
		}

		// Second adapter, for every thumbnail after the first when there are more than three.
		if (firstOtherPicAdapter == false) {
			otherPicAdpter = new ClassDynamicPicDetailListAdapter(mContext);
			otherPicAdpter.setVideopicPath(classCircleDynInfoList.get(position)
					.getTempVidePicPath());
			otherPicAdpter
					.setTid(classCircleDynInfoList.get(position).getTid());
			otherPicAdpter.setTotalImgUriLs(picurlOriginal);

			if (picUrl == null) {
				hodler.picView.setVisibility(View.GONE);
				hodler.picOtherView.setVisibility(View.GONE);
			} else if (picUrl != null && picUrl.length == 1) {
				hodler.picView.setVisibility(View.VISIBLE);
				hodler.picOtherView.setVisibility(View.GONE);
			} else if (picUrl != null && picUrl.length == 2
					|| picUrl != null && picUrl.length == 3) {
				hodler.picView.setVisibility(View.VISIBLE);
				hodler.picOtherView.setVisibility(View.GONE);
			} else if (picUrl != null && picUrl.length > 3) {
				// Copies picUrl[1..] to urs[0..]; with 5 thumbnails, urs has 4 entries, t1 to t4.
				String urs[] = new String[picUrl.length - 1];

				for (int k = 1; k < picUrl.length; ++k) {
					urs[k - 1] = picUrl[k];
				}
				hodler.picOtherView.setVisibility(View.VISIBLE);
				hodler.picOtherView.setNumColumns(2);
				otherPicAdpter.setCurrentCountFlag("1");
				otherPicAdpter.setImgUriLs(urs);

				hodler.picOtherView.setAdapter(otherPicAdpter);
			}
		} else {
			otherPicAdpter.setTid(classCircleDynInfoList.get(position).getTid());
			otherPicAdpter.setTotalImgUriLs(picurlOriginal);
			otherPicAdpter.setVideopicPath(classCircleDynInfoList
					.get(position).getTempVidePicPath());
			if (picUrl == null) {
				hodler.picView.setVisibility(View.GONE);
				hodler.picOtherView.setVisibility(View.GONE);
			} else if (picUrl != null && picUrl.length == 1) {
				hodler.picView.setVisibility(View.VISIBLE);
				hodler.picOtherView.setVisibility(View.GONE);

			} else if (picUrl != null && picUrl.length == 2
					|| picUrl != null && picUrl.length == 3) {
				hodler.picView.setVisibility(View.VISIBLE);
				hodler.picOtherView.setVisibility(View.GONE);
			} else if (picUrl != null && picUrl.length > 3) {
				String urs[] = new String[picUrl.length - 1];

				for (int k = 1; k < picUrl.length; ++k) {
					urs[k] = picUrl[k];
				}

				otherPicAdpter.setImgUriLs(urs);
				hodler.picOtherView.setVisibility(View.VISIBLE);
				hodler.picOtherView.setNumColumns(2);

				otherPicAdpter.notifyDataSetChanged();
			}
		}

		// 设置点赞信息
		if (firstDzAdapter == false) {
			// The post's digg list may be null; it is passed to the adapter as is, and the like
			// area is hidden further down when it is null or empty.
			dzList = classCircleDynInfoList.get(position)
					.getDigg();
			dzAdapter = new ClassDynamicDzDetailListAdapter(mContext);
			dzAdapter.setDzImgUriList(dzList);
			hodler.dynamicdzHead.setAdapter(dzAdapter);
		} else {
			dzList = classCircleDynInfoList.get(position)
					.getDigg();
			dzAdapter.setDzImgUriList(dzList);
			dzAdapter.notifyDataSetChanged();
		}

		// 设置评论信息
		if (firstPlAdapter == false) {
			// The same reply list is captured below as replyList for the reply-row click handler.
			plList = classCircleDynInfoList.get(position)
					.getReply();
			plAdapter = new ClassDynamicPlDetailListAdapter(mContext);
			plAdapter.setReplyList(plList);
			hodler.dynamicPlList.setAdapter(plAdapter);
		} else {
			plList = classCircleDynInfoList
					.get(position).getReply();
			plAdapter.setReplyList(plList);
			plAdapter.notifyDataSetChanged();
		}

		// The layout params are changed in place on each bind, so a recycled avatar always gets
		// the square size worked out in the constructor.
		hodler.teacherImageView.getLayoutParams().width = thumbnailWidth;
		hodler.teacherImageView.getLayoutParams().height = thumbnailHeight;
		String userImg = classCircleDynInfoList.get(position).getFace();
		// A non-empty face path that contains no "http" anywhere is treated as relative and
		// prefixed with the image server base.
		if (userImg != null && !"".equals(userImg) && (userImg
						.indexOf("http") == -1)) {
			// 相对路径时补全服务器地址
			userImg = "http://img.example" + userImg;
		}
		hodler.teacherImageView.setTag(userImg);
		// 显示原图
		ImageLoaderUtils.displayRoundImage(userImg, hodler.teacherImageView,
				new AnimateFirstDisplayListener());
		hodler.teacherName.setText(classCircleDynInfoList.get(position)
				.getName());
		// The post's dateline is turned into a string and compared with the current time by
		// OtherUtils to show a relative time.
		hodler.createTime.setText(OtherUtils.differenceTime(
				String.valueOf(classCircleDynInfoList.get(position)
						.getDateline()), new Date()));

		String ablum_name = classCircleDynInfoList.get(position)
				.getAlbum_name();
		// The caption appears only when there is at least one thumbnail and a non-empty album
		// name; 4 thumbnails and album "Spring" give "上传4张照片到相册: 《Spring》".
		if (picUrl != null && picUrl.length > 0 && ablum_name != null
				&& !"".equals(ablum_name)) {
			hodler.classTitle.setText("上传" + picUrl.length + "张照片到相册: " + "《"
					+ ablum_name + "》");
			hodler.classTitle.setVisibility(View.VISIBLE);
		} else {
			hodler.classTitle.setVisibility(View.GONE);
		}
		// The message is trimmed before display; an empty or null message clears the text too, so
		// a recycled row cannot show the old text.
		if (classCircleDynInfoList.get(position).getMessage() != null
				&& !"".equals(classCircleDynInfoList.get(position)
						.getMessage())) {
			hodler.dynamicMessage.setText(classCircleDynInfoList.get(position)
					.getMessage().trim());
			hodler.dynamicMessage.setVisibility(View.VISIBLE);
		} else {
			hodler.dynamicMessage.setText("");
			hodler.dynamicMessage.setVisibility(View.GONE);
		}

		// This visibility is set again near the end from the digg list itself, and that later
		// setting is the one that stays.
		if (classCircleDynInfoList.get(position).getDigg_count() > 0) {
			hodler.layoutDz.setVisibility(View.VISIBLE);
		} else {
			hodler.layoutDz.setVisibility(View.GONE);
		}

		// The count set here is set again from getReplies further down.
		int replies = classCircleDynInfoList.get(position).getReplies();

		hodler.dynamicDzBt.setText(classCircleDynInfoList.get(position)
				.getDigg_count() + "");
		hodler.dynamicPlBt
				.setText(replies + "");

		// Probe holding only the current user id; List.contains uses ClassDynamicDiggInfo.equals,
		// so the match depends on how that equals compares.
		ClassDynamicDiggInfo tsInfo = new ClassDynamicDiggInfo();

		// Needs a signed-in user, because getsLoginResponseInfo() is dereferenced without a null
		// check here.
		tsInfo.setUserid(LoginState.getsLoginResponseInfo().getUserid());

		if (classCircleDynInfoList.get(position) != null
				&& classCircleDynInfoList.get(position).getDigg() != null
				&& classCircleDynInfoList.get(position)
						.getDigg().contains(tsInfo)) {
			// a31_1 marks a post the user already likes and a31_2 one they don't. The bounds must
			// be set, because setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses
			// the drawable's own bounds.
			Drawable drawable1 = mContext.getResources().getDrawable(
					R.drawable.a31_1);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			hodler.dynamicDzBt.setCompoundDrawables(drawable1, null, null,
					null);
		} else {
			Drawable drawable1 = mContext.getResources().getDrawable(
					R.drawable.a31_2);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			hodler.dynamicDzBt.setCompoundDrawables(drawable1, null, null,
					null);
		}
		// Final copy so the anonymous listeners below can reach the holder, since hodler itself is
		// reassigned in this method.
		final Hodler hodler1 = hodler;

		// When the grid reports an ACTION_UP through this listener, the post detail opens for a
		// positive tid and the event is consumed by returning true; other actions return false.
		hodler.picView
				.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {

					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						switch (motionEvent) {
						case MotionEvent.ACTION_UP:
							if (!"".equals(classCircleDynInfoList
									.get(position).getTid())
									&& classCircleDynInfoList
											.get(position).getTid() > 0) {
								// 8801 is the request code, so the host Activity's
								// onActivityResult receives the detail screen's result under it.
								Intent intent = new Intent(mContext,
										ClassDynamicDetailActivity.class);
								intent.putExtra("tid",
										classCircleDynInfoList
												.get(position)
												.getTid());
								((Activity) mContext).startActivityForResult(
										intent, 8801);
							}
							return true;
						}
						return false;
					}

				});

		// Same handling as the first grid, so a tap on the grid of remaining images also opens the
		// detail screen.
		hodler.picOtherView
				.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {

					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						switch (motionEvent) {
						case MotionEvent.ACTION_UP:
							if (!"".equals(classCircleDynInfoList
									.get(position).getTid())
									&& classCircleDynInfoList
											.get(position).getTid() > 0) {
								Intent intent = new Intent(mContext,
										ClassDynamicDetailActivity.class);
								intent.putExtra("tid",
										classCircleDynInfoList
												.get(position)
												.getTid());
								((Activity) mContext).startActivityForResult(
										intent, 8801);
							}
							return true;
						}
						return false;
					}

				});

		// The avatar opens the author's post list; both extras are sent as strings, for example
		// is_teacher 1 becomes "1".
		hodler.teacherImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						PersonDynamicListActivity.class);
				intent.putExtra(
						"IS_TEACHER",
						classCircleDynInfoList.get(position)
								.getIs_teacher() + "");
				intent.putExtra(
						"USER_ID",
						classCircleDynInfoList.get(position)
								.getAuthorid() + "");
				mContext.startActivity(intent);
			}
		});

		// Like button: decides between sending flag "1" with no request and sending flag "0" with
		// a new like request, and only for a positive tid.
		hodler.dynamicDzBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!"".equals(classCircleDynInfoList.get(position).getTid())
						&& classCircleDynInfoList.get(position).getTid() > 0) {
					// Counts like records for this tid and the current user in the local database;
					// any count above zero sends flag "1" without checking the in-memory list.
					int count = getDynamicDiggCount(classCircleDynInfoList
							.get(position).getTid());

					// With no local record, the in-memory digg list decides: already present sends
					// flag "1", otherwise a new like request is built.
					if (count == 0) {
						ClassDynamicDiggInfo tsInfo = new ClassDynamicDiggInfo();
						tsInfo.setUserid(LoginState.getsLoginResponseInfo()
								.getUserid());

						if (classCircleDynInfoList.get(position) != null
								&& classCircleDynInfoList.get(position)
										.getDigg() != null
								&& classCircleDynInfoList
										.get(position).getDigg()
										.contains(tsInfo)) {
							int flag = 1;
							plListener.onItemDzClickEvent(String.valueOf(flag),
									position, null);
						} else {
							// The request carries the tid, the current user's id and name, and
							// is_teacher 1; the icon switches to the liked state before the
							// listener is called.
							ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
							classGroupInfoRo.setTid(classCircleDynInfoList
									.get(position).getTid());
							classGroupInfoRo.setUserid(LoginState
									.getsLoginResponseInfo().getUserid());
							classGroupInfoRo.setUser_name(LoginState
									.getsLoginResponseInfo().getUname());
							classGroupInfoRo.setIs_teacher(1);

							Drawable drawable1 = mContext.getResources()
									.getDrawable(R.drawable.a31_1);
							drawable1.setBounds(0, 0,
									drawable1.getMinimumWidth(),
									drawable1.getMinimumHeight());
							// Uses the captured holder, which belongs to whatever row this view is
							// bound to when the click happens.
							hodler1.dynamicDzBt.setCompoundDrawables(drawable1,
									null, null, null);

							int flag = 0;
							plListener.onItemDzClickEvent(String.valueOf(flag),
									position, classGroupInfoRo);
						}
					} else {
						int flag = 1;
						plListener.onItemDzClickEvent(String.valueOf(flag),
								position, null);
					}
				}

			}
		});

		// Comment button: sends flag "0" with a request holding the tid, the current user as
		// author, and is_teacher 1.
		hodler.dynamicPlBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!"".equals(classCircleDynInfoList.get(position).getTid())
						&& classCircleDynInfoList.get(position).getTid() > 0) {
					Integer.valueOf(classCircleDynInfoList
							.get(position).getTid());
					Integer.valueOf(classCircleDynInfoList
							.get(position).getTid());
					ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
					classGroupInfoRo.setTid(classCircleDynInfoList
							.get(position).getTid());
					// A user id that is not numeric is ignored here, and the author id is left at
					// its default.
					try {
						classGroupInfoRo.setAuthorid(Integer
								.parseInt(LoginState.getsLoginResponseInfo()
										.getUserid()));
					} catch (Exception e) {
					}
					classGroupInfoRo.setAuthor(LoginState
							.getsLoginResponseInfo().getUname());
					classGroupInfoRo.setIs_teacher(1);
					int flagReplyPl = 0;
					plListener.onItemPlClickEvent(String.valueOf(flagReplyPl),
							position, classGroupInfoRo);
				}

			}
		});
		// Final alias of this row's reply list, read by the reply-row click handler for the reply
		// target fields.
		final List<ClassDynamicReplyInfo> replyList = plList;
		hodler1.dynamicPlList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position1, long id) {
						// Every failure in this handler, including a non-numeric user id or a
						// missing login, ends in the catch below, and nothing is sent to the
						// listener.
						try {
							String userId = "0";
							loginResponseInfo = LoginState
									.getsLoginResponseInfo();
							if (loginResponseInfo != null) {
								userId = loginResponseInfo.getUserid();
							}

							int uid = Integer.parseInt(userId);
							// The sender id is read from the live list at click time, while the
							// reply fields further down come from replyList captured at bind time.
							int referId = classCircleDynInfoList
									.get(position).getReply()
									.get(position1).getSend_id();

							// A sender id of 0, or one equal to the current user, shows a toast
							// refusing the reply; for example uid 12 replying to send_id 12 gets
							// the toast.
							if (referId == 0) {
								Toast.makeText(mContext, "自己不能回复评论自己",
										Toast.LENGTH_LONG).show();
							} else {
								if (uid == referId) {
									Toast.makeText(mContext, "自己不能回复评论自己",
											Toast.LENGTH_LONG).show();
								} else {

									Integer.valueOf(classCircleDynInfoList
											.get(position).getTid());
									ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
									classGroupInfoRo
											.setTid(classCircleDynInfoList
													.get(position).getTid());
									classGroupInfoRo.setAuthorid(Integer
											.parseInt(LoginState
													.getsLoginResponseInfo()
													.getUserid()));
									classGroupInfoRo.setAuthor(LoginState
											.getsLoginResponseInfo().getUname());
									classGroupInfoRo.setIs_teacher(1);
									// The reply target is filled from the tapped reply: its
									// send_id, its is_teacher as a string, and its sender name;
									// the listener receives flag "1".
									classGroupInfoRo.setReply_id(replyList
											.get(position1).getSend_id());
									classGroupInfoRo.setReply_is_teacher(replyList
											.get(position1).getIs_teacher()+"");
									classGroupInfoRo.setReply_name(replyList
											.get(position1).getSend_name());
									ClassDynamicPlDetailListAdapter ts = (ClassDynamicPlDetailListAdapter) hodler1.dynamicPlList
											.getAdapter();
									int flagReplyPl = 1;
									plListener.onItemPlClickEvent(
											String.valueOf(flagReplyPl),
											position, classGroupInfoRo);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});

		// A tap on the row body opens the detail screen for a positive tid, with the same request
		// code as the image grids.
		hodler.main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!"".equals(classCircleDynInfoList.get(position).getTid())
						&& classCircleDynInfoList.get(position).getTid() > 0) {
					Intent intent = new Intent(mContext,
							ClassDynamicDetailActivity.class);
					intent.putExtra("tid", classCircleDynInfoList
							.get(position).getTid());
					((Activity) mContext).startActivityForResult(intent, 8801);
				}
			}
		});

		// The comment area is shown only when the post has at least one reply.
		if (classCircleDynInfoList.get(position).getReplies() > 0) {
			hodler.relatPl.setVisibility(View.VISIBLE);
		} else {
			hodler.relatPl.setVisibility(View.GONE);
		}

		// The final like-area visibility follows the digg list size rather than digg_count.
		if (classCircleDynInfoList.get(position).getDigg() != null
				&& classCircleDynInfoList.get(position)
						.getDigg().size() > 0) {
			hodler.layoutDz.setVisibility(View.VISIBLE);
		} else {
			hodler.layoutDz.setVisibility(View.GONE);
		}

		// Shows, for example, "查看3条评论" for three replies.
		hodler.dynamicPls.setText("查看"
				+ classCircleDynInfoList.get(position).getReplies() + "条评论");

		hodler.dynamicPlBt.setText(classCircleDynInfoList.get(position)
				.getReplies() + "");

		String strMsgBuffer = "";
		// Members mentioned in the post, each shown as "@name" followed by two spaces.
		List<ClassDynamicAttentionInfo> attentionList = classCircleDynInfoList
				.get(position).getAttention();

		if (attentionList != null && attentionList.size() > 0) {
			for (int i = 0; i < attentionList.size(); ++i) {
				// String.valueOf turns a null name into the text "null"; the names "A" and "B<1"
				// build "@A  @B&lt;1  ".
				strMsgBuffer += "@" + TextUtils.htmlEncode(String.valueOf(attentionList.get(i).getMember_name()))
						+ "  ";
			}
		}

		if (strMsgBuffer != null && !"".equals(strMsgBuffer)) {
			// Member names are escaped before Html.fromHtml, so markup characters in them are
			// shown literally.
			hodler.dynamicDg.setText(Html.fromHtml(strMsgBuffer));
			hodler.dynamicDg.setVisibility(View.VISIBLE);
		} else {
			// Setting the empty text as well clears mentions left over from a recycled row before
			// the view is hidden.
			hodler.dynamicDg.setText(Html.fromHtml(strMsgBuffer));
			hodler.dynamicDg.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Per-row cache of the child views, created once per inflated row and stored as the view tag.
	 */
	private class Hodler {
		private RoundImageView teacherImageView;
		private TextView teacherName;
		private TextView createTime, classTitle;
		private TextView dynamicDzBt, dynamicPlBt;
		private TextView dynamicMessage;// 动态内容
		private MyListView dynamicPlList;
		private TextView dynamicPls;
		private MyGridView dynamicdzHead;
		private LinearLayout main;

		private TextView dynamicDg;// @的人

		private RelativeLayout relatPl;
		private LinearLayout layoutDz;
		private MyGridView picView;
		private MyGridView picOtherView;// 第二张及其以后的其他图片
	}

	public DynamicPlOnItemClickListener getPlListener() {
		return plListener;
	}

	/**
	 * Must be set before any like, comment or reply tap, because those handlers call plListener
	 * without a null check.
	 */
	public void setPlListener(DynamicPlOnItemClickListener plListener) {
		this.plListener = plListener;
	}

	/**
	 * 获取当前用户对这个动态的点赞记录数
	 * 
	 * @param tId
	 */
	private int getDynamicDiggCount(final int tId) {
		// Counts rows in the local ClassDynamicDiggInfo table matching the tid and the current
		// user, with both values bound as ? parameters; any exception is logged and returns 0.
		int count = 0;
		try {
			String sql = "SELECT count(*) FROM ClassDynamicDiggInfo where tid=? and userid=?";
			String[] selectionArgs = new String[] { String.valueOf(tId),
					LoginState.getsLoginResponseInfo().getUserid() };

			DBManager dbM = DBManager.getInstance(mContext);
			Cursor cursor = dbM.rawQuery(sql, selectionArgs);
			// count(*) returns a single row, so the loop runs once and keeps its value; a null
			// cursor leaves the count at 0.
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
	 * Downloads and decodes an image synchronously, returning null on any exception or on
	 * undecodable data; Android blocks network calls on the main thread by default, so call this
	 * from a background thread.
	 */
	public static final Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL myFileUrl = new URL(url);
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed and the connection disconnected in finally, so both are
			// released after a failure too; a failed close is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 动态点赞评论接口
	 *
	 */
	public interface DynamicPlOnItemClickListener {
		/**
		 * Receives flag "1" with a null request when the post is already liked, or flag "0" with a
		 * filled request for a new like.
		 */
		public void onItemDzClickEvent(String flag, int position,
				ClassDynamicInfoRo classGroupInfoRo);

		/**
		 * Receives flag "0" for a new comment on the post, or flag "1" with the reply_id,
		 * reply_is_teacher and reply_name fields set for a reply to a comment.
		 */
		public void onItemPlClickEvent(String flag, int position,
				ClassDynamicInfoRo classGroupInfoRo);
	}

	public List<ClassDynamicShowInfo> getClassCircleDynInfoList() {
		return classCircleDynInfoList;
	}

	public void setClassCircleDynInfoList(
			List<ClassDynamicShowInfo> classCircleDynInfoList) {
		// Replaces the list reference used by getCount and getView; rows change only after the
		// list is redrawn.
		this.classCircleDynInfoList = classCircleDynInfoList;
	}
}
