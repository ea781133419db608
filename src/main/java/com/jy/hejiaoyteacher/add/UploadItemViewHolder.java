/*
 * Caches a row's child views in the row's tag, so UploadListAdapter finds them once per inflated
 * row and reuses them.
 */
package com.jy.hejiaoyteacher.add;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上传项目holder
 */
class UploadItemViewHolder {
    ImageView imageView;

    TextView labelProgress;

    TextView label;

    TextView state;

    ProgressBar progressBar;

    Button removeBtn;

    Button stopBtn;

    public View upload_remove_btn;

    /** 上传数量 */
    TextView mNumTextView;
}
