/*
 * Lists classes from a list of login records as rows with a round icon and a grade-plus-class
 * label. The row whose class id matches the logged-in record from LoginState gets a check mark, a
 * highlighted background, a wider layout and white text. Every other row gets the restore
 * background, a narrower layout and dark text. Both layouts are built once in the constructor and
 * shared by all rows. The list comes in at construction and can be swapped with setLoginList.
 */
package com.jy.hejiaoyteacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.utils.ScreenUtil;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassListAdapter extends BaseAdapter {

	private Context mContext;

	private int thumbnailWidth;
	private int thumbnailHeight;

	private List<LoginResponseInfo> loginList = new ArrayList<LoginResponseInfo>();

	private RelativeLayout.LayoutParams lp1;
	private RelativeLayout.LayoutParams lp2;
	
	public ClassListAdapter(Context _Context,List<LoginResponseInfo> loginList) {
		this.mContext = _Context;
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 7;
		thumbnailHeight = thumbnailWidth;
		this.loginList=loginList;

		// Both layouts are right-aligned in the parent. On a 1080 px screen the matching row is
		// 864 px wide and the others are 648 px.
		int width1 = ScreenUtil.getScreenWidth(_Context);
        lp1 = new RelativeLayout.LayoutParams(width1 * 4 / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        lp2 =new RelativeLayout.LayoutParams(width1 * 3 / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	@Override
	public int getCount() {

		return loginList == null ? 0 : loginList.size();
	}

	@Override
	public Object getItem(int position) {
		return loginList == null ? 0
				: (Serializable) loginList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return loginList == null ? 0 : position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The record is fetched before the reuse check, so a null list or an out-of-range position
		// throws here.
		LoginResponseInfo loginResponseInfo=loginList.get(position);
		Hodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_sel_baby, null);
			hodler = new Hodler();
			hodler.relat_baby = ((RelativeLayout) convertView
					.findViewById(R.id.relative_baby));
			hodler.studentIcon = ((RoundImageView) convertView
					.findViewById(R.id.student_icon));
			hodler.btnConfirm=((ImageView) convertView
					.findViewById(R.id.btn_confirm));
			hodler.studentName=((TextView) convertView
					.findViewById(R.id.student_name));
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		
		// The login record is read on every bind, so the highlight follows the current login state
		// each time rows are drawn. When a login record exists, its getClassid must be non-null
		// for the equals call.
		LoginResponseInfo tempLoginResponseInfo=LoginState.getsLoginResponseInfo();
		if(tempLoginResponseInfo!=null&&tempLoginResponseInfo.getClassid().equals(loginResponseInfo.getClassid())){
			hodler.btnConfirm.setVisibility(View.VISIBLE);
			Drawable btnDrawable =mContext.getResources().getDrawable(
					R.drawable.sel_baby_change);
			// View.setBackground exists from API 16. Older devices use setBackgroundDrawable, and
			// the NewApi lint suppression covers this branch.
			if (Build.VERSION.SDK_INT >= 16) {
				hodler.relat_baby.setBackground(btnDrawable);
			} else {
				hodler.relat_baby.setBackgroundDrawable(btnDrawable);
			}
			// Each branch sets the visibility, background, layout and text color, so a reused row
			// never keeps the look of the class it showed before.
			hodler.relat_baby.setLayoutParams(lp1);
			hodler.studentName.setTextColor(Color.parseColor("#ffffff"));
		}else{
			hodler.btnConfirm.setVisibility(View.INVISIBLE);
			Drawable btnDrawable =mContext.getResources().getDrawable(
					R.drawable.sel_baby_restore);
			if (Build.VERSION.SDK_INT >= 16) {
				hodler.relat_baby.setBackground(btnDrawable);
			} else {
				hodler.relat_baby.setBackgroundDrawable(btnDrawable);
			}
			hodler.relat_baby.setLayoutParams(lp2);
			hodler.studentName.setTextColor(Color.parseColor("#343434"));
		}

		// The icon is squared to one seventh of the screen width, which is 154 px on a 1080 px
		// screen.
		hodler.studentIcon.getLayoutParams().width = thumbnailWidth;
		hodler.studentIcon.getLayoutParams().height = thumbnailWidth;

		String uri = loginResponseInfo.getFace();

		hodler.studentIcon.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri, hodler.studentIcon,
				new AnimateFirstDisplayListener());
		
		String gradeName=loginResponseInfo.getGrade_name();
		// A null or empty grade becomes "", so the label is the class name alone. With a grade,
		// the two are joined without a separator.
		if(TextUtils.isEmpty(gradeName)){
			gradeName="";
		}
		
		hodler.studentName.setText(gradeName+loginResponseInfo.getClassname());

		return convertView;
	}

	private class Hodler {

		private RoundImageView studentIcon;
		
		private TextView studentName;
		
		private RelativeLayout relat_baby;
		
		private ImageView btnConfirm;
	}

	public List<LoginResponseInfo> getLoginList() {
		return loginList;
	}

	/**
	 * Replacing the list does not redraw the view, so the adapter must be notified afterwards.
	 */
	public void setLoginList(List<LoginResponseInfo> loginList) {
		this.loginList = loginList;
	}

}
