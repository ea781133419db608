/*
 * Queues ToUploadRecord items and uploads them one at a time, with the service as the Observer of
 * each RecordUploader it creates. addUploadRecord appends to a synchronized list and starts a
 * thread that calls doTask, which builds an uploader for the head of the queue when isUploading is
 * false and the network is available. update turns the uploader's start, uploading and over states
 * into OnUploadListener calls. On over it removes the finished record, clears isUploading and runs
 * doTask again on a new thread to take the next record. Clients reach the service by binding and
 * calling LocalBinder.getService.
 */
package com.jy.hejiaoyteacher.add;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.jy.hejiaoyteacher.common.pojo.ToUploadRecord;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.RecordUploader;
import com.jy.hejiaoyteacher.common.utils.RecordUploader.RecordUploadState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class UploadService extends Service implements Observer {
	public class LocalBinder extends Binder {
		public UploadService getService() {
			return UploadService.this;
		}
	}

	public interface OnUploadListener {
		void onLoadStart();

		void onLoading();

		void onLoadEnd(String targetUrl, String responseText);

	}

	private static final String TAG = UploadService.class.getSimpleName();

	private RecordUploader mRecordUploader;

	private final IBinder mBinder = new LocalBinder();

	private List<ToUploadRecord> toUploadRecordList = Collections.synchronizedList(new ArrayList<ToUploadRecord>());

	private OnUploadListener onUploadListener;

	private boolean isUploading = false;

	@Override
	public void update(Observable observable, Object data) {
		// Notifications from other observables or with other payload types are ignored.
		if (observable instanceof RecordUploader && data instanceof RecordUploadState) {
			RecordUploadState recordUploadState = (RecordUploadState) data;
			switch (recordUploadState.getState()) {
				case start:
					isUploading = true;
					if (onUploadListener != null) {
						onUploadListener.onLoadStart();
					}
					break;
				case uploading:
					long percent = recordUploadState.getPercent();
					if (onUploadListener != null) {
						onUploadListener.onLoading();
					}
					break;
				case over:
					// The finished record is removed before doTask runs again, so that doTask's
					// head-of-queue lookup finds the next record instead of repeating this one.
					toUploadRecordList.remove(recordUploadState.getToUploadRecord());
					if (onUploadListener != null) {
						onUploadListener.onLoadEnd(recordUploadState.getToUploadRecord().getTargetUrl(), recordUploadState
								.getResponseText());
					}
					// This flag must be cleared before the next doTask runs, or its guard would
					// skip the queue.
					isUploading = false;
					// Continue with the next queued record
					new Thread(new Runnable() {
						@Override
						public void run() {
							doTask();
						}
					}).start();
					break;
			}
		}
	}

	public OnUploadListener getOnUploadListener() {
		return onUploadListener;
	}

	public void setOnUploadListener(OnUploadListener onUploadListener) {
		this.onUploadListener = onUploadListener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "The service is binding!");
		return mBinder;
	}

	/**
	 * Synchronized on the service, so the threads started here and in addUploadRecord run it one
	 * at a time.
	 */
	public synchronized void doTask() {
		Log.d(TAG, "--- doTask ");
		Log.v(TAG, "isUploading :" + isUploading);
		if (!isUploading) {
			if (toUploadRecordList.size() > 0) {
				// The head of the queue is always taken, which gives first-in, first-out order.
				int index = 0;
				try {
					// Prepares a Looper for the calling thread; if that thread already has one,
					// the exception is logged and the upload still goes ahead.
					Looper.prepare();
				} catch (Exception e) {
					Log.w(TAG, e.getMessage());
				}
				mRecordUploader = new RecordUploader(toUploadRecordList.get(index));
				mRecordUploader.addObserver(this);
				boolean isNetAvailable = NetworkHelper.isNetworkAvailable(UploadService.this.getApplicationContext());
				// With no network, the record stays queued and nothing retries until doTask is
				// called again, for example by a later addUploadRecord.
				if (isNetAvailable) {
					mRecordUploader.start();
				}

			}
		}
	}

	public void addUploadRecord(ToUploadRecord _toUploadRecord) {
		toUploadRecordList.add(_toUploadRecord);
		Toast.makeText(UploadService.this.getApplicationContext(), "任务已添加到上传队列", Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				doTask();
			}
		}).start();
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "--- onCreate ---");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public RecordUploader getmRecordUploader() {
		return mRecordUploader;
	}

	/**
	 * Returns the live synchronized list, so callers see and affect the real queue.
	 */
	public List<ToUploadRecord> getToUploadRecordList() {
		return toUploadRecordList;
	}

}
