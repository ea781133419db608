/*
 * Adapter that shows each GrowBookInfo as one row holding a thumbnail image loaded asynchronously,
 * with the row's button always hidden. The thumbnail size is worked out once from the screen width
 * and used for every row, and row views are recycled through Holder tags.
 */
package com.jy.hejiaoyteacher.student;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.index.growbook.GrowBookInfo;

import java.util.List;

/**
 * 成长记录 ListView 的适配器
 */
public class GrowBookAdapter extends BaseAdapter {
	private String TAG = GrowBookAdapter.class.getSimpleName();

	private Context mContext;

	private List<GrowBookInfo> growBookInfoList;

	private LayoutInflater inflater;
	
	private AsyncImageDisplayManager asyncImageDisplayManager;

	private int thumbnailWidth;
	private int thumbnailHeight;

	public GrowBookAdapter(Context _Context, List<GrowBookInfo> _growBookInfoList) {
		mContext = _Context;
		growBookInfoList = _growBookInfoList;
		inflater = LayoutInflater.from(mContext);
		
		asyncImageDisplayManager = new AsyncImageDisplayManager();
		
		// The context must be an Activity or the cast throws. For example, a 720 px wide screen
		// gives (720 − 30) / 2 = 345 px wide and 345 × 3 / 2 = 517 px high.
		thumbnailWidth = (UIUtil.getScreenWidth((Activity) _Context)-30)/2;
		thumbnailHeight = thumbnailWidth*3/2;
	}

	@Override
	public int getCount() {
		return growBookInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return growBookInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id because GrowBookInfo has no id of its own here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView ---");
		
		GrowBookInfo growBookInfo = growBookInfoList.get(position);

		Holder holder;
		// A new view is inflated only when there is none to recycle; otherwise the view lookups
		// are taken from the Holder stored in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_grow_book, null);
			holder.growBookImageView = (ImageView) convertView.findViewById(R.id.img_grow_book);
			holder.makeButton = (Button) convertView.findViewById(R.id.btn_do);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The button is hidden again on every bind because a recycled view keeps whatever state
		// its last use left it in.
		holder.makeButton.setVisibility(View.GONE);
		
		// The layout params are set before loading, so the image view has a fixed size even while
		// the image is still loading.
		holder.growBookImageView.getLayoutParams().width = thumbnailWidth;
		holder.growBookImageView.getLayoutParams().height = thumbnailHeight;
		
		asyncImageDisplayManager.displayImage(holder.growBookImageView, growBookInfo.getImage_thumb(), thumbnailWidth, thumbnailHeight, null);

		return convertView;
	}
	
	public class Holder {
		private ImageView growBookImageView;
		private Button makeButton;
	}
}
