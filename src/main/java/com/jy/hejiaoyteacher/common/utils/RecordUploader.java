/*
 * Uploads the files of one ToUploadRecord one at a time, acting as an observer of each
 * FileUploader and republishing what it hears as RecordUploadState objects to its own observers.
 * start announces State.start and runs uploadPicture1by1 on a new thread. That method takes the
 * head of the record's file list, re-encodes any file not ending in ".mp4" into a JPEG in the
 * upload cache directory, and hands it to a fresh FileUploader. update then handles progress
 * values and responses. On success it removes the head and moves to the next file or announces
 * State.over; on failure it moves the head to the tail and retries unless cancelled.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.FileUploadResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.RecordDescription;
import com.jy.hejiaoyteacher.common.pojo.ToUploadFile;
import com.jy.hejiaoyteacher.common.pojo.ToUploadRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Observable;
import java.util.Observer;

/** 
* 主要负责逐个上传一条记录中的多个文件
 */
public class RecordUploader extends Observable implements Observer {
	private final static String TAG = RecordUploader.class.getSimpleName();

	public enum State{ none, start, uploading, over }

	/**
	 * The record whose file list is consumed from index 0; the head element is always the file
	 * currently being uploaded.
	 */
	private ToUploadRecord mToUploadRecord;

	/**
	 * Checked before each file starts; once cancel sets it, no further file is started by
	 * uploadPicture1by1.
	 */
	private volatile boolean isPause = false;

	/**
	 * Replaced for every file, so cancel and the failure branches of update act on the uploader of
	 * the current head file.
	 */
	private FileUploader currentFileUploader;

	private String password;

	/**
	 * When set, the failure branches of update stop requeueing and retrying the head file.
	 */
	private volatile boolean isToCancel = false;

	/**
	 * Accumulates the att_id of each successful file followed by a comma, so ids 5 then 7 give
	 * "5,7,".
	 */
	private String att_ids = "";

	/**
	 * Set only when the last file succeeds, published in the over state, then reset to "" so a
	 * later state does not carry it.
	 */
	private String mResponseText = "";

	/**
	 * Copy of the last percent given to any RecordUploadState through setPercent, read by
	 * getPercent.
	 */
	private  int mPercent;

	public RecordUploader(ToUploadRecord toUploadRecord){
		mToUploadRecord = toUploadRecord;
		// Links the record back to this uploader.
		mToUploadRecord.setUploader(this);
	}

	public void start(){
		// The start state is delivered on the caller's thread before the worker thread exists, so
		// observers see it before any uploading state.
		setChanged();
		//通知观察者
		notifyObservers(new RecordUploadState(mResponseText, mToUploadRecord,0,  State.start));
		new Thread(new Runnable() {

			@Override
			public void run() {
				uploadPicture1by1();				
			}
		}).start();
	}

