/*
 * Shows a list of AlbumNameInte as rows of display name, count and check state, and reuses row
 * views through a ViewHolder kept in each view's tag. A click on a row goes to the optional
 * OnItemClickListener along with that row's album. A checkbox change is only logged. albumLimitNum
 * defaults to -1 and is only stored and returned here.
 */
package com.jy.hejiaoyteacher.add.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.AlbumNameInte;

import java.util.List;

public class AlbumNameAdapter extends BaseAdapter {
	public interface OnItemClickListener {
		void onItemClick(View view, AlbumNameInte albumName);
	}

	private static final String TAG = AlbumNameAdapter.class.getSimpleName();

	private Context mContext;

	private OnItemClickListener onItemClickListener;

	private List<AlbumNameInte> albumNameList;

	/**
	 * Shared across calls and overwritten on every getView, so it only refers to the row being
	 * bound during that call.
	 */
	private ViewHolder holder;

	private LayoutInflater inflater;

	private int albumLimitNum = -1;

	public int getAlbumLimitNum() {
		return albumLimitNum;
	}

	public void setAlbumLimitNum(int albumLimitNum) {
		this.albumLimitNum = albumLimitNum;
	}

	public AlbumNameAdapter(Context _context, List<AlbumNameInte> _albumNameList) {
		mContext = _context;
		albumNameList = _albumNameList;
		inflater = LayoutInflater.from(mContext);
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return albumNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return albumNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView :" + position);
		final AlbumNameInte albumName = albumNameList.get(position);
		// A new row is inflated only when there is no recycled view; otherwise the holder is read
		// back from the tag set on first inflation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_album_name, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tlt_name);
			holder.numTextView = (TextView) convertView.findViewById(R.id.tlt_num);
			holder.albumChooseCheckBox = (CheckBox) convertView.findViewById(R.id.check_album);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(albumName.getDisplayName());
		// For example, a count of 12 is shown as "(12)张".
		holder.numTextView.setText("("+albumName.getNum()+")张");
		// On a recycled row, setChecked may fire the listener left from an earlier bind, which
		// only logs.
		holder.albumChooseCheckBox.setChecked(albumName.isCheck());
		// The listener is replaced on every bind, so a click on a reused row reports the album now
		// at this position, captured as a final local.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "--- onClick ---");
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, albumName);
				}
			}
		});
		holder.albumChooseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.v(TAG, "--- onCheckedChanged :" + isChecked);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
		TextView numTextView;
		CheckBox albumChooseCheckBox;
	}
}
