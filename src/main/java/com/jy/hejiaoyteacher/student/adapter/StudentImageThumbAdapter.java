/*
 * Binds one day's StudentPhotoInfo list into thumbnail cells for a MultiColumnListView. Each
 * cell's width is a third of the width UIUtil.getScreenWidth returns. Its height is picked by
 * position from a fixed table, giving a staggered layout, or equals the width when the list has
 * three or fewer items. A checkbox per cell is shown only in edit mode and mirrors the photo's
 * checked flag, while thumbnail taps go to an OnThumbClickListener together with that cell's
 * checkbox. Entries of type "1" whose path holds ".mp4" load a derived ".jpg" path and show a
 * video icon.
 */
package com.jy.hejiaoyteacher.student.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.huewu.pla.lib.MultiColumnListView;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.index.growbook.StudentPhotoInfo;

import java.util.List;

public class StudentImageThumbAdapter<T extends MultiColumnListView> extends BaseAdapter {
    private final static String TAG = StudentImageThumbAdapter.class.getSimpleName();
    private List<StudentPhotoInfo> imageInfoList;
    private AsyncImageDisplayManager asyncImageDisplayManager;
    private Context mContext;
    private int thumbImgWidth;
    private int thumbImgHeight;
    private LayoutInflater inflater;
    private int degree = 0;
    private boolean isFling = false;
    private StudentImageThumbAdapter<T>.ViewHolder holder;
    private StudentImageThumbAdapter.OnThumbClickListener mOnThumbClickListener;
    private StudentImageThumbAdapter.OnCheckBoxClickListener mOnCheckBoxClickListener;

    /**
     * Candidate cell heights, cycled through by position modulo the table length.
     */
    private int[] anyHeight;

    /**
     * Current Adapter's view
     */
    private T mParent;

    /**
     * Example with a width of 1080: height is 540, anyHeight becomes {540, 270, 320, 360, 510,
     * 280}, and thumbImgWidth ends at 360. The table is built before thumbImgWidth is cut to a
     * third, so its entries scale from the full width.
     */
    public StudentImageThumbAdapter(Context _context, List<StudentPhotoInfo> _imageList) {
        mContext = _context;
        imageInfoList = _imageList;
        inflater = LayoutInflater.from(mContext);
        thumbImgWidth = UIUtil.getScreenWidth(mContext);
        asyncImageDisplayManager = new AsyncImageDisplayManager();
        String cacheDir = mContext.getCacheDir().getAbsolutePath();
        asyncImageDisplayManager.setLocalCacheDir(cacheDir);
        int height = thumbImgWidth / 2;
        anyHeight = new int[]{height, height / 2, height / 2 + 50, thumbImgWidth / 3, height - 30, height / 2 + 10};
        thumbImgWidth = UIUtil.getScreenWidth(_context) / 3;
    }

    public boolean isFling() {
        return isFling;
    }

    public void setFling(boolean isFling) {
        this.isFling = isFling;
    }

    public OnThumbClickListener getmOnThumbClickListener() {
        return mOnThumbClickListener;
    }

    public void setmOnThumbClickListener(StudentImageThumbAdapter.OnThumbClickListener mOnThumbClickListener) {
        this.mOnThumbClickListener = mOnThumbClickListener;
    }

    public StudentImageThumbAdapter.OnCheckBoxClickListener getmOnCheckBoxClickListener() {
        return mOnCheckBoxClickListener;
    }

    public T getParent() {
        return mParent;
    }

