/*
 * Shows at most five message readers, each a name under a small round avatar. ImageLoaderUtils
 * loads the avatar from a fixed host prefix followed by the reader's face path. The view count is
 * capped, so a longer reader list still shows only its first five entries.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.MessageReaderInfo;
import com.jy.hejiaoyteacher.common.ro.DynamicClassAlbumRo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.utils.OtherUtils;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MessageLookAdapter extends BaseAdapter {
	private static final String TAG = ClassAlbumAttentionAdapter.class.getSimpleName();
	private Context mContext;
	private List<MessageReaderInfo> list;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call; it only describes the row being bound during that call.
	 */
	private ViewHolder holder;
	private int thumbnailWidth;
	private int thumbnailHeight;
	BitmapUtils bitmapUtils;

	public MessageLookAdapter(Context _context,List<MessageReaderInfo> list) {
		this.mContext = _context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		// Four sevenths of the screen width; a 1080 px screen gives 617 px, which getView then
		// divides into seven slots.
		thumbnailWidth = UIUtil.getScreenWidth((Activity)_context) *4 /7;
		thumbnailHeight = thumbnailWidth;
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
	}

	public void setData(List<DynamicClassAlbumRo> albumList) {
		this.list = list;
	}

	public int getCount() {
		int iCount = list == null ? 0 : list.size();
		// The cap means 12 readers still report 5 rows, so positions 5 to 11 are never bound.
		if (iCount > 5) {
			return 5;
		}
		return iCount;
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView :" + position);
		final MessageReaderInfo messageReaderInfo = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_atten_image, null);
			holder.imgPic = (RoundImageView) convertView.findViewById(R.id.imageView);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(messageReaderInfo.getReal_name());
		
		// One seventh of the base width after a 10 dp margin. For example, if dip2px returns 30,
		// then (617 - 30) / 7 = 83 px per avatar side.
		int tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 10)) / 7;
		
		holder.imgPic.getLayoutParams().width = tempWidth;
		holder.imgPic.getLayoutParams().height = tempWidth;
		// The face value is added after the fixed host prefix, so it must be a path on that host,
		// not a full URL.
		String uri = "http://img.example" +  messageReaderInfo.getFace();
		holder.imgPic.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri, holder.imgPic, new AnimateFirstDisplayListener());
		
		
		return convertView;
	}

	private class ViewHolder {
		RoundImageView imgPic;
		TextView name;
	}
}
