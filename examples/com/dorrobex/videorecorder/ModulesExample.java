/*
 * Plays the host page's part for UzVideoRecorder and JSAPI, calling their jsmethod_ entry points
 * with JSON arguments as a script would. call prints each method and its arguments, and wraps them
 * in a UZModuleContext whose callback prints every result. The recorder runs open, start, stop,
 * takePhoto and close in that order, and the example writes the clip and its metadata between
 * start and stop. JSAPI then opens its own recording page; the example builds that page from the
 * started intent and hands its result back through onActivityResult.
 */
package com.dorrobex.videorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.SurfaceView;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the host's part for the two modules, as its scripts would, and prints every callback.
 * Robolectric stands in for the device; what it leaves undone, this example does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class ModulesExample {

    private UZWebView page;
    /**
     * Holds one count, released by the first takePhoto result, so the example can wait for a photo
     * delivered from another thread.
     */
    private CountDownLatch photo = new CountDownLatch(1);

    /**
     * The callback captures the method name so each printed result can be matched to its call; the
     * delete flag is ignored.
     */
    private UZModuleContext call(final String method, String args) throws Exception {
        System.out.println(method + " " + args);
        return new UZModuleContext(args, page, new UZModuleContext.Callback() {
            @Override
            public void onResult(org.json.JSONObject ret, boolean delete) {
                System.out.println("  " + method + " -> " + ret);
                if (method.equals("takePhoto")) {
                    photo.countDown();
                }
            }
        });
    }

    @Test
    public void hostPage() throws Exception {
        // The host page, on a device with a back and a front camera, camera and audio permissions
        // granted, and a player that knows each recording as three seconds long (see Host).
        Host device = new Host();
        Activity host = device.activity;
        page = device.page;

        UzVideoRecorder recorder = new UzVideoRecorder(page);
        String saveDir = host.getExternalCacheDir().getAbsolutePath();
        recorder.jsmethod_open(call("open", "{\"rect\":{\"x\":0,\"y\":0,\"w\":320,\"h\":240},"
                + "\"save\":{\"path\":\"" + saveDir + "\",\"name\":\"clip\"}}"));
        // Runs whatever open left queued on the main looper, so the page has its first child
        // before getChildAt(0) reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric never fires the surface callbacks, so the surface is created by hand before
        // recording starts.
        Host.createSurface((SurfaceView) page.getChildAt(0));
        recorder.jsmethod_start(call("start", "{}"));
        recorder.jsmethod_startCallback(call("startCallback", "{}"));
        // The device records: bytes at the output path, and a frame for the thumbnail.
        File clip = new File(saveDir, "clip.mp4");
        // The content does not matter: 4096 zero bytes give the recording a nonzero size at the
        // path built from the save name "clip".
        FileOutputStream out = new FileOutputStream(clip);
        out.write(new byte[4096]);
        out.close();
        // The shadow retriever answers only for sources registered by path, here a 64x48 clip
        // lasting 3000 ms.
        DataSource video = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Frame times are in microseconds, so 1500000 is 1.5 s, the middle of the 3000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(video, 1500000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        recorder.jsmethod_stop(call("stop", "{}"));
        recorder.jsmethod_takePhoto(call("takePhoto", "{\"path\":\"fs://photo.jpg\",\"quality\":0.8}"));
        // Gives up after ten seconds and goes on either way; the file size printed next shows
        // whether a photo was written.
        photo.await(10, TimeUnit.SECONDS);
        File jpeg = new File(host.getFilesDir(), "photo.jpg");
        System.out.println("  photo file: " + jpeg.length() + " bytes");
        recorder.jsmethod_close(call("close", "{}"));

        JSAPI jsapi = new JSAPI(page);
        jsapi.jsmethod_addEventListener(call("JSAPI.addEventListener", "{\"name\":\"click\"}"));
        jsapi.jsmethod_addEventListener(call("JSAPI.addEventListener", "{\"name\":\"doubleClick\"}"));
        jsapi.jsmethod_open(call("JSAPI.open", "{\"savePath\":\"fs://clips\",\"saveName\":\"page.mp4\",\"duration\":5}"));
        // Robolectric only records that an activity was started, so the example builds
        // RecordActivity itself from the intent JSAPI.open sent.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, started).setup().get();
        Host.createSurface((SurfaceView) record.findViewById(R.id.camera_show_view));
        // A tap and a double tap on the page's preview.
        Host.tapThenDoubleTap(record.cameraShowView);
        jsapi.jsmethod_start(call("JSAPI.start", "{}"));
        jsapi.jsmethod_stop(call("JSAPI.stop", "{}"));
        jsapi.jsmethod_close(call("JSAPI.close", "{}"));
        // The host hands the page's result to the module.
        jsapi.onActivityResult(JSAPI.ACTIVITY_REQUEST_CODE_A, shadowOf(record).getResultCode(),
                shadowOf(record).getResultIntent());
    }
}
