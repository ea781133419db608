/*
 * A popup window that shows one of two panels, chosen by the style passed to setData. With 2 it
 * shows three album buttons whose clicks go to the GrowBookListener. With 1 it shows a dress-up
 * panel built from a map of classification keys to lists of image paths. In that panel, a
 * horizontal strip of classification labels drives a second strip of images: tapping a label swaps
 * in an image adapter for that key's list, and tapping an image hands its cached Bitmap to the
 * listener. Dismissal is reported to the listener as well, but all listeners are attached in
 * bindView, so setData must be called after construction.
 */
package com.jy.hejiaoyteacher.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.AsyncImageLoader;
import com.jy.hejiaoyteacher.common.utils.ScreenUtil;
import com.jy.hejiaoyteacher.index.grow.GrowBookListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectAlbumOrDessUpPopupWindins extends PopupWindow
		implements View.OnClickListener {

	private Context context;
	private GrowBookListener growBookListener;
	private List<String> classificationList;
	private String[] mDessUpArray = { "可爱", "淘气", "字母", "数字", "可爱", "淘气", "字母",
			"数字", "可爱", "淘气", "字母", "数字" };
	private int[] mDessUpImgArray = { R.drawable.grow_blue_circle,
			R.drawable.grow_green_angle, R.drawable.grow_blue_circle,
			R.drawable.grow_green_angle, R.drawable.grow_blue_circle,
			R.drawable.grow_green_angle, R.drawable.grow_blue_circle,
			R.drawable.grow_green_angle, };
	/**
	 * Selects which panel bindView shows: 2 for the album buttons, 1 for the dress-up strips; any
	 * other value changes neither panel's visibility.
	 */
	private int WhichStyle = 2;

	@ViewInject(R.id.selectAlbumLay)
	private LinearLayout m_selectAlbumLay;
	@ViewInject(R.id.btnBabyAlbum)
	private ImageView m_btnBabyAlbum;
	@ViewInject(R.id.btnClassAlbum)
	private ImageView m_btnClassAlbum;
	@ViewInject(R.id.btnLocalAlbum)
	private ImageView m_btnLocalAlbum;

	@ViewInject(R.id.dressUpLay)
	private LinearLayout m_dressUpLay;
	@ViewInject(R.id.dressUpDecLay)
	private LinearLayout m_dressUpDecLay;
	@ViewInject(R.id.dressUpDecHorizontalScrollview)
	private CenterLockHorizontalScrollview m_dressUpDecHorizontalScrollview;
	@ViewInject(R.id.dressUpImgLay)
	private LinearLayout m_dressUpImgLay;
	@ViewInject(R.id.dressUpImgHorizontalScrollview)
	private CenterLockHorizontalScrollview m_dressUpImgHorizontalScrollview;
	private DressUpDecAdpter dressUpDecAdpter;
	private DressUpImgAdapter dressUpImgAdapter;
	/**
	 * Stores the listener and map, then inflates and configures the window; no panel is bound and
	 * no listener attached until setData runs.
	 */
	public SelectAlbumOrDessUpPopupWindins(Context context,
			GrowBookListener growBookListener,
			HashMap<String, ArrayList<String>> hashMap) {
		super(context);
		this.context = context;
		this.growBookListener = growBookListener;
		this.hashMap = hashMap;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View mView = inflater.inflate(
				R.layout.popupwindow_grow_select_album, null);
		// Fills every @ViewInject field from mView; bindView dereferences these views, so they are
		// null until this line has run.
		ViewUtils.inject(SelectAlbumOrDessUpPopupWindins.this, mView); // 注入view和事件
		this.setContentView(mView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(false);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
		this.setOutsideTouchable(false);
		this.setAnimationStyle(R.style.growBook_Animation);
		this.update();

	}

	/**
	 * Replaces the style and map and rebuilds the panel, so call it each time the content should
	 * change, for example setData(1, map) to show the dress-up strips for map's keys.
	 */
	public void setData(int WhichStyle,
			HashMap<String, ArrayList<String>> hashMap) {
		this.WhichStyle = WhichStyle;
		this.hashMap = hashMap;
		bindView();
	}

	private void bindView() {

		if (WhichStyle == 2) {
			m_dressUpLay.setVisibility(View.GONE);
			m_selectAlbumLay.setVisibility(View.VISIBLE);
		} else if (WhichStyle == 1) {
			m_dressUpLay.setVisibility(View.VISIBLE);
			m_selectAlbumLay.setVisibility(View.GONE);

			// The label list is rebuilt in the map's iteration order, which for a HashMap is not
			// insertion order; the first key in that order becomes the category shown at first.
			Iterator<Map.Entry<String, ArrayList<String>>> i = hashMap
					.entrySet().iterator();
			if (classificationList == null) {
				classificationList = new ArrayList<String>();
			} else {
				classificationList.clear();
			}
			while (i.hasNext()) {
				Map.Entry<String, ArrayList<String>> entry = i
						.next();
				String key = entry.getKey();
				classificationList.add(key);
			}

			// With an empty map no adapter is created or refreshed.
			if (hashMap != null) {
				if (hashMap.size() > 0) {
					// The label adapter reads classificationList directly, so on later calls it
					// only needs its selection reset to the first label and a refresh.
					if (dressUpDecAdpter == null) {
						dressUpDecAdpter = new DressUpDecAdpter();
						m_dressUpDecHorizontalScrollview.setAdapter(context,
								dressUpDecAdpter);
					} else {
						dressUpDecAdpter.selectedPosition = 0;
						dressUpDecAdpter.notifyDataSetChanged();
					}

					if (dressUpImgAdapter == null) {
						// The image strip starts with the list for classificationList's first key,
						// matching the label adapter's selectedPosition of 0.
						dressUpImgAdapter = new DressUpImgAdapter(hashMap.get(classificationList.get(0)));
						m_dressUpImgHorizontalScrollview.setAdapter(context,
								dressUpImgAdapter);
					} else {
						// The existing image adapter is given the first classification's list
						// from the new map before it is refreshed.
						dressUpImgAdapter.list = hashMap.get(classificationList.get(0));
						dressUpImgAdapter.notifyDataSetChanged();
					}

				}
			}

		}

		// Each setData call reattaches these listeners; every assignment replaces the previous one
		// rather than adding a second.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				growBookListener.dimssListener();
			}
		});
		m_btnBabyAlbum.setOnClickListener(this);
		m_btnClassAlbum.setOnClickListener(this);
		m_btnLocalAlbum.setOnClickListener(this);
	}

	/**
	 * Classification key to image path list; read by bindView, by both adapters and by the label
	 * click handler.
	 */
	HashMap<String, ArrayList<String>> hashMap;

	@Override
	public void onClick(View v) {
		// Routes the three album buttons to their listener callbacks by view id; any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.btnLocalAlbum: // 本地相册
			growBookListener.onClickLocalAlbum();
			break;
		case R.id.btnBabyAlbum: // 宝贝相册
			growBookListener.onClickBabyAlbum();
			break;
		case R.id.btnClassAlbum: // 班级相册
			growBookListener.onClickClassAlbum();
			break;
		}

	}
	/**
	 * Adapter for the classification label strip; it keeps a single highlighted label, tracked
	 * both by index and by the holder last painted as selected.
	 */
	public class DressUpDecAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return classificationList.size();
		}

		@Override
		public Object getItem(int position) {
			return classificationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holder currently painted as selected, so a click can repaint it as normal without
		 * rebinding the whole strip.
		 */
		ViewHolder lastViewHolder;
		int selectedPosition = 0;

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row reuses the holder stored as its tag instead of looking its views up
			// again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_grow_dress_up_dec, null);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.textView);
				viewHolder.main = (LinearLayout) convertView
						.findViewById(R.id.main);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// An empty key is shown with a fixed fallback label instead of blank text.
			if (classificationList.get(position) .equals("")) {
				
				viewHolder.textView.setText("无分类");

			} else {
			viewHolder.textView.setText(classificationList.get(position));
			}
			// The selected position is painted as selected on each bind, and lastViewHolder is
			// reset to it, so the highlight survives scrolling or a data refresh.
			if (position == selectedPosition) {
				viewHolder.textView.setTextColor(Color.parseColor("#d59347"));
				viewHolder.main.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.select_dess_up_bg));
				lastViewHolder = viewHolder;
			} else {
				viewHolder.textView.setTextColor(Color.parseColor("#ffffff"));
				viewHolder.main.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.normal_dree_up_bg));
			}
			final ViewHolder holder = viewHolder;
			// A click unhighlights the previous label, installs a fresh image adapter for this
			// label's key, then highlights this label and records it; for example, tapping
			// position 2 shows hashMap.get(classificationList.get(2)) and sets selectedPosition to
			// 2.
			viewHolder.textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastViewHolder != null) {
						lastViewHolder.textView.setTextColor(Color
								.parseColor("#ffffff"));
						lastViewHolder.main.setBackgroundDrawable(context
								.getResources().getDrawable(
										R.drawable.normal_dree_up_bg));
					}
					// This replaces the outer dressUpImgAdapter field, so a later setData
					// refreshes this new instance rather than the first one.
					dressUpImgAdapter = new DressUpImgAdapter(hashMap.get(classificationList.get(position)));
					m_dressUpImgHorizontalScrollview.setAdapter(context,
							dressUpImgAdapter);

					holder.textView.setTextColor(Color.parseColor("#d59347"));
					holder.main.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.select_dess_up_bg));
					lastViewHolder = holder;
					selectedPosition = position;
				}
			});

			return convertView;
		}

		class ViewHolder {
			private TextView textView;
			private LinearLayout main;
		}
	}
	/**
	 * Adapter for the image strip of one classification; list holds image paths that getView
	 * appends to a fixed base address before loading.
	 */
	public class DressUpImgAdapter extends BaseAdapter {

		 AsyncImageDisplayManager asyncImageDisplayManager;
		AsyncImageLoader asyncImageLoader;
		 List<String> list;
		public DressUpImgAdapter(List<String> list) {
			this.list = list;
			asyncImageDisplayManager = new AsyncImageDisplayManager();
			asyncImageLoader = new AsyncImageLoader();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_grow_dress_up_img, null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				viewHolder.mainLayout = (LinearLayout) convertView
						.findViewById(R.id.main);
				// Each image cell is a square one seventh of the screen width, using integer
				// division; a 1080 px wide screen gives 154 px cells.
				viewHolder.mainLayout.getLayoutParams().width = ScreenUtil
						.getScreenWidth(context) / 7;
				viewHolder.mainLayout.getLayoutParams().height = ScreenUtil
						.getScreenWidth(context) / 7;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
	
			// The full address is also the key looked up in the image cache on click, so it is
			// captured as final for the listener.
			final String url =  "http://media.example" + list.get(position);
			asyncImageDisplayManager.displayImage(viewHolder.imageView, url,
					0, 0, parent);
			
			
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 仅在缓存中已有该图片时才嵌入
					if (AsyncImageLoader.getsImageCacheMap() != null
							&& AsyncImageLoader.getsImageCacheMap().get(url) != null) {
						// The cached value is a SoftReference whose referent may already be
						// cleared, so the Bitmap is embedded only when it is still present.
						Bitmap bitmap = (Bitmap) ((SoftReference) AsyncImageLoader.getsImageCacheMap().get(url)).get();
						if (bitmap != null) {
							growBookListener.embedDecodeShape(bitmap);
						}
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			private ImageView imageView;
			private LinearLayout mainLayout;
		}
	}
}