    public void setParent(T parent) {
        this.mParent = parent;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged, as
     * StudentDayImagesAdapter does.
     */
    public void setData(List<StudentPhotoInfo> _imageInfoList) {
        imageInfoList = _imageInfoList;
    }

    @Override
    public int getCount() {
        return imageInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View conertView, ViewGroup parent) {
        // Final so that the click listeners below capture this cell's photo.
        final StudentPhotoInfo imageInfo = imageInfoList.get(position);
        if (conertView == null) {
            holder = new ViewHolder();
            conertView = inflater.inflate(R.layout.item_album_image_thumb, null);
            holder.thumbImageView = conertView.findViewById(R.id.img_thumb);
            holder.chooseCheckBox = (CheckBox) conertView.findViewById(R.id.check_img_choose);
            // Width is applied only when a cell is inflated, so a later setThumbImgWidth affects
            // only cells created afterwards.
            holder.thumbImageView.getLayoutParams().width = thumbImgWidth;
            holder.video_icon = conertView.findViewById(R.id.img_vidicon);
            conertView.setTag(holder);
        } else {
            holder = (ViewHolder) conertView.getTag();
        }
        /*multiColumnListView 使用*/
        if (imageInfoList.size() > 3) {
            holder.thumbImageView.getLayoutParams().height = anyHeight[position % anyHeight.length];
        } else {
            holder.thumbImageView.getLayoutParams().height = thumbImgWidth;
        }
        // Returning false leaves the touch unconsumed, so the checkbox still handles it normally.
        holder.chooseCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        /*判断显示checkBox状态*/
        if (imageInfo.getIsEdit()) {
            // Visibility follows the photo's edit flag; GONE also removes the checkbox from the
            // layout.
            holder.chooseCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.chooseCheckBox.setVisibility(View.GONE);
        }
        // Set before the new change listener is attached, so a change here fires the listener from
        // the previous bind, which only logs.
        holder.chooseCheckBox.setChecked(imageInfo.isChecked());
        holder.thumbImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Now use thumb to click*/
                Log.v(TAG, "--- onClick ---");
                // Looks the checkbox up through the thumbnail's parent, so the listener receives
                // the checkbox of the cell that was tapped.
                CheckBox chooseCheckBox = (CheckBox) ((View) v.getParent()).findViewById(R.id.check_img_choose);
                if (mOnThumbClickListener != null) {
                    mOnThumbClickListener.onThumbClick(imageInfo, position, chooseCheckBox);
                }
            }
        });
        holder.chooseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.v(TAG, "--- onCheckedChanged :" + isChecked);
            }
        });
        holder.video_icon.setVisibility(View.GONE);
        // A null or empty thumbnail path falls through to clearing the image.
        if (imageInfo.getThumbnailPath() != null && !"".equals(imageInfo.getThumbnailPath())) {
            Log.i(TAG, "Thumbnail path exist :" + imageInfo.getThumbnailPath());
            String url = imageInfo.getThumbnailPath();
            if (imageInfo.getType().equals("1")){
                if (imageInfo.getThumbnailPath().contains(".mp4")) {
                    holder.video_icon.setVisibility(View.VISIBLE);
                    // Example: "v/clip.mp4" becomes "v/clip.jpg"; anything after the last ".mp4"
                    // is dropped as well.
                    url = imageInfo.getThumbnailPath().substring(0, imageInfo.getThumbnailPath().lastIndexOf(".mp4")) + ".jpg";
                }
            } else {
                holder.video_icon.setVisibility(View.GONE);
            }
            // The tag records the URL requested for this image view.
            holder.thumbImageView.setTag(url);
            ImageLoaderUtils.displayImage(url, holder.thumbImageView, new AnimateFirstDisplayListener());
        } else {
            Log.v(TAG, "Thumbnail path do not exist ");
            // Clearing the drawable keeps a recycled cell from showing the previous photo.
            holder.thumbImageView.setImageDrawable(null);
        }
        return conertView;
    }

    public int getThumbImgWidth() {
        return thumbImgWidth;
    }

    public void setThumbImgWidth(int thumbImgWidth) {
        // Applies only to cells inflated after the call, since existing cells keep the width set
        // when they were created.
        this.thumbImgWidth = thumbImgWidth;
    }

    private class ViewHolder {
        private ImageView thumbImageView;
        private ImageView video_icon;
        private CheckBox chooseCheckBox;
    }

    public int getThumbImgHeight() {
        return thumbImgHeight;
    }

    public void setThumbImgHeight(int thumbImgHeight) {
        this.thumbImgHeight = thumbImgHeight;
    }

    /**
     * Protected, so only code in this package or in subclasses can implement it;
     * StudentDayImagesAdapter supplies one per row.
     */
    protected interface OnThumbClickListener {
        void onThumbClick(StudentPhotoInfo imageInfo, int position, CheckBox chooseCheckBox);
    }

    public interface OnCheckBoxClickListener {
        void onCheckBoxClick(CheckBox chooseCheckBox);
    }
}
