/*
 * Binds a list of DynamicComment entries to rows that show author, date, message text and avatar.
 * Rows are reused through a ViewHolder stored in each view's tag. The list can be swapped with
 * setData; the caller must then call notifyDataSetChanged.
 */
package com.jy.hejiaoyteacher.index.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.util.List;

public class DynamicInfoAdapter extends BaseAdapter {
	private Context context;
	private List<DynamicComment> data;
	private MenuCallback callback;
	private AsyncImageDisplayManager asyncImageDisplayManager;
	private int thumbnailWidth, thumbnailHeight;

	public void setData(List<DynamicComment> data) {
		this.data = data;
	}

	public List<DynamicComment> getData() {
		return data;
	}

	public DynamicInfoAdapter(Context context, List<DynamicComment> data) {
		this.context = context;
		this.data = data;
		asyncImageDisplayManager = new AsyncImageDisplayManager();
		// The context must be an Activity, since it is cast to one to read the screen width;
		// avatars become squares one tenth of that width.
		thumbnailWidth = (int) UIUtil.getScreenWidth((Activity) context) / 10;
		thumbnailHeight = (int) thumbnailWidth;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView inflates a new row and sizes its avatar once; a recycled row reuses
		// the holder from its tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_dyncamic_info, null);
			holder.createTimeTV = (TextView) convertView
					.findViewById(R.id.time_tv);
			holder.headView = (ImageView) convertView
					.findViewById(R.id.headView);
			holder.nameTV = (TextView) convertView.findViewById(R.id.mumNameTv);
			holder.contextViewTv = (TextView) convertView
					.findViewById(R.id.context_tv);

			holder.headView.getLayoutParams().width = thumbnailWidth;
			holder.headView.getLayoutParams().height = thumbnailHeight;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DynamicComment item = data.get(position);
		holder.nameTV.setText(item.getAuthor());
		holder.createTimeTV.setText(item.getDateline());
		holder.contextViewTv.setText(item.getMessage());
		// The placeholder is set before each asynchronous load, so a recycled row does not keep
		// the previous comment's avatar while loading.
		holder.headView.setImageResource(R.drawable.default_small);
		asyncImageDisplayManager.displayImage(holder.headView, item.getFace(),
				0, 0, null);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list gives null instead of an index error.
		if (null != this.data && this.data.size() > 0) {
			return this.data.get(position);
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows no comments.
		return null != this.data ? this.data.size() : 0;
	}

	public class ViewHolder {
		TextView createTimeTV;
		ImageView headView;
		TextView nameTV;
		TextView contextViewTv;
	}

	public interface MenuCallback {
		void submitHasRead(ViewHolder holder, int position);
	}

	public MenuCallback getCallback() {
		return callback;
	}

	public void setCallback(MenuCallback callback) {
		this.callback = callback;
	}

}
