/*
 * Image picker grid whose selection lives in the shared static Cache.sChosenLocalImageInfoList,
 * not in this activity. The result intent carries only hidden_flag, so the chosen images are read
 * from that list. onCreate decides whether the list starts empty, loadLocalImages queries
 * MediaStore and marks entries already chosen, onItemClick toggles an entry against the limit, and
 * the adapter draws thumbnails with their check state.
 */
package com.jy.hejiaoyteacher.add;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地照片：手机相册里的照片按拍摄时间倒序排列，点选的照片放入 Cache.sChosenLocalImageInfoList，
 * 最多选 intent_data_img_num_limit 张；"add" 为 true 时在已选照片上继续添加。完成时返回 RESULT_OK（带回 hidden_flag）。
 */
public class ImagesDisplayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton mBackButton;
	private TextView mFinishTv;
	private GridView mGridView;
	private ImageAdapter mAdapter;
	private List<LocalImageInfo> mImageList = new ArrayList<LocalImageInfo>();
	/**
	 * The maximum number of images chosen at once; it defaults to 20 when the caller sends no
	 * limit.
	 */
	private int mLimit;
	/**
	 * hidden_flag is carried through unchanged and handed back in the result intent.
	 */
	private String hidden_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images_display);
		Intent intent = getIntent();
		mLimit = intent.getIntExtra("intent_data_img_num_limit", 20);
		hidden_flag = intent.getStringExtra("hidden_flag");
		// Without "add" the earlier picks are cleared. With it they stay and count against the
		// limit: with the default 20 and 18 kept, only 2 more can be picked.
		if (!intent.getBooleanExtra("add", false)) {
			Cache.sChosenLocalImageInfoList.clear();
		}
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		mFinishTv = (TextView) findViewById(R.id.finish);
		mGridView = (GridView) findViewById(R.id.gridview);
		mBackButton.setOnClickListener(this);
		mFinishTv.setOnClickListener(this);
		// Images load before the adapter is created, so the first layout already has the full
		// list.
		loadLocalImages();
		mAdapter = new ImageAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		// The label shows the kept count at once, before any tap.
		showChosenNum();
	}

	/**
	 * 从媒体库读取本地照片（文件已不存在的跳过）
	 */
	private void loadLocalImages() {
		Cursor cursor = null;
		try {
			// Rows are sorted newest first by DATE_TAKEN, and only the id, file path and time
			// columns are read.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN },
					null, null, MediaStore.Images.Media.DATE_TAKEN + " desc");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				// Rows whose path is null or whose file is gone are skipped, so grid positions
				// need not match cursor positions.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				LocalImageInfo imageInfo = new LocalImageInfo(path);
				imageInfo.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
				imageInfo.setTakenTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)));
				// The tick is taken from the shared list, so images chosen earlier show ticked
				// when "add" is true.
				imageInfo.setChecked(Cache.sChosenLocalImageInfoList.contains(imageInfo));
				mImageList.add(imageInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "读取照片失败", Toast.LENGTH_SHORT).show();
			// On failure the grid keeps whatever loaded before the exception, and the "no photos"
			// toast is skipped; finally still closes the cursor.
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (mImageList.size() == 0) {
			Toast.makeText(this, "手机里没有照片", Toast.LENGTH_SHORT).show();
		}
	}

	private void showChosenNum() {
		// For example, 3 chosen with a limit of 9 shows (3/9) in the finish label.
		mFinishTv.setText("完成(" + Cache.sChosenLocalImageInfoList.size() + "/" + mLimit + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LocalImageInfo imageInfo = mImageList.get(position);
		// Deselecting is always allowed, even at the limit; only new picks are refused.
		if (Cache.sChosenLocalImageInfoList.contains(imageInfo)) {
			Cache.sChosenLocalImageInfoList.remove(imageInfo);
			imageInfo.setChecked(false);
		} else if (Cache.sChosenLocalImageInfoList.size() >= mLimit) {
			Toast.makeText(this, "最多只能选择" + mLimit + "张照片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// The flag and the shared list change together, so the grid ticks and the count in the
			// label agree.
			imageInfo.setChecked(true);
			Cache.sChosenLocalImageInfoList.add(imageInfo);
		}
		mAdapter.notifyDataSetChanged();
		showChosenNum();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Cancelling does not undo changes: taps made here stay in the shared list.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.finish:
			Intent data = new Intent();
			data.putExtra("hidden_flag", hidden_flag);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImagesDisplayActivity.this).inflate(R.layout.item_local_image_thumb, parent, false);
			}
			LocalImageInfo imageInfo = mImageList.get(position);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.img_pic);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
			// The path kept in the tag skips reloading when a recycled view already shows this
			// image, and forces a reload when it showed another.
			if (!imageInfo.getPath().equals(imageView.getTag())) {
				imageView.setTag(imageInfo.getPath());
				ImageLoaderUtils.displayImage(imageInfo.getPath(), imageView);
			}
			// The check state is set on every bind because a recycled view may carry another
			// image's tick.
			checkBox.setChecked(imageInfo.isChecked());
			return convertView;
		}
	}
}
