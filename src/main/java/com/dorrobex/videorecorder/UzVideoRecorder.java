/*
 * Exposes camera preview, video recording and photo capture to script calls through the jsmethod_
 * methods of a module hosted in a web view. jsmethod_open reads the options and inserts a
 * SurfaceView whose holder callback opens and configures the camera (preview) once the surface
 * exists, and releases it when the surface is destroyed. jsmethod_start hands that unlocked camera
 * to a MediaRecorder writing to mSavePath. stopRecord, reached from jsmethod_stop, jsmethod_close
 * or the max-time timer, finalizes the file, reads its size and duration, saves a PNG thumbnail
 * and reports "finished" to the context kept by open. Shared fields such as mCamera, mParameters,
 * the mX/mY/mW/mH rect and returnTemp tie the calls together, so open has to run before the
 * recording, focus, zoom and flash calls. An accelerometer listener registered in the constructor
 * keeps a device orientation that jsmethod_getDeviceOrientation reports.
 */
package com.dorrobex.videorecorder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds at most one open camera, one recorder and one preview view at a time. Every
 * jsmethod_ call reads and writes the same fields, so each call depends on the state the earlier
 * calls left behind.
 */
@SuppressWarnings("deprecation")
public class UzVideoRecorder extends UZModule {
	/**
	 * Created in jsmethod_open. The surface's touch listener passes every touch to it, so it has
	 * to exist before the surface receives touches.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * Set by jsmethod_addEventListener for "click"; each confirmed single tap is reported here
	 * with its x and y.
	 */
	private UZModuleContext mSingleClick;
	/**
	 * Set by jsmethod_addEventListener for "doubleClick"; each double tap is reported here with
	 * its x and y.
	 */
	private UZModuleContext mDoubleClick;
	/**
	 * True once preview() has run its configuration for the current camera. It stops preview()
	 * from opening a second camera and is cleared by stopPreview and jsmethod_close.
	 */
	private boolean isView;
	/**
	 * Decides whether preview() sends the "show" event. open and start set it, and a
	 * preview-orientation change clears it so the camera reopen it causes stays silent.
	 */
	private boolean isFirstShow;
	/**
	 * Set only after MediaRecorder.prepare and start both succeed; jsmethod_startCallback reports
	 * it.
	 */
	private boolean isRecording = false;
	private SurfaceView mSurfaceView;// 预览视频控件
	private SurfaceHolder.Callback mCallback;
	private Camera.Parameters mParameters;// 参数
	private FocusView mFocusView;// 焦聚框

	private AlphaAnimation mHideAnimation;
	private ScaleAnimation mAnimation;
	private boolean isAnimation;// 点击处动画
	// focusMode:聚焦模式(continue 连续聚焦, locked 焦点锁定, auto 点击聚焦)
	private String mFocusMode = "continue";
	/*--- Parameter------*/
	private int mAutoHideTime; // 焦聚消失时间
	private String mCameraFacing = "back"; // 前后摄像头
	private int cameraWidth, cameraHeight;// 最佳宽高
	private boolean mIsSaveToAlbum;// 录制后是否保存到相册
	private String mQuality;// 视频的质量: high, medium, 1080p, 480p
	private String mSaveName;// 视频保存的名称
	private String mSavePath;// 视频保存的全路径,包括根目录
	private int mMinSize;// 焦点圆圈最小宽高
	private String tempType;// 视频保存的格式
	/**
	 * Stays true until the first accelerometer event, which answers any getDeviceOrientation call
	 * made before it.
	 */
	private boolean isFirstRegis = true;
	/**
	 * Keeps registerSensor from adding the listener twice.
	 */
	private boolean isRegister = false;

	/* ======相机======== */
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;

	private RelativeLayout.LayoutParams layoutParams;

	/**
	 * Maximum recording length in seconds; 0 means no automatic stop. If a later start omits
	 * "timer", the previous value is kept.
	 */
	private int mMaxTime;// 视频录制最大时长

	private String mCameraPath;
	private String mOrientation_open;// 拍摄处的视频旋转方向
	private String mOrientation_start;// 录制视频的旋转方向 (portrait 竖屏, upsideDown 竖屏180度,
										// right 横屏(home键在右), left 横屏(home键在左))
	private String mOrientation;// 由传感器计算出的设备方向
	/* ===================== */

	/* ==========变形============ */
	private String mFixedOn;
	/**
	 * mFixedOn and mFixed come from open and are passed to insertViewToCurWindow for both the
	 * preview surface and the focus box.
	 */
	private boolean mFixed;
	private boolean mIsHideAnimation;
	/* ========================= */

	/* ================返回的状态码回调 */
	private String returnTemp = "show";
	/**
	 * Context from jsmethod_open. It receives the "show", "finished" and NoCameraPermission
	 * events, so those events need open to have run first.
	 */
	private UZModuleContext mModuleContext;
	/**
	 * Holds a getDeviceOrientation request that arrived before the first sensor event, until that
	 * event answers it.
	 */
	private UZModuleContext moduleContext;
	/**
	 * Path of the last saved thumbnail; it is set only when SaveImage succeeds.
	 */
	private String returnPath;
	private String readVideoSize;// 视频的大小
	private String readVideoTime;// 视频的时长

	private String mPath;
	/**
	 * Clamped to 0..1 in jsmethod_takePhoto and multiplied by 100 for the JPEG quality, so 0.8
	 * becomes 80.
	 */
	private double mImageQuality;// 图片质量 0-1
	private boolean mAlbum;
	/**
	 * Starting value of orientation; callbackOrientation maps -1 to "portrait" through its last
	 * branch.
	 */
	public static final int ORIENTATION_UNKNOWN = -1;
	private RelativeLayout.LayoutParams mLayoutParams;

	/**
	 * Registering here starts orientation tracking when the module is built, before any open call.
	 */
	public UzVideoRecorder(UZWebView webView) {
		super(webView);
		registerSensor();
	}

