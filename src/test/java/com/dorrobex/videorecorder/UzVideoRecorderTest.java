/*
 * Tests UzVideoRecorder, which places a camera preview inside the host page at a given rect,
 * records to a file, takes photos and reports the device's orientation, all through callbacks.
 * Camera and MediaRecorder are replaced by shadows: DeviceCamera in every test, HintRecorder to
 * keep the rotation hint, and NoCamera in one test. Most tests call open, which starts the
 * preview, creates its surface and returns the view. They then call jsmethod_ methods through
 * host.call or host.ask and read the module's private mCamera and mMediaRecorder fields by
 * reflection. Camera parameters are changed before open through cameraParameters.
 */
package com.dorrobex.videorecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, UzVideoRecorderTest.HintRecorder.class})
public class UzVideoRecorderTest {

    /** Keeps the rotation hint, which Robolectric's recorder does not. */
    @Implements(MediaRecorder.class)
    public static class HintRecorder extends ShadowMediaRecorder {
        /**
         * -1 means setOrientationHint was never called on this recorder.
         * rotationHintFollowsOrientationAndCamera expects exactly that for the left orientation.
         */
        int hint = -1;

        @Implementation
        protected void setOrientationHint(int degrees) {
            hint = degrees;
        }
    }

    /** A device whose camera cannot be opened until the user grants it. */
    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        /**
         * Static, so the value outlives a test; the one test that uses this shadow sets it before
         * each open.
         */
        static boolean granted;

