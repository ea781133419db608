/*
 * Adapts a list of per-day photo groups into rows. Each row shows the day's time, a select-all
 * label and a nested MultiColumnListView of thumbnails fed by a StudentImageThumbAdapter. That
 * nested adapter is created the first time a row is bound, and later reused on recycled rows by
 * swapping in the new day's photos. Selecting all of a day's images marks each photo checked and
 * adds it to the shared Cache.sChosenStudentImageInfoList, bounded by chooseImageLimitNum;
 * deselecting removes them. Thumbnail clicks are passed on to the caller's OnThumbClickListener
 * with the day's row index added.
 */
package com.jy.hejiaoyteacher.student.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.huewu.pla.lib.MultiColumnListView;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.index.growbook.DayImagesInfo;
import com.jy.hejiaoyteacher.index.growbook.StudentPhotoInfo;

import java.util.List;

/**
 * The type parameter T only bounds the view stored through setParentView; getView never reads it.
 */
public class StudentDayImagesAdapter<T extends AbsListView> extends BaseAdapter implements SpinnerAdapter {
    private static final String TAG = StudentDayImagesAdapter.class.getSimpleName();
    /**
     * Reset to false at the start of every getView and handed to the nested adapter, so each bound
     * row's thumbnail adapter is told it is not flinging.
     */
    private boolean isFling;
    private boolean isStartFling = false;
    private Context mContext;
    private List<DayImagesInfo> mDayImagesList;
    private LayoutInflater mInflater;
    /**
     * Number to limit the choosed number .
     * Default : 9 .
     */
    private int chooseImageLimitNum = 9;

    public OnThumbClickListener getmOnThumbClickListener() {
        return mOnThumbClickListener;
    }

    public void setmOnThumbClickListener(OnThumbClickListener mOnThumbClickListener) {
        this.mOnThumbClickListener = mOnThumbClickListener;
    }

    /**
     * Receives thumbnail clicks from every row; while null, those clicks are dropped.
     */
    private OnThumbClickListener mOnThumbClickListener;

    private T parentView;

    public StudentDayImagesAdapter(Context _context, List<DayImagesInfo> _dayImagesList) {
        mContext = _context;
        mDayImagesList = _dayImagesList;
        mInflater = LayoutInflater.from(mContext);
    }

    public T getParentView() {
        return parentView;
    }

    public void setParentView(T parentView) {
        this.parentView = parentView;
    }

    /**
     * Only replaces the list reference; callers must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setData(List<DayImagesInfo> _dayImagesList) {
        mDayImagesList = _dayImagesList;
    }

    public int getChooseImageLimitNum() {
        return chooseImageLimitNum;
    }

    /**
     * Stored both here, for the select-all check, and in Cache, so code that reads Cache sees the
     * same limit.
     */
    public void setChooseImageLimitNum(int chooseImageLimitNum) {
        Cache.setsChooseImageLimitNum(chooseImageLimitNum);
        this.chooseImageLimitNum = chooseImageLimitNum;
    }

