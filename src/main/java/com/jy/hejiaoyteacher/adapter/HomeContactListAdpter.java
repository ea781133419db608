/*
 * Lets a teacher rate each LoadCardInfo card as good or bad with a two-button RadioGroup per row,
 * and stores the pick in the card's school field as "1" or "2". Rows read the stored value when
 * bound and write it back from the listener, so choices survive view recycling and the caller can
 * read the edited list afterwards.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.LoadCardInfo;

import java.util.List;

public class HomeContactListAdpter extends BaseAdapter {
	private Context mContext;
	/**
	 * The list of cards shown by this adapter instance.
	 */
	private List<LoadCardInfo> list;
	public HomeContactListAdpter(Context mContext,List<LoadCardInfo> list) {
		super();
		this.mContext = mContext;
		this.list = list;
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
		Holder hodler;
		
		 if(convertView == null)
		 {
			 hodler = new Holder();
			 convertView = LayoutInflater.from(mContext).inflate(R.layout.homecontact_list_item, null);
			 hodler.title_content = (TextView)convertView.findViewById(R.id.HomeContactTitle);
			 hodler.radioGroup = (RadioGroup)convertView.findViewById(R.id.HomeContactRadioGroup);
			 hodler.bad = (RadioButton)convertView.findViewById(R.id.home_contact_bad);
			 hodler.rb_good = (RadioButton)convertView.findViewById(R.id.home_contact_good);
			
			 convertView.setTag(hodler);
		 }
		 else
		 {
			 hodler = (Holder) convertView.getTag();
		 }
		 
		 hodler.title_content.setText(list.get(position).getCard_title());
		 
		 // the row's listener of its last position is let go before the row shows this position's value
		 hodler.radioGroup.setOnCheckedChangeListener(null);
		 // "1" checks good and "2" checks bad. Any other value, including an empty string, checks
		 // good on screen without changing the stored value, and the school value must be non-null
		 // for equals.
		 if(list.get(position).getSchool().equals("1"))
		 {
			 hodler.rb_good.setChecked(true);
		 }else if(list.get(position).getSchool().equals("2"))
		 {
			 hodler.bad.setChecked(true);
		 }else
		 {
			 hodler.rb_good.setChecked(true);
		 }
		 // A final copy lets the anonymous listener reach this row's buttons.
		 final Holder holder = hodler;
		 // The listener keeps the button the user picked in LoadCardInfo, so a rebound row shows the choice.
		 hodler.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any button other than good counts as bad, so the listener always stores
						// either "1" or "2".
						if (group.getCheckedRadioButtonId() == R.id.home_contact_good) {
							holder.rb_good.setChecked(true);
							list.get(position).setSchool("1");
						} else {
							holder.bad.setChecked(true);
							list.get(position).setSchool("2");
						}
						
				}
			});
		return convertView;
	}
	
	public class Holder
	{
		private TextView title_content;
		private RadioGroup radioGroup;
		private RadioButton bad,rb_good;
	}

}