        @Implementation
        protected static Camera open(int cameraId) {
            if (!granted) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // Once access is granted, opening is handed to Robolectric's camera.
            return ShadowCamera.open(cameraId);
        }
    }

    private Host host;
    private UzVideoRecorder recorder;
    // Events from every call made with host.call(..., events), in the order they were sent.
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    // Recordings go to the external cache directory unless a test passes another path.
    private File saveDir;

    @Before
    public void setUp() {
        host = new Host();
        recorder = new UzVideoRecorder(host.page);
        saveDir = host.activity.getExternalCacheDir();
    }

    private SurfaceView open(String options) throws Exception {
        // The options string is spliced in after the save block, so it must begin with a comma.
        // The defaults are a 320x240 rect at (10,20) and the file name clip.
        recorder.jsmethod_open(host.call("{\"rect\":{\"x\":10,\"y\":20,\"w\":320,\"h\":240},"
                + "\"save\":{\"path\":\"" + saveDir + "\",\"name\":\"clip\"}" + options + "}", events));
        Host.idle(0);
        // The preview is the page's first child; a focus box, when one is added, is the second.
        SurfaceView view = (SurfaceView) host.page.getChildAt(0);
        Host.createSurface(view);
        return view;
    }

    private Camera camera() {
        // Read by field name, so renaming mCamera or mMediaRecorder in UzVideoRecorder breaks
        // these helpers.
        return ReflectionHelpers.getField(recorder, "mCamera");
    }

    private MediaRecorder mediaRecorder() {
        return ReflectionHelpers.getField(recorder, "mMediaRecorder");
    }

    private JSONObject lastEvent() {
        return events.get(events.size() - 1);
    }

    private static Camera.Parameters cameraParameters(int id) {
        // Opening and releasing the camera yields its Parameters. Tests change them before open
        // and expect the module's camera to see the change, so they rely on the parameters being
        // kept per camera id.
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        camera.release();
        return parameters;
    }

    private static void write(File file, int bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }

    private static void assertParams(View view, int w, int h, int x, int y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Compared as one array of width, height, left margin and top margin, so a failure shows
        // all four values.
        assertArrayEquals(new int[] {w, h, x, y},
                new int[] {params.width, params.height, params.leftMargin, params.topMargin});
    }

    @Test
    public void openShowsThePreviewAtRect() throws Exception {
        SurfaceView view = open("");
        // The first event is show. The preview runs at display orientation 90, and the chosen
        // preview size covers the rect's area of 320x240 = 76800, whatever its shape.
        assertEquals("{\"eventType\":\"show\"}", events.get(0).toString());
        assertParams(view, 320, 240, 10, 20);
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(90, shadowOf(camera()).getDisplayOrientation());
        Camera.Size preview = camera().getParameters().getPreviewSize();
        assertEquals(320 * 240, preview.width * preview.height);
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void openWithoutCameraFailsAndDoesNotRecord() throws Exception {
        // Reset because granted is static and could be left true by an earlier run.
        NoCamera.granted = false;
        open("");
        assertEquals("fail", events.get(0).getString("eventType"));
        assertEquals("NoCameraPermission", events.get(0).getString("errMsg"));
        recorder.jsmethod_start(host.call("{}", events));
        // A start after a failed open still answers startCallback, with status false.
        assertFalse(host.ask(recorder::jsmethod_startCallback, "{}").getBoolean("status"));

        // After close, a second open with access granted shows the preview normally.
        recorder.jsmethod_close(host.call("{}", events));
        NoCamera.granted = true;
        open("");
        assertEquals("show", lastEvent().getString("eventType"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void openTakesRectInDpLikeShow() throws Exception {
        SurfaceView view = open("");
        // At xhdpi one dp is two pixels, so 320x240 at (10,20) becomes 640x480 at (20,40). Hide
        // and show bring back the same pixels rather than scaling again.
        assertParams(view, 640, 480, 20, 40);
        recorder.jsmethod_hide(host.call("{}", events));
        recorder.jsmethod_show(host.call("{}", events));
        assertParams(view, 640, 480, 20, 40);
    }

    @Test
    public void hideShowSetRectAndClose() throws Exception {
        SurfaceView view = open("");
        recorder.jsmethod_hide(host.call("{}", events));
        // Hide shrinks the preview to 1x1 at the origin instead of removing it. Show restores the
        // last rect, including one given later by setRect.
        assertParams(view, 1, 1, 0, 0);
        recorder.jsmethod_show(host.call("{}", events));
        assertParams(view, 320, 240, 10, 20);
        recorder.jsmethod_setRect(host.call("{\"rect\":{\"x\":5,\"y\":6,\"w\":100,\"h\":50}}", events));
        assertParams(view, 100, 50, 5, 6);
        recorder.jsmethod_hide(host.call("{}", events));
        recorder.jsmethod_show(host.call("{}", events));
        assertParams(view, 100, 50, 5, 6);
        recorder.jsmethod_close(host.call("{}", events));
        // close removes the preview from the page.
        assertEquals(0, host.page.getChildCount());
    }

    @Test
    public void stopReportsTheRecordingAndCopiesItToTheAlbum() throws Exception {
        open(",\"saveToAlbum\":true");
        recorder.jsmethod_start(host.call("{}", events));
        // startCallback reports status true, and the recorder writes to <save path>/<name>.mp4.
        assertTrue(host.ask(recorder::jsmethod_startCallback, "{}").getBoolean("status"));
        File clip = new File(saveDir, "clip.mp4");
        assertEquals(clip.getAbsolutePath(), shadowOf(mediaRecorder()).getOutputPath());
        // 4096 bytes are put at the output path so the reported size can be checked. stop sends
        // finished with that size as a string, the file path, and the path of a copy under
        // DCIM/Camera with the same name.
        write(clip, 4096);
        recorder.jsmethod_stop(host.call("{}", events));

        JSONObject finished = lastEvent();
        assertEquals("finished", finished.getString("eventType"));
        assertEquals("4096", finished.getString("size"));
        assertEquals("3000", finished.getString("duration"));
        assertEquals(clip.getAbsolutePath(), finished.getString("filePath"));
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/clip.mp4");
        assertEquals(album.getAbsolutePath(), finished.getString("albumPath"));
        assertEquals(4096, album.length());
    }

    @Test
    public void timerStopsTheRecordingByItself() throws Exception {
        open("");
        recorder.jsmethod_start(host.call("{\"timer\":2}", events));
        // With timer 2, only the show event has been sent at 2000 ms; the finished event has
        // arrived by 2200 ms.
        Host.idle(2000);
        assertEquals("show", lastEvent().getString("eventType"));
        Host.idle(200);
        assertEquals("finished", lastEvent().getString("eventType"));
    }

    @Test
    public void savePathTakesNameAndType() throws Exception {
        // type 3gpp gives the .3gp extension, and start uses the save block given to open.
        recorder.jsmethod_open(host.call("{\"save\":{\"path\":\"" + saveDir
                + "\",\"name\":\"a\",\"type\":\"3gpp\"}}", events));
        Host.createSurface((SurfaceView) host.page.getChildAt(0));
        recorder.jsmethod_start(host.call("{}", events));
        assertEquals(new File(saveDir, "a.3gp").getAbsolutePath(), shadowOf(mediaRecorder()).getOutputPath());
        recorder.jsmethod_stop(host.call("{}", events));
        recorder.jsmethod_start(host.call("{\"save\":{\"path\":\"fs://videos\",\"name\":\"b\"}}", events));
        File b = new File(host.activity.getFilesDir(), "videos/b.mp4");
        assertEquals(b.getAbsolutePath(), shadowOf(mediaRecorder()).getOutputPath());
    }

    @Test
    public void bitrateFollowsQuality() throws Exception {
        String[] qualities = {"high", "medium", "1080p", "480p", "low"};
        // Each quality maps to megabits times 1024 x 1024 bits per second. For example, 1080p
        // expects 4 x 1048576 = 4194304.
        int[] megabits = {5, 2, 4, 3, 1};
        for (int i = 0; i < qualities.length; i++) {
            open(",\"quality\":\"" + qualities[i] + "\"");
            recorder.jsmethod_start(host.call("{}", events));
            assertEquals(qualities[i], megabits[i] * 1024 * 1024,
                    shadowOf(mediaRecorder()).getVideoEncodingBitRate());
            recorder.jsmethod_stop(host.call("{}", events));
            // Closed each round so that the next open starts a fresh preview with the next
            // quality.
            recorder.jsmethod_close(host.call("{}", events));
        }
    }

    @Test
    public void rotationHintFollowsOrientationAndCamera() throws Exception {
        open("");
        String[] orientations = {"portrait", "right", "upsideDown", "left"};
        // With the back camera, portrait, right and upsideDown give 90, 180 and 270; with the
        // front camera they give 270, 0 and 90. left sets no hint on either camera, leaving -1.
        int[][] hints = {{90, 180, 270, -1}, {270, 0, 90, -1}};
        String[] cameras = {"back", "front"};
        for (int c = 0; c < cameras.length; c++) {
            recorder.jsmethod_setCamera(host.call("{\"camera\":\"" + cameras[c] + "\"}", events));
            for (int o = 0; o < orientations.length; o++) {
                recorder.jsmethod_setOrientation(host.call("{\"orientation\":\"" + orientations[o] + "\"}", events));
                recorder.jsmethod_start(host.call("{}", events));
                // Each start makes the recorder whose shadow is read here; the -1 expected for
                // left shows that the hint belongs to this start alone.
                HintRecorder shadow = Shadow.extract(mediaRecorder());
                assertEquals(cameras[c] + " " + orientations[o], hints[c][o], shadow.hint);
                recorder.jsmethod_stop(host.call("{}", events));
            }
        }
    }

    @Test
    public void cameraFlashlightFocusModeAndZoom() throws Exception {
        // Only camera 1 gets max-zoom 30, so zoom is tested after switching to the front camera.
        cameraParameters(1).set("max-zoom", 30);
        open("");
        assertEquals("back", host.ask(recorder::jsmethod_getCamera, "{}").getString("camera"));
        recorder.jsmethod_setCamera(host.call("{\"camera\":\"front\"}", events));
        assertEquals("front", host.ask(recorder::jsmethod_getCamera, "{}").getString("camera"));
        // front opens camera id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        for (String mode : new String[] {"on", "off", "auto"}) {
            recorder.jsmethod_setFlashlight(host.call("{\"flashlight\":\"" + mode + "\"}", events));
            assertEquals(mode, host.ask(recorder::jsmethod_getFlashlight, "{}").getString("flashlight"));
        }

        recorder.jsmethod_setFocusMode(host.call("{\"focusMode\":\"locked\"}", events));
        // The autofocus callback is fired by hand before the mode is read back.
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        assertEquals("locked", host.ask(recorder::jsmethod_getFocusMode, "{}").getString("focusMode"));
        recorder.jsmethod_setFocusMode(host.call("{\"focusMode\":\"continue\"}", events));
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        assertEquals("continue", host.ask(recorder::jsmethod_getFocusMode, "{}").getString("focusMode"));

        // Zoom 3 on a camera with max-zoom 30 sets the parameter zoom to 10, while getZoom answers
        // with the 3 that was asked for.
        recorder.jsmethod_setZoom(host.call("{\"zoom\":3}", events));
        assertEquals(10, camera().getParameters().getZoom());
        assertEquals(3, host.ask(recorder::jsmethod_getZoom, "{}").getInt("zoom"));
    }

    @Test
    public void zoomNeedsACameraThatZooms() throws Exception {
        // The back camera has no max-zoom set here, so the zoom stays 0.
        open("");
        recorder.jsmethod_setZoom(host.call("{\"zoom\":3}", events));
        assertEquals(0, camera().getParameters().getZoom());
    }

    @Test
    public void videoSizeIsTheSupportedOneClosestInArea() throws Exception {
        // Against the preview's area of 320x240 = 76800: 176x144 (25344) is off by 51456, 352x288
        // (101376) by 24576, and 1280x720 (921600) by far more, so 352x288 wins.
        cameraParameters(0).set("video-size-values", "176x144,1280x720,352x288");
        open("");
        recorder.jsmethod_start(host.call("{}", events));
        assertEquals(352, shadowOf(mediaRecorder()).getVideoWidth());
        assertEquals(288, shadowOf(mediaRecorder()).getVideoHeight());
    }

    @Test
    public void videoSizeFallsBackToThePreviewSizeOfTheClosestRatio() throws Exception {
        // No video sizes are set, so the recording size comes from the preview sizes. For a
        // 360x640 rect, 1280x720 read sideways has the same 9:16 shape. The preview itself stays
        // at width 640.
        cameraParameters(0).set("preview-size-values", "640x480,1280x720,480x640");
        recorder.jsmethod_open(host.call("{\"rect\":{\"w\":360,\"h\":640},\"save\":{}}", events));
        Host.createSurface((SurfaceView) host.page.getChildAt(0));
        recorder.jsmethod_start(host.call("{}", events));
        assertEquals(1280, shadowOf(mediaRecorder()).getVideoWidth());
        assertEquals(720, shadowOf(mediaRecorder()).getVideoHeight());
        assertEquals(640, camera().getParameters().getPreviewSize().width);
    }

    private static Point bestPreviewSize(String values, int x, int y) {
        // Calls the private static parser directly; the parameter classes must match its signature
        // exactly.
        return ReflectionHelpers.callStaticMethod(UzVideoRecorder.class, "findBestPreviewSizeValue",
                ClassParameter.from(CharSequence.class, values),
                ClassParameter.from(Point.class, new Point(x, y)));
    }

    @Test
    public void bestPreviewSizeValueIsTheNearestParsedEntry() {
        // 640x480 is nearest to 600x500 (off by 40 and 20), and the space after a comma is
        // ignored. An exact 1280x720 beats 1300x700. Entries that cannot be parsed, such as axb
        // and 640, are skipped. With no usable entry the result is null.
        assertEquals(new Point(640, 480), bestPreviewSize("320x240, 640x480,1280x720", 600, 500));
        assertEquals(new Point(1280, 720), bestPreviewSize("1280x720,1300x700", 1280, 720));
        assertEquals(new Point(320, 240), bestPreviewSize("axb,640,320x240", 1000, 1000));
        assertNull(bestPreviewSize("none,12", 640, 480));
    }

    @Test
    public void focusBoxFollowsTheFocusRegion() throws Exception {
        // One focus area is allowed on the back camera, so a region can be passed on as a focus
        // area.
        cameraParameters(0).set("max-num-focus-areas", 1);
        open("");
        // autoHide -1 keeps the box up once shown, but the box stays hidden until a region is set.
        recorder.jsmethod_setFocusBox(host.call("{\"box\":{\"minSize\":60,\"maxSize\":80},\"autoHide\":-1}", events));
        FocusView box = (FocusView) host.page.getChildAt(1);
        assertEquals(View.GONE, box.getVisibility());

        recorder.jsmethod_setFocusRegion(host.call("{\"region\":{\"x\":100,\"y\":100,\"w\":50,\"h\":50}}", events));
        assertEquals(View.VISIBLE, box.getVisibility());
        // The box takes minSize 60 and sits at (80,90). Focus mode becomes auto, with one area 300
        // units square in the camera's -1000 to 1000 focus coordinates.
        assertParams(box, 60, 60, 80, 90);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera().getParameters().getFocusMode());
        assertEquals(new Rect(-682, -525, -382, -225), camera().getParameters().getFocusAreas().get(0).rect);

        // setFocusRegionBox sizes the area from the region instead: 50 units square for a 50x50
        // region.
        recorder.jsmethod_setFocusRegionBox(host.call("{\"region\":{\"x\":100,\"y\":100,\"w\":50,\"h\":50}}", events));
        assertEquals(new Rect(-532, -375, -482, -325), camera().getParameters().getFocusAreas().get(0).rect);
        // A region with only x and y gives a box 69 square at (180,140).
        recorder.jsmethod_setFocusRegionBox(host.call("{\"region\":{\"x\":200,\"y\":150}}", events));
        assertParams(box, 69, 69, 180, 140);

        recorder.jsmethod_hideFocusBox(host.call("{}", events));
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void previewOrientationRebuildsThePreviewWithoutAnotherShow() throws Exception {
        SurfaceView view = open("");
        // Target preview changes only the preview. After the surface is destroyed and recreated
        // the display orientation is 180, and no second show event is sent.
        recorder.jsmethod_setOrientation(host.call("{\"target\":\"preview\",\"orientation\":\"left\"}", events));
        Host.destroySurface(view);
        Host.createSurface(view);
        assertEquals(180, shadowOf(camera()).getDisplayOrientation());
        assertEquals(1, events.size());
    }

    private void tilt(float x, float y, float z) {
        // Sends one accelerometer reading with the given x, y and z to every listener registered
        // with the sensor manager.
        SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    private String deviceOrientation() throws Exception {
        return host.ask(recorder::jsmethod_getDeviceOrientation, "{}").getString("orientation");
    }

    @Test
    public void deviceOrientationComesFromTheAccelerometer() throws Exception {
        List<JSONObject> early = new CopyOnWriteArrayList<>();
        // Before any sensor event the callback is held. The first tilt answers it; later calls
        // answer at once, leaving early with one entry.
        recorder.jsmethod_getDeviceOrientation(host.call("{}", early));
        assertTrue(early.isEmpty());
        // Gravity of 9.8 along one axis: -x gives right, +y portrait, +x left, -y
        // portraitUpsideDown, and +z or -z give faceUp or faceDown.
        tilt(-9.8f, 0, 0);
        assertEquals("{\"orientation\":\"right\"}", early.get(0).toString());
        assertEquals("right", deviceOrientation());
        tilt(0, 9.8f, 0);
        assertEquals("portrait", deviceOrientation());
        assertEquals(1, early.size());
        tilt(9.8f, 0, 0);
        assertEquals("left", deviceOrientation());
        tilt(0, -9.8f, 0);
        assertEquals("portraitUpsideDown", deviceOrientation());
        tilt(0, 0, 9.8f);
        assertEquals("faceUp", deviceOrientation());
        tilt(0, 0, -9.8f);
        assertEquals("faceDown", deviceOrientation());
    }

    @Test
    public void orientationTableBoundaries() throws Exception {
        // An upright tilt first, so that getDeviceOrientation answers at once; the angle is then
        // set straight on the orientation field.
        tilt(0, 9.8f, 0);
        // Up to 45 is portrait, 46 to 134 right, 136 to 224 portraitUpsideDown and 226 to 314
        // left. The exact boundaries 135, 225 and 315 and above all give portrait.
        int[] angles = {0, 1, 45, 46, 134, 135, 136, 224, 225, 226, 314, 315, 316, 359};
        String[] names = {"portrait", "portrait", "portrait", "right", "right", "portrait",
            "portraitUpsideDown", "portraitUpsideDown", "portrait", "left", "left", "portrait",
            "portrait", "portrait"};
        for (int i = 0; i < angles.length; i++) {
            recorder.orientation = angles[i];
            assertEquals("angle " + angles[i], names[i], deviceOrientation());
        }
    }

    private JSONObject takePhoto(String args) throws Exception {
        List<JSONObject> results = new CopyOnWriteArrayList<>();
        // Returns the result that the photo callback delivers, waited for through Host.await.
        recorder.jsmethod_takePhoto(host.call(args, results));
        return Host.await(results);
    }

    @Test
    public void takePhotoSavesARotatedJpegAndCopiesItToTheAlbum() throws Exception {
        open("");
        JSONObject ret = takePhoto("{\"path\":\"fs://photos/a.jpg\",\"album\":true}");
        File photo = new File(host.activity.getFilesDir(), "photos/a.jpg");
        assertTrue(ret.getBoolean("state"));
        assertEquals(photo.getAbsolutePath(), ret.getString("path"));
        byte[] jpeg = Files.readAllBytes(photo.toPath());
        // The file begins with the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the bounds, without building the bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getAbsolutePath(), bounds);
        // The stored photo is 48 wide and 64 tall.
        assertEquals(48, bounds.outWidth);
        assertEquals(64, bounds.outHeight);
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/a.jpg");
        assertArrayEquals(jpeg, Files.readAllBytes(album.toPath()));
    }

    @Test
    public void takePhotoClampsQuality() throws Exception {
        open("");
        // Quality above 1 acts as 1 and below 0 as 0: over.jpg matches best.jpg byte for byte, and
        // under.jpg matches worst.jpg.
        takePhoto("{\"path\":\"fs://best.jpg\",\"quality\":1}");
        takePhoto("{\"path\":\"fs://over.jpg\",\"quality\":5}");
        takePhoto("{\"path\":\"fs://worst.jpg\",\"quality\":0}");
        takePhoto("{\"path\":\"fs://under.jpg\",\"quality\":-3}");
        File files = host.activity.getFilesDir();
        assertArrayEquals(Files.readAllBytes(new File(files, "best.jpg").toPath()),
                Files.readAllBytes(new File(files, "over.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(files, "worst.jpg").toPath()),
                Files.readAllBytes(new File(files, "under.jpg").toPath()));
    }

    // Robolectric's own camera shadow replaces DeviceCamera here, and takePhoto then reports state
    // false.
    @Test
    @Config(shadows = ShadowCamera.class)
    public void takePhotoWithoutPictureDataFails() throws Exception {
        open("");
        assertFalse(takePhoto("{}").getBoolean("state"));
    }

    /** The device's media store, which takes a new image's path as Android 7 to 9 did. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert returns the given uri with 1 appended; queries answer null and nothing
            // is updated or deleted.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void takePhoto1UsesTheSystemCameraAndCopiesTheResultToTheAlbum() throws Exception {
        // Registers the provider above under the media store authority for this test.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());
        recorder.jsmethod_takePhoto1(host.call("{\"path\":\"fs://shot.jpg\",\"album\":true}", events));
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        // takePhoto1 starts the system camera for a result with ACTION_IMAGE_CAPTURE.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/shot.jpg");
        write(new File(host.activity.getFilesDir(), "shot.jpg"), 100);
        recorder.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, new Intent());
        // A cancelled result copies nothing to the album; an OK result copies the 100 bytes to
        // DCIM/Camera/shot.jpg.
        assertFalse(album.exists());
        recorder.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(100, album.length());
    }

    @Test
    public void clickAndDoubleClickReportWhereThePreviewWasTouched() throws Exception {
        SurfaceView view = open("");
        List<JSONObject> clicks = new CopyOnWriteArrayList<>();
        List<JSONObject> doubleClicks = new CopyOnWriteArrayList<>();
        recorder.jsmethod_addEventListener(host.call("{\"name\":\"click\"}", clicks));
        recorder.jsmethod_addEventListener(host.call("{\"name\":\"doubleClick\"}", doubleClicks));
        // The preview's single tap reports (30,40) and the double tap (50,60), and the double tap
        // adds no second click.
        Host.tapThenDoubleTap(view);
        assertEquals("{\"x\":30,\"y\":40}", clicks.get(0).toString());
        assertEquals("{\"x\":50,\"y\":60}", doubleClicks.get(0).toString());
        assertEquals(1, clicks.size());
    }
}
