/*
 * Runs a full-screen camera screen that shows a preview in a SurfaceView, records MPEG-4 video
 * with MediaRecorder into a file in a chosen folder, and, when the launching intent asks for it,
 * returns init, start, stop and fail events as a JSON activity result. Intent extras set duration,
 * loop mode, size, camera side, file name and folder in onCreate. The surface's first creation
 * then opens the camera and, in loop mode, starts recording. A Chronometer tick ends each clip
 * after duration seconds and, when looping, starts the next. Fields such as camera, recorder,
 * flagRecord, cameraType and rotationRecord are shared by the click, orientation and surface
 * handlers. The camera is unlocked after setup so MediaRecorder can use it, and locked again
 * before parameters change or it is released.
 */
package com.dorrobex.videorecorder;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends Activity implements SurfaceHolder.Callback{

	private static final String TAG = RecordActivity.class.getSimpleName();

	/**
	 * Base orientation hint for the recorder, set only by the orientation listener: 90 near the
	 * device's natural angle, 0 for readings 230 to 310, and 180 for readings 31 to 94.
	 */
	int rotationRecord = 90;
	/**
	 * Current rotation of the flash, timer and switch icons; it is compared with the target so
	 * each turn is animated only once.
	 */
	int rotationFlag = 90;
	int cameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
	/**
	 * 0 means flash off and any other value means torch; FlashLogic writes it and clickFlash
	 * toggles it.
	 */
	int flashType;
	/**
	 * 1 while the back camera is selected and 0 for the front; it picks the target of
	 * switchCamera() and hides the flash icon for the front camera.
	 */
	int cameraFlag = 1;
	MediaRecorder recorder;
	Camera camera;
	SurfaceView cameraShowView;
	/**
	 * True from a successful recorder.start until endRecord; it blocks a second start and freezes
	 * orientation tracking during a clip.
	 */
	boolean flagRecord = false;
	ImageView videoFlashLight;
	Chronometer videoTime;
	Button hideButton;
	ImageView recordButton;
	ImageView swicthCamera;
	File videoFile;
	SurfaceHolder surfaceHolder;
	OrientationEventListener orientationEventListener;
	boolean needResult = false;
	boolean isShow = true;
	boolean isLoop = false;
	/**
	 * Clip length in seconds, compared with the chronometer in milliseconds.
	 */
	int duration = 300;
	String saveName;
	/**
	 * The folder that JSAPI.open's savePath names; when empty, FileUtils' folder.
	 */
	String savePath;
	int saveWidth = 640;
	int saveHeight = 480;
	/**
	 * Set on the first surfaceCreated, so the init callback and loop autostart happen once even if
	 * the surface is recreated.
	 */
	boolean isReady = false;
	String cameraOpt;
	StorageManager storageManager;
	/**
	 * Sensor orientation and computed display rotation of the front camera, both filled by
	 * frontCameraRotate.
	 */
	int frontOri;
	int frontRotate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_record);

		//添加Activity到FinishActivityManager,以供后面可以自由退出Activity
		FinishActivityManager.getManager().addActivity(this);

		storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
		
		//初始化控件
		cameraShowView = (SurfaceView) findViewById(R.id.camera_show_view);
		videoFlashLight = (ImageView) findViewById(R.id.video_flash_light);
		videoTime = (Chronometer) findViewById(R.id.video_time);
		swicthCamera = (ImageView) findViewById(R.id.swicth_camera);
		recordButton = (ImageView) findViewById(R.id.record_button);
		hideButton =(Button)findViewById(R.id.hide_button);


		// One listener serves all four controls and dispatches on the clicked view's id.
		View.OnClickListener listener =new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if(id == R.id.video_flash_light){
					clickFlash();
				}else if(id == R.id.swicth_camera){
					switchCamera();
				}else if(id == R.id.record_button){
					clickRecord();
				}else if(id == R.id.hide_button){
					hideActivity();
				}
			}
		};
		
		videoFlashLight.setOnClickListener(listener);
		swicthCamera.setOnClickListener(listener);
		recordButton.setOnClickListener(listener);
		hideButton.setOnClickListener(listener);

		//预览的单击与双击交给JSAPI.addEventListener的回调
		final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// true lets the detector see the rest of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				JSAPI.clickCallBack(JSAPI.mSingleClick, e);
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				JSAPI.clickCallBack(JSAPI.mDoubleClick, e);
				return false;
			}
		});
		// Every touch on the preview goes to the detector, and its result decides whether the
		// touch is consumed.
		cameraShowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		//获取用户传递的数据
		Intent intent = getIntent();
		// Each extra falls back to the field's default when absent: no result, shown, no loop, 300
		// seconds, 640 by 480.
		needResult = intent.getBooleanExtra("needResult", false);
		isShow = intent.getBooleanExtra("show", true);
		isLoop = intent.getBooleanExtra("loop", false);
		duration = intent.getIntExtra("duration", 300);
		saveName = intent.getStringExtra("saveName");
		savePath = intent.getStringExtra("savePath");
		saveWidth = intent.getIntExtra("saveWidth", 640);
		saveHeight = intent.getIntExtra("saveHeight", 480);
		cameraOpt =intent.getStringExtra("camera");
		intent.getStringExtra("quality");


		// Only the surface callback is registered here; the camera itself is opened later in
		// surfaceCreated.
		initView();
		// The listener must be built before enable(), because rotationUIListener is what assigns
		// the field.
		rotationUIListener();
		orientationEventListener.enable();
		
		Log.d(TAG,"init1");

		// Only the exact strings front or back switch now; null or any other value keeps the back
		// camera default.
		if("front".equals(cameraOpt)){
			switchCamera(cameraOpt);
		}else if("back".equals(cameraOpt)){
			switchCamera(cameraOpt);
        }

		Log.d(TAG, "SD卡 状态 " + FileUtils.isExternalStorageAvailable());
		Log.d(TAG, "SD卡 总共 " + FileUtils.getTotalExternalMemorySize() / 1024 / 1024 + "M"+" 可用 "+FileUtils.getAvailableExternalMemorySize() / 1024 / 1024 + "M");

	}

	@Override
	protected void onDestroy() {
		// Tracking stops first, then any clip is finished and the recorder released, and only then
		// is the camera released.
		orientationEventListener.disable();
		endRecord();
		releaseCamera();
		super.onDestroy();
	}

	//隐藏Activity
	public void hideActivity() {

		// The task goes to the background without finishing, so onDestroy's cleanup does not run
		// here.
		this.moveTaskToBack(true);
	}
	
	
	/**
	 *   获取外部或可移动存储器路径
	 */
	private String[] getExtSDCardPath(){
		Log.d(TAG, "获取存储卡路径");
		try {
			// The volume list comes from getVolumePaths by reflection; any failure is logged and
			// yields null.
			Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
			getVolumePathsMethod.setAccessible(true);
			String paths[] = (String[]) getVolumePathsMethod.invoke(storageManager);
			
			return paths;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 检查已挂载路径 是否可以
	 * @param path
	 * @return
	 */
	private boolean checkMounted(String path){
		if(path ==null){
			Log.d(TAG, "检查挂载 路径错误");
			return false;
		}
		try {
			// The state comes from getVolumeState by reflection; the StatFs sizes are only logged,
			// and the result is true only for MEDIA_MOUNTED, with any exception giving false.
			Method getVolumeStateMethod = storageManager.getClass().getMethod("getVolumeState", String.class);
			String state = (String) getVolumeStateMethod.invoke(storageManager,path);
			StatFs statFs = new StatFs(path);
			long blockSize = statFs.getBlockSizeLong();
			long availableSize = statFs.getAvailableBlocksLong() * blockSize;
			long totalSize = statFs.getBlockCountLong() * blockSize;
			Log.d(TAG, "检查挂载 路径 "+ path+" 状态 "+state+" 总共 "+totalSize+" 可用 "+availableSize);
			return Environment.MEDIA_MOUNTED.equals(state);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 获取已挂载路径
	 */
	public String[] sdCardRemounted(){
		Log.d(TAG, "获取已挂载路径");
		// Returns null when the volume list can't be read, otherwise a possibly empty array of
		// mounted paths.
		String [] paths = getExtSDCardPath();
		if(paths == null){
			Log.d(TAG, "SD卡路径获取失败");
			return null;
		}
		List<String> list = new ArrayList<String>();
		if(paths.length>0){
			for (String path : paths) {
				if(checkMounted(path)) {
					Log.d(TAG, "path");
					list.add(path);
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}
	/**
	 * 总共存储空间
	 * @param path
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public long getTotalSize(String path){
		StatFs statFs = new StatFs(path);
		long blockSize = statFs.getBlockSizeLong();
		// Long arithmetic: for example 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes,
		// beyond int range.
		long allSize = statFs.getBlockCountLong()*blockSize;
		Log.d(TAG, path + " 全部空间 "+ allSize);
		return allSize;
	}
	/**
	 * 可用存储空间
	 * @param path
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public long getAvailableSize(String path){
		StatFs statFs = new StatFs(path);
		long blockSize = statFs.getBlockSizeLong();
		// Counts only blocks available to the app, times the block size.
		long allSize = statFs.getAvailableBlocksLong()*blockSize;
		Log.d(TAG, path + " 可用空间 "+ allSize);
		return allSize;
	}

	/**
	 * Above HONEYCOMB and below KITKAT only the navigation bar is hidden; KITKAT and later add
	 * immersive mode; older levels change nothing. The context must be an Activity or the cast
	 * throws.
	 */
	public static void hideNavKey(Context context) {
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB
				&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}
	@Override
	protected void onPause() {
		Log.i(TAG, "窗口暂停");
		super.onPause();
		

	}
	
	@Override
	public void onBackPressed() {
		Log.i(TAG, "窗口返回");
		// While recording, back does not close the screen, so the clip is not cut short by
		// leaving.
		if(flagRecord){
			this.onPause();
		}else{
			super.onBackPressed();
		}
		
	}
	
	@SuppressLint("WrongConstant")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The holder is stored before initCamera, which hands surfaceHolder to setPreviewDisplay.
		surfaceHolder = holder;
		initCamera(cameraType,false);
		Log.d(TAG, "surfaceCreated");
		//防止未获取摄像头权限
		try {
			// Blocks the UI thread for 500 ms after opening the camera and before the init
			// callback and any loop start.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		//自启动
		if(!isReady){
			isReady =true;
			//windows可用
			doCallback("init","");
			//是否启动循环录制模式
			if(isLoop){
				runRecord();
			}
		}
		
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Keeps the stored holder current for later preview and recorder setup.
		surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed");
	}
	
	//系统窗口返回数据
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity resets the controls to the not-recording look.
		endRecordUI();
	}
	

	//初始化View
	private void initView(){
		// The preview size is set before the callback is added, so the surface is created at its
		// final size.
		doStartSize();
		//set Type & CallBack
		SurfaceHolder holder = cameraShowView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
	}
	
	//录制时的UI效果
	private void startRecordUI(){
		swicthCamera.setVisibility(View.GONE);
		videoFlashLight.setVisibility(View.GONE);
		recordButton.setImageResource(R.drawable.stop_record);
	}
	
	//结束录制的UI效果
	private void endRecordUI(){
		swicthCamera.setVisibility(View.VISIBLE);
		videoFlashLight.setVisibility(View.VISIBLE);
		recordButton.setImageResource(R.drawable.record);
	}
	
	//根据外部意向需求返回数据
	private void doCallback(String type,String msg){
		// Each call replaces the previous result, so the launcher sees only the last event set
		// before the activity finishes.
		if(!needResult){
			return;
		}

		Intent intent = new Intent();
		JSONObject json =new JSONObject();
		try {
			json.put("type", type);
			json.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("result",json.toString());
		setResult(Activity.RESULT_OK, intent);

	}
	
	//录制按钮
	private void clickRecord(){
		// The record button toggles between starting and ending a clip according to flagRecord.
		if(!flagRecord){

			runRecord();

		}else{

			 endRecord();
		}
	}
	
	public void runRecord(){
		// Guards against starting twice, for example from the loop restart and a button press.
		if(flagRecord){
			return;
		}
		if(startRecord()){
			doCallback("start",videoFile.getAbsolutePath());
			startRecordUI();
			//计时器
			videoTime.setBase(SystemClock.elapsedRealtime());
			videoTime.start();
			//视频计时结束
			videoTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					// With duration 300, the first tick after 300,000 ms ends the clip, so it runs
					// about 300 to 301 seconds; in loop mode a new clip with a time-based name
					// starts at once, and this listener is set again, replacing the old one.
					if(SystemClock.elapsedRealtime() - videoTime.getBase() > duration*1000 && flagRecord){
						endRecord();
						doCallback("stop",videoFile.getAbsolutePath());
						if(isLoop){
							runRecord();
						}

					}
				}
			});
		}
	}
	
	public void stopRecord(){
		// Loop mode is cleared first so the tick handler cannot restart recording after this stop.
		isLoop = false;
		endRecord();

	}

	@SuppressLint("WrongConstant")
	//监测画面旋转
	private void rotationUIListener() {
		orientationEventListener = new OrientationEventListener(this) {
			public void onOrientationChanged(int orientation) {
				// Only while idle, so a clip's orientation hint stays fixed. Readings of 95 to
				// 229, 311 to 329 and the unknown value -1 match no range and keep the previous
				// state.
				if(!flagRecord){
					//竖向变横向 ：顺时针反向旋转
					if ((orientation >= 0 && orientation <= 30) || orientation >= 330) {
						if(rotationFlag != 0){

							rotationAnimation(rotationFlag, 0);
							rotationRecord=90;
							rotationFlag = 0;
						}


					//横向变竖向 ：横正向变逆反向
					} else if (orientation >= 230 && orientation <= 310) {
						if(rotationFlag != 90){
							rotationAnimation(rotationFlag, 90);
							rotationRecord=0;
							rotationFlag = 90;

						}


					//反竖变横向 ：反竖变反向正
					}else if(orientation > 30 && orientation <95){
						if(rotationFlag != 270){
							rotationAnimation(rotationFlag, 270);
							rotationRecord=180;
							rotationFlag = 270;
						}

					}
				}
			}
		};
	}
	
	//按钮旋转动画
	private void rotationAnimation(int from,int to){
		// Values run straight from the old angle to the new one over 300 ms; for example 270 to 0
		// turns back through 180 and 90 rather than on to 360.
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				int cVal = (Integer) animation.getAnimatedValue();//动画值变化
				videoFlashLight.setRotation(cVal);
				videoTime.setRotation(cVal);
				swicthCamera.setRotation(cVal);
			}
		});
		animator.start();
	}
	
	private void doStartSize(){
		
		int screenWidth = CommonUtils.getScreenWidth(this);
		int screenHeight = CommonUtils.getScreenHeight(this);
		
		// Integer math: a 1080 wide screen with 640 by 480 gives 1080*640/480 = 1440, with the
		// screen height kept; saveHeight must not be 0.
		int width = screenWidth* saveWidth/saveHeight;
		CommonUtils.setViewSize(cameraShowView, width, screenHeight);
	}
	
	/**
	 * 初始化摄像头
	 * @param type
	 */
	private void initCamera(int type,boolean isOpen){
		//若摄像头资源已初始化，重新启动时先释放之前初始化的摄像头资源
		if(camera != null){
			releaseCamera();
		}
		try {
			//初始化摄像头资源
			camera = Camera.open(type);
			if(camera == null){
				showCameraPermission();
				return;
			}
			// The camera must be locked by this process before its parameters can be set.
			camera.lock();
			
			//设置摄像头拍摄参数：预览大小、对焦模式
			Camera.Parameters parameters = camera.getParameters();
			// Only the back camera gets the save size as preview size and continuous focus; the
			// front keeps its defaults.
			if(type == Camera.CameraInfo.CAMERA_FACING_BACK){
				parameters.setPreviewSize(saveWidth, saveHeight);
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.cancelAutoFocus();
			}
			
			camera.setParameters(parameters);
			//点亮闪光灯，并会根据闪光灯状态更新界面
			
			FlashLogic(camera.getParameters(),flashType,isOpen);
			
			if(cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT){

				frontCameraRotate();
				camera.setDisplayOrientation(frontRotate);
			}else{

				camera.setDisplayOrientation(90);
			}

			camera.setPreviewDisplay(surfaceHolder);
			
			//开始获取数据
			camera.startPreview();
			
			//初始化完毕,同时解开camera
			camera.unlock();
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
		}
	}
	
	//开始录制视频
	private boolean startRecord(){
		// The camera is reopened for each clip with isOpen true, so the stored flash choice is
		// applied to the hardware.
		initCamera(cameraType,true);
		if(recorder== null){
			recorder = new MediaRecorder();
		}
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
			if(getApplicationContext().checkSelfPermission(Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED || camera== null || recorder==null){
				camera = null;
				recorder = null;


				showCameraPermission();
				return false;
			}
		}
		try {
			
			// MediaRecorder needs this order: camera and sources, then output format, then frame
			// rate, size and encoders, then output file, then prepare and start.
			recorder.setCamera(camera);
			// 设置从麦克风采集声音
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置从摄像头采集图像
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 设置视频文件的输出格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            //设置帧频率
            recorder.setVideoFrameRate(15);
            //视频大小
            recorder.setVideoSize(saveWidth, saveHeight);
            // 设置声音编码的格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 设置视频编码的格式
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            //视频质量设置
            recorder.setVideoEncodingBitRate(3 * saveWidth* saveHeight);
			
			//前置摄像头的录制角度校正
			int rotate = rotationRecord;
			// Front camera: 180 stays 180, 0 becomes 270 - frontOri, and 90 becomes frontOri; for
			// example with frontOri 270 these give 180, 0 and 270.
			if(cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT){
				if(rotationRecord ==180){
					rotate =  180;
				}else if(rotationRecord == 0){
					rotate = 270- frontOri;
				}else{
					rotate = frontOri;
				}
				
			}
			//设置录制角度，0 90 180 270
			recorder.setOrientationHint(rotate);
			recorder.setPreviewDisplay(surfaceHolder.getSurface());
			// May throw IllegalArgumentException for a bad name, which the catch below turns into
			// a fail callback.
			videoDir();
			
			if(videoFile != null){
				//保存的文件路径 这里使用mp4为可播放格式
				recorder.setOutputFile(videoFile.getPath());
				recorder.prepare();
				recorder.start();
				flagRecord = true;

			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the recorder is reset, released and nulled, while the camera stays
			// open and unlocked for preview.
			recorder.reset();
			recorder.release();
			recorder = null;

			showCameraPermission();

			doCallback("fail", "录制启动失败 " + e.getMessage());

			return false;
		}
		return true;
	}
	
	//结束录制视频
	public void endRecord(){
		if(!flagRecord){
			return;
		}
		// The flag is cleared before stop, so the state reads as idle even if stop throws, for
		// example when no data was written.
		flagRecord =false;
		try {
			if(recorder != null){
				recorder.stop();
				recorder.reset();
				recorder.release();
				recorder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		videoTime.stop();
		// Resets the timer display to zero for the next clip.
		videoTime.setBase(SystemClock.elapsedRealtime());
		endRecordUI();
		Log.i(TAG, "录制结束 "+videoFile.getAbsolutePath());
	}
	
	//闪光灯开启与关闭
	public void clickFlash(){
		if (camera == null) {
			return;
		}
		//开启闪光灯需要获取摄像头
		camera.lock();
		Camera.Parameters parameters = camera.getParameters();
		if(flashType == 0){
			// isOpen is false here, so only flashType and the icon change; the torch mode reaches
			// the hardware when the next clip reopens the camera.
			FlashLogic(parameters, 1,false);
		}else{
			FlashLogic(parameters, 0,false);
		}
		camera.unlock();
		
		
	}
	private void releaseCamera(){
		try {
			if (camera != null) {
				// The camera is locked again before release; any exception is logged and
				// swallowed.
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.lock();
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	//闪光灯操作
	@SuppressLint("WrongConstant")
	private void FlashLogic(Camera.Parameters parameters,int type,boolean isOpen){
		//图片切换与打开状态
		flashType = type;
	
		//关闭
		if(type == 0){
			if(isOpen){
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			}
	        videoFlashLight.setImageResource(R.drawable.flash_off);
	    //开启
		}else{
			if(isOpen){
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	        	camera.setParameters(parameters);
			}
	        videoFlashLight.setImageResource(R.drawable.flash);
	       
	    }
		// The flash icon is hidden for the front camera (cameraFlag 0) and shown otherwise.
		if(cameraFlag ==0){
			videoFlashLight.setVisibility(View.GONE);
		}else{
			videoFlashLight.setVisibility(View.VISIBLE);
		}
	}
	
	//切换摄像头
	public void switchCamera(){
		
		if(cameraFlag ==1){
			switchCamera("front");
		}else{
			switchCamera("back");
		}
	}
	public void switchCamera(String cameraOpt){
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();// 获取摄像头个数
		try {
		// Scans the camera ids and uses the first whose facing matches; if none match, nothing
		// changes, and any exception is swallowed.
		for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
            Camera.getCameraInfo(cameraId, cameraInfo);
			if(cameraOpt.equals("front")){
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					frontCameraRotate();
					// The front camera gets flag 0 and the computed rotation; the back camera gets
					// flag 1 and a fixed 90.
					switchCameraLogic(cameraId,0,frontRotate);
					break;
				}
			}else{
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					switchCameraLogic(cameraId,1,90);
					break;
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}



	}
	
	//切换摄像头逻辑
	private void switchCameraLogic(int cameraType,int cameraFlag,int rotation){
		if(camera != null){
			camera.lock();
		}
		//停止并释放摄像头
		endRecordUI();
		releaseCamera();
		camera = Camera.open(cameraType);
		//重新同步playView
		try {
			camera.setDisplayOrientation(rotation);
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.cameraFlag = cameraFlag;
		//关闭闪光灯
		FlashLogic(camera.getParameters(),0,false);
		//开始显示
		camera.startPreview();
		// Stores the opened id, which initCamera later reopens, and unlocks the camera for the
		// recorder.
		this.cameraType = cameraType;
		camera.unlock();
		
	}

	//计算校正
	private void frontCameraRotate() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo);
		int displayRotation = getDisplayRotation(this);
		// For a front camera the mirrored formula applies: sensor 270 on an unrotated display
		// gives (360 - 270) % 360 = 90.
		int rotate = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
				? (360 - (cameraInfo.orientation + displayRotation) % 360) % 360
				: (cameraInfo.orientation - displayRotation + 360) % 360;
		frontOri = cameraInfo.orientation;
		frontRotate = rotate;
	}
	
	//取得当前屏幕旋转角度
	private int getDisplayRotation(Activity activity) {
		// Maps the Surface rotation constant to degrees, with unknown values treated as 0.
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		//旋转了90度
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		//没有旋转
		case Surface.ROTATION_0:
		default:
			return 0;
		}
	}

	//设备没有相机权限或录屏权限
	private void showCameraPermission(){
		Toast.makeText(this, "您没有开启相机权限或者录音权限", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 创建视频文件夹
	 */
	public void videoDir() {
		// Uses the intent's folder when set, else FileUtils' folder, creating missing parents.
		File dir = new File(TextUtils.isEmpty(savePath) ? FileUtils.getSDCardPath() : savePath);
		if (!dir.exists()) dir.mkdirs();
		if(isLoop){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
			Date date = new Date(System.currentTimeMillis());
			// In loop mode each clip is named from the current date and time down to the second
			// plus .mp4.
			saveName  = formatter.format(date)+".mp4";
		}
		// When not looping, saveName must be non-null, or the File constructor throws.
		File file = new File(dir.getAbsolutePath(),saveName);
		// Rejects names that leave the folder, such as ../x.mp4, after both paths are made
		// canonical.
		if (!isInsideDir(dir, file)) {
			throw new IllegalArgumentException("Invalid file name: " + saveName);
		}
		videoFile = file;
		Log.i(TAG, "视频文件 "+ videoFile.getAbsolutePath());
	}

	private boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// The separator is added so a sibling like /a/bc does not pass as inside /a/b.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}


	@SuppressLint("WrongConstant")
	private Point getBestCameraShow(Camera.Parameters parameters, Point point) {
		float tmp = 0f;
		float mindiff = 100f;
		float x_d_y = (float) point.x / (float) point.y;
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		for (Camera.Size s : sizes) {
			tmp = Math.abs(((float) s.height / (float) s.width) - x_d_y);
			if (tmp < mindiff) {
				mindiff = tmp;
				best = s;
			}
		}
		return new Point(best.width,best.height);
	}
	
}
