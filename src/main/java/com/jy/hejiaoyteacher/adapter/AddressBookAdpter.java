/*
 * Binds a list of AddressBookResponse entries to item_address_book rows, choosing the name,
 * description and action icon for each row from ROLE and the entry's status. Callers create the
 * adapter with a list, then set ROLE and a click listener. updateData can replace the list later.
 * Each row's action icon passes taps to OnAddressBookClickListener with the row position and the
 * ROLE in effect at tap time.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.AddressBookResponse;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AddressBookAdpter extends BaseAdapter {
	private Context context;
	private List<AddressBookResponse> list;
	/**
	 * Picks the getView branch. It starts at 0, and any value other than 0, 1 or 2 is shown the
	 * same way as 1.
	 */
	private int ROLE;
	private OnAddressBookClickListener onAddressBookClickListener;

	public AddressBookAdpter(Context context, List<AddressBookResponse> list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Replaces the list reference without copying it, then asks attached views to redraw, so later
	 * edits to the passed list show up here.
	 */
	public void updateData(List<AddressBookResponse> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public OnAddressBookClickListener getOnAddressBookClickListener() {
		return onAddressBookClickListener;
	}

	public void setOnAddressBookClickListener(
			OnAddressBookClickListener onAddressBookClickListener) {
		this.onAddressBookClickListener = onAddressBookClickListener;
	}

	public int getROLE() {
		return ROLE;
	}

	public void setROLE(int rOLE) {
		ROLE = rOLE;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_address_book, null);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url = ("http://static.example" + list.get(position).getFace());
		// The full face URL is stored as the image view's tag before the loader is called.
		viewHolder.m_face.setTag(url);
		ImageLoaderUtils.displayRoundImage(url,viewHolder.m_face,new AnimateFirstDisplayListener());
		if (ROLE == 0) {
			viewHolder.m_name.setText(list.get(position).getName());
			if (list.get(position).getStatus().equals("1")) {
				// Appending "000" scales the login time by 1000 as text, e.g. 1500000000 becomes
				// 1500000000000, before it is formatted as a year-month-day date.
				String logintime = PreferencesHelper.toSimpleDateFormatString(list.get(position).getLogintime() + "" + "000", "yyyy年MM月dd日");
				viewHolder.m_dec.setText(list.get(position).getUserid() + " 最后登入:" + logintime);
				viewHolder.m_callImage.setImageResource(R.drawable.address_book_call);
			} else if (list.get(position).getStatus().equals("2")) {
				viewHolder.m_dec.setText(list.get(position).getUserid() + " 暂未使用童印用户");
				viewHolder.m_callImage.setImageResource(R.drawable.has_recommended_installation);
			} 
			else {
				viewHolder.m_dec.setText(list.get(position).getUserid() + " 暂未使用童印用户");
				viewHolder.m_callImage.setImageResource(R.drawable.recommended_installation);
			}
		} else if (ROLE == 1) {
			viewHolder.m_name.setText(list.get(position).getTeacher_name());
			viewHolder.m_dec.setText(list.get(position).getUserid());
			viewHolder.m_callImage.setImageResource(R.drawable.address_book_call);
		} else if (ROLE == 2) {
			viewHolder.m_name.setText(list.get(position).getSchool_name());
			viewHolder.m_dec.setText(list.get(position).getUserid());
			viewHolder.m_callImage.setImageResource(R.drawable.address_book_call);
		} else {
			viewHolder.m_name.setText(list.get(position).getTeacher_name());
			viewHolder.m_dec.setText(list.get(position).getUserid());
			viewHolder.m_callImage.setImageResource(R.drawable.address_book_call);
		}
		// A fresh listener is attached on every bind, so the captured position matches the row
		// this recycled view currently shows.
		viewHolder.m_callImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferencesHelper.startAlphaAnimIn(v);
				// With a listener set, status "1" or a null status calls onCallPhoneClick and
				// status "0" calls onRecommendedClick. Any other status, such as "2", does
				// nothing.
				if (onAddressBookClickListener != null){
					if(list.get(position).getStatus() != null){
						if(list.get(position).getStatus().equals("1")){
							onAddressBookClickListener.onCallPhoneClick(position,ROLE);
						}else if(list.get(position).getStatus().equals("0")){
							onAddressBookClickListener.onRecommendedClick(position,ROLE);
						}
					}else{
						onAddressBookClickListener.onCallPhoneClick(position,ROLE);
					}
				}
			}
		});
		return convertView;

	}

	public class ViewHolder {
		@ViewInject(value = R.id.face)
		private RoundImageView m_face;
		@ViewInject(value = R.id.name)
		private TextView m_name;
		@ViewInject(value = R.id.dec)
		private TextView m_dec;
		@ViewInject(value = R.id.callImage)
		private ImageView m_callImage;
	}
	
	public interface OnAddressBookClickListener {
		public void onCallPhoneClick(int i,int role);
		public void onRecommendedClick(int i,int role);
	}
}
