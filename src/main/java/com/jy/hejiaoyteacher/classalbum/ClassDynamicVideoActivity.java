/*
 * Lets the user record a video with whichever camera app handles the system video-capture action,
 * writing it to the path the caller passed as EXTRA_OUTPUT, then hands that path on. onCreate
 * reads the path and the album extras, and the start button launches the recorder.
 * onActivityResult checks that a non-empty file exists before it opens the next screen and
 * finishes.
 */
package com.jy.hejiaoyteacher.classalbum;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.add.BabyOrClassActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 录制视频：用系统录像程序把视频录到传入的 output 路径，录好后进入视频动态发布页；
 * 没有指定相册（从"+"进入）时先到 BabyOrClassActivity 选择相册。
 */
public class ClassDynamicVideoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code matched in onActivityResult; results for any other code are ignored.
	 */
	private static final int REQUEST_CODE_RECORD_VIDEO = 1;

	private Button mStartButton;
	private Button mCancelButton;
	private String videoPath, albumId, albumName, hidden_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		Intent intent = getIntent();
		videoPath = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);
		albumId = intent.getStringExtra("albumId");
		albumName = intent.getStringExtra("albumName");
		hidden_flag = intent.getStringExtra("hidden_flag");
		mStartButton = (Button) findViewById(R.id.btn_VideoStart);
		mCancelButton = (Button) findViewById(R.id.btn_VideoCancel);
		mStartButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_VideoStart:
			try {
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(videoPath)));
				// Quality 1 asks the recorder for its high-quality setting; 0 would ask for low
				// quality.
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到录像程序", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_VideoCancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled recording or an unrelated result leaves this screen open so the user can try
		// again.
		if (requestCode != REQUEST_CODE_RECORD_VIDEO || resultCode != RESULT_OK) {
			return;
		}
		File videoFile = new File(videoPath);
		// 有的录像程序不写传入的路径，只返回视频的地址
		if (!videoFile.exists() && data != null && data.getData() != null) {
			copyVideo(data.getData(), videoFile);
		}
		// A zero-length file counts as a failed recording, the same as a missing one; this
		// includes the case where copyVideo failed and deleted its partial copy.
		if (!videoFile.exists() || videoFile.length() == 0) {
			Toast.makeText(this, "录制视频失败", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent;
		// A null albumId and an empty one both count as no album. Only the publish path gets
		// albumId and albumName, while the picker path gets flag first_video instead.
		if (albumId != null && !"".equals(albumId)) {
			intent = new Intent(this, ClassDynamicVideoAddActivity.class);
			intent.putExtra("albumId", albumId);
			intent.putExtra("albumName", albumName);
		} else {
			intent = new Intent(this, BabyOrClassActivity.class);
			intent.putExtra("flag", "first_video");
		}
		intent.putExtra("videoPath", videoPath);
		intent.putExtra("hidden_flag", hidden_flag);
		startActivity(intent);
		// Finishing keeps back navigation from the next screen from returning to this record
		// screen.
		finish();
	}

	private void copyVideo(Uri uri, File target) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			// Copies in 8 KB blocks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(out);
			// Removing the partial file makes the caller's existence check report the failure.
			target.delete();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
