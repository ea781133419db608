/*
 * Subclasses the student package's day-grouped adapter to turn it into a picker. The constructor
 * puts every photo in edit mode and checks it if Cache.sChosenStudentImageInfoList already holds
 * it, then installs a thumb listener that toggles the selection. The static Cache list is the
 * shared selection state, so choices survive rebuilding the adapter, and the limit comes from
 * getChooseImageLimitNum.
 */
package com.jy.hejiaoyteacher.index.growbook.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.index.growbook.DayImagesInfo;
import com.jy.hejiaoyteacher.index.growbook.StudentPhotoInfo;

import java.util.List;

/**
 * 选择学生相册照片（导入成长手册）用的按天分组适配器：即学生相册的按天适配器，
 * 每张照片显示选择框，点击照片选中或取消，选中的照片记入 Cache.sChosenStudentImageInfoList，总数不超过上限。
 */
public class StudentDayImagesAdapter<T extends AbsListView>
		extends com.jy.hejiaoyteacher.student.adapter.StudentDayImagesAdapter<T> {

	public StudentDayImagesAdapter(final Context context, List<DayImagesInfo> dayImagesList) {
		super(context, dayImagesList);
		// Days with no photo list are skipped; a null day list leaves only the listener setup.
		if (dayImagesList != null) {
			for (DayImagesInfo day : dayImagesList) {
				if (day.getPhotos() == null) {
					continue;
				}
				for (StudentPhotoInfo photo : day.getPhotos()) {
					photo.setEdit(true);
					// contains matches by path, as StudentPhotoInfo defines equality, so photos
					// from a freshly loaded list still show earlier choices.
					photo.setChecked(Cache.sChosenStudentImageInfoList.contains(photo));
				}
			}
		}
		setmOnThumbClickListener(new OnThumbClickListener() {
			@Override
			public void onThumbClick(int index, StudentPhotoInfo imageInfo, int position, CheckBox checkBox) {
				boolean choose = !imageInfo.isChecked();
				// Only adding is blocked at the limit: with a limit of 9 and 9 chosen, a tenth tap
				// toasts and changes nothing, while unchecking still works.
				if (choose && Cache.sChosenStudentImageInfoList.size() >= getChooseImageLimitNum()) {
					Toast.makeText(context, "最多选择" + getChooseImageLimitNum() + "张", Toast.LENGTH_SHORT).show();
					return;
				}
				if (choose) {
					// The contains check keeps at most one entry per path even if the photo flag
					// and the list disagree.
					if (!Cache.sChosenStudentImageInfoList.contains(imageInfo)) {
						Cache.sChosenStudentImageInfoList.add(imageInfo);
					}
				} else {
					Cache.sChosenStudentImageInfoList.remove(imageInfo);
				}
				// The model flag and the shown box change together; the early return above leaves
				// both untouched.
				imageInfo.setChecked(choose);
				checkBox.setChecked(choose);
			}
		});
	}
}
