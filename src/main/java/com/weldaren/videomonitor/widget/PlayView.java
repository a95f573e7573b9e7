/*
 * A custom View that shows a decoded camera stream and plays its audio. StartPlay creates a
 * DataDispose and hands it mSdkHandle, which receives RGB565 frames, PCM chunks and error codes.
 * Each frame replaces videoBitmap and posts an invalidate. onDraw then scales the frame to the
 * size set by SetPlayWH, draws it, keeps a scaled copy for getPlayView, and asks DataDispose for
 * the next decode, so drawing paces decoding. Audio callbacks rebuild the AudioTrack whenever the
 * format changes, and Stop ends the stream and releases the track.
 */
package com.weldaren.videomonitor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.AttributeSet;
import android.view.View;

import com.weldaren.videomonitor.dialog.ShowProgressDialog;
import com.weldaren.videomonitor.interfaces.MonitorErrorInterface;

import java.nio.ByteBuffer;

import szy.dataserver.DataDispose;
import szy.dataserver.SdkHandle;

public class PlayView extends View {

	/**
	 * Last source frame size seen; starting at 0 means the first non-empty frame builds
	 * matrixScale.
	 */
	private int mIntSrcWidth = 0;
	private int mIntSrcHeight = 0;
	// 创建一个矫正bitmap大小的矩阵
	private Matrix matrixScale = null;
	private Bitmap videoBitmap = null;
	// 截取到的video的bitmap
	private Bitmap playBitmap = null;
	// 音频播放track
	private AudioTrack audioTrack = null;

	// 显示控件的宽和高
	private int mIntPlayWidth;
	/**
	 * Target size, read only when matrixScale is rebuilt, so SetPlayWH must come before the first
	 * frame or before a source size change to take effect.
	 */
	private int mIntPlayHeight;

	private DataDispose mDataDispose;

	// 音频解码参数
	private int mIntSamplePerSec;
	/**
	 * Last audio format used to build audioTrack; audioDataCallback compares each chunk against
	 * it.
	 */
	private int mIntBitPerSample;
	private int mIntChannel;

	private MonitorErrorInterface mErrorInterface;

	public PlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Only this constructor sets mErrorInterface; views built by the other two show no error
	 * toasts.
	 */
	public PlayView(Context context, MonitorErrorInterface iError) {
		super(context);
		this.context = context;
		mErrorInterface = iError;
	}

	public void SetPlayWH(int nWidth, int nHeight) {
		mIntPlayWidth = nWidth;
		mIntPlayHeight = nHeight;
	}

	public Bitmap getPlayView() {
		return playBitmap;
	}

	public void StartPlay(String strIpAddress, int nPort, String sxtID,
			String sxtRzm) {
		// A fresh DataDispose per StartPlay, with the callback handle attached before Start so the
		// earliest callbacks reach this view.
		mDataDispose = new DataDispose();
		mDataDispose.SetSdkHandle(mSdkHandle);
		// Stop released the track, so the first sound of this stream makes a new one.
		mIntSamplePerSec = 0;
		// The dialog stays up until the first video, audio or error callback dismisses it.
		ShowProgressDialog.show(context);
		mDataDispose.Start(strIpAddress, nPort, sxtID,sxtRzm);
	}

	public void SendPtzCmd(int nFunc, int nCtrl, int nSpeed) {
		if (mDataDispose != null) {
			mDataDispose.SendPTZCommand(nFunc, nCtrl, nSpeed);
		}
	}