	/* 初始化摄像头参数 */
	private void initCameraParameters() {
		// Re-reads the camera's parameters and picks the focus mode: "continue" maps to continuous
		// video focus, "auto" to auto, and anything else, "locked" included, to fixed.
		// startPreview then pushes the parameters to the camera.
		mParameters = mCamera.getParameters();
		mParameters.setPictureFormat(PixelFormat.JPEG);
		if (mFocusMode.equals("continue")) {
			mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);// 连续自动聚焦
			startPreview();
			// Cancels the autoFocus pass that led here, which leaves focusing to the continuous
			// mode just set.
			mCamera.cancelAutoFocus();
		} else if (mFocusMode.equals("auto")) {
			mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			startPreview();
		} else {
			mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
			startPreview();
		}
	}

	/**
	 * Starts one focus pass. Only a successful pass reapplies the focus mode through
	 * initCameraParameters and, outside "auto" mode, cancels the pass; a failed pass changes
	 * nothing. surfaceChanged, jsmethod_setCamera and jsmethod_setFocusMode call it.
	 */
	private void autoFocus() {
		mCamera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				if (success) {
					initCameraParameters();
					if (!mFocusMode.equals("auto")) {
						mCamera.cancelAutoFocus();
					}
				}
			}
		});
	}

	/** 释放相机 */
	private void stopPreview() {
		// Releases the camera and nulls mCamera, so later calls guarded by null checks skip the
		// camera. Clearing isView lets the next preview() open it again.
		if (mCamera != null) {
			mCamera.stopPreview();
			// 释放Camera对象
			mCamera.release();
			mCamera = null;
		}
		if (isView) {
			isView = false;
		}
	}

	/**
	 * Opens the camera chosen by mCameraFacing, unless isView says it is already configured. It
	 * then sizes the preview and video, attaches the surface, starts the preview and sets the
	 * display rotation, and finally reports "show" or a permission error to mModuleContext.
	 */
	private void preview() {
		if (!isView) {
			try {
				returnTemp = "show";
				// Only "front" selects the front camera; any other value opens the back camera and
				// rewrites mCameraFacing to "back".
				if (mCameraFacing.equals("front")) {
					mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
					mCameraFacing = "front";
				} else {
					mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
					mCameraFacing = "back";
				}
			} catch (Exception e) {
				Log.e("mCamera", "" + e.toString());
				// returnTemp tells the latest open attempt: after a failed open, preview reports
				// NoCameraPermission and jsmethod_start does not record until an open succeeds.
				returnTemp = "fail";
			}
		}
		if (mCamera != null) {
			if (!isView) {
				try {
					mParameters = mCamera.getParameters();
					// mW and mH are dp from the rect. If either is -1, the whole screen in pixels
					// is used as the target instead.
					int w = UZUtility.dipToPix(mW);
					int h = UZUtility.dipToPix(mH);
					if (mW == -1 || mH == -1) {
						w = getScreenWidth((Activity) context());
						h = getScreenHeight((Activity) context()); // 获取屏幕高度
					}
					// The recording size and the preview size are chosen separately: each is the
					// landscape size whose area is nearest w*h. The video size is kept for
					// startRecord's setVideoSize.
					Camera.Size size = bestsetVideoSize(mParameters, w, h);
					Log.e("最佳的一个视d频格式" + w + "----" + h, "宽" + size.width
							+ "高" + size.height);
					Camera.Size ss = calBestPreviewSize(mParameters, w, h);
					cameraWidth = ss.width;
					cameraHeight = ss.height;

					VideoSizeWidth = size.width;
					VideoSizeHeight = size.height;
					mParameters.setPreviewSize(cameraWidth, cameraHeight);
					try {
						// If the device rejects the preview size, the error is only printed and
						// the camera keeps its previous preview size.
						mCamera.setParameters(mParameters);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The zoom is written into mParameters after they were applied, so it takes
					// effect with the next setParameters call that uses mParameters, as in
					// startPreview or jsmethod_setZoom. A camera zoom of 10 reads back as 3 in
					// jsmethod_getZoom (10 / 5 + 1).
					if (mParameters.getMaxZoom() != 0) {
						mParameters.setZoom(10);
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						// enableShutterSound exists only from API 17 on, hence the version check.
						mCamera.enableShutterSound(false);
					}
					try {
						mCamera.setPreviewDisplay(mSurfaceView.getHolder());
					} catch (Exception e) {
						mCamera.release();
						mCamera = null;
					}
					mCamera.startPreview();
					// Display rotation by preview orientation: portrait 90, left 180, upsideDown
					// 270, and 0 for "right" and any other value.
					if (mOrientation_open.equals("portrait")) {
						mCamera.setDisplayOrientation(90);
					} else if (mOrientation_open.equals("left")) {
						mCamera.setDisplayOrientation(180);
					} else if (mOrientation_open.equals("upsideDown")) {
						mCamera.setDisplayOrientation(270);
					} else {
						mCamera.setDisplayOrientation(0);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Set even when configuration threw, so preview() will not reopen the camera until
				// stopPreview clears it.
				isView = true;
			}
		}
		// "show" is sent only while isFirstShow is set, but a failed open is reported every time.
		if (returnTemp.equals("show")) {
			if (isFirstShow) {
				callBack("show");
			}
		} else {
			// 没有摄像头权限
			NoCameraPermissionCallBack(returnTemp);
		}
	}

	/**
	 * 预览控件的surface生命周期回调
	 */
	private class UzCameraCallBack implements SurfaceHolder.Callback {

		private UzCameraCallBack(Runnable runnable) {
		}

		/**
		 * The camera opens here, so it opens only once the surface exists. Inserting the view in
		 * jsmethod_open, or making it visible again, leads to this call.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			preview();
		}

		/**
		 * 在surface的大小发生改变时激发
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Runs a focus pass after the surface gets its size. Any exception from it is
			// swallowed.
			try {
				if (mCamera != null) {
					autoFocus();
				} else {
					Log.e("相机开启失败", "----------------");
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releases the camera whenever the surface goes away, for example when the view is
			// removed or set to GONE.
			stopPreview();
		}
	}

	/**
	 * Recording size chosen in preview() and used by startRecord; both stay 0 until preview()
	 * reaches that step.
	 */
	private int VideoSizeWidth;
	private int VideoSizeHeight;
	/**
	 * Indexes into the accelerometer's values array (x, y, z) read by mListener.
	 */
	private static final int _DATA_X = 0;
	private static final int _DATA_Y = 1;
	private static final int _DATA_Z = 2;

	/**
	 * Pushes mParameters to the camera. It starts the preview only while isView is false, that is,
	 * before preview() has finished configuring; afterwards it only applies parameters. Exceptions
	 * are printed.
	 */
	private void startPreview() {
		try {
			mCamera.setParameters(mParameters);
			if (mCamera != null) {
				if (!isView) {
					mCamera.startPreview();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*--初始化相机录制*/
	private void startRecord() {
		// The camera has to be unlocked before MediaRecorder can use it. The setters below follow
		// MediaRecorder's required order: sources first, then output format, then encoders, size
		// and bit rate, and prepare before start.
		if (mCamera != null) {
			mCamera.unlock();
		}
		mMediaRecorder = new MediaRecorder();// 创建mediarecorder对象
		// 设置录制视频源为Camera(相机)
		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 设置录制完成后视频的封装格式THREE_GPP为3gp.MPEG_4为mp4
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		
		Log.e("Width+Height", VideoSizeWidth+"----"+VideoSizeHeight);
		mMediaRecorder.setVideoSize(VideoSizeWidth, VideoSizeHeight);

		// Bit rate in Mbps by quality: high 5, medium 2, 1080p 4, 480p 3, anything else 1. It is
		// multiplied by 1024*1024, so high gives 5,242,880 bits per second.
		int bitRate = 2;
		if (mQuality.equals("high")) {
			bitRate = 5;
		} else if (mQuality.equals("medium")) {
			bitRate = 2;
		} else if (mQuality.equals("1080p")) {
			bitRate = 4;
		} else if (mQuality.equals("480p")) {
			bitRate = 3;
		} else {
			bitRate = 1;
		}
		mMediaRecorder.setVideoEncodingBitRate(bitRate * 1024 * 1024);// 码率,单位为Mbps
		// If jsmethod_setOrientation never set a recording orientation, the preview orientation is
		// used.
		if (TextUtils.isEmpty(mOrientation_start)) {
			mOrientation_start = mOrientation_open;
		}
		// Rotation hints: portrait gives front 270 and back 90, right gives front 0 and back 180,
		// upsideDown gives front 90 and back 270. "left" and other values set no hint.
		if (mOrientation_start.equals("portrait")) {
			// 竖屏
			if (mCameraFacing.equals("front")) {
				mMediaRecorder.setOrientationHint(270);
			} else if (mCameraFacing.equals("back")) {
				mMediaRecorder.setOrientationHint(90);
			}

		} else if (mOrientation_start.equals("right")) {
			// home键在右
			if (mCameraFacing.equals("front")) {
				mMediaRecorder.setOrientationHint(0);
			} else if (mCameraFacing.equals("back")) {
				mMediaRecorder.setOrientationHint(180);
			}
		} else if (mOrientation_start.equals("upsideDown")) {
			// 倒立
			if (mCameraFacing.equals("front")) {
				mMediaRecorder.setOrientationHint(90);
			} else if (mCameraFacing.equals("back")) {
				mMediaRecorder.setOrientationHint(270);
			}
		}
		mMediaRecorder.setOutputFile(mSavePath); // 设置视频文件输出路径

		mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
		// If prepare or start throws, isRecording stays false. The max-time timer below is still
		// posted.
		try {
			mMediaRecorder.prepare(); // 准备好录
			mMediaRecorder.start(); // 开始录制
			isRecording = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("IllegalStateException", "" + e.toString());
			isRecording = false;
		}
		// Converts seconds to milliseconds and adds 100 ms, so a timer of 15 fires mRunnable after
		// 15,100 ms and stops the recording.
		if (mMaxTime != 0) {
			handler.postDelayed(mRunnable, mMaxTime * 1000 + 100);
		}
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			stopRecord();
		}
	};

	/**
	 * Bound to the looper of the thread that builds the module. stopRecord removes mRunnable from
	 * it, so a manual stop cancels the pending timer.
	 */
	private Handler handler = new Handler();

	/**
	 * Does nothing when no recorder exists, so repeated stop or close calls are harmless. It stops
	 * and releases the recorder and relocks the camera, then optionally copies to the album, reads
	 * size and duration, saves a thumbnail and sends "finished".
	 */
	private void stopRecord() {
		if (mMediaRecorder != null) {
			handler.removeCallbacks(mRunnable);
			try {
				isRecording = false;
				// Listeners and preview display are detached before stop so the recorder calls
				// back nothing while it shuts down.
				mMediaRecorder.setOnErrorListener(null);
				mMediaRecorder.setOnInfoListener(null);
				mMediaRecorder.setPreviewDisplay(null);
				mMediaRecorder.stop();
			} catch (IllegalStateException e) {
				mMediaRecorder = new MediaRecorder();
			} catch (RuntimeException e) {

			}
			mMediaRecorder.reset();
			mMediaRecorder.release();
			try {
				if (mCamera != null) {
					// After the recorder is released, lock gives the camera back to this code for
					// preview and photo use.
					mCamera.lock();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMediaRecorder = null;
			// The album copy happens before size and duration are read; both are read from
			// mSavePath, not from the album copy.
			if (mIsSaveToAlbum) {
				saveToToAlbum();
			}
			if (mSavePath != null) {
				readVideoSize = ReadVideoSize(new File(mSavePath));
				readVideoTime = ReadVideoTime(mSavePath);
			} else {
				readVideoSize = "";
				readVideoTime = "";
			}
			Log.d("stopRecord", "mSavePath ===" + mSavePath);
			try {
				// Builds a MINI_KIND thumbnail and writes it to the external cache dir as
				// <mSaveName>.png. If no frame can be read, the bitmap is null, SaveImage fails on
				// it and returns false, and returnPath keeps its earlier value.
				Bitmap thunmb = getVideoThumbnail(mSavePath, 600, 600,
						MediaStore.Images.Thumbnails.MINI_KIND);
				String path = context().getExternalCacheDir().getAbsolutePath();
				boolean isSuccess = SaveImage(thunmb, mSaveName, path);
				if (isSuccess) {
					returnPath = path + "/" + mSaveName + ".png";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finishedCallBack();
		}
	}

	/**
	 * Size in bytes as text; File.length gives 0 for a file that does not exist.
	 */
	private String ReadVideoSize(File f) {
		return String.valueOf(f.length());
	}

	private String ReadVideoTime(String path1) {
		// Gets the duration in milliseconds by preparing a MediaPlayer on the file. The player is
		// released before the value is returned.
		MediaPlayer mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path1);
			mPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String duration = mPlayer.getDuration() + "";
		mPlayer.release();
		return duration;
	}

	/**
	 * Reads the rotation tag of a video file, or returns "" if the file can't be read.
	 */
	private String ReadVideoRotation(String path1) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		String rotation = "";
		try {
			retriever.setDataSource(path1);
			rotation = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		} catch (Exception e) {

		}
		return rotation;
	}

	/**
	 * Width in pixels of the activity's default display.
	 */
	public int getScreenWidth(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels; // 宽度（PX）
	}

	/**
	 * Height in pixels of the activity's default display.
	 */
	public int getScreenHeight(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels; // 高度（PX）
	}

	private void getSupportedSize() {
		List<Camera.Size> supportedPreviewSizes = mParameters
				.getSupportedPreviewSizes();
		Camera.Size chosen = null;
		for (int i = 0; i < supportedPreviewSizes.size(); i++) {
			Camera.Size size = supportedPreviewSizes.get(i);
			if (Math.abs(cameraResolution.x - size.width) < Integer.MAX_VALUE) {
				chosen = size;
			}
		}
		cameraResolution.x = chosen.width;
		cameraResolution.y = chosen.height;
	}

	/** 保存 */
	private void saveToToAlbum() {
		// Copies the recording to DCIM/Camera/<mSaveName><tempType> and asks the media scanner to
		// index it. mCameraPath is sent as albumPath in the finished event.
		File srcFile = new File(mSavePath);
		String rootpath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath();
		File destFile = new File(rootpath + "/Camera/" + mSaveName + tempType);
		mCameraPath = destFile.getAbsolutePath();
		copyfile(srcFile, destFile);
		sendBradcase(destFile);
	}

	/**
	 * Returns quietly if the source is missing, is not a regular file or can't be read. It creates
	 * the target's parent folders and deletes an existing target first. Copy errors are only
	 * printed, so the caller can't tell whether the copy succeeded.
	 */
	public static void copyfile(File srcFile, File destFile) {
		int length;
		// 是否存在源文件
		if (!srcFile.exists()) {
			return;
		}
		// 源文件是否为文件
		if (!srcFile.isFile()) {
			return;
		}
		// 是否可读
		if (!srcFile.canRead()) {
			return;
		}
		if (!destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}
		// 是否存在目标文件,如果有就删除
		if (destFile.exists()) {
			destFile.delete();
		}
		try (FileInputStream inputStream = new FileInputStream(srcFile);
				FileOutputStream outputStream = new FileOutputStream(destFile)) {
			byte[] buffer = new byte[1024];
			// read returns -1 at the end of the stream, which ends the loop.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shrinks the surface to 1x1 at the origin instead of removing it, so the surface and camera
	 * stay alive and jsmethod_show can restore the size. FrameLayout params are checked first
	 * because FrameLayout.LayoutParams are also MarginLayoutParams; other margin types get
	 * RelativeLayout params.
	 */
	private void hideSurfaceview() {
		if ((mSurfaceView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(1, 1);
			layoutParams.setMargins(0, 0, 0, 0);
			mSurfaceView.setLayoutParams(layoutParams);
		} else if ((mSurfaceView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
			layoutParams.setMargins(0, 0, 0, 0);
			mSurfaceView.setLayoutParams(layoutParams);
		} else {
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					1, 1, 0, 0);
			mSurfaceView.getLayoutParams().width = 1;
			mSurfaceView.getLayoutParams().height = 1;
			mSurfaceView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 获得系统支持的分辨率(与宽高比例最接近的)
	 **/
	private Point cameraResolution;
	/**
	 * Both points are set by initFromCameraParameters: the requested size, and the camera size
	 * chosen for it.
	 */
	private Point screenResolution;

	// 选择宽高比例与请求尺寸最接近的预览尺寸
	protected Camera.Size determinePreviewSize(boolean portrait, int reqWidth,
			int reqHeight) {
		// Portrait requests swap width and height to compare with the camera's landscape sizes.
		// The size with the smallest ratio difference wins, and the first one wins a tie. For
		// example, 1080x1920 portrait has ratio 1.778 and matches 1280x720.
		if (portrait) {
			int temp = reqWidth;
			reqWidth = reqHeight;
			reqHeight = temp;
		}
		float mRatio = (float) reqWidth / (float) reqHeight;
		float minFactor = Float.MAX_VALUE; // 最小的比例
		Camera.Size optimalSize = null;

		List<Camera.Size> mCameraSupportedPreviewSizes = mParameters
				.getSupportedPreviewSizes();
		for (Camera.Size size : mCameraSupportedPreviewSizes) {
			float f = (float) size.width / (float) size.height;
			float factor = Math.abs((mRatio - f));
			if (factor < minFactor) {
				minFactor = factor;
				optimalSize = size;
			}
		}
		Log.e("获取相机最合适的尺寸", optimalSize.width + "height" + optimalSize.height);
		return optimalSize;
	}

	/**
	 * 根据请求的宽高计算相机分辨率
	 * 
	 * @param camera
	 *            相机
	 * @param reqWidth
	 *            请求的宽（一般是surfaceView的宽）
	 * @param reqHeight
	 *            请求的的高（一般是surfaceView的高）
	 */
	void initFromCameraParameters(Camera camera, int reqWidth, int reqHeight) {
		// Turns the requested size into landscape form and picks a camera resolution from the raw
		// preview-size parameter string.
		Camera.Parameters parameters = camera.getParameters();

		screenResolution = new Point(reqWidth, reqHeight);
		Point screenResolutionForCamera = new Point();
		screenResolutionForCamera.x = screenResolution.x;
		screenResolutionForCamera.y = screenResolution.y;

		// preview size is always something like 480*320, other 320*480
		if (screenResolution.x < screenResolution.y) {
			// For example, a 1080x1920 request becomes 1920x1080.
			screenResolutionForCamera.x = screenResolution.y;
			screenResolutionForCamera.y = screenResolution.x;
		}

		cameraResolution = getCameraResolution(parameters,
				screenResolutionForCamera);
	}

	private static Point getCameraResolution(Camera.Parameters parameters,
			Point screenResolution) {
		// The raw parameter holds a comma-separated list such as "1920x1080,1280x720". The
		// singular key is tried when the plural one is absent.
		String previewSizeValueString = parameters.get("preview-size-values");
		if (previewSizeValueString == null) {
			previewSizeValueString = parameters.get("preview-size-value");
		}
		Point cameraResolution = null;
		if (previewSizeValueString != null) {
			cameraResolution = findBestPreviewSizeValue(previewSizeValueString,
					screenResolution);
		}
		if (cameraResolution == null) {
			// Ensure that the camera resolution is a multiple of 8, as the
			// screen may not be.
			cameraResolution = new Point((screenResolution.x >> 3) << 3,
					(screenResolution.y >> 3) << 3);
		}
		return cameraResolution;
	}

	private static final Pattern COMMA_PATTERN = Pattern.compile(",");

	/**
	 * Scores each "WxH" entry by |W - x| + |H - y| and keeps the lowest, stopping at an exact
	 * match. Entries without an 'x' or with non-numbers are skipped, and null comes back if
	 * nothing parsed. For a 1920x1080 target, 1280x720 scores 1000 and 1920x1088 scores 8, so
	 * 1920x1088 wins.
	 */
	private static Point findBestPreviewSizeValue(
			CharSequence previewSizeValueString, Point screenResolution) {
		int bestX = 0;
		int bestY = 0;
		int diff = Integer.MAX_VALUE;
		for (String previewSize : COMMA_PATTERN.split(previewSizeValueString)) {
			previewSize = previewSize.trim();
			int dimPosition = previewSize.indexOf('x');
			if (dimPosition < 0) {
				continue;
			}
			try {
				int newX = Integer.parseInt(previewSize.substring(0,
						dimPosition));
				int newY = Integer.parseInt(previewSize
						.substring(dimPosition + 1));
				int newDiff = Math.abs(newX - screenResolution.x)
						+ Math.abs(newY - screenResolution.y);
				if (newDiff == 0) {
					bestX = newX;
					bestY = newY;
					break;
				} else if (newDiff < diff) {
					bestX = newX;
					bestY = newY;
					diff = newDiff;
				}
			} catch (NumberFormatException nfe) {
				continue;
			}
		}
		if (bestX > 0 && bestY > 0) {
			return new Point(bestX, bestY);
		}
		return null;
	}

	/**
	 * Keeps only landscape sizes (width > height) and sorts them by how far their area is from
	 * width*height, nearest first. For 1080x1920 the target area is 2,073,600, so 1920x1080
	 * (difference 0) comes first. With no landscape size, get(0) throws, which preview() catches.
	 */
	private Camera.Size calBestPreviewSize(Camera.Parameters camPara,
			final int width, final int height) {
		List<Camera.Size> allSupportedSize = camPara.getSupportedPreviewSizes();
		ArrayList<Camera.Size> widthLargerSize = new ArrayList<Camera.Size>();
		for (Camera.Size tmpSize : allSupportedSize) {
			if (tmpSize.width > tmpSize.height) {
				widthLargerSize.add(tmpSize);
			}
		}
		Collections.sort(widthLargerSize, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size lhs, Camera.Size rhs) {
				int off_one = Math.abs(lhs.width * lhs.height - width * height);
				int off_two = Math.abs(rhs.width * rhs.height - width * height);
				return off_one - off_two;
			}
		});
		return widthLargerSize.get(0);
	}

	/**
	 * Same area rule as calBestPreviewSize, applied to the supported video sizes.
	 */
	public Camera.Size bestsetVideoSize(Camera.Parameters camPara,
			final int width, final int height) {
		List<Camera.Size> allSupportedSize = camPara.getSupportedVideoSizes();
		ArrayList<Camera.Size> widthLargerSize = new ArrayList<Camera.Size>();
		if (allSupportedSize != null) {
			for (Camera.Size tmpSize : allSupportedSize) {
				Log.e("输出支持的格式", "width" + tmpSize.width + "height"
						+ tmpSize.height);
				if (tmpSize.width > tmpSize.height) {
					widthLargerSize.add(tmpSize);
				}
			}
			Collections.sort(widthLargerSize, new Comparator<Camera.Size>() {
				@Override
				public int compare(Camera.Size lhs, Camera.Size rhs) {
					int off_one = Math.abs(lhs.width * lhs.height - width
							* height);
					int off_two = Math.abs(rhs.width * rhs.height - width
							* height);
					return off_one - off_two;
				}
			});
			return widthLargerSize.get(0);
		}
		// 不支持单独的视频尺寸时使用预览尺寸
		return getOptimalSize(mParameters.getSupportedPreviewSizes(), width,
				height);
	}

	/**
	 * Stops the accelerometer listener registered in the constructor when the module is cleaned
	 * up.
	 */
	@Override
	protected void onClean() {
		super.onClean();
		
		sensorManager.unregisterListener(mListener);
	}

	/**
	 * The holder callback has to be in place before jsmethod_open inserts the view, because
	 * surfaceCreated is what opens the camera. Touches go to mGestureDetector for the click
	 * events.
	 */
	private void initSurfaceView(UZModuleContext moduleContext) {
		mSurfaceView = new SurfaceView(context());
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
		mSurfaceView.getHolder().addCallback(mCallback);
		initLayoutParams(moduleContext);
	}

	/**
	 * Reads x and y before w and h, because a string w or h is resolved from mX or mY.
	 */
	private void initLayoutParams(UZModuleContext moduleContext) {
		JSONObject rectInfo = rect(moduleContext);
		mX = resolveX(rectInfo);
		mY = resolveY(rectInfo);
		mW = resolveWidth(rectInfo);
		mH = resolveHeight(rectInfo);
		// The rect is in dp, as in show and setRect; -1 and the screen height without a rect are
		// used as they are.
		mLayoutParams = new RelativeLayout.LayoutParams(mW < 0 ? mW : UZUtility.dipToPix(mW),
				rectInfo == null || mH < 0 ? mH : UZUtility.dipToPix(mH));
		// For example, rect {x:0, y:64, w:320, h:480} gives top margin dipToPix(64) and a size of
		// dipToPix(320) by dipToPix(480).
		mLayoutParams.setMargins(UZUtility.dipToPix(mX), UZUtility.dipToPix(mY), 0, 0);
	}

	/**
	 * Returns the "rect" object, or null when the parameter is absent or null.
	 */
	private JSONObject rect(UZModuleContext moduleContext) {
		if (!moduleContext.isNull("rect")) {
			return moduleContext.optJSONObject("rect");
		}
		return null;
	}

	/**
	 * Without a rect, the screen height in pixels is used. A string h gives -1 - mY, which is -1
	 * (match parent) when y is 0. A missing h gives -1.
	 */
	private int resolveHeight(JSONObject rectInfo) {
		if (rectInfo == null) {
			return getScreenHeight((Activity) context());
		}
		if (rectInfo.opt("h") instanceof String) {
			return (-1 - mY);
		}
		return rectInfo.optInt("h", -1);
	}

	/**
	 * Without a rect, -1 (match parent). A string w gives -1 - mX. A missing w gives -1.
	 */
	private int resolveWidth(JSONObject rectInfo) {
		if (rectInfo == null) {
			return -1;
		}
		if (rectInfo.opt("w") instanceof String) {
			return (-1 - mX);
		}
		return rectInfo.optInt("w", -1);
	}

	/**
	 * Top offset in dp, 0 when absent.
	 */
	private int resolveY(JSONObject rectInfo) {
		if (rectInfo != null) {
			return rectInfo.optInt("y", 0);
		}
		return 0;
	}

	/**
	 * Left offset in dp, 0 when absent.
	 */
	private int resolveX(JSONObject rectInfo) {
		if (rectInfo != null) {
			return rectInfo.optInt("x", 0);
		}
		return 0;
	}

	/**
	 * True when cameraResolution, set by initFromCameraParameters, equals one of the supported
	 * preview sizes exactly.
	 */
	private boolean isSizeSupported() {
		for (Camera.Size size : mParameters.getSupportedPreviewSizes()) {
			if ((this.cameraResolution.x == size.width)
					&& (this.cameraResolution.y == size.height)) {
				return true;
			}
		}
		return false;
	}

	// 选择宽高比例最接近的尺寸,比例相同时选择宽度与 height 最接近的
	private Camera.Size getOptimalSize(List<Camera.Size> sizes, int width,
			int height) {
		// The target ratio is height / width while the candidates use width / height, so a
		// portrait view is matched against landscape sizes. For a 1080x1920 view the target is
		// 1.778, and 1920x1080 gives difference 0. Ties go to the width closest to the requested
		// height. An empty list returns null.
		float targetRatio = (float) height / width;
		Camera.Size optimalSize = null;
		float minRatioDiff = Float.MAX_VALUE;
		int minWidthDiff = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			float ratioDiff = Math.abs((float) size.width / size.height
					- targetRatio);
			if (ratioDiff < minRatioDiff) {
				// A strictly better ratio becomes the new best and resets the width-difference
				// tie-break to this size.
				minWidthDiff = Math.abs(height - size.width);
			} else {
				if (ratioDiff != minRatioDiff) {
					continue;
				}
				int widthDiff = Math.abs(height - size.width);
				if (widthDiff >= minWidthDiff) {
					continue;
				}
				minWidthDiff = widthDiff;
			}
			optimalSize = size;
			minRatioDiff = ratioDiff;
		}
		return optimalSize;
	}

	// 获取与目标宽高比例和高度最接近的预览尺寸
	private Camera.Size getOptimalPreviewSize(int width, int height) {
		// First pass: only sizes whose width/height is within 0.1 of height/width qualify, and the
		// one whose height is closest to the requested height wins. If none qualifies, the second
		// pass ignores the ratio.
		final double ASPECT_TOLERANCE = 0.1;
		List<Camera.Size> sizes = mCamera.getParameters()
				.getSupportedPreviewSizes();
		double targetRatio = (double) height / width;
		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = height;

		// Try to find an size match aspect ratio and size
		for (Camera.Size size : sizes) {
			System.out.println(size.width + "+++" + size.height);
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one matching the aspect ratio, ignore the
		// requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}

		return optimalSize;
	}

	/**
	 * Prints each supported picture size as WxH to standard output.
	 */
	private void supportSize() {
		List<Camera.Size> supportedPictureSizes = mParameters
				.getSupportedPictureSizes();
		int size = supportedPictureSizes.size();
		for (int i = 0; i < size; i++) {
			System.out.println("SupportedPictureSizes : "
					+ supportedPictureSizes.get(i).width + "x"
					+ supportedPictureSizes.get(i).height);
		}
	}

	/**
	 * The coordinates are the touch point in pixels within the preview view. A kind with no
	 * registered listener is dropped.
	 */
	private void clickCallBack(boolean isSingle, MotionEvent event) {
		JSONObject params = new JSONObject();
		try {
			params.put("x", (int) event.getX());
			params.put("y", (int) event.getY());
			if (isSingle) {
				if (mSingleClick != null) {
					mSingleClick.success(params, false);
				}
			} else {
				if (mDoubleClick != null) {
					mDoubleClick.success(params, false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends {"eventType": eventType} to the context from jsmethod_open.
	 */
	private void callBack(String eventType) {
		JSONObject params = new JSONObject();
		try {
			params.put("eventType", eventType);
			mModuleContext.success(params, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports size in bytes, duration in milliseconds, the video path and thumbnail path, plus
	 * albumPath when an album copy was requested.
	 */
	private void finishedCallBack() {
		JSONObject params = new JSONObject();
		try {
			params.put("eventType", "finished");
			params.put("size", readVideoSize);
			params.put("duration", readVideoTime);
			params.put("filePath", mSavePath);
			params.put("thumbnailPath", "" + returnPath);
			if (mIsSaveToAlbum) {
				params.put("albumPath", mCameraPath);
			}
			mModuleContext.success(params, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends status true and the zoom level in the script's scale.
	 */
	private void zoomCallBack(UZModuleContext moduleContext, int zoom) {
		JSONObject params = new JSONObject();
		try {
			params.put("status", true);
			params.put("zoom", zoom);
			moduleContext.success(params, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends status true and the flash mode as "auto", "off" or "on".
	 */
	private void flashlightCallBack(UZModuleContext moduleContext,
			String flashMode) {
		JSONObject params = new JSONObject();
		try {
			params.put("status", true);
			params.put("flashlight", flashMode);
			moduleContext.success(params, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * success is called outside the try, so the event goes out even if building the JSON failed
	 * part way.
	 */
	private void NoCameraPermissionCallBack(String eventType) {
		JSONObject params = new JSONObject();
		try {
			params.put("eventType", eventType);
			params.put("errMsg", "NoCameraPermission");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mModuleContext.success(params, false);
	}

	private Rect calculateTapArea(float focusX, float focusY,
			float coefficient, Camera.Size previewSize) {
		// focusX and focusY are already in area units (-1000..1000). The square side is 300 area
		// units at coefficient 1 (focus) and 450 at 1.5 (metering), and left and top are clamped
		// so that the whole square stays inside -1000..1000.
		int length = (int) (300 * coefficient);
		// For example, focusX 900 at coefficient 1: length 300, 900 - 150 = 750, clamped to 700,
		// giving a square from 700 to 1000.
		int left = clamp((int) (focusX - length / 2), -1000,
				1000 - length);
		int top = clamp((int) (focusY - length / 2), -1000,
				1000 - length);

		RectF rectF = new RectF(left, top, left + length, top + length);
		return new Rect(Math.round(rectF.left), Math.round(rectF.top),
				Math.round(rectF.right), Math.round(rectF.bottom));
	}

	/**
	 * max is checked first, so if min were above max the result would be max.
	 */
	private int clamp(int x, int min, int max) {
		if (x > max)
			return max;
		if (x < min)
			return min;
		return x;
	}

	/**
	 * x and y arrive in the camera's -1000..1000 area units. It cancels any focus pass and sets
	 * focus and metering areas where the device supports them. It then switches to auto focus for
	 * one pass and restores the earlier mode in the callback, whether or not focusing succeeded.
	 */
	public void handleFocusMetering(int x, int y, int width, int height) {
		Camera.Parameters params = mCamera.getParameters();
		Camera.Size previewSize = params.getPreviewSize();
		Rect focusRect = calculateTapArea(x, y, 1f, previewSize);
		Rect meteringRect = calculateTapArea(x, y, 1.5f, previewSize);

		mCamera.cancelAutoFocus();
		if (params.getMaxNumFocusAreas() > 0) {
			List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
			focusAreas.add(new Camera.Area(focusRect, 1000));
			params.setFocusAreas(focusAreas);
		} else {
			Log.i("FocusMetering", "focus areas not supported");
		}
		if (params.getMaxNumMeteringAreas() > 0) {
			List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
			meteringAreas.add(new Camera.Area(meteringRect, 1000));
			params.setMeteringAreas(meteringAreas);
		} else {
			Log.i("FocusMetering", "metering areas not supported");
		}

		// Saved so the callback can put the earlier focus mode back after this one-off pass.
		final String currentFocusMode = params.getFocusMode();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		mCamera.setParameters(params);
		mCamera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				Camera.Parameters params = camera.getParameters();
				params.setFocusMode(currentFocusMode);
				camera.setParameters(params);
			}
		});
	}

	/**
	 * Uses one rectangle for both focus and metering and starts no focus pass. Nothing changes
	 * when focus areas are unsupported, and if the camera rejects the area the exception is only
	 * printed.
	 */
	private void setFocusArea(int x, int y, int width, int height) {
		try {
			mParameters = mCamera.getParameters();
			if (mParameters.getMaxNumFocusAreas() > 0) {
				List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();

				Rect mArea = new Rect(x, y, x + width, y + height);
				focusAreas.add(new Camera.Area(mArea, 1000));

				mParameters.setFocusAreas(focusAreas);
				mParameters.setMeteringAreas(focusAreas);

				mCamera.setParameters(mParameters);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends status true and the camera facing, "front" or "back".
	 */
	private void facingCallBack(UZModuleContext moduleContext,
			String cameraFacing) {
		JSONObject params = new JSONObject();
		try {
			params.put("status", true);
			params.put("camera", cameraFacing);
			moduleContext.success(params, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Degrees 0..359 from the accelerometer, 400 for face down, 500 for face up, and -1 before the
	 * first event.
	 */
	public int orientation = ORIENTATION_UNKNOWN;

	/**
	 * Sends status true and the focus mode name.
	 */
	private void getFocusModeCallBack(UZModuleContext moduleContext,
			String focusMode) {
		JSONObject params = new JSONObject();
		try {
			params.put("status", true);
			params.put("focusMode", focusMode);
			moduleContext.success(params, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** * 创建文件夹 */
	private boolean fileMakeDirs(String path) {
		// Creates the folder part of path, the text before the last '/', when it does not exist.
		if (path == null) {
			return false;
		}
		int last = path.lastIndexOf('/');
		if (last < 0) {
			return false;
		}
		String dir = path.substring(0, last);
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return false;
	}

	/**
	 * "click" is the default name; other names are ignored. A later registration for the same name
	 * replaces the earlier one.
	 */
	public void jsmethod_addEventListener(UZModuleContext moduleContext) {
		String name = moduleContext.optString("name", "click");
		if (name.equals("click")) {
			mSingleClick = moduleContext;
		} else if (name.equals("doubleClick")) {
			mDoubleClick = moduleContext;
		}
	}

	/**
	 * Removing the view destroys its surface, and surfaceDestroyed releases the camera. A
	 * recording in progress is stopped first and still sends its finished event. Clearing isView
	 * lets a later open start a fresh preview.
	 */
	public void jsmethod_close(UZModuleContext moduleContext) {
		if (mSurfaceView != null) {
			removeViewFromCurWindow(mSurfaceView);
			mFocusView = null;
		}
		if (isView) {
			isView = false;
		}
		if (mMediaRecorder != null) {
			stopRecord();
			stopPreview();
		}
		this.readVideoSize = null;
		this.readVideoTime = null;
	}

	/**
	 * Reports mCameraFacing, the last requested facing, even when no camera is open.
	 */
	public void jsmethod_getCamera(UZModuleContext moduleContext) {
		facingCallBack(moduleContext, mCameraFacing);
	}

	/**
	 * Before the first sensor event the call is kept, and only the latest such call is kept.
	 */
	public void jsmethod_getDeviceOrientation(UZModuleContext moduleContext) {
		// Before the accelerometer's first event the call is kept, and that event answers it.
		if (!isFirstRegis) {
			callbackOrientation(orientation, moduleContext);
		} else {
			this.moduleContext = moduleContext;
		}
	}

	/**
	 * Reads the cached mParameters; flash modes other than auto, off and torch get no callback.
	 */
	public void jsmethod_getFlashlight(UZModuleContext moduleContext) {
		if (mCamera != null) {
			String flash_mode = mParameters.getFlashMode();
			if (flash_mode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
				flashlightCallBack(moduleContext, "auto");
			} else if (flash_mode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
				flashlightCallBack(moduleContext, "off");
			} else if (flash_mode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
				flashlightCallBack(moduleContext, "on");
			}
		}
	}

	// 获取聚焦模式
	public void jsmethod_getFocusMode(UZModuleContext moduleContext) {
		// Reads the live parameters, so a camera must be open. Modes other than auto, continuous
		// video and fixed get no callback.
		mParameters = mCamera.getParameters();
		String focusMode = mParameters.getFocusMode();
		if (focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
			getFocusModeCallBack(moduleContext, "auto");
		} else if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			getFocusModeCallBack(moduleContext, "continue");
		} else if (focusMode.equals(Camera.Parameters.FOCUS_MODE_FIXED)) {
			getFocusModeCallBack(moduleContext, "locked");
		}
	}

	// 获取放大倍数
	public void jsmethod_getZoom(UZModuleContext moduleContext) {
		// Maps the camera zoom back to the script scale with integer division: 10 gives 3, and 12
		// also gives 3.
		if (mCamera != null) {
			zoomCallBack(moduleContext, mCamera.getParameters().getZoom() / 5 + 1);
		}
	}

	/**
	 * Keeps the surface and camera alive; see hideSurfaceview.
	 */
	public void jsmethod_hide(UZModuleContext moduleContext) {
		if (mSurfaceView != null) {
			hideSurfaceview();
		}
	}

	/**
	 * Fades out when mIsHideAnimation is set, otherwise hides at once.
	 */
	public void jsmethod_hideFocusBox(UZModuleContext moduleContext) {
		if (mFocusView != null) {
			if (mIsHideAnimation) {
				mFocusView.startAnimation(mHideAnimation);
			} else {
				mFocusView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The order matters: the save path and options are read first, the holder callback is built
	 * before initSurfaceView registers it, and inserting the view last leads to surfaceCreated and
	 * so to preview().
	 */
	public void jsmethod_open(UZModuleContext moduleContext) {
		mGestureDetector = new GestureDetector(context(), new MyOnGestureListener());
		mModuleContext = moduleContext;
		isFirstShow = true;
		isRecording = false;
		// Also sets mSaveName and tempType, which the thumbnail and album copy use later.
		mSavePath = savePath(moduleContext, this);
		mIsSaveToAlbum = moduleContext.optBoolean("saveToAlbum", false);
		mQuality = moduleContext.optString("quality");
		mOrientation_open = moduleContext.optString("orientation", "portrait");// 拍摄处的视频旋转方向
		mCameraFacing = moduleContext.optString("camera", "back");// 摄像头方向

		mCallback = new UzCameraCallBack(new Runnable() {
			@Override
			public void run() {
				mFocusView.setVisibility(View.GONE);
			}
		});
		initSurfaceView(moduleContext);

		// fixedOn and fixed are also used later by jsmethod_setFocusBox for the focus box.
		mFixedOn = moduleContext.optString("fixedOn");
		mFixed = moduleContext.optBoolean("fixed", true);
		this.insertViewToCurWindow(mSurfaceView, mLayoutParams, mFixedOn,
				mFixed);
	}

	/**
	 * The default folder is the external cache dir when external storage is usable, and the
	 * internal cache dir otherwise. A "save" object may set path (resolved through makeRealPath
	 * and created if missing), name (default "videoRecorder") and type: "3gpp" gives .3gp,
	 * anything else .mp4. For example, {name:"clip"} gives <cache>/clip.mp4.
	 */
	private String savePath(UZModuleContext moduleContext, UZModule module) {
		File file = null;
		String photoRootPath = null;
		if (UZUtility.SDCardOnWork()) {
			photoRootPath = context().getExternalCacheDir().getAbsolutePath();
		} else {
			photoRootPath = context().getCacheDir().getAbsolutePath();
		}
		JSONObject saveFile = moduleContext.optJSONObject("save");
		if (saveFile != null) {
			File pathDir = new File(module.makeRealPath(saveFile.optString(
					"path", photoRootPath)));
			if (!pathDir.exists()) {
				pathDir.mkdirs();
			}
			String saveName = saveFile.optString("name", "videoRecorder");
			String type = saveFile.optString("type", "mpeg4");
			mSaveName = saveName;
			if (type.equals("3gpp")) {
				file = new File(pathDir, saveName + ".3gp");
				tempType = ".3gp";
			} else {
				file = new File(pathDir, saveName + ".mp4");
				tempType = ".mp4";
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * Reopens the camera directly rather than waiting for a surface callback, then runs a focus
	 * pass. preview() sends "show" again only if isFirstShow is still set.
	 */
	public void jsmethod_setCamera(UZModuleContext moduleContext) {
		stopPreview();
		mCameraFacing = moduleContext.optString("camera", "back");// 摄像头方向
		preview();
		autoFocus();
	}

	/**
	 * "on" maps to torch, "off" to off, and anything else to auto. The cached mParameters are
	 * applied, so any other change pending in them goes to the camera too.
	 */
	public void jsmethod_setFlashlight(UZModuleContext moduleContext) {
		if (mCamera != null) {
			String mode = moduleContext.optString("flashlight", "off");
			if (mode.equals("on")) {
				mParameters
						.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			} else if (mode.equals("off")) {
				mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			} else {
				mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			}
			mCamera.setParameters(mParameters);
		}
	}

	/**
	 * Defaults are a 2 px border of color #ADFF2F with sizes 60 and 80. The focus view is created
	 * and inserted only once; later calls only restyle it. An optional icon image is decoded from
	 * the resolved path, and read errors are printed.
	 */
	public void jsmethod_setFocusBox(UZModuleContext moduleContext) {
		Bitmap bitmap = null;
		int width = 2;// 默认
		int color = UZUtility.parseCssColor("#ADFF2F");
		mMinSize = 60;
		int maxSize = 80;
		JSONObject focusbox = moduleContext.optJSONObject("box");
		if (focusbox != null) {
			width = focusbox.optInt("width", 2);
			color = UZUtility.parseCssColor(focusbox.optString("color",
					"#ADFF2F"));
			maxSize = focusbox.optInt("maxSize", 80);
			mMinSize = focusbox.optInt("minSize", 60);
		}
		String icon = moduleContext.optString("icon");
		if (icon != null && !icon.isEmpty()) {
			try {
				bitmap = BitmapFactory.decodeStream(UZUtility
						.guessInputStream(makeRealPath(icon)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mFocusView == null) {
			mFocusView = new FocusView(context());
			mFocusView.setVisibility(View.GONE);
			layoutParams = new RelativeLayout.LayoutParams(mMinSize, mMinSize);
			this.insertViewToCurWindow(mFocusView, layoutParams, mFixedOn,
					mFixed);
		}
		mFocusView.initParams(width, color, mMinSize, bitmap);
		mFocusView.invalidate();
		// Scales from maxSize/minSize down to 1 around the center over 300 ms; with the defaults
		// that is 80/60, about 1.33, down to 1.
		mAnimation = new ScaleAnimation(
				(float) maxSize / mMinSize, 1, (float) maxSize / mMinSize, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mAnimation.setFillAfter(true);
		mAnimation.setDuration(300);
		// Delay in milliseconds before the box hides after the scale animation; -1 turns the auto
		// hide off.
		mAutoHideTime = moduleContext.optInt("autoHide");
		mHideAnimation = new AlphaAnimation(1, 0);
		mHideAnimation.setDuration(100);
		isAnimation = moduleContext.optBoolean("animation", true);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the scale ends, waits mAutoHideTime ms, then asks the handler to fade
				// (message 0) when animation is on, or to hide at once (message 1).
				if (mAutoHideTime != -1) {
					mAutoHideHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isAnimation) {
								mAutoHideHandler.sendEmptyMessage(0);
							} else {
								mAutoHideHandler.sendEmptyMessage(1);
							}
						}
					}, mAutoHideTime);
				}
			}
		});
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mFocusView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Bound to the main looper so the focus view is changed on the UI thread even when the hide is
	 * scheduled from elsewhere.
	 */
	private Handler mAutoHideHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mFocusView.startAnimation(mHideAnimation);
			} else {
				mFocusView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * "continue" reopens the camera so initCameraParameters applies the new mode. "auto" and
	 * "locked" only change mFocusMode, which the focus pass below applies when it succeeds. A
	 * camera must be open.
	 */
	public void jsmethod_setFocusMode(UZModuleContext moduleContext) {
		mParameters = mCamera.getParameters();
		String mode = moduleContext.optString("focusMode", "auto");
		if (mode.equals("auto")) {
			mFocusMode = "auto";
		} else if (mode.equals("continue")) {
			stopPreview();
			mFocusMode = "continue";
			preview();
		} else if (mode.equals("locked")) {
			mFocusMode = "locked";
		}
		autoFocus();
	}

	/**
	 * x, y, w and h are pixels within the preview view; each defaults to half the view's width or
	 * height. The left or top edge x - w/2 is scaled to the camera's -2000-wide range and shifted
	 * by -1000. For example, a 1000 px wide view with x 500 and w 200 gives (400 / 1000) * 2000 -
	 * 1000 = -200.
	 */
	public void jsmethod_setFocusRegion(UZModuleContext moduleContext) {
		JSONObject region = moduleContext.optJSONObject("region");
		if (region != null) {
			int x = region.optInt("x", UZUtility.dipToPix(mW) / 2);
			int y = region.optInt("y", UZUtility.dipToPix(mH) / 2);
			int w = region.optInt("w", UZUtility.dipToPix(mW) / 2);
			int h = region.optInt("h", UZUtility.dipToPix(mH) / 2);
			int finalX = (int) (((x - w / 2) * 1.0) / UZUtility.dipToPix(mW) * 2000) - 1000;
			int finalY = (int) (((y - h / 2) * 1.0) / UZUtility.dipToPix(mH) * 2000) - 1000;
			handleFocusMetering(finalX, finalY, w, h);

			// 焦点框设置
			if (mFocusView != null) {
				// Centers the box on the tap: the view's own offset plus x, minus half the box
				// size.
				int finalSize = UZUtility.dipToPix(mMinSize);
				int finalMoveX = UZUtility.dipToPix(mX) + x - finalSize / 2;
				int finalMoveY = UZUtility.dipToPix(mY) + y - finalSize / 2;
				if ((mFocusView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(finalSize,
							finalSize);
					layoutParams.setMargins(finalMoveX, finalMoveY, 0, 0);
					mFocusView.setLayoutParams(layoutParams);
				} else if ((mFocusView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalSize,
							finalSize);
					layoutParams.setMargins(finalMoveX, finalMoveY, 0, 0);
					mFocusView.setLayoutParams(layoutParams);
				} else {
					AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
							finalSize, finalSize, finalMoveX, finalMoveY);
					mFocusView.setLayoutParams(layoutParams);
				}
				mFocusView.setVisibility(View.VISIBLE);
				mFocusView.startAnimation(mAnimation);
			}
		}
	}

	/**
	 * Converts the region as jsmethod_setFocusRegion does, but only sets the areas without a focus
	 * pass. It places the focus box and, unless autoHide is -1, hides it after mAutoHideTime ms.
	 */
	public void jsmethod_setFocusRegionBox(UZModuleContext moduleContext) {
		JSONObject region = moduleContext.optJSONObject("region");
		if (region != null) {
			int x = region.optInt("x", UZUtility.dipToPix(mW) / 2);
			int y = region.optInt("y", UZUtility.dipToPix(mH) / 2);
			int w = region.optInt("w", UZUtility.dipToPix(mW) / 2);
			int h = region.optInt("h", UZUtility.dipToPix(mH) / 2);
			int finalX = (int) (((x - w / 2) * 1.0) / UZUtility.dipToPix(mW) * 2000) - 1000;
			int finalY = (int) (((y - h / 2) * 1.0) / UZUtility.dipToPix(mH) * 2000) - 1000;
			setFocusArea(finalX, finalY, w, h);

			// 焦点框设置
			if (mFocusView != null) {
				int finalSize = UZUtility.dipToPix(mMinSize);
				int finalMoveX = UZUtility.dipToPix(mX) + x - finalSize / 2;
				int finalMoveY = UZUtility.dipToPix(mY) + y - finalSize / 2;
				if ((mFocusView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(finalSize,
							finalSize);
					if (mAutoHideTime != -1) {
						mAutoHideHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mFocusView.setVisibility(View.GONE);
							}
						}, mAutoHideTime);
					}
					if (isAnimation) {
						// Each pass replaces the layout params, so the box ends at finalSize + 9
						// pixels.
						for (int i = 0; i < 10; i++) {
							int size = finalSize + i;
							layoutParams = new FrameLayout.LayoutParams(size, size);
							layoutParams.setMargins(finalMoveX, finalMoveY,
									0, 0);
							mFocusView.setLayoutParams(layoutParams);
						}
					} else {
						layoutParams.setMargins(finalMoveX, finalMoveY, 0,
								0);
						mFocusView.setLayoutParams(layoutParams);
					}
				} else if ((mFocusView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							finalSize, finalSize);
					if (mAutoHideTime != -1) {
						mAutoHideHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mFocusView.setVisibility(View.GONE);
							}
						}, mAutoHideTime);
					}
					if (isAnimation) {
						for (int i = 0; i < 10; i++) {
							int size = finalSize + i;
							layoutParams = new RelativeLayout.LayoutParams(
									size, size);
							layoutParams.setMargins(finalMoveX, finalMoveY,
									0, 0);
							mFocusView.setLayoutParams(layoutParams);
						}
					} else {
						layoutParams.setMargins(finalMoveX, finalMoveY, 0,
								0);
						mFocusView.setLayoutParams(layoutParams);
					}
				} else {
					AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
							finalSize, finalSize, finalMoveX, finalMoveY);
					if (mAutoHideTime != -1) {
						mAutoHideHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mFocusView.setVisibility(View.GONE);
							}
						}, mAutoHideTime);
					}
					if (isAnimation) {
						for (int i = 0; i < 10; i++) {
							int size = finalSize + i;
							layoutParams = new AbsoluteLayout.LayoutParams(
									size, size, finalMoveX, finalMoveY);
							mFocusView.setLayoutParams(layoutParams);
						}
					} else {
						mFocusView.setLayoutParams(layoutParams);
					}
				}
				mFocusView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The default target name "reecordedVideo" is matched as written. A preview change hides and
	 * shows the surface, which destroys and recreates it and so reopens the camera with the new
	 * display rotation; clearing isFirstShow stops that reopen from sending "show". "photo"
	 * changes only mOrientation_open, which takePhoto's rotation and the next preview use.
	 */
	public void jsmethod_setOrientation(UZModuleContext moduleContext) {
		String target = moduleContext.optString("target", "reecordedVideo");
		String orientation = moduleContext.optString("orientation",
				mOrientation_open);
		if (TextUtils.equals(target, "preview")) {
			if (!TextUtils.equals(mOrientation_open, orientation)) {
				isFirstShow = false;
				mOrientation_open = orientation;
				mSurfaceView.setVisibility(View.GONE);
				mSurfaceView.setVisibility(View.VISIBLE);
				mSurfaceView.getHolder().addCallback(mCallback);
			}
		} else if (TextUtils.equals(target, "reecordedVideo")) {
			mOrientation_start = orientation;
		} else if (TextUtils.equals(target, "photo")) {
			mOrientation_open = orientation;
		}
	}

	/**
	 * Does nothing without a rect. The new values are stored in mX to mH so jsmethod_show and the
	 * focus box maths use them later.
	 */
	public void jsmethod_setRect(UZModuleContext moduleContext) {
		if (mSurfaceView != null) {
			JSONObject rectInfo = rect(moduleContext);
			if (rectInfo != null) {
				mX = resolveX(rectInfo);
				mY = resolveY(rectInfo);
				mW = resolveWidth(rectInfo);
				mH = resolveHeight(rectInfo);
				int x = UZUtility.dipToPix(mX);
				int y = UZUtility.dipToPix(mY);
				int w = UZUtility.dipToPix(mW);
				int h = UZUtility.dipToPix(mH);
				if ((mSurfaceView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
					layoutParams.setMargins(x, y, 0, 0);
					mSurfaceView.setLayoutParams(layoutParams);
				} else if ((mSurfaceView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
					layoutParams.setMargins(x, y, 0, 0);
					mSurfaceView.setLayoutParams(layoutParams);
				} else {
					AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
							w, h, x, y);
					mSurfaceView.getLayoutParams().width = w;
					mSurfaceView.getLayoutParams().height = h;
					mSurfaceView.setLayoutParams(layoutParams);
				}
			}
		}
	}

	public void jsmethod_setZoom(UZModuleContext moduleContext) {
		if (mCamera != null) {
			int zoom = moduleContext.optInt("zoom");
			// zoom 1 maps to camera zoom 0, and each step above adds 5; for example, 3 becomes 10.
			// jsmethod_getZoom maps the camera value back.
			if (zoom >= 1) {
				zoom = zoom - 1;
			}
			// Without zoom support the zoom is left unchanged, but the parameters are still
			// applied.
			if (mParameters.getMaxZoom() != 0) {
				mParameters.setZoom(zoom * 5);
			}
			mCamera.setParameters(mParameters);
		}
	}

	/**
	 * Restores the size and position saved from open or setRect after a hide, converting dp to
	 * pixels.
	 */
	public void jsmethod_show(UZModuleContext moduleContext) {
		if (mSurfaceView != null) {
			int w = UZUtility.dipToPix(mW);
			int h = UZUtility.dipToPix(mH);
			int finalMoveX = UZUtility.dipToPix(mX);
			int finalMoveY = UZUtility.dipToPix(mY);
			if ((mSurfaceView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
				layoutParams.setMargins(finalMoveX, finalMoveY, 0, 0);
				mSurfaceView.setLayoutParams(layoutParams);
			} else if ((mSurfaceView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
				layoutParams.setMargins(finalMoveX, finalMoveY, 0, 0);
				mSurfaceView.setLayoutParams(layoutParams);
			} else {
				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
						w, h, finalMoveX, finalMoveY);
				mSurfaceView.getLayoutParams().width = w;
				mSurfaceView.getLayoutParams().height = h;
				mSurfaceView.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * "timer" and "save" are optional and keep their previous values when absent. Recording starts
	 * only when the latest camera open succeeded (returnTemp "show").
	 */
	public void jsmethod_start(UZModuleContext moduleContext) {
		if (!moduleContext.isNull("timer")) {
			mMaxTime = moduleContext.optInt("timer");
		}
		if (!moduleContext.isNull("save")) {
			mSavePath = savePath(moduleContext, this);
		}
		if (returnTemp.equals("show")) {
			startRecord();
		} else {
			isRecording = false;
		}
		isFirstShow = true;
	}

	/**
	 * 开始录制回调
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_startCallback(UZModuleContext moduleContext) {
		// Reports whether the last start got the recorder running.
		try {
			JSONObject ret = new JSONObject();
			ret.put("status", isRecording);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
		}
	}

	/**
	 * Holds the context of the last jsmethod_stop call.
	 */
	private UZModuleContext stopContext;

	/**
	 * The finished event goes to the context from jsmethod_open.
	 */
	public void jsmethod_stop(UZModuleContext moduleContext) {
		stopContext = moduleContext;
		if (mMediaRecorder != null) {
			stopRecord();
		}
	}

	/**
	 * 拍照
	 */
	public void jsmethod_takePhoto(final UZModuleContext moduleContext) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mPath = moduleContext.optString("path");
				mAlbum = moduleContext.optBoolean("album", false);
				mImageQuality = moduleContext.optDouble("quality", 1);
				if (mImageQuality > 1) {
					mImageQuality = 1;
				}
				if (mImageQuality < 0) {
					mImageQuality = 0;
				}
				if (TextUtils.isEmpty(mPath)) {
					mPath = makeRealPath("fs://" + System.currentTimeMillis()
							+ ".jpg");
				} else {
					mPath = makeRealPath(mPath);
				}
				File file = new File(mPath);
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				if (mCamera != null) {
					int w = UZUtility.dipToPix(mW);
					int h = UZUtility.dipToPix(mH);
					if (mW == -1 || mH == -1) {
						w = getScreenWidth((Activity) getContext());
						h = getScreenHeight((Activity) getContext());
					}
					// Picture size by mQuality: "high" takes the first supported entry and "low"
					// the last; the list's order comes from the device. Anything else takes the
					// size whose ratio best matches the preview view.
					List<Camera.Size> supportedPictureSizes = mParameters
							.getSupportedPictureSizes();
					mParameters.setPictureSize(
							supportedPictureSizes.get(0).width,
							supportedPictureSizes.get(0).height);
					if (TextUtils.equals(mQuality, "high")) {
						mParameters.setPictureSize(
								supportedPictureSizes.get(0).width,
								supportedPictureSizes.get(0).height);
					} else if (TextUtils.equals(mQuality, "low")) {
						mParameters.setPictureSize(supportedPictureSizes.get(
								supportedPictureSizes.size() - 1).width,
								supportedPictureSizes.get(
										supportedPictureSizes.size() - 1).height);
					} else {
						Camera.Size bestPictureSize = getOptimalSize(
								supportedPictureSizes,
								mSurfaceView.getWidth(),
								mSurfaceView.getHeight());
						mParameters.setPictureSize(bestPictureSize.width,
								bestPictureSize.height);
					}

					try {
						mCamera.setParameters(mParameters);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The JPEG arrives in the callback. Decoding, rotating and writing run on
					// another thread, and empty data reports state false.
					mCamera.takePicture(null, null, new Camera.PictureCallback() {
						@Override
						public void onPictureTaken(final byte[] data,
								final Camera camera) {
							if (data.length > 0) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											Bitmap bitmap = BitmapFactory
													.decodeByteArray(data,
															0, data.length);

											// Rotation by preview orientation and facing: portrait
											// 270 front or 90 back, right 360 front or 180 back,
											// upsideDown 90 front or 270 back, left 90 front or
											// -90 back; any other value leaves 0.
											int degree = 0;
											Camera.CameraInfo info = new Camera.CameraInfo();
											Camera.getCameraInfo(0, info);

											Log.i("takePhoto", "orientation - "
													+ mOrientation_open);
											Log.i("takePhoto", "camera - "
													+ mCameraFacing);

											boolean front = TextUtils.equals(
													mCameraFacing, "front");
											boolean back = TextUtils.equals(
													mCameraFacing, "back");

											if (TextUtils.equals(
													mOrientation_open,
													"portrait")) {
												if (front) {
													degree = 270;
												} else if (back) {
													degree = 90;
												}
											} else if (TextUtils.equals(
													mOrientation_open, "right")) {
												if (front) {
													degree = 360;
												} else if (back) {
													degree = 180;
												}
											} else if (TextUtils.equals(
													mOrientation_open,
													"upsideDown")) {
												if (front) {
													degree = 90;
												} else if (back) {
													degree = 270;
												}
											} else if (TextUtils.equals(
													mOrientation_open, "left")) {
												if (front) {
													degree = 90;
												} else if (back) {
													degree = -90;
												}
											}

											Bitmap rotated = rotate(bitmap, degree);
											try (FileOutputStream out = new FileOutputStream(mPath)) {
												rotated.compress(
														Bitmap.CompressFormat.JPEG,
														(int) (mImageQuality * 100),
														out);
											}
											// The camera stops its preview after takePicture, so
											// the preview is restarted here to keep the view live.
											camera.stopPreview();
											camera.startPreview();
											if (mAlbum) {
												saveToAlbum();
											}
											JSONObject ret = new JSONObject();
											ret.put("state", true);
											ret.put("path", mPath);
											moduleContext.success(ret, false);
										} catch (Exception e) {
											e.printStackTrace();
											try {
												moduleContext.success(new JSONObject().put("state", false), false);
											} catch (JSONException e1) {
											}
										}
									}
								}).start();
							} else {
								try {
									JSONObject ret = new JSONObject();
									ret.put("state", false);
									moduleContext.success(ret, false);
								} catch (Exception e) {
								}
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns a new bitmap rotated by degree with filtering; the source bitmap is left as it is.
	 */
	private Bitmap rotate(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Builds a frame thumbnail of the given kind. extractThumbnail at the frame's own size with
	 * OPTIONS_RECYCLE_INPUT yields a bitmap of the same size and recycles the first one. width and
	 * height are not used.
	 */
	private Bitmap getVideoThumbnail(String videoPath, int width,
			int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(),
					bitmap.getHeight(),
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/**
	 * Writes <mSaveName>.png into path, creating folders first. PNG is lossless, so the 70 has no
	 * effect. Any exception, a null bitmap included, returns false.
	 */
	private boolean SaveImage(Bitmap bmp, String mSaveName, String path) {
		boolean issuccess;
		try {
			File file = new File(path);
			file.mkdirs();
			String fileName = mSaveName + ".png";
			File saveFile = new File(file, fileName);
			try (FileOutputStream fos = new FileOutputStream(saveFile)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 70, fos);
				fos.flush();
			}
			issuccess = true;
		} catch (Exception e) {
			issuccess = false;
			e.printStackTrace();
		}
		return issuccess;
	}

	/** 保存 */
	private void saveToAlbum() {
		// mPath needs a '.' after its last '/'. For example, /x/123.jpg is copied to
		// DCIM/Camera/123.jpg and then scanned.
		File file = new File(mPath);
		String saveDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath();
		String type = mPath.substring(mPath.lastIndexOf("."), mPath.length());
		String filename = mPath.substring(mPath.lastIndexOf("/") + 1,
				mPath.lastIndexOf("."));
		File saveFile = new File(saveDir + "/Camera/" + filename + type);
		copyfile(file, saveFile);
		sendBradcase(saveFile);
	}

	/**
	 * From API 19 on only the one file is scanned; older versions get a media-mounted broadcast
	 * for the whole external storage.
	 */
	private void sendBradcase(File saveFile) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			sendBroadcastUpKitkat(saveFile);
		} else {
			sendBroadcastDownKitkat();
		}
	}

	/**
	 * Asks the media scanner to index this one file.
	 */
	private void sendBroadcastUpKitkat(File file) {
		Intent intent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri fileUri = Uri.fromFile(file);
		intent.setData(fileUri);
		context().sendBroadcast(intent);
	}

	/**
	 * Asks for a rescan of the whole external storage root.
	 */
	private void sendBroadcastDownKitkat() {
		context().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
						+ Environment.getExternalStorageDirectory())));
	}

	// ===============================take photo===============================
	private static final int SYSTEM_CAMERA = 101;

	/**
	 * Lets the system camera app write to mPath. Below API 24 a file Uri is passed. From API 24
	 * on, a MediaStore row with DATA set to the path is inserted and its content Uri is passed
	 * instead. onActivityResult handles the result.
	 */
	public void jsmethod_takePhoto1(UZModuleContext moduleContext) {
		mPath = moduleContext.optString("path");
		mAlbum = moduleContext.optBoolean("album", false);
		if (TextUtils.isEmpty(mPath)) {
			mPath = moduleContext.makeRealPath("fs://"
					+ System.currentTimeMillis() + ".jpg");
		} else {
			mPath = moduleContext.makeRealPath(mPath);
		}
		File file = new File(mPath);
		if (!file.exists()) {
			fileMakeDirs(mPath);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 区分Android7.0
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		} else {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA,
					file.getAbsolutePath());
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					moduleContext
							.getContext()
							.getContentResolver()
							.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									contentValues));
		}
		startActivityForResult(intent, SYSTEM_CAMERA);
	}

	/**
	 * Copies the photo to the album only when the capture succeeded and "album" was requested.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SYSTEM_CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
				if (mAlbum) {
					saveToAlbum();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void callbackOrientation(int orientation,
			UZModuleContext moduleContext) {
		JSONObject params = new JSONObject();
		try {
			// Exact boundary values such as 0, 45, 90 wrap-arounds at 135, 225 and 315 fall to the
			// last branch and read as portrait. For example, 90 is "right" and 180 is
			// "portraitUpsideDown".
			if (orientation > 45 && orientation < 135) {
				// 横屏(手机顶部在右侧)
				params.put("orientation", "right");
			} else if (orientation > 135 && orientation < 225) {
				// 竖直(倒立)
				params.put("orientation", "portraitUpsideDown");
			} else if (orientation > 225 && orientation < 315) {
				// 横屏(手机顶部在左侧)
				params.put("orientation", "left");
			} else if ((orientation > 315 && orientation < 360)
					|| (orientation > 0 && orientation < 45)) {
				// 竖直
				params.put("orientation", "portrait");
			} else if (orientation == 400) {
				// faceDown
				params.put("orientation", "faceDown");
			} else if (orientation == 500) {
				// faceUp
				params.put("orientation", "faceUp");
			} else {
				// 初始状态是竖直
				params.put("orientation", "portrait");
			}
			if (moduleContext != null) {
				moduleContext.success(params, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by registerSensor; onClean uses it to unregister the listener.
	 */
	private SensorManager sensorManager;
	/**
	 * Turns each accelerometer reading into degrees: the values are negated, and the angle comes
	 * from atan2 converted from radians to degrees, then shifted so upright reads 0. For example,
	 * an upright phone gives values (0, 9.8, 0), x = 0, y = -9.8, an angle of 90 and orientation
	 * 90 - 90 = 0, which maps to portrait.
	 */
	private SensorEventListener mListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = -values[_DATA_X];
			float y = -values[_DATA_Y];
			float z = -values[_DATA_Z];

			float magnitude = x * x + y * y;
			// Don't trust the angle if the magnitude is small compared to the y
			// value
			if (magnitude * 4 >= z * z) {
				// The angle is used only while the horizontal pull is at least half the vertical
				// one (4 * (x² + y²) >= z²); a flatter phone reports face up or face down instead.
				orientation = 90 - Math.round((float) Math.atan2(-y, x)
						* 57.29577957855f);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			} else if (z > 0 && z < 10) {
				orientation = 400;
			} else if (z < 0 && z > -10) {
				orientation = 500;
			}

			if (orientation > 45 && orientation < 135) {
				// 横屏(手机顶部在右侧)
				mOrientation = "right";
			} else if (orientation > 135 && orientation < 225) {
				// 竖直(倒立)
				mOrientation = "portraitUpsideDown";
			} else if (orientation > 225 && orientation < 315) {
				// 横屏(手机顶部在左侧)
				mOrientation = "left";
			} else if ((orientation > 315 && orientation < 360)
					|| (orientation > 0 && orientation < 45)) {
				// 竖直
				mOrientation = "portrait";
			} else if (orientation == 400) {
				// faceDown
				mOrientation = "faceDown";
			} else if (orientation == 500) {
				// faceUp
				mOrientation = "faceUp";
			} else {
				// 初始状态是竖直
				mOrientation = "portrait";
			}
			// Only the first sensor event reports on its own, to a jsmethod_getDeviceOrientation
			// call made before it (the moduleContext field), if any; later readings are sent on
			// request.
			if (isFirstRegis) {
				// Answers a getDeviceOrientation call stored before this first event. If no call
				// is stored, the null context means nothing is sent.
				callbackOrientation(orientation, moduleContext);
				isFirstRegis = false;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Listens to the default accelerometer at UI rate.
	 */
	private void registerSensor() {
		if (!isRegister) {
			sensorManager = (SensorManager) context().getSystemService(
					Context.SENSOR_SERVICE);
			Sensor sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(mListener, sensor,
					SensorManager.SENSOR_DELAY_UI);
			isRegister = true;
		}
	}

	/**
	 * The preview rect in dp from open or setRect. Width or height -1 means match parent, and the
	 * height without a rect is the screen height in pixels.
	 */
	private int mH;
	private int mW;
	private int mY;
	private int mX;

	/**
	 * onDown returns true so the detector keeps getting the rest of each gesture. Single taps are
	 * reported only once a double tap is ruled out.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			clickCallBack(true, event);
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			clickCallBack(false, event);
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return true;
		}
	}
}
