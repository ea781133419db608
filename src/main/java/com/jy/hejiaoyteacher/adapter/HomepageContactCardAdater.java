/*
 * Shows each LoadCardInfo card as a read-only row with its title and two grades, one from the
 * school rating and one from the home rating. The codes "1", "2" and "0" map to 优秀, 良好 and a
 * blank. Every branch writes both grade views, so a recycled row never keeps text from an earlier
 * card.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.LoadCardInfo;

import java.util.List;

public class HomepageContactCardAdater extends BaseAdapter {
	
	private List<LoadCardInfo> mList;
	private Context mContext;
	private final static String GOOD = "1";
	private final static String BAD = "2";
	/**
	 * These codes are compared with the card's school and home strings.
	 */
	private final static String NO_COMMENT = "0";
	
	
	public HomepageContactCardAdater(Context mContext, List<LoadCardInfo> list) {
		super();
		this.mContext = mContext;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_contact, null);
			mHolder.title = (TextView) convertView.findViewById(R.id.homepage_title);
			mHolder.teather = (TextView) convertView.findViewById(R.id.homepage_teather);
			mHolder.parent = (TextView) convertView.findViewById(R.id.homepage_parent);
			
			convertView.setTag(mHolder);
			
		} else { 
			
			mHolder = (Holder) convertView.getTag();
		}
		
		mHolder.title.setText(mList.get(position).getCard_title());
		
		// Cases are tried in order on the pair (school, home), and both values must be non-null
		// for equals.
		if (mList.get(position).getSchool().equals(GOOD) && mList.get(position).getHome().equals(GOOD)) {
			mHolder.teather.setText("优秀");
			mHolder.parent.setText("优秀");
		} else if (mList.get(position).getSchool().equals(BAD) && mList.get(position).getHome().equals(GOOD)) {
			mHolder.teather.setText("良好");
			mHolder.parent.setText("优秀");
		} else if (mList.get(position).getSchool().equals(GOOD) && mList.get(position).getHome().equals(BAD)) {
			mHolder.parent.setText("良好");
			mHolder.teather.setText("优秀");
		} else if (mList.get(position).getSchool().equals(BAD) && mList.get(position).getHome().equals(BAD)) {
			mHolder.parent.setText("良好");
			mHolder.teather.setText("良好");
		} else if (mList.get(position).getSchool().equals(BAD) && mList.get(position).getHome().equals(NO_COMMENT)) {
			mHolder.parent.setText("");
			mHolder.teather.setText("良好");
		} else if (mList.get(position).getSchool().equals(GOOD) && mList.get(position).getHome().equals(NO_COMMENT)) {
			mHolder.parent.setText("");
			mHolder.teather.setText("优秀");
		} else {
			// Reached when school is neither "1" nor "2", or when home is outside the three codes.
			// School "0" with home "1" blanks the teacher grade and shows 优秀 for the parent, while
			// school "1" with home "5" also lands here and shows two blanks.
			mHolder.teather.setText("");
			mHolder.parent.setText(mList.get(position).getHome().equals(GOOD) ? "优秀"
					: mList.get(position).getHome().equals(BAD) ? "良好" : "");
		}
		return convertView;
	}
	
	
	public class Holder {
		private TextView title;
		private TextView teather;
		private TextView parent;
	}
}
