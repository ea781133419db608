/*
 * Builds one row per entry in filFields ("attence", "photo" or "message") to show a single day's
 * attendance summary, up to three media thumbnails and the latest notice from a CalendarResponse.
 * Each row's click handler, attached to the R.id.main layout, opens a screen chosen by the same
 * row name. For attendance it also depends on MainActivity.isHasAttDevice, the submitted state and
 * whether the record's date equals the day the adapter was created. Several click paths cast
 * context to Activity, so the adapter must be built with an Activity.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.MainActivity;
import com.jy.hejiaoyteacher.MyWebViewActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.classdynamic.NoticeListActivity;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.CalendarResponse;
import com.jy.hejiaoyteacher.common.pojo.RequestAttence;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.index.attendance.AllPhotoOfDayActivity;
import com.jy.hejiaoyteacher.index.attendance.AttRecordActivity;
import com.jy.hejiaoyteacher.index.attendance.AttendanceActivity;
import com.jy.hejiaoyteacher.index.attendance.Calendar1Activity;
import com.jy.hejiaoyteacher.index.attendance.CalendarAttendanceRecordActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarEveryDayDetail extends BaseAdapter {

	private Context context;
	private List<String> filFields;// 每天要显示的item名称
	private CalendarResponse calendarResponse;// 每一天的数据
	/**
	 * Side length in pixels of each square thumbnail, a quarter of the screen width; a 1080 px
	 * wide screen gives 270.
	 */
	private int mianHeight;
	/**
	 * Captured once at construction, so "today" in isToaday is the day the adapter was built, not
	 * the moment of the click.
	 */
	private Calendar mTodayCalendar = Calendar.getInstance();

	public CalendarEveryDayDetail(Context context, List<String> filFields, CalendarResponse calendarResponse) {
		this.context = context;
		mianHeight = UIUtil.getScreenWidth(context) / 4;
		this.filFields = filFields;
		this.calendarResponse = calendarResponse;
	}

	@Override
	public int getCount() {
		return filFields.size();
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		try {
			o = PreferencesHelper.invokeMethod(calendarResponse, filFields.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String fileName = filFields.get(position);
		if (fileName.equals("attence")) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_att_or_parentconctat, null);
			int sicknum = 0;
			int casual_leave = 0;
			TextView tv_att = (TextView) convertView.findViewById(R.id.attence);
			// With an attendance device the label is fixed and the stored attendance data is not
			// read.
			if (MainActivity.isHasAttDevice) {
				tv_att.setText("今日考勤查看");
			} else {
				if (calendarResponse.getAttence() != null) {
					// As in the click handler, a null state means nothing has been submitted.
					if (calendarResponse.getAttence().getUserid() != null
							&& calendarResponse.getAttence().getState() != null) {
						RequestAttence requestAttence = calendarResponse.getAttence();
						// State "0" shows full attendance directly; any other non-null state is
						// summarised from the record list.
						if (requestAttence.getState().equals("0")) {
							tv_att.setText("今日全勤");
						} else {
							if (requestAttence != null && requestAttence.getRecord().size() != 0) {
								// Counts only record types "1" (sick leave) and "2" (personal
								// leave); other types are ignored. Types [1, 1, 2] give "病假:
								// 2人,事假: 1人".
								for (int i = 0; i < requestAttence.getRecord().size(); i++) {
									String reason = requestAttence.getRecord().get(i).getType();
									if (reason.equals("1")) { // 病假
										sicknum++;
									} else if (reason.equals("2")) { // 事假
										casual_leave++;
									}
								}
							} else {
								tv_att.setText("今日全勤,nice,good,supperman");
							}
							// Whatever was set above, the counts decide the final text, so zero
							// matching records end as full attendance.
							if (sicknum == 0 && casual_leave == 0) {
								tv_att.setText("今日全勤");
							} else if (sicknum == 0 && casual_leave != 0) {
								tv_att.setText("事假: " + casual_leave + "人");
							} else if (sicknum != 0 && casual_leave == 0) {
								tv_att.setText("病假: " + sicknum + "人");
							} else {
								tv_att.setText("病假: " + sicknum + "人" + "," + "事假: " + casual_leave + "人");
							}
						}

					} else {
						tv_att.setText("您还未填写今日考勤信息");
					}
				}
			}
		} else if (fileName.equals("photo")) {
			// With no photos the row returns an empty view with no click target.
			if (calendarResponse.getPhoto() != null && calendarResponse.getPhoto().size() > 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_rl_album, null);
				ImageView imageView1 = (ImageView) convertView.findViewById(R.id.one);
				ImageView imageView2 = (ImageView) convertView.findViewById(R.id.two);
				ImageView imageView3 = (ImageView) convertView.findViewById(R.id.three);
				ImageView viedeo1 = (ImageView) convertView.findViewById(R.id.video_1);
				ImageView viedeo2 = (ImageView) convertView.findViewById(R.id.video_2);
				ImageView viedeo3 = (ImageView) convertView.findViewById(R.id.video_3);
				RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rela1);
				RelativeLayout layout1 = (RelativeLayout) convertView.findViewById(R.id.rela2);
				RelativeLayout layout2 = (RelativeLayout) convertView.findViewById(R.id.rela3);
				imageView1.getLayoutParams().height = mianHeight;
				imageView1.getLayoutParams().width = mianHeight;
				imageView2.getLayoutParams().height = mianHeight;
				imageView2.getLayoutParams().width = mianHeight;
				imageView3.getLayoutParams().height = mianHeight;
				imageView3.getLayoutParams().width = mianHeight;
				LinearLayout layout3 = (LinearLayout) convertView.findViewById(R.id.liner);
				ImageView[] imageArray = { imageView1, imageView2, imageView3 };
				ImageView[] viedoArray = { viedeo1, viedeo2, viedeo3 };
				// At most three of the day's media items are shown, one per image slot.
				int size = calendarResponse.getPhoto().size();
				if (size > 3) {
					size = 3;
				}
				for (int i = 0; i < size; i++) {
					String path = calendarResponse.getPhoto().get(i).getThumb();
					// A video thumbnail path has its last ".mp4" and everything after it replaced
					// by ".jpg", so "a/b.mp4" loads "a/b.jpg", and the play overlay is made
					// visible.
					if (path.contains(".mp4")) {
						viedoArray[i].setVisibility(View.VISIBLE);
						String tempPath = path.substring(0, path.lastIndexOf(".mp4")) + ".jpg";
						PreferencesHelper.displayImage(imageArray[i], tempPath, context, 4, false);
					} else {
						viedoArray[i].setVisibility(View.GONE);
						PreferencesHelper.displayImage(imageArray[i], path, context, 4, false);
					}
				}
			} else {
				return new View(context);
			}

		} else if (fileName.equals("message")) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shcool_information, null);
			TextView tv_title = (TextView) convertView.findViewById(R.id.title);
			TextView lookNum = (TextView) convertView.findViewById(R.id.loock);
			TextView tishi = (TextView) convertView.findViewById(R.id.tishi);
			// A null content hides the title and read count and shows a prompt that tapping opens
			// the notice history.
			if (calendarResponse.getMessage().getContent() == null) {
				tv_title.setVisibility(View.GONE);
				lookNum.setVisibility(View.GONE);
				tishi.setText("暂无通知,点击查看通知历史");
			} else {
				tv_title.setVisibility(View.VISIBLE);
				lookNum.setVisibility(View.VISIBLE);
				tishi.setText("园所通知");
				tv_title.setText(calendarResponse.getMessage().getContent());
				if (calendarResponse.getMessage().getRead_count() != null) {
					lookNum.setText("已有" + calendarResponse.getMessage().getRead_count() + "看过");
				}
			}

		}
		// Every inflated row layout must contain a LinearLayout with id main, because the click
		// handler is attached there for all rows.
		LinearLayout main = (LinearLayout) convertView.findViewById(R.id.main);
		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (fileName.equals("attence")) {
					// With an attendance device, a click opens the web page in MyWebViewActivity,
					// passing the URL and an "H5" marker.
					if (MainActivity.isHasAttDevice) {
						Intent h5Intent = new Intent(context, MyWebViewActivity.class);
						h5Intent.putExtra("URL", "http://teacher-portal.example/office/kq");
						h5Intent.putExtra("H5", "h5");
						context.startActivity(h5Intent);
					} else {
						if (calendarResponse.getAttence() == null) {
							return;
						}
						// 判断用户是否提交考勤
						if (calendarResponse.getAttence().getState() != null) {
							// 已提交，如果是今日打开考勤记录编辑页，否则显示考勤记录
							if (calendarResponse.getAttence().getState().equals("0")) {
								// For a submitted state of "0" or "1", today's record opens the
								// editor for a result with request code 11 and passes the state as
								// IS_ATTENCE. A past day opens the read-only record list. Any
								// other state value does nothing.
								if (isToaday(calendarResponse.getAttence().getDate(), mTodayCalendar.getTime())) {
									Intent i = new Intent(context, AttRecordActivity.class);
									i.putExtra("IS_ATTENCE", "0");
									((Activity) context).startActivityForResult(i, 11);
								} else {
									Intent i = new Intent(context, CalendarAttendanceRecordActivity.class);
									// The record list is passed as a Serializable extra, so its
									// runtime type must implement Serializable.
									i.putExtra("Data", (Serializable) calendarResponse.getAttence().getRecord());
									context.startActivity(i);
								}
							} else if (calendarResponse.getAttence().getState().equals("1")) {
								if (isToaday(calendarResponse.getAttence().getDate(), mTodayCalendar.getTime())) {
									Intent i = new Intent(context, AttRecordActivity.class);
									i.putExtra("IS_ATTENCE", "1");
									((Activity) context).startActivityForResult(i, 11);
								} else {
									Intent i = new Intent(context, CalendarAttendanceRecordActivity.class);
									i.putExtra("Data", (Serializable) calendarResponse.getAttence().getRecord());
									context.startActivity(i);
								}
							}
						} else {
							if (isToaday(calendarResponse.getAttence().getDate(), mTodayCalendar.getTime())) {
								// With nothing submitted, only today can start attendance entry.
								// The boolean extra is keyed by Calendar1Activity's simple class
								// name.
								Intent i = new Intent(context, AttendanceActivity.class);
								i.putExtra(Calendar1Activity.class.getSimpleName().toString(), true);
								((Activity) context).startActivityForResult(i, 11);
							} else {
								// On another day, a message is shown instead of opening a screen.
								PreferencesHelper.showAppMsg(1, "非当天不能考勤！", 1, (Activity) context, 17);
							}
						}
					}
				} else if (fileName.equals("photo")) {
					Intent i = new Intent(context, AllPhotoOfDayActivity.class);
					i.putExtra("DATE", calendarResponse.getAttence().getDate());
					context.startActivity(i);
				} else if (fileName.equals("message")) {
					Intent i = new Intent(context, NoticeListActivity.class);
					context.startActivity(i);

				}
			}
		});
		return convertView;
	}

	/**
	 * Formats the given Date as yyyy-MM-dd and compares the strings, so date must use exactly that
	 * pattern and must not be null.
	 */
	private Boolean isToaday(String date, Date todayDate) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = df.format(todayDate.getTime());
		if (date.equals(nowDate)) {
			return true;
		} else {
			return false;
		}
	}
}
