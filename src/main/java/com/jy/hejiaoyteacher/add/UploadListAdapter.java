/*
 * Draws one row per ToUploadRecord: its file count, a thumbnail of the first file or a video icon,
 * and the uploader's percent. Rows reuse views through UploadItemViewHolder kept in the row's tag.
 * The remove button takes the record out of the list passed in, which the caller shares, then
 * redraws and cancels that record's uploader.
 */
package com.jy.hejiaoyteacher.add;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.ToUploadFile;
import com.jy.hejiaoyteacher.common.pojo.ToUploadRecord;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.RecordUploader;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.util.List;

class UploadListAdapter extends BaseAdapter {

    private static final String TAG = UploadListAdapter.class.getSimpleName();
    private final LayoutInflater mInflater;
    private final Context mContext;

    private AsyncImageDisplayManager mAsyncImageDisplayManager;

    private int bitmapWidth;
    private int bitmapHeight;

    private List<ToUploadRecord> toUploadRecordList;
    public UploadListAdapter(Context context, List<ToUploadRecord> toUploadRecords) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        toUploadRecordList = toUploadRecords;

        mAsyncImageDisplayManager = new AsyncImageDisplayManager();

        // The context must be an Activity or this cast throws; thumbnails are square at a quarter
        // of screen width, e.g. 1080 px gives 270 x 270.
        bitmapWidth = UIUtil.getScreenWidth((Activity) mContext)/4;
        bitmapHeight = bitmapWidth;
    }

    @Override
    public int getCount() {
        return toUploadRecordList.size();
    }

    @Override
    public Object getItem(int i) {
        return toUploadRecordList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids shift after a row is removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        UploadItemViewHolder holder;
        final ToUploadRecord uploadInfo = toUploadRecordList.get(i);
        final RecordUploader uploader = uploadInfo.getUploader();

        final String file;

        // A new row inflates the layout and caches its views; a recycled row reads them back from
        // the tag.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_upload, null);
            holder = new UploadItemViewHolder();

            holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
            holder.labelProgress = (TextView) convertView.findViewById(R.id.upload_progress_label);
            holder.label = (TextView) convertView.findViewById(R.id.upload_label);
            holder.state = (TextView) convertView.findViewById(R.id.upload_state);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.upload_pb);
            holder.stopBtn = (Button) convertView.findViewById(R.id.upload_stop_btn);
            holder.upload_remove_btn = convertView.findViewById(R.id.upload_remove_btn);
            holder.mNumTextView = (TextView) convertView.findViewById(R.id.tlt_num);

            convertView.setTag(holder);
        }else {
            holder = (UploadItemViewHolder) convertView.getTag();
        }

        // A record with a null file list shows a count of 0.
        int num = 0;
        if(uploadInfo.getToUploadFileList() != null) {
            num = uploadInfo.getToUploadFileList().size();
        }
        holder.mNumTextView.setText("" + num);

        // Only the first file decides the thumbnail; with no files, file is empty and the image
        // branch still gets it.
        if(uploadInfo.getToUploadFileList() != null && uploadInfo.getToUploadFileList().size() > 0) {
            file = ((ToUploadFile) uploadInfo.getToUploadFileList().get(0)).getFile();
        } else {
            file = "";
        }

        // The match is case-sensitive, so a name ending in ".MP4" takes the thumbnail branch.
        if(file.endsWith(".mp4")) {
            holder.imageView.setImageResource(R.drawable.default_video_icon);
        } else {
            //加载缩略图
            mAsyncImageDisplayManager.displayImage(holder.imageView, file, bitmapWidth,
                    bitmapHeight, null);
        }

        // A record without an uploader shows 0%; otherwise the same percent drives both the bar
        // and the label.
        if (uploader != null) {
            holder.progressBar.setProgress(uploader.getPercent());
            holder.labelProgress.setText("已上传" + uploader.getPercent() + "%");
        } else {
            holder.progressBar.setProgress(0);
            holder.labelProgress.setText("已上传" + 0 + "%");
        }

        // Set again on each bind, so a recycled row's button acts on the record now shown. A click
        // removes the record from the shared list before redrawing, then cancels its uploader if
        // one exists.
        holder.upload_remove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "--- stopBtn onClick ---");
                toUploadRecordList.remove(uploadInfo);

                notifyDataSetChanged();
                // 取消上传
                if (uploader != null) {
                    uploader.cancel();
                }
            }
        });

        return convertView;
    }
}
