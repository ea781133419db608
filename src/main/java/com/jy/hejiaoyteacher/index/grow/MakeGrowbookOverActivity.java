/*
 * Ends the grow-book making flow by showing the saved page image from the INTENT_DATA_FILE_PATH
 * extra and offering three actions. Continuing, or pressing back, returns to the student's grow
 * book with a "refresh" extra; quitting returns to the student list; sharing opens the system
 * chooser through shareMsg. Setting the Cache flag in onCreate marks the grow-book progress for
 * reload.
 */
package com.jy.hejiaoyteacher.index.grow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.utils.BitmapLoadUtil;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.io.File;

/**
 * 成长手册制作完成：显示保存的页面，可分享；继续制作回到学生的成长手册（刷新），完成回到班级列表
 */
public class MakeGrowbookOverActivity extends BaseActivity implements View.OnClickListener {
	/** 保存到本地的页面图片 */
	private String savePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_album_finished);
		savePath = getIntent().getStringExtra(MakeGrowBookActivity.INTENT_DATA_FILE_PATH);
		// 成长手册已有新页面，班级列表回到前台时刷新进度
		Cache.setNeedUpdateGrowbookProgress(true);
		ImageView pageImageView = (ImageView) findViewById(R.id.background);
		if (savePath != null && new File(savePath).exists()) {
			// Decoded at half the screen width to limit memory for a preview; the image stays
			// blank if the path is null or the file is gone.
			Bitmap bitmap = BitmapLoadUtil.decodeUriAsBitmap(savePath, true, UIUtil.getScreenWidth(this) / 2);
			pageImageView.setImageBitmap(bitmap);
		}
		findViewById(R.id.continue_bt).setOnClickListener(this);
		findViewById(R.id.quit_bt).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_bt:
			backToStudentGrowBook();
			break;
		case R.id.quit_bt:
			Intent intent = new Intent(this, GrowBookStudentListActivity.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing list screen and drops the screens
			// above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_share:
			shareMsg(this, "分享成长手册", "来自童印", "我的成长手册", savePath);
			break;
		default:
			break;
		}
	}

	/**
	 * Back behaves like continue, so the student's page list is asked to refresh rather than
	 * showing stale pages.
	 */
	@Override
	public void onBackPressed() {
		backToStudentGrowBook();
	}

	/** 回到学生的成长手册并刷新页面列表 */
	private void backToStudentGrowBook() {
		Intent intent = new Intent(this, StudentPersonalGrowBookActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With CLEAR_TOP and SINGLE_TOP an existing instance receives this extra as a new intent,
		// not through onCreate.
		intent.putExtra("refresh", true);
		startActivity(intent);
		finish();
	}

	/**
	 * 调起系统分享界面：有图片时分享图片（附标题和文字），否则只分享文字
	 */
	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A null path and an empty path both give no file, so the text-only branch is taken.
		File file = imgPath == null || "".equals(imgPath) ? null : new File(imgPath);
		// Plain text is also used when the path names a missing file or a folder.
		if (file != null && file.exists() && file.isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		Intent chooser = Intent.createChooser(intent, activityTitle);
		// NEW_TASK lets the chooser start even when context is not an activity, since this static
		// method accepts any context.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
