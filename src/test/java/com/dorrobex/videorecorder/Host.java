/*
 * Sets up a Robolectric activity as the host and a UZWebView page on it. Camera and audio
 * permissions are granted, and the host has a back camera at 90 and a front camera at 270 degrees,
 * an accelerometer, and a media player that gives any source a duration of 3000 ms. Tests call
 * module methods through call or ask, which collect results in a list; await polls such a list for
 * results delivered from other threads. The static helpers play the device's part: firing surface
 * callbacks, injecting touches and advancing the main looper.
 */
package com.dorrobex.videorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** The host's and the device's part for the tests and examples: a page on a device with two cameras. */
class Host {

    /**
     * Lets a test pass a module method, for example as a method reference, to ask.
     */
    interface Method {
        void call(UZModuleContext context);
    }

    /**
     * Field initializers run before the constructor body, so the activity exists before
     * permissions and cameras are set up.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final UZWebView page;

    Host() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The player knows every recording as three seconds long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        page = new UZWebView(activity);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    UZModuleContext call(String args, final List<JSONObject> results) throws Exception {
        // Every callback appends, so a method that answers several times leaves several results;
        // the delete flag is ignored.
        return new UZModuleContext(args, page, (ret, delete) -> results.add(ret));
    }

    /** Calls a module method and returns its last result, or null. */
    JSONObject ask(Method method, String args) throws Exception {
        // Safe to read while a module appends from another thread.
        List<JSONObject> results = new CopyOnWriteArrayList<>();
        method.call(call(args, results));
        // Only the last result is returned; a method that answers later from another thread yields
        // null here and needs await instead.
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    /** Waits for a result that a module hands over from another thread. */
    static JSONObject await(List<JSONObject> results) throws InterruptedException {
        // At most 100 polls 50 ms apart, about five seconds; the first result is returned, not the
        // last.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return results.isEmpty() ? null : results.get(0);
    }

    /** The device creates the surface; Robolectric never calls the callbacks. */
    static void createSurface(SurfaceView view) {
        // Fires the callbacks registered so far with the view's own holder; callbacks added
        // afterwards are not fired.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    static void destroySurface(SurfaceView view) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(view.getHolder());
        }
    }

    /** A tap at (30, 40), then a double tap at (50, 60), on the view. */
    static void tapThenDoubleTap(View view) {
        long now = SystemClock.uptimeMillis();
        tap(view, now, 30, 40);
        // One second is longer than the platform's double-tap timeout, so the first tap stands
        // alone; the next two taps, 100 ms apart, form the double tap.
        idle(1000);
        now = SystemClock.uptimeMillis();
        tap(view, now, 50, 60);
        tap(view, now + 100, 50, 60);
    }

    private static void tap(View view, long downTime, float x, float y) {
        // Each tap is a down and, 50 ms later, an up at the same point, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by the given time, running the messages that
        // come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