	public void Stop() {

		// The source is stopped before the track; stop() on a track that never played throws
		// IllegalStateException, which is logged so release() still runs.
		if (mDataDispose != null) {
			mDataDispose.Stop();
		}

		if (audioTrack != null) {
			try {
				audioTrack.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			audioTrack.release();
			audioTrack = null;
		}
	}

	/**
	 * Frames arrive through postInvalidate, which may be called off the UI thread.
	 */
	private SdkHandle mSdkHandle = new SdkHandle() {

		public void videoDataCallback(byte[] szData, int nLen, int nWidth,
				int nHeight) {
			ShowProgressDialog.dialog.dismiss();
			if (nWidth != mIntSrcWidth || nHeight != mIntSrcHeight) {
				mIntSrcWidth = nWidth;
				mIntSrcHeight = nHeight;
				matrixScale = new Matrix();
				// Example: a 640x480 view and a 320x240 frame give scale factors of 2.0 and 2.0.
				float fScaleW = (float)mIntPlayWidth / (float)nWidth;
				float fScaleH = (float)mIntPlayHeight / (float)nHeight;
				matrixScale.postScale(fScaleW, fScaleH);
			}

			// A new RGB565 bitmap per frame needs 2 bytes per pixel, so nLen must cover
			// nWidth*nHeight*2 or copyPixelsFromBuffer throws.
			videoBitmap = Bitmap.createBitmap(nWidth, nHeight,
					Bitmap.Config.RGB_565);

			videoBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(szData, 0, nLen));
			
			postInvalidate();

		}

		public void audioDataCallback(byte[] szData, int nLen,
				int nSamplePerSec, int nBitPerSample, int nChannel) {
			ShowProgressDialog.dialog.dismiss();

			try {
				// Any change of rate, bit depth or channel count tears down the old track and
				// builds a new one before writing.
				if (nSamplePerSec != mIntSamplePerSec
						|| nBitPerSample != mIntBitPerSample
						|| nChannel != mIntChannel) {
					mIntSamplePerSec = nSamplePerSec;
					mIntBitPerSample = nBitPerSample;
					mIntChannel = nChannel;

					if (audioTrack != null) {
						try {
							audioTrack.stop();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						audioTrack.release();

						audioTrack = null;
					}

					// Only 16 selects 16-bit PCM and only 1 selects mono; any other value falls
					// back to 8-bit or stereo.
					int BitPer8Or16 = AudioFormat.ENCODING_PCM_8BIT;
					if (nBitPerSample == 16) {
						BitPer8Or16 = AudioFormat.ENCODING_PCM_16BIT;
					}
					int intChannel = AudioFormat.CHANNEL_OUT_STEREO;
					if (nChannel == 1) {
						intChannel = AudioFormat.CHANNEL_OUT_MONO;
					}

					int intMinBufSize = AudioTrack.getMinBufferSize(
							nSamplePerSec, intChannel, BitPer8Or16);

					// The buffer is twice the platform minimum; if getMinBufferSize reports an
					// error, the constructor throws and the catch below logs it.
					audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							nSamplePerSec, intChannel, BitPer8Or16,
							intMinBufSize * 2, AudioTrack.MODE_STREAM);

					audioTrack.play();

				}
				// In MODE_STREAM this write blocks until the chunk is queued, which also slows the
				// thread delivering audio.
				audioTrack.write(szData, 0, nLen);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void errorCallback(int nError, int nErrInfo) {
			ShowProgressDialog.dialog.dismiss();
			// Playback is stopped before any message. Codes -1 to -4 each show their own toast,
			// and any other code shows nothing.
			Stop();
			if (mErrorInterface == null)
				return;
			switch (nError) {
			case -1:
				mErrorInterface.showErrorToast("超过观看人数上限");
				break;
			case -2:
				mErrorInterface.showErrorToast("摄像头认证码不对");
				break;
			case -3:
				mErrorInterface.showErrorToast("音视频数据接收失败");
				break;
			case -4:
				mErrorInterface.showErrorToast("连接服务器失败");
				break;
			}
		}

	};
	private Context context;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			if (videoBitmap != null && !videoBitmap.isRecycled()) {
				Bitmap resizeBitmap = Bitmap.createBitmap(videoBitmap, 0, 0,
						videoBitmap.getWidth(), videoBitmap.getHeight(),
						matrixScale, false);
				playBitmap = Bitmap.createBitmap(videoBitmap, 0, 0,
						videoBitmap.getWidth(), videoBitmap.getHeight(),
						matrixScale, false);
				canvas.drawBitmap(resizeBitmap, 0, 0, null);
				resizeBitmap.recycle();
				videoBitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs on every draw, even one without a frame, so the next frame is requested only after
		// the view redraws.
		if (mDataDispose != null) {
			mDataDispose.NextVideoDecode();
		}

	}

}
