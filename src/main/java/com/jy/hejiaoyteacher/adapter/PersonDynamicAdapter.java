/*
 * Binds a person's dynamic posts into list rows that show a date label, an image grid block and
 * the text message. Each getView call reads the post at its position and splits its pipe-separated
 * thumbnail and original picture strings. It then builds new PersonDynamicGridAdapter instances
 * for two grids: picView for the lead images, and picOtherView for the rest when there are more
 * than three. An ACTION_UP passed to either grid's OnTouchInvalidPositionListener opens
 * ClassDynamicDetailActivity for the post's tid. A click on the row body goes to the registered
 * MyOnItemClickLisener with the row position.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.classdynamic.ClassDynamicDetailActivity;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicShowInfo;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.Date;
import java.util.List;

public class PersonDynamicAdapter extends BaseAdapter {
	private Context context;
	private List<ClassDynamicShowInfo> list;
	private String lastDate = "";
	private int lastPos = 0;

	public PersonDynamicAdapter(Context context,
			List<ClassDynamicShowInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Must be set before any row body is clicked, because the click handler calls it without a
	 * check.
	 */
	private MyOnItemClickLisener myOnItemClickLisener;

	public MyOnItemClickLisener getMyOnItemClickLisener() {
		return myOnItemClickLisener;
	}

	public void setMyOnItemClickLisener(
			MyOnItemClickLisener myOnItemClickLisener) {
		this.myOnItemClickLisener = myOnItemClickLisener;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_person_dynamic, null);
			viewHolder.day = (TextView) convertView.findViewById(R.id.day);
			viewHolder.month = (TextView) convertView.findViewById(R.id.month);
			viewHolder.dec = (TextView) convertView.findViewById(R.id.decTv);
			viewHolder.picView = (MyGridView) convertView
					.findViewById(R.id.dynamic_grid_images);
			viewHolder.picOtherView = (MyGridView) convertView
					.findViewById(R.id.dynamic_grid_images_other);
			viewHolder.mainLayout = (LinearLayout) convertView
					.findViewById(R.id.main);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//显示日期时间
		if (list.get(position).getDifTime().equals("1")) {
			// A difTime of "1" shows the today label only on the first row. Later rows with the
			// same flag get blank labels.
			if (position == 0) {
				viewHolder.day.setText("今天");
				viewHolder.month.setText("");
			} else {
				viewHolder.day.setText("");
				viewHolder.month.setText("");
			}

		} else {
			// Otherwise the dateline is parsed with the pattern yyyy-MM-dd HH:mm:ss, and it must
			// be non-null because equals is called on it. Date.getMonth is zero-based, so a month
			// index of 2 is shown as 3 followed by the month character. The day number is passed
			// through LeftPad_Tow_Zero.
			String dateString = list.get(position).getDateline();
			if (!dateString.equals("")) {
				Date date = PreferencesHelper.stringToDate(dateString,
						"yyyy-MM-dd HH:mm:ss");
				int year = date.getYear();
				int month = date.getMonth();
				int day = date.getDate();
				viewHolder.month.setText((month + 1) + "月");
				viewHolder.day.setText("" + PreferencesHelper.LeftPad_Tow_Zero(day));
			} else {
				viewHolder.month.setText("");
				viewHolder.day.setText("");
			}

		}

		// 显示九宫格
		boolean isSubVideo = false;

		String[] imgUrls = null;// 缩略图
		String[] originalImgUrls = null;// 原始图

        // Thumbnails and originals are pipe-separated strings. The pipe is escaped because split
        // takes a regex, so "a|b|c" becomes three URLs. A null or empty string leaves the array
        // null, which later hides both grids.
        String picture_thumb = list.get(position).getPicture_thumb();
        if(picture_thumb!=null && !"".equals(picture_thumb)){
			imgUrls = picture_thumb.split("\\|");
		}
		String picture=list.get(position).getPicture();
		if(picture!=null && !"".equals(picture)){
			originalImgUrls=picture.split("\\|");
		}

		// isSubVideo is false here, so both grid blocks below always run.
		if (!isSubVideo) {

			viewHolder.picView
					.setOnScrollListener(new PauseOnScrollListener(
							BitmapHelp.getBitmapUtils(context), true, true));
			// Every grid adapter gets the full list of originals, but only the thumbnails it
			// shows.
			final PersonDynamicGridAdapter adapter = new PersonDynamicGridAdapter(
					context);
			adapter.setVideopicPath(list.get(position).getTempVidePicPath());
			adapter.setTid(list.get(position).getTid());
			adapter.setTotalImgUriLs(originalImgUrls);
			// Layout by thumbnail count: none hides both grids; one goes into picView with two
			// columns; two or three go into picView with three columns. More than three put only
			// the first thumbnail into picView with one column and also show picOtherView.
			if (imgUrls == null) {
				viewHolder.picView.setVisibility(View.GONE);
				viewHolder.picOtherView.setVisibility(View.GONE);
			} else if (imgUrls != null && imgUrls.length == 1) {// 1
				viewHolder.picView.setNumColumns(2);
				adapter.setImgUriLs(imgUrls);
				viewHolder.picView.setVisibility(View.VISIBLE);
				viewHolder.picOtherView.setVisibility(View.GONE);
				viewHolder.picView.setAdapter(adapter);
			} else if (imgUrls != null && imgUrls.length == 2 || imgUrls != null
					&& imgUrls.length == 3) {// 2 or 3
				adapter.setImgUriLs(imgUrls);
				viewHolder.picView.setNumColumns(3);
				viewHolder.picView.setVisibility(View.VISIBLE);
				viewHolder.picOtherView.setVisibility(View.GONE);
				viewHolder.picView.setAdapter(adapter);
			} else if (imgUrls != null && imgUrls.length > 3) {// >3
				String[] firstImgUrls = new String[] { imgUrls[0] };
				viewHolder.picView.setNumColumns(1);
				adapter.setImgUriLs(firstImgUrls);
				viewHolder.picView.setVisibility(View.VISIBLE);
				viewHolder.picOtherView.setVisibility(View.VISIBLE);

				viewHolder.picView.setAdapter(adapter);

			}
		}
		if (!isSubVideo) {

			viewHolder.picOtherView
					.setOnScrollListener(new PauseOnScrollListener(
							BitmapHelp.getBitmapUtils(context), true, true));
			// This second adapter only takes effect when there are more than three thumbnails. In
			// the other branches this block just repeats the visibility chosen above.
			PersonDynamicGridAdapter adapter = new PersonDynamicGridAdapter(
					context);
			adapter.setVideopicPath(list.get(position).getTempVidePicPath());
			adapter.setTid(list.get(position).getTid());
			adapter.setTotalImgUriLs(originalImgUrls);
			if (imgUrls == null) {
				viewHolder.picView.setVisibility(View.GONE);
				viewHolder.picOtherView.setVisibility(View.GONE);
			} else if (imgUrls != null && imgUrls.length == 1) {// 1
				viewHolder.picView.setVisibility(View.VISIBLE);
				viewHolder.picOtherView.setVisibility(View.GONE);
			} else if (imgUrls != null && imgUrls.length == 2 || imgUrls != null
					&& imgUrls.length == 3) {// 2 or 3
				viewHolder.picView.setVisibility(View.VISIBLE);
				viewHolder.picOtherView.setVisibility(View.GONE);
			} else if (imgUrls != null && imgUrls.length > 3) {// >3
				// The remaining thumbnails are copied from index 1 onward, so five thumbnails give
				// picOtherView four URLs in two columns, flagged with setCurrentCountFlag("1").
				String[] picUrls2 = new String[imgUrls.length - 1];
				for (int i = 1; i < imgUrls.length; i++) {
					picUrls2[i - 1] = imgUrls[i];
				}
				viewHolder.picOtherView.setVisibility(View.VISIBLE);
				viewHolder.picOtherView.setNumColumns(2);
				adapter.setCurrentCountFlag("1");
				adapter.setImgUriLs(picUrls2);
				viewHolder.picOtherView.setAdapter(adapter);
			}
		}
		// 显示文字
		if (list.get(position).getMessage() != null
				&& !list.get(position).getMessage().equals("")) {
			// The text is shown only when the message is non-null and non-empty. Otherwise the
			// view is hidden, so a recycled row does not keep old text.
			viewHolder.dec.setVisibility(View.VISIBLE);
			viewHolder.dec.setText(list.get(position).getMessage());

		} else {
			viewHolder.dec.setVisibility(View.GONE);
		}

		// gridview的点击事件
		viewHolder.picView
				.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						boolean result = false;
						switch (motionEvent) {
						case MotionEvent.ACTION_UP:
							// Only ACTION_UP is consumed; other actions return false. The detail
							// screen opens only for a non-empty tid that parses to a positive
							// integer, so any non-empty tid must be numeric. The context must also
							// be an Activity for startActivityForResult with request code 8801.
							result = true;
							if (!"".equals(list.get(position).getTid())
									&& Integer.valueOf(list.get(position)
											.getTid()) > 0) {
								Intent intent = new Intent(context,
										ClassDynamicDetailActivity.class);
								intent.putExtra("tid", list.get(position)
										.getTid());
								((Activity) context).startActivityForResult(
										intent, 8801);
							}
							break;
						}
						return result;
					}
				});
		viewHolder.picOtherView
				.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						boolean result = false;
						switch (motionEvent) {
						case MotionEvent.ACTION_UP:
							// Handled the same way as picView, so the lower grid opens the same
							// detail screen.
							result = true;
							if (!"".equals(list.get(position).getTid())
									&& Integer.valueOf(list.get(position)
											.getTid()) > 0) {
								Intent intent = new Intent(context,
										ClassDynamicDetailActivity.class);
								intent.putExtra("tid", list.get(position)
										.getTid());
								((Activity) context).startActivityForResult(
										intent, 8801);
							}
							break;
						}
						return result;
					}
				});

		viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the row position rather than a tid, leaving the lookup to the listener.
				myOnItemClickLisener.myOnitemClick(position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private MyGridView picView;
		private MyGridView picOtherView;
		private TextView dec;
		private TextView day;
		private TextView month;
		private LinearLayout mainLayout;

	}

	/**
	 * Receives the position of a clicked row body.
	 */
	public interface MyOnItemClickLisener {
		void myOnitemClick(int parentPos);
	}

}
