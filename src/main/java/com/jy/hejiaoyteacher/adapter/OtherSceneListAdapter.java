/*
 * Shows every other scene as a square thumbnail with its name, with no cap on the count. A scene
 * with no usable album id shows an add image and, when tapped, asks the registered listener to
 * create an album. Any other scene picks its picture from its name and reports its album id and
 * name when tapped. The thumbnail size comes from the screen width read once in the constructor,
 * and the listener must be set before any tap.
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

public class OtherSceneListAdapter extends BaseAdapter {
	private static final String TAG = OtherSceneListAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private Context mContext;
	private int thumbnailWidth, thumbnailHeight;
	List<SceneInfo> sceneInfoList;// 场景数据实体

	private ViewHolder holder;

	private OtherSceneOnItemClickListener otherSceneListener;

	public OtherSceneListAdapter(Context _context,
			List<SceneInfo> sceneInfoList) {
		this.mContext = _context;
		this.sceneInfoList = sceneInfoList;
		inflater = LayoutInflater.from(mContext);
		// This cast means the context must be an Activity.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _context);//计算屏幕宽度
		thumbnailHeight = thumbnailWidth;//设置缩略图的宽高一致
	}

	@Override
	public int getCount() {
		return sceneInfoList == null ? 0 : sceneInfoList.size();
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
			convertView = inflater.inflate(R.layout.item_other_scene_image,null );
			holder.sceneDescr=(TextView) convertView.findViewById(R.id.scene_descr);
			holder.imagev = (RoundImageView) convertView.findViewById(R.id.imageview);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.sceneDescr.setText(sceneInfo.getName());
		//计算缩略图尺寸
		int tempWidth=(thumbnailWidth-OtherUtils.dip2px(mContext, 50))/4;
		int tempHeight=tempWidth;
		// Each side is (screen width - OtherUtils.dip2px(mContext, 50)) / 4. For example, a
		// 1080-pixel width and a result of 150 give 930 / 4, which truncates to 232.
		holder.imagev.getLayoutParams().width=tempWidth;
		holder.imagev.getLayoutParams().height=tempHeight;
		
		//设置缩略图
		if (sceneInfo.getAlbumId() == null || "".equals(sceneInfo.getAlbumId())||"-1".equals(sceneInfo.getAlbumId())) {
			holder.imagev.setImageResource(R.drawable.add_menu_11);
			holder.imagev.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v(TAG, "--- onClick ---");
					otherSceneListener.onItemCreateAlbumClickEvent();
				}

			});
		} else {
			// Both branches set a listener on every bind, so a recycled view never keeps the
			// action of a previous scene.
			holder.imagev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v(TAG, "--- onClick ---");
					otherSceneListener.onItemOtherSceneClickEvent(sceneInfo.getAlbumId(),sceneInfo.getName());
				}
			});
			
			// Uses the same name-to-drawable mapping as the office list: four fixed names get
			// their own images and any other name gets the generic one.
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
	 * @return the otherSceneListener
	 */
	public OtherSceneOnItemClickListener getOtherSceneListener() {
		return otherSceneListener;
	}

	/**
	 * @param otherSceneListener the otherSceneListener to set
	 */
	public void setOtherSceneListener(
			OtherSceneOnItemClickListener otherSceneListener) {
		this.otherSceneListener = otherSceneListener;
	}
	/**
	 * Holds two callbacks: one for a tap on an existing scene's thumbnail, with its album id and
	 * name, and one for a tap on the add slot.
	 */
	public interface OtherSceneOnItemClickListener {
		void onItemOtherSceneClickEvent(String albumId, String sceneName);

		void onItemCreateAlbumClickEvent();
	}

}
