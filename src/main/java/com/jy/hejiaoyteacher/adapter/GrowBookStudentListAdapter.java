/*
 * Binds StudentInfo entries to cells that show a round avatar, the student name, a made/total
 * count and a water-fill image whose clipped area shows progress. Sizes come from the screen width
 * at construction. On each bind the counts are parsed from the entry's string fields, and the fill
 * level and the visibility of the count text are derived from them.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;

import java.util.List;

public class GrowBookStudentListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<StudentInfo> stuList;
	private AsyncImageDisplayManager manager;
	private int thumbnailWidth;
	private int thumbnailHeight;

	public GrowBookStudentListAdapter(Context mContext, List<StudentInfo> stuList) {
		this.mContext = mContext;
		this.stuList = stuList;
		this.inflater = LayoutInflater.from(mContext);
		this.manager = new AsyncImageDisplayManager();
		// The context must be an Activity. Cells are square with a side of a fifth of the screen
		// width, so 1080 px gives 216 px for both the avatar and the fill image.
		this.thumbnailWidth = UIUtil.getScreenWidth((Activity) mContext) / 5;
		this.thumbnailHeight = thumbnailWidth;
	}

	public class Holder {
		private RoundImageView stuIconImageView;
		private TextView stuName;
		private ImageView waterImageView;
		private TextView progressTextView;
	}

	@Override
	public int getCount() {
		return this.stuList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.stuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentInfo student = this.stuList.get(position);
		Holder holder = null;
		if (null == convertView) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_grow_book_student,
					null);

			holder.stuName = (TextView) convertView.findViewById(R.id.stu_name);
			holder.stuIconImageView = (RoundImageView) convertView
					.findViewById(R.id.stu_icon);
			holder.waterImageView = (ImageView) convertView
					.findViewById(R.id.waterClip);
			holder.progressTextView = (TextView) convertView
					.findViewById(R.id.tv_progress);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Both counts are stored as strings, and Integer.parseInt throws NumberFormatException if
		// either is null or not a plain decimal integer, which ends this bind.
		int makes_num = Integer.parseInt(student.getGrows_num());
		int Templist_num = Integer.parseInt(student.getTemplist_nums());
		holder.progressTextView.setText(student.getGrows_num() + "/"
				+ student.getTemplist_nums());
		holder.stuName.setText(student.getUname());
		holder.stuIconImageView.getLayoutParams().width = thumbnailWidth;
		holder.stuIconImageView.getLayoutParams().height = thumbnailHeight;
		// The fill image is sized to match the avatar, and its drawable must be a ClipDrawable for
		// the cast below to succeed.
		holder.waterImageView.getLayoutParams().width = thumbnailWidth;
		holder.waterImageView.getLayoutParams().height = thumbnailHeight;

		// Clip level runs from 0 to 10000
		ClipDrawable clipDrawable = (ClipDrawable) holder.waterImageView
				.getDrawable();
		// Reaching or passing the total sets the fill to level 0 and hides the count. A total of 0
		// with a made count of 0 or more also lands here, so that case never reaches the division
		// below.
		if (makes_num >= Templist_num) {
			clipDrawable.setLevel(0);
			holder.progressTextView.setVisibility(View.GONE);
		} else {
			holder.progressTextView.setVisibility(View.VISIBLE);
			// Integer math scales the ratio to the clip range: 3 of 10 gives 3 * 10000 / 10 =
			// 3000, and 2 of 3 gives 20000 / 3 = 6666 after truncation.
			int cu = makes_num * 10000 / Templist_num;
			clipDrawable.setLevel(cu);
		}

		// Tagging the view with the face URL ties it to the image requested for this student.
		holder.stuIconImageView.setTag(student.getFace());
		ImageLoaderUtils.displayImage(student.getFace(),
				holder.stuIconImageView, new AnimateFirstDisplayListener());

		return convertView;
	}

}