	private void uploadPicture1by1(){
		Log.v(TAG, "--- uploadPicture1by1 ---");
		// An empty list or a paused uploader ends the chain here without any notification.
		if(!isPause&&mToUploadRecord.getToUploadFileList().size()>0){
			setChanged();
			// The uploading state passes the record's total picture count as its uploadFileIndex.
			notifyObservers(new RecordUploadState(mResponseText, mToUploadRecord,mToUploadRecord.getTotalPicNum(), State.uploading));

			final ToUploadFile toUploadFile =  mToUploadRecord.getToUploadFileList().get(0);
			currentFileUploader = new FileUploader();
			//以 .mp4 结尾的文件不做图片压缩处理


			if(!toUploadFile.getFile().endsWith(".mp4")) {
				String oldFilePath = toUploadFile.getFile();
				int pos = toUploadFile.getFile().lastIndexOf(".");
				toUploadFile.getFile()
						.substring(pos);
				String tempPath = toUploadFile.getFile();
				File tempFile = new File(toUploadFile.getFile());
				// The cache name is the current time in milliseconds plus ".jpg"; an existing file
				// with that name is deleted below before writing.
				String pathString = System.currentTimeMillis()
						+ ".jpg";


				File dir = new File(Constants.DIR_UPLOAD_CACHE);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File f = new File(
						Constants.DIR_UPLOAD_CACHE,
						pathString);
				// The path is switched to the cache copy before encoding, so update later sees the
				// cache path and can delete that copy after a successful upload.
				toUploadFile.setFile(f.getAbsolutePath());
				if (f.exists())
					f.delete();

				try {
					// Decodes a downsampled copy sized against the 800 by 1280 limits, using
					// decodeUriAsBitmap.
					SoftReference<Bitmap> bmSoftReference =  new SoftReference<Bitmap>(decodeUriAsBitmap(oldFilePath,800,1280));

					String path = oldFilePath;
					String stringOrient = "1";
					int intOrient = 1;
					try {
						ExifInterface exifInterface = new ExifInterface(path);
						stringOrient = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
					} catch (IOException e) {
						e.printStackTrace();
					}

					// A missing orientation tag counts as 1; values not matched by the switch,
					// such as mirrored orientations, leave degree at 0.
					intOrient = stringOrient != null ? Integer.parseInt(stringOrient) : 1;
					int degree = 0;
					switch (intOrient) {
						case ExifInterface.ORIENTATION_NORMAL: degree = 0; break;
						case ExifInterface.ORIENTATION_ROTATE_90: degree = 90; break;
						case ExifInterface.ORIENTATION_ROTATE_180: degree = 180; break;
						case ExifInterface.ORIENTATION_ROTATE_270: degree = 270; break;
					}

					SoftReference<Bitmap> resizedBmSoftReference =   new SoftReference<Bitmap>(UIUtil.rotateBitmap(bmSoftReference.get(), degree));
					FileOutputStream out = new FileOutputStream(f);
					if (resizedBmSoftReference != null && resizedBmSoftReference.get() != null && resizedBmSoftReference.get() != null) {

						System.out.print(tempFile.length() + "");
						//根据图片的路径，压缩尺寸 和大小
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(tempPath, options);
						System.out.println("decode" + options.outWidth + "h" + options.outHeight);
						int scalWidth = options.outWidth;
						int scalHeight = options.outHeight;

						// 原图过大时降低压缩质量
						if (scalHeight > 1600 || scalWidth > 1600 || tempFile.length() > 1024*1024) {
							resizedBmSoftReference.get().compress(Bitmap.CompressFormat.JPEG, 75, (out));
						} else {
							resizedBmSoftReference.get().compress(Bitmap.CompressFormat.JPEG, 100, (out));
						}

					}

					out.flush();
					out.close();
					// Both bitmaps are recycled only after the stream is closed, since compress
					// must finish reading pixels first.
					if(bmSoftReference != null && bmSoftReference.get() != null && !bmSoftReference.get().isRecycled())
					{
						bmSoftReference.get().recycle();
					}
					if(resizedBmSoftReference != null && resizedBmSoftReference.get() != null && !resizedBmSoftReference.get().isRecycled())
					{
						resizedBmSoftReference.get().recycle();
					}
					System.gc();
					Log.i(TAG, "\u5df2\u7ecf\u4fdd\u5b58");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// On a write failure the original path is restored, so the untouched original
					// file is uploaded instead.
					toUploadFile.setFile(oldFilePath);
				} catch (IOException e) {
					e.printStackTrace();
					toUploadFile.setFile(oldFilePath);
				}
			}
			// Passes this as the observer, so progress and the response for this file arrive in
			// update.
			currentFileUploader.uploadFile(toUploadFile , mToUploadRecord.getTargetUrl(),this);

		}

	}

