/*
 * A module exposed to the app's JavaScript that opens and drives the video recording page,
 * RecordActivity. jsmethod_open stores the caller's context, passes the options as intent extras
 * and starts the page for a result. onActivityResult parses the page's "result" JSON and answers
 * that stored context. The other methods find the running page through the FinishActivityManager
 * singleton and pass start, stop, hide and camera changes to it, doing nothing when the manager
 * returns no page. onClean drops the pending callback and calls the manager's finishAllActivity.
 */
package com.dorrobex.videorecorder;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JSAPI extends UZModule {

    private static final String TAG = JSAPI.class.getSimpleName();
    /**
     * The request code that onActivityResult checks for.
     */
    static final int ACTIVITY_REQUEST_CODE_A = 100;
    private UZModuleContext mJsCallback;
    private FinishActivityManager activityManager = FinishActivityManager.getManager();

    public JSAPI(UZWebView webView) {
        super(webView);
    }

    @Override
    protected void onClean() {
        if (mJsCallback != null) {
            mJsCallback = null;
        }
        activityManager.finishAllActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ACTIVITY_REQUEST_CODE_A) {
                String result = data.getStringExtra("result");
                Log.i(TAG, "onActivityResult " + result);
                // If the string is not valid JSON, the error is only printed and the callback is
                // kept.
                if (result != null && mJsCallback != null) {
                    try {
                        JSONObject ret = new JSONObject(result);
                        mJsCallback.success(ret, true);
                        // Clearing the stored context means a later result with no new open is
                        // ignored.
                        mJsCallback = null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    //点击事件 (static: the record page, which has no reference to the module, reads them)
    static UZModuleContext mSingleClick;
    static UZModuleContext mDoubleClick;

    /**
     * The record page hands the taps on its preview here: {x, y} in preview pixels, truncated to
     * int; the callback stays for the next tap.
     */
    static void clickCallBack(UZModuleContext callback, MotionEvent event) {
        if (callback != null) {
            try {
                callback.success(new JSONObject().put("x", (int) event.getX()).put("y", (int) event.getY()), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void jsmethod_addEventListener(UZModuleContext mUZModuleContext) {
        // The name defaults to "click". Names other than "click" and "doubleClick" are ignored,
        // and a new registration replaces the earlier one of the same kind.
        String name = mUZModuleContext.optString("name", "click");
        if (name.equals("click")) {
            mSingleClick = mUZModuleContext;
        } else if (name.equals("doubleClick")) {
            mDoubleClick = mUZModuleContext;
        }
    }

    private String saveName;
    private String savePath;

    /**
     * The default folder is the external cache dir when UZUtility reports the SD card as working,
     * otherwise the internal cache dir. The folder passes through makeRealPath and is created if
     * missing, then joined with the "name" option, which also sets saveName. open uses only the
     * parent folder of the result.
     */
    private String savePath(UZModuleContext mUZModuleContext, UZModule module) {
        String defPath;
        if (UZUtility.SDCardOnWork()) {
            defPath = context().getExternalCacheDir().getAbsolutePath();
        } else {
            defPath = context().getCacheDir().getAbsolutePath();
        }
        String savePathStr = module.makeRealPath(mUZModuleContext.optString("savePath", defPath));

        File target = new File(savePathStr);
        if (!target.exists()) {
            target.mkdirs();
        }
        saveName = mUZModuleContext.optString("name", "videoRecorder");
        File output = new File(target, saveName);
        return output.getAbsolutePath();
    }

    //打开录制页面
    public void jsmethod_open(UZModuleContext mUZModuleContext) {
        Log.i(TAG, "open");
        // Stored before launch for onActivityResult to answer; a second open before a result
        // replaces it.
        mJsCallback = mUZModuleContext;
        boolean show = mUZModuleContext.optBoolean("show", true);
        Intent intent = new Intent(context(), RecordActivity.class);
        intent.putExtra("needResult", true);
        intent.putExtra("show", show);
        intent.putExtra("loop", mUZModuleContext.optBoolean("loop", false));
        intent.putExtra("quality", mUZModuleContext.optString("quality", "480p"));
        intent.putExtra("duration", mUZModuleContext.optInt("duration", 300));
        intent.putExtra("saveName", mUZModuleContext.optString("saveName", "record.mp4"));
        // The page records into the real folder of savePath, created here; without it, into
        // FileUtils' folder.
        intent.putExtra("savePath", mUZModuleContext.optString("savePath").isEmpty() ? ""
                : new File(savePath(mUZModuleContext, this)).getParent());
        intent.putExtra("saveWidth", mUZModuleContext.optInt("saveWidth", 640));
        intent.putExtra("saveHeight", mUZModuleContext.optInt("saveHeight", 480));
        intent.putExtra("camera", mUZModuleContext.optString("camera", ""));
        if (!show) {
            // A hidden page leaves no back-stack entry and opens without an animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_A);
    }

    public void jsmethod_close(UZModuleContext mUZModuleContext) {
        Log.i(TAG, "close");
        activityManager.finishActivity(RecordActivity.class);
    }

    public void jsmethod_show(UZModuleContext mUZModuleContext) {
        Log.i(TAG, "show");
        // Starts RecordActivity with no extras and not for a result, unlike open.
        startActivity(new Intent(context(), RecordActivity.class));
    }

    public void jsmethod_hide(UZModuleContext mUZModuleContext) {
        Log.i(TAG, "hide");
        // Null when the manager tracks no record page, which makes the call a no-op.
        RecordActivity mRecordActivity = (RecordActivity) activityManager.getActivity(RecordActivity.class);
        if (mRecordActivity != null) {
            mRecordActivity.hideActivity();
        }
    }

    public void jsmethod_start(UZModuleContext mUZModuleContext) {
        Log.i(TAG, "start");
        RecordActivity mRecordActivity = (RecordActivity) activityManager.getActivity(RecordActivity.class);
        if (mRecordActivity != null) {
            mRecordActivity.runRecord();
        }
    }

    public void jsmethod_stop(UZModuleContext mUZModuleContext) {
        Log.i(TAG, "stop");
        RecordActivity mRecordActivity = (RecordActivity) activityManager.getActivity(RecordActivity.class);
        if (mRecordActivity != null) {
            mRecordActivity.stopRecord();
        }
    }

    public void jsmethod_setCamera(UZModuleContext mUZModuleContext) {
        // The camera name defaults to "back" and is handed to the page unchanged.
        String camera = mUZModuleContext.optString("camera", "back");
        Log.i(TAG, "setCamera " + camera);
        RecordActivity mRecordActivity = (RecordActivity) activityManager.getActivity(RecordActivity.class);
        if (mRecordActivity != null) {
            mRecordActivity.switchCamera(camera);
        }
    }
}