    @Override
    public int getCount() {
        return mDayImagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDayImagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        /*用于判断GridView下ImageView是否加载显示*/
        isFling = false;
        Log.i(TAG, "isStartFling :" + isStartFling + " isFling :" + isFling);
        // Fetched before the row is bound so that the click listeners below capture this row's day
        // and not a recycled one.
        final DayImagesInfo dayImages = mDayImagesList.get(index);
        // Recycled rows carry their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_new_image_days, null);
            holder.imageGridView = (MultiColumnListView) convertView.findViewById(R.id.grid_images);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.tlt_time);
            holder.selectAllTextView = (TextView) convertView.findViewById(R.id.tv_select_all);
            /*Day checkbox select all*/
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.tlt_select_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /*设置不可见*/
        holder.selectAllTextView.setVisibility(View.INVISIBLE);
        // The select-all label and day checkbox are hidden on every bind, though the label text is
        // still kept current below.
        holder.checkBox.setVisibility(View.INVISIBLE);
        holder.timeTextView.setText(dayImages.getCtime());
        if (dayImages.isAllChecked()) {
            holder.selectAllTextView.setText("取消全选");
        } else {
            holder.selectAllTextView.setText("全选");
        }
        StudentImageThumbAdapter<MultiColumnListView> localImageThumbAdapter;
        // A recycled row already has a thumbnail adapter from an earlier day; pointing it at this
        // day's photos and notifying redraws the grid without building a new adapter.
        if (holder.imageGridView.getAdapter() != null) {
            localImageThumbAdapter = (StudentImageThumbAdapter<MultiColumnListView>) holder.imageGridView.getAdapter();
            localImageThumbAdapter.setData(dayImages.getPhotos());
            localImageThumbAdapter.setParent(holder.imageGridView);
            localImageThumbAdapter.notifyDataSetChanged();
        } else {
            localImageThumbAdapter = new StudentImageThumbAdapter<MultiColumnListView>(mContext, dayImages.getImageInfoList());
            localImageThumbAdapter.setParent(holder.imageGridView);
            holder.imageGridView.setAdapter(localImageThumbAdapter);
        }
        // 控制Fling状态更新GridView
        localImageThumbAdapter.setFling(isFling);
        // A fresh listener on every bind captures this row's dayImages, so a recycled view never
        // toggles the day it showed before.
        holder.selectAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked only when selecting; deselecting always proceeds. Example:
                // 5 already chosen, a day of 6 images, limit 9: 5 + 6 = 11 > 9, so a toast is
                // shown and nothing changes.
                if (!dayImages.isAllChecked() && Cache.sChosenStudentImageInfoList.size() + dayImages.getImageInfoList().size() > chooseImageLimitNum) {
                    Toast.makeText(mContext, " 选择总量不能超过" + chooseImageLimitNum + "!", Toast.LENGTH_LONG).show();
                } else {
                    // Each photo takes the negation of the day flag before that flag is flipped on
                    // the next line, so the photos and the day end up in the same state.
                    for (StudentPhotoInfo localImageInfo : dayImages.getImageInfoList()) {
                        localImageInfo.setChecked(!dayImages.isAllChecked());
                    }
                    dayImages.setAllChecked(!dayImages.isAllChecked() ? true : false);
                    TextView selectTextView = (TextView) v;
                    if (dayImages.isAllChecked()) {
                        selectTextView.setText("取消全选");
                        for (StudentPhotoInfo _localImageInfo : dayImages.getImageInfoList()) {
                            // The contains check keeps the shared list free of duplicates when
                            // some of the day's photos were already chosen one by one.
                            if (!Cache.sChosenStudentImageInfoList.contains(_localImageInfo)) {
                                Cache.sChosenStudentImageInfoList.add(_localImageInfo);
                            }
                        }
                    } else {
                        selectTextView.setText("全选");
                        Cache.sChosenStudentImageInfoList.removeAll(dayImages.getImageInfoList());
                    }

                    // Finds the grid by searching under the clicked label's parent, so grid_images
                    // must stay inside that same parent in the row layout.
                    GridView imagesGridView = (GridView) ((View) v.getParent()).findViewById(R.id.grid_images);
                    StudentImageThumbAdapter<MultiColumnListView> adapter = (StudentImageThumbAdapter<MultiColumnListView>) imagesGridView.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Wraps the inner listener and adds this row's index, so the outer listener learns both
        // the day and the photo position.
        localImageThumbAdapter.setmOnThumbClickListener(new StudentImageThumbAdapter.OnThumbClickListener() {
            @Override
            public void onThumbClick(StudentPhotoInfo imageInfo, int position, CheckBox checkBox) {
                if (mOnThumbClickListener != null) {
                    mOnThumbClickListener.onThumbClick(index, imageInfo, position, checkBox);
                }
            }
        });
        return convertView;
    }

    public interface OnThumbClickListener {
        void onThumbClick(int index, StudentPhotoInfo imageInfo, int position, CheckBox checkBox);
    }

    /**
     * Overwritten on every getView call; it only refers to the current row during that call.
     */
    private ViewHolder holder;

    private class ViewHolder {
        private TextView timeTextView;
        private TextView selectAllTextView;
        private MultiColumnListView imageGridView;

        private CheckBox checkBox;
    }
}
