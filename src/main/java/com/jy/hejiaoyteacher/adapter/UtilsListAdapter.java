/*
 * Shows at most five scene entries as round icons with small captions. Each icon comes from a
 * fixed name match, with albumId "more" and a generic icon as the last cases. Tapping an icon
 * passes the scene's albumId and name to the UtilsOnItemClickListener. Icon size comes from the
 * full screen width less a 50 dp margin, split five ways.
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

/**
 * 展示园景时的适配器
 * 最多只展示sceneInfoList中的前5个相册
 */
public class UtilsListAdapter extends BaseAdapter{
	
	private static final String TAG = UtilsListAdapter.class.getSimpleName();
	
	private Context mContext;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private UtilsOnItemClickListener utilsOnItemClickListener;
	/**
	 * thumbnailWidth holds the full screen width; the icon size is derived from it in getView.
	 */
	private int thumbnailWidth,thumbnailHeight;
	List<SceneInfo> sceneInfoList;
	
	public UtilsListAdapter(Context _context,List<SceneInfo> sceneInfoList) {
		this.mContext = _context;
		this.sceneInfoList = sceneInfoList;
		this.inflater = LayoutInflater.from(mContext);
		thumbnailWidth = UIUtil.getScreenWidth((Activity)_context);
		thumbnailHeight = thumbnailWidth;
	}

	@Override
	public int getCount() {
		int iCount = sceneInfoList==null?0:sceneInfoList.size(); 
		// Caps the rows at five, e.g. eight scenes show only the first five; getItem is not
		// capped, but the list asks only for positions below getCount.
		if(iCount > 5) {
			iCount = 5;
		}
		return iCount;
	}

	@Override
	public Object getItem(int arg0) {
		return sceneInfoList==null?null:sceneInfoList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return sceneInfoList==null?0:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Log.v(TAG, "--- getView :" + position);
		// getCount is non-zero only for a non-null list, so a null list never reaches here.
		final SceneInfo sceneInfo = sceneInfoList.get(position);
		
		if (convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_office_scene_image, null);
			holder.sceneDescr = (TextView) convertView.findViewById(R.id.scene_descr);
			holder.imagev = (RoundImageView)convertView.findViewById(R.id.imageview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.sceneDescr.setText(sceneInfo.getName());
		// setTextSize(float) is in scaled pixels, so this is 10 sp.
		holder.sceneDescr.setTextSize(10);
		
		// 计算宽高
		int tempWidth = (thumbnailWidth- OtherUtils.dip2px(mContext, 50)) / 5;
		// E.g. a 1080 px screen with dip2px returning 150 px gives (1080-150)/5 = 186 px square.
		int tempHeight = tempWidth;
		holder.imagev.getLayoutParams().width = tempWidth;
		holder.imagev.getLayoutParams().height = tempHeight;
		
		holder.imagev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.v(TAG, "--- onClick ---");
				String albumId = sceneInfo.getAlbumId();
				String name = sceneInfo.getName();
				// The listener is used without a null check, so setUtilsOnItemClickListener must
				// be called before any icon can be tapped.
				utilsOnItemClickListener.onItemUtilsSceneClickEvent((RoundImageView) v,albumId,name);
			}
		});
		
		// Names are tested first; albumId "more" matters only when the name matches none of the
		// four, and anything else gets the generic icon.
		if("每日考勤".equals(sceneInfo.getName())) {
			holder.imagev.setImageResource(R.drawable.s16);
		} else if("每日食谱".equals(sceneInfo.getName())) {
			holder.imagev.setImageResource(R.drawable.s17);
		} else if("每日作业".equals(sceneInfo.getName())) {
			holder.imagev.setImageResource(R.drawable.s18);
		} else if("园所通知".equals(sceneInfo.getName())) {
			holder.imagev.setImageResource(R.drawable.s19);
		}else if("more".equals(sceneInfo.getAlbumId())){
			holder.imagev.setImageResource(R.drawable.s20);
		} else {
			holder.imagev.setImageResource(R.drawable.other_icon_1);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		RoundImageView imagev;
		TextView sceneDescr;
	}


	public List<SceneInfo> getSceneInfoList() {
		return sceneInfoList;
	}

	public void setSceneInfoList(List<SceneInfo> sceneInfoList) {
		// This does not refresh the list; the caller must call notifyDataSetChanged afterwards.
		this.sceneInfoList = sceneInfoList;
	}
	
	public interface UtilsOnItemClickListener {
		public void onItemUtilsSceneClickEvent(RoundImageView imageView, String albumId,String name);
	}
	

	public UtilsOnItemClickListener getUtilsOnItemClickListener() {
		return utilsOnItemClickListener;
	}

	public void setUtilsOnItemClickListener(
			UtilsOnItemClickListener utilsOnItemClickListener) {
		this.utilsOnItemClickListener = utilsOnItemClickListener;
	}
}
