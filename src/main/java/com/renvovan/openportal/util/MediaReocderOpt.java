/*
 * Records microphone audio to one fixed AMR file and plays audio files back. Init builds the
 * shared static PATH_NAME that StartRecording writes to, so Init must run first. StopRecording
 * returns the elapsed seconds, and Destory stops both the recorder and the player. A
 * caller-supplied CloseAnimation is notified when playback completes.
 */
package com.renvovan.openportal.util;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.util.Date;

public class MediaReocderOpt {
	public final static String APP_ENGLISH_NAME = "openPortal";// 程序的英文名称
	private static final String LOG_TAG = "MediaRcorderTest";
	public static String PATH_NAME = null;
	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;
	private boolean isRecording = false;
	private long startTime;
	private CloseAnimation closeAnimation;

	@SuppressLint("SdCardPath")
	public void Init() {
		PATH_NAME = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + APP_ENGLISH_NAME + "/";
		PATH_NAME = PATH_NAME + "audiorecord.amr";
	}

	public void setCloseAnimation(CloseAnimation closeAnimation) {
		this.closeAnimation = closeAnimation;
	}

	public void StartRecording() {

		// Each call builds a fresh recorder, with source, format, encoder and output file set
		// before prepare(). A failed prepare releases it and resets the flag, so StopRecording
		// then finds no recorder and returns 0.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(PATH_NAME);
		mRecorder.setAudioSamplingRate(8000);
		isRecording = true;
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed");
			mRecorder.release();
			mRecorder = null;
			isRecording = false;
			return;
		}
		startTime = new Date().getTime();

		mRecorder.start();
	}

	public int StopRecording() {
		int length = 0;
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			long endTime = new Date().getTime();
			// The cast applies to the millisecond difference before dividing, and integer division
			// truncates, so 4500 ms gives 4.
			length = (int) (endTime - startTime) / 1000;

		}
		mRecorder = null;
		isRecording = false;

		return length;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void StartPlaying(String filePath) {
		mPlayer = new MediaPlayer();

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// setCloseAnimation has to be called before playback ends, because the listener
				// uses closeAnimation as it stands.
				closeAnimation.closeanimation();
			}
		});

		try {
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed");
		}
	}

	public void StopPlaying() {
		if (mPlayer != null) {
			mPlayer.stop();

			mPlayer.release();
		}
		mPlayer = null;
	}

	public boolean IsStopPlaying() {
		return !mPlayer.isPlaying();
	}

	public boolean IsPlaying() {
		return mPlayer.isPlaying();
	}

	/**
	 * 释放资源
	 */
	public void Destory() {
		StopRecording();
		StopPlaying();
	}

	public interface CloseAnimation {

		public void closeanimation();
	}

}
