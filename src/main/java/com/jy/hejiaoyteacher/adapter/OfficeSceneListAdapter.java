/*
 * Shows up to four office scenes as a row of square thumbnails with names, picking each picture
 * from the scene name. The constructor reads the screen width once, and getView derives every
 * thumbnail size from it. A tap on a thumbnail goes to the registered
 * OfficeSceneOnItemClickListener with the scene's album id and name, so that listener must be set
 * before any tap.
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
import com.jy.hejiaoyteacher.common.pojo.SceneInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.utils.OtherUtils;

import java.util.List;

public class OfficeSceneListAdapter extends BaseAdapter {
	private static final String TAG = OfficeSceneListAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private Context mContext;
	private int thumbnailWidth, thumbnailHeight;
	List<SceneInfo> sceneInfoList;// 场景数据实体

	private ViewHolder holder;

	private OfficeSceneOnItemClickListener officeSceneOnItem;

	public OfficeSceneListAdapter(Context _context,
			List<SceneInfo> sceneInfoList) {
		this.mContext = _context;
		this.sceneInfoList = sceneInfoList;
		inflater = LayoutInflater.from(mContext);
		// The context must be an Activity, because it is cast here for the screen width lookup.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _context);//计算屏幕宽度
		thumbnailHeight = thumbnailWidth;//设置缩略图的宽高一致
	}

	@Override
	public int getCount() {
		int icount = sceneInfoList == null ? 0 : sceneInfoList.size();
		// Scenes past the first four are never shown. With six scenes the count is 4, so getView
		// is only asked for positions 0 to 3.
		if (icount>4){
			icount=4;
		}
		return icount;
	}

	@Override
	public Object getItem(int position) {
		return sceneInfoList == null ? null : sceneInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return sceneInfoList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView :" + position);
		final SceneInfo sceneInfo = sceneInfoList.get(position);

		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_office_scene_image,null );
			holder.sceneDescr=(TextView) convertView.findViewById(R.id.scene_descr);
			holder.imagev = (RoundImageView) convertView.findViewById(R.id.imageview);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.sceneDescr.setText(sceneInfo.getName());
		//计算缩略图尺寸
		int tempWidth=(thumbnailWidth-OtherUtils.dip2px(mContext, 50))/4;
		// The four thumbnails share the screen width less OtherUtils.dip2px(mContext, 50), and the
		// height equals the width. If that call returns 150 on a 1080-pixel screen, each side is
		// (1080 - 150) / 4 = 232 after integer division.
		int tempHeight=tempWidth;
		holder.imagev.getLayoutParams().width=tempWidth;
		holder.imagev.getLayoutParams().height=tempHeight;
		
		//设置缩略图
		holder.imagev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "--- onClick ---");
				// The listener captures this row's sceneInfo and is set again on every bind, so a
				// recycled view always reports the scene it currently shows.
				officeSceneOnItem.onItemOfficeSceneClickEvent(sceneInfo.getAlbumId(),sceneInfo.getName());
			}
		});
		// Four fixed scene names map to their own drawables. Any other name, null included, gets
		// the generic icon.
		if ("每日考勤".equals(sceneInfo.getName())) {
			holder.imagev.setImageResource(R.drawable.s16_1);
		}else if ("每日食谱".equals(sceneInfo.getName())) {
			holder.imagev.setImageResource(R.drawable.s17_1);
		}else if ("每日作业".equals(sceneInfo.getName())) {
			holder.imagev.setImageResource(R.drawable.s18_1);
		} else if ("园所通知".equals(sceneInfo.getName())){
			holder.imagev.setImageResource(R.drawable.s19_1);
		}else  {
			holder.imagev.setImageResource(R.drawable.other_icon_2);
		}
		
		return convertView;
	}

	private class ViewHolder {		
		RoundImageView imagev;
		TextView sceneDescr;
	}

	public List<SceneInfo> getSceneInfoList() {
		return sceneInfoList;
	}

	public void setSceneInfoList(List<SceneInfo> sceneInfoList) {
		this.sceneInfoList = sceneInfoList;
	}

	/**
	 * @return the officeSceneOnItem
	 */
	public OfficeSceneOnItemClickListener getOfficeSceneOnItem() {
		return officeSceneOnItem;
	}

	/**
	 * @param officeSceneOnItem the officeSceneOnItem to set
	 */
	public void setOfficeSceneOnItem(
			OfficeSceneOnItemClickListener officeSceneOnItem) {
		this.officeSceneOnItem = officeSceneOnItem;
	}

	/**
	 * Receives the album id and scene name of a tapped office scene.
	 */
	public interface OfficeSceneOnItemClickListener {
		void onItemOfficeSceneClickEvent(String albumId, String sceneName);
	}
}
