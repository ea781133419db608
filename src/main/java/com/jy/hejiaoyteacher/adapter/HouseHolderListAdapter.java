/*
 * Shows students as a round thumbnail with a name, and lets the user toggle each one in or out of
 * a selection list. The caller supplies that list, and the click handlers change it in place. Each
 * toggle flips the row's check mark and then passes the whole list to the listener. Each time a
 * row is bound, its check mark is worked out again from the list, so recycled rows show the right
 * state.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;

import java.io.Serializable;
import java.util.List;

public class HouseHolderListAdapter extends BaseAdapter {

	private Context mContext;
	private List<StudentInfo> mStuList;
	/**
	 * Stored as the reference the caller passed, so every add and remove made here is visible
	 * through the caller's own list as well.
	 */
	private List<StudentInfo> checkStuList ;
	HouseHolderSelOnItemClickListener houseHolderSel;
	private int thumbnailWidth;
	private int thumbnailHeight;

	public HouseHolderListAdapter(Context _Context,HouseHolderSelOnItemClickListener houseHolderSel,List<StudentInfo> mStuList ,List<StudentInfo> checkStuList ) {
		this.mContext = _Context;
		// The thumbnail side is one eighth of the screen width, so a 1080 px wide screen gives 135
		// px. The cast means the context must be an Activity, or construction throws
		// ClassCastException.
		thumbnailWidth = UIUtil.getScreenWidth((Activity)_Context)/8;
		thumbnailHeight = thumbnailWidth;
		this.mStuList = mStuList;
		this.checkStuList = checkStuList;
		this.houseHolderSel = houseHolderSel;
	}

	@Override
	public int getCount() {
		return mStuList == null ? 0 : mStuList.size();
	}
	
	public Object getItem(int position) {
		return mStuList == null ? 0 : (Serializable)mStuList.get(position);
	}

	public long getItemId(int position) {
		return mStuList == null ? 0 : position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// This assumes mStuList is non-null; when it is null, getCount reports 0, so no row is
		// requested.
		final StudentInfo student = mStuList.get(position);
		final Hodler hodler;
		
		// Views are looked up once per inflated row and cached in the tag, so a recycled row skips
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_holder_image, null);
			hodler = new Hodler();
			hodler.studentIcon = (RoundImageView) convertView.findViewById(R.id.student_icon);
			hodler.btnConfirm = (ImageView) convertView.findViewById(R.id.btn_confirm);
			hodler.studentName = (TextView) convertView.findViewById(R.id.student_name);
			hodler.mainRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.main);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		

		/*判断是否选中*/
		if (checkStuList.contains(student) ) {
			hodler.btnConfirm.setVisibility(android.view.View.VISIBLE);
		}else {
			hodler.btnConfirm.setVisibility(android.view.View.INVISIBLE);
		}
		
		
		// Forces the icon to a square of thumbnailWidth on each side, whatever the layout file
		// declares.
		hodler.studentIcon.getLayoutParams().width = thumbnailWidth;
		hodler.studentIcon.getLayoutParams().height = thumbnailWidth;
		String uri = student.getFace();
		hodler.studentIcon.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri, hodler.studentIcon, new AnimateFirstDisplayListener());
		
		hodler.studentName.setText(student.getUname());
		
		// New listeners are set on every bind, so the captured student and holder always belong to
		// the row as it is currently bound.
		hodler.mainRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// If the student is already selected, remove them; otherwise add them. The
				// listener is called only after the list has changed, and it receives the same
				// list instance.
				if (checkStuList.contains(student) ) {
					checkStuList.remove(student);
					hodler.btnConfirm.setVisibility(android.view.View.INVISIBLE);
				} else {
					checkStuList.add(student);
					hodler.btnConfirm.setVisibility(android.view.View.VISIBLE);
				}
					
				
				houseHolderSel.onItemHouseHolderSelClickEvent(checkStuList);
			}
		});
		
		// Repeats the row handler for taps on the icon itself. Any change to how selection works
		// must be made in both handlers.
		hodler.studentIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (checkStuList.contains(student) ) {
					checkStuList.remove(student);
					hodler.btnConfirm.setVisibility(android.view.View.INVISIBLE);
				} else {
					checkStuList.add(student);
					hodler.btnConfirm.setVisibility(android.view.View.VISIBLE);
				}
					
				
				houseHolderSel.onItemHouseHolderSelClickEvent(checkStuList);
			}
		});
		
		
		return convertView;
	}
	
	private class Hodler {

		private RoundImageView studentIcon;
		private ImageView btnConfirm;
		private TextView studentName;
		private RelativeLayout mainRelativeLayout;
	}
	
	// 选择某个学生的点击事件
	public interface HouseHolderSelOnItemClickListener {
		/**
		 * Receives the shared selection list itself, not a copy, after every toggle.
		 */
		public void onItemHouseHolderSelClickEvent(List<StudentInfo> stuList);
	}

	public List<StudentInfo> getmStuList() {
		return mStuList;
	}

	public void setmStuList(List<StudentInfo> mStuList) {
		this.mStuList = mStuList;
	}

	public List<StudentInfo> getCheckStuList() {
		return checkStuList;
	}

	/**
	 * Rows already on screen keep their old marks until they are bound again. Click handlers read
	 * this field when the click happens, so later toggles go to the new list.
	 */
	public void setCheckStuList(List<StudentInfo> checkStuList) {
		this.checkStuList = checkStuList;
	}
	
	

}
