/*
 * Records microphone audio to AAC-encoded files and plays files back, using one static
 * MediaRecorder that every method shares. A record call creates the output file and starts
 * recording. Then stopRecord, or the timer thread from recordControl, stops and releases the
 * recorder, and getrecordFile returns the last file made. Each record call replaces the static
 * recorder reference, so the previous recording should be stopped first.
 */
package com.jy.hejiaoyteacher.index.parentcontact;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.jy.hejiaoyteacher.common.Constants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音器  
 */
public class VoiceRecorder{
	/**
	 * 录音资源
	 */
	private static MediaRecorder mediaRecorder = null;
	
	/**
	 * 是否已经开始准备录音
	 */
	private static boolean isRuning = false;
	
	
	/**
	 * 录制的文件路径
	 */
	private static File recordFile;
	
	/**
	 * 开始录音
	 */
	public static File record(String saveDir, String fileName){
		File recordTmpFile = null;
		recordFile = recordTmpFile;
		
		String pathDir = Constants.APP_DIR + saveDir;
		File fileDir = new File(pathDir);
		// list() returns null when the path is missing or is not a directory, and in that case
		// mkdirs creates it.
		if(fileDir.list() == null){
			fileDir.mkdirs();
		}
		
		/*根据手机SDCard的目录，建立录音文件*/
		try {
			// createTempFile appends generated characters to fileName and needs a prefix of at
			// least three characters. Otherwise it throws IllegalArgumentException, which this
			// catch does not handle.
			recordTmpFile = File.createTempFile(fileName, ".aac", fileDir);
			
			mediaRecorder = new MediaRecorder();
			//设置音源 
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			//设置输出的音频格式
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			//设置编码
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			//设置录音文件路径
			mediaRecorder.setOutputFile(recordTmpFile.getAbsolutePath());
			//准备录音
			mediaRecorder.prepare(); 
			//开始录音
			mediaRecorder.start();  
			isRuning = true;
			
		} catch (IOException e2) {
			e2.printStackTrace();
			// Called after a failed prepare, stop() can throw IllegalStateException, which is
			// ignored so the recorder is still released.
			if(mediaRecorder != null){
				try{
					mediaRecorder.stop();
				}catch(IllegalStateException e){
				}
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			}
			isRuning = false;
		}
		
		// If prepare or start failed after the file was created, the file is still stored and
		// returned even though isRuning is false.
		recordFile = recordTmpFile;
		return recordTmpFile;
	}
	
	public static String getNowFormat() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		return sdf.format(new Date());
	}
	
	/**
	 * 开始录音
	 */
	public static File record(String pathDir){
		Log.v("VoiceRecoder", "record pathDir :" + pathDir);
		File recordTmpFile = null;
		recordFile = recordTmpFile;
		
		File fileDir = new File(pathDir);
		if(fileDir.list() == null){
			fileDir.mkdirs();
		}
		
		/*根据手机SDCard的目录，建立录音文件*/
		try {
			// The name comes from getNowFormat, which is precise only to the second, so two
			// recordings in the same second share one path. This overload uses the THREE_GPP
			// container rather than AAC_ADTS.
			recordTmpFile = new File(fileDir + "/" + getNowFormat() + ".aac");
			
			mediaRecorder = new MediaRecorder();
			//设置音源 
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			//设置输出的音频格式
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			//设置编码
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			//设置录音文件路径
			mediaRecorder.setOutputFile(recordTmpFile.getAbsolutePath());
			//准备录音
			mediaRecorder.prepare(); 
			//开始录音
			mediaRecorder.start();  
			isRuning = true;
			
		} catch (IOException e2) {
			e2.printStackTrace();
			try{
				mediaRecorder.stop();
			}catch(IllegalStateException e){
			}
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			isRuning = false;
		}
		
		recordFile = recordTmpFile;
		return recordTmpFile;
	}
	
	/**
	 * 停止录制
	 */
	public static void stopRecord(){
		try{
			if(mediaRecorder != null){
				// If any of these calls throws, the catch still releases the recorder and clears
				// the reference. isRuning is not changed here.
				mediaRecorder.stop(); 
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			} 
		}catch(Exception e){
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}
	
	public static void play(String path, MediaPlayer mediaPlayer){
		if(mediaPlayer == null){
			return;
		}
		
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// On failure stopPlay releases the player, so the caller must not reuse it.
			stopPlay(mediaPlayer);  
		}
	}

	public static void stopPlay(MediaPlayer mediaPlayer) {
		if(mediaPlayer == null){
			return;
		}
		
		try{
			// release runs on both paths, so the player cannot be used after this call.
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
		}catch(IllegalStateException e){
			mediaPlayer.release();
		}
	}

	/**
	 * 录制控制
	 */
	public static void recordControl(final int mSeconds){
		new Thread(new Runnable(){

			@Override
			public void run() {
				try { 
					// sleep takes milliseconds, so an mSeconds of 60000 stops the recording one
					// minute later on a separate thread.
					Thread.currentThread().sleep(mSeconds);
					stopRecord();
				} catch (InterruptedException e) { 
					e.printStackTrace();
				}  
			}
		}).start();
	}

	public static File getrecordFile() {
		return recordFile;
	}

	public static void setrecordFile(File file) {
		VoiceRecorder.recordFile = file;
	}
}