	/**
	 * Returns the file decoded as RGB_565 with a power-of-sampling factor from the integer size
	 * ratios, or null when the file is missing, cannot be decoded or memory runs out.
	 */
	public static Bitmap decodeUriAsBitmap(String path, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		try {
			// 只读取图片尺寸，不加载像素
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			System.out.println("decode" + opts.outWidth + "h" + opts.outHeight);
			// 计算缩放比
			int scalWidth = opts.outWidth / maxWidth;
			int scalHeigh = opts.outHeight / maxHeight;
			if (scalWidth <= 0) {
				scalWidth = 1;
			}
			if (scalHeigh <= 0) {
				scalHeigh = 1;
			}
			// The smaller factor is taken, so neither side is reduced by more than its own ratio
			// to the limit.
			if (scalWidth > scalHeigh) {
				opts.inSampleSize = scalHeigh;
			} else {
				opts.inSampleSize = scalWidth;
			}
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inJustDecodeBounds = false;
			InputStream is = new FileInputStream(new File(path));
			SoftReference<Bitmap> bmSoftReference;
			try {
				bmSoftReference =  new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, null, opts));
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			bitmap = bmSoftReference.get();

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * The over state is sent at once on the caller's thread. The pause and cancel flags are set,
	 * and the current uploader is cancelled, on a separate thread, and only when a file uploader
	 * exists.
	 */
	public void cancel(){

		if (currentFileUploader != null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					isPause = true;
					isToCancel = true;
					currentFileUploader.cancel();					
				}
			}).start();
		}
		recordUploadState = new RecordUploadState(mResponseText, mToUploadRecord, mToUploadRecord.getTotalPicNum(),State.over);
		setChanged();
		notifyObservers(recordUploadState);
	}

	private void postDescription(){
		// Builds the description from the record content, the logged-in user id, the collected
		// att_ids and the record type as a string.
		RecordDescription recordDescription = new RecordDescription(mToUploadRecord.getContent());
		recordDescription.setUid(LoginState.getsLoginResponseInfo().getUserid());
		recordDescription.setAtt_ids(att_ids);
		recordDescription.setType(mToUploadRecord.getRecordType() + "");
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update ---");
		if (observable instanceof FileUploader){
			if (data instanceof Long){//当Data 是Long型的时候，就是上传进度
				recordUploadState = new RecordUploadState(mResponseText, mToUploadRecord, mToUploadRecord.getTotalPicNum(),State.uploading);
				Long dataLong = (Long) data;
				// The Long is narrowed to int for the percent carried by the new uploading state.
				int percent = dataLong.intValue();

				recordUploadState.setPercent(percent);
				setChanged();
				notifyObservers(recordUploadState);

			}else if (data instanceof FileUploader.FileUploadResponseContent) {//文件上传的响应结果
				FileUploader.FileUploadResponseContent responseContent = (FileUploader.FileUploadResponseContent) data;

				ToUploadFile uploadFile = responseContent.getToUploadFile();
				String filePath = uploadFile.getFile();
				File file = new File(filePath);

				// Only HTTP 200 is parsed. Every other status goes to the requeue path in default.
				switch (responseContent.getStatusCode()) {
					case 200:
						Log.d(TAG,"responseContent :" + responseContent.getResponseText());
						Gson gson = new Gson();
						FileUploadResponseInfo fileUploadResponseInfo = null;
						try{
							fileUploadResponseInfo = gson.fromJson(responseContent.getResponseText(),FileUploadResponseInfo.class);
						}catch(JsonSyntaxException jse){
							jse.printStackTrace();
							Log.e(TAG, responseContent.getResponseText());
						}

						boolean isUploadSuccess = false;
						if (fileUploadResponseInfo != null){
							// Success requires both a parsable body and a result string equal to
							// "0". Unparsable JSON leaves fileUploadResponseInfo null and counts
							// as failure.
							if (fileUploadResponseInfo.getResult() != null && fileUploadResponseInfo.getResult().equals("0")){
								isUploadSuccess = true;
							}
						}

						if (isUploadSuccess) {
							// Only files whose parent is the upload cache directory are deleted,
							// so originals such as .mp4 files uploaded from their own path are
							// kept.
							if (file.exists() && new File(Constants.DIR_UPLOAD_CACHE).getAbsolutePath().equals(file.getAbsoluteFile().getParent())){
								file.delete();
							}
							att_ids += fileUploadResponseInfo.getAtt_id() + ",";
							// Removes by object, which drops the head and makes the next file the
							// new head.
							mToUploadRecord.getToUploadFileList().remove(responseContent.getToUploadFile());
							if (mToUploadRecord.getToUploadFileList().size() > 0){
								// The next file is started on a fresh thread rather than on the
								// thread delivering this callback.
								new Thread(new Runnable() {
									@Override
									public void run() {										
										uploadPicture1by1();
									}
								}).start();

							}else{							
								mResponseText = responseContent.getResponseText();
								recordUploadState = new RecordUploadState(mResponseText, mToUploadRecord, mToUploadRecord.getTotalPicNum(), State.over);
								setChanged();
								notifyObservers(recordUploadState);	
								mResponseText = "";   //上传完之后，清空了数据

							}
						}else {
							Log.w(TAG, "upload file exception :" + responseContent.getStatusCode() + " " + uploadFile.getFile());
							if(currentFileUploader != null){
								currentFileUploader.cancel();						
							}
							if (!isToCancel){							
								// Rotates the failed head to the tail. For [a,b,c] with a failing,
								// the list becomes [b,c,a]; a one-file list retries the same file.
								ToUploadFile temp = mToUploadRecord.getToUploadFileList().get(0);
								mToUploadRecord.getToUploadFileList().remove(0);
								mToUploadRecord.getToUploadFileList().add(temp);
								new Thread(new Runnable() {
									@Override
									public void run() {										
										uploadPicture1by1();
									}
								}).start();
							}
						}

						break;

					default:
						Log.w(TAG, "upload file exception :" + responseContent.getStatusCode() + " " + uploadFile.getFile());
						if(currentFileUploader != null){
							currentFileUploader.cancel();
						}							

						if (!isToCancel){						
							// Same rotation as the unsuccessful 200 case, applied for any non-200
							// status.
							ToUploadFile temp = mToUploadRecord.getToUploadFileList().get(0);
							mToUploadRecord.getToUploadFileList().remove(0);
							mToUploadRecord.getToUploadFileList().add(temp);
							new Thread(new Runnable() {
								@Override
								public void run() {									
									uploadPicture1by1();
								}
							}).start();
						}
						break;
				}

			}
		} else if (observable instanceof HttpHelper){

		}
	}

	/**
	 * Snapshot handed to observers. As an inner class, its setPercent also updates the enclosing
	 * uploader's mPercent.
	 */
	public class RecordUploadState {
		private String responseText;
		/**
		 * Receives 0 in the start state and the record's total picture count in every other state
		 * built in this class.
		 */
		private int uploadFileIndex;
		private ToUploadRecord toUploadRecord;
		private State state = State.none;
		private int percent;

		public RecordUploadState(String _responseText,ToUploadRecord _toUploadRecord,int _uploadFileIndex,State _state) {			
			uploadFileIndex = _uploadFileIndex;
			toUploadRecord = _toUploadRecord;
			state = _state;
			responseText = _responseText;
		}		

		/**
		 * 获取responseText.
		 *
		 * @return responseText 的值
		 */
		public String getResponseText() {
			return responseText;
		}	

		/**
		 * 给responseText 属性赋值.
		 *
		 * @param responseText
		 *             给responseText赋值的来源
		 */
		public void setResponseText(String responseText) {
			this.responseText = responseText;
		}


		/**
		 * 获取uploadFileIndex.
		 *
		 * @return uploadFileIndex 的值
		 */
		public int getUploadFileIndex() {
			return uploadFileIndex;
		}



		/**
		 * 获取toUploadRecord.
		 *
		 * @return toUploadRecord 的值
		 */
		public ToUploadRecord getToUploadRecord() {
			return toUploadRecord;
		}



		/**
		 * 获取state.
		 *
		 * @return state 的值
		 */
		public State getState() {
			return state;
		}

		/**
		 * 获取percent.
		 *
		 * @return percent 的值
		 */
		public long getPercent() {
			// Widens the stored int percent to long.
			return percent;
		}

		/**
		 * 给percent 属性赋值.
		 *
		 * @param percent
		 *            给percent赋值的来源
		 */
		public void setPercent(int percent) {
			// Writes the enclosing uploader's field as well, so RecordUploader.getPercent returns
			// the latest percent of any state.
			mPercent = percent;
			this.percent = percent;
		}



	}

	public ToUploadRecord getToUploadRecord() {
		return mToUploadRecord;
	}

	public  int getPercent() {
		return mPercent;
	}

	/**
	 * Latest state built by cancel or update; it stays null until one of them runs, since start
	 * does not assign it.
	 */
	private RecordUploadState recordUploadState;

	public RecordUploadState getRecordUploadState() {
		
		return recordUploadState;
	}
	
	
	
}
