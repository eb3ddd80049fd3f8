/*
 * Drives RecordActivity, the full-screen recording page, through the JSAPI module the way a host
 * script would, under Robolectric. Each test opens the page with jsmethod_open, takes the intent
 * that the host activity's shadow saw started, and builds the page from it with build. It then
 * calls JSAPI methods or taps the page's views and reads the page's fields. The page's result goes
 * back through result, which feeds it to JSAPI.onActivityResult and returns what the module passed
 * to the open callback. Pages still open are finished after every test through
 * FinishActivityManager.
 */
package com.dorrobex.videorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    private Host host;
    private JSAPI jsapi;
    /**
     * Collects the callback results of calls made with host.call(args, results); result clears it,
     * so each read sees only the answer to that one activity result.
     */
    private final List<JSONObject> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        host = new Host();
        jsapi = new JSAPI(host.page);
    }

    @After
    public void tearDown() {
        // Most tests leave their page open and registered with the manager, so every page is
        // finished here before the next test builds its own.
        FinishActivityManager.getManager().finishAllActivity();
    }

    /**
     * Creates, starts and resumes the page from the intent the module started. It returns the
     * controller rather than the page, so tests can pause, stop and destroy it.
     */
    private ActivityController<RecordActivity> build(Intent intent) {
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        // The window manager shows the page, so that its timer runs; Robolectric leaves it hidden.
        ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        Host.idle(0);
        // The preview's surface is created last, once the page is shown and idle; the tests below
        // expect the page's camera to be open once build returns.
        Host.createSurface(controller.get().cameraShowView);
        return controller;
    }

    /** JSAPI.open as the host's script calls it, and the page that the host then starts. */
    private RecordActivity open(String args) throws Exception {
        // host.call wraps the JSON arguments and adds each callback result to the list. The module
        // answers by starting the page for a result, and that intent is taken from the host
        // activity's shadow.
        jsapi.jsmethod_open(host.call(args, results));
        return build(shadowOf(host.activity).getNextStartedActivityForResult().intent).get();
    }

    /** The host hands the page's result to the module. */
    private JSONObject result(RecordActivity page) {
        // Cleared first so that an activity result which reaches no callback gives null.
        // openCallbackGetsThePagesLastEventOnce relies on this for its second read.
        results.clear();
        jsapi.onActivityResult(JSAPI.ACTIVITY_REQUEST_CODE_A, shadowOf(page).getResultCode(),
                shadowOf(page).getResultIntent());
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * Returns the resource id the view's current drawable was created from, so tests can tell
     * which icon a button shows.
     */
    private static int icon(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pageInflatesEveryViewItLooksUp() throws Exception {
        // An empty object opens the page with the module's defaults.
        RecordActivity page = open("{}");
        assertNotNull(page.cameraShowView);
        assertNotNull(page.videoFlashLight);
        assertNotNull(page.videoTime);
        assertNotNull(page.swicthCamera);
        assertNotNull(page.recordButton);
        assertEquals(R.id.hide_button, page.hideButton.getId());
        assertEquals(R.drawable.record, icon(page.recordButton));
    }

    @Test
    public void openStartsThePageForResultWithTheOptions() throws Exception {
        jsapi.jsmethod_open(host.call("{\"loop\":true,\"quality\":\"1080p\",\"duration\":9,\"saveName\":\"a.mp4\","
                + "\"savePath\":\"fs://clips\",\"saveWidth\":1280,\"saveHeight\":720,\"camera\":\"front\"}", results));
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(JSAPI.ACTIVITY_REQUEST_CODE_A, started.requestCode);
        Intent intent = started.intent;
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        // needResult and show are set although the call did not pass them, so show defaults to
        // true.
        assertTrue(intent.getBooleanExtra("needResult", false));
        assertTrue(intent.getBooleanExtra("show", false));
        assertTrue(intent.getBooleanExtra("loop", false));
        assertEquals("1080p", intent.getStringExtra("quality"));
        assertEquals(9, intent.getIntExtra("duration", 0));
        assertEquals("a.mp4", intent.getStringExtra("saveName"));
        File clips = new File(host.activity.getFilesDir(), "clips");
        assertEquals(clips.getAbsolutePath(), intent.getStringExtra("savePath"));
        assertTrue(clips.isDirectory());
        assertEquals(1280, intent.getIntExtra("saveWidth", 0));
        assertEquals(720, intent.getIntExtra("saveHeight", 0));
        assertEquals("front", intent.getStringExtra("camera"));
        // A page that is shown starts with no intent flags.
        assertEquals(0, intent.getFlags());

        // With show false the same call starts the page with NO_HISTORY and NO_ANIMATION.
        jsapi.jsmethod_open(host.call("{\"show\":false}", results));
        intent = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION, intent.getFlags());
    }

    @Test
    public void openCallbackGetsThePagesLastEventOnce() throws Exception {
        RecordActivity page = open("{\"saveName\":\"a.mp4\"}");
        // The first read returns the page's init event with an empty msg. The second read returns
        // null, so the module hands the event to the callback only once.
        assertEquals("{\"type\":\"init\",\"msg\":\"\"}", result(page).toString());
        assertNull(result(page));

        page = open("{\"savePath\":\"fs://clips\",\"saveName\":\"a.mp4\"}");
        jsapi.jsmethod_start(host.call("{}", results));
        // A cancelled result with an empty intent reaches no callback.
        jsapi.onActivityResult(JSAPI.ACTIVITY_REQUEST_CODE_A, Activity.RESULT_CANCELED, new Intent());
        assertTrue(results.isEmpty());
        JSONObject ret = result(page);
        assertEquals("start", ret.getString("type"));
        // After start, the page's result has type start, and its msg is the absolute path of the
        // file under files/clips that is being recorded to.
        assertEquals(new File(host.activity.getFilesDir(), "clips/a.mp4").getAbsolutePath(), ret.getString("msg"));
    }

    @Test
    public void addEventListenerGetsTapsOnThePagesPreview() throws Exception {
        List<JSONObject> clicks = new CopyOnWriteArrayList<>();
        List<JSONObject> doubleClicks = new CopyOnWriteArrayList<>();
        jsapi.jsmethod_addEventListener(host.call("{\"name\":\"click\"}", clicks));
        jsapi.jsmethod_addEventListener(host.call("{\"name\":\"doubleClick\"}", doubleClicks));
        // A single tap reports (30,40) to the click listener and the following double tap reports
        // (50,60) to the doubleClick listener. The double tap adds no second click.
        Host.tapThenDoubleTap(open("{}").cameraShowView);
        assertEquals("{\"x\":30,\"y\":40}", clicks.get(0).toString());
        assertEquals("{\"x\":50,\"y\":60}", doubleClicks.get(0).toString());
        assertEquals(1, clicks.size());
    }

    @Test
    public void pageIsPortrait() throws Exception {
        // Reads the orientation declared for the page in the manifest.
        ActivityInfo info = host.activity.getPackageManager()
                .getActivityInfo(new ComponentName(host.activity, RecordActivity.class), 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, info.screenOrientation);
    }

    @Test
    public void jsapiDrivesTheOpenPage() throws Exception {
        RecordActivity page = open("{\"saveName\":\"a.mp4\"}");
        jsapi.jsmethod_start(host.call("{}", results));
        // start and stop from the module switch flagRecord on the page that is already open.
        assertTrue(page.flagRecord);
        jsapi.jsmethod_stop(host.call("{}", results));
        assertFalse(page.flagRecord);
        jsapi.jsmethod_setCamera(host.call("{\"camera\":\"front\"}", results));
        // The front camera gives cameraFlag 0 and hides the flash button.
        assertEquals(0, page.cameraFlag);
        assertEquals(View.GONE, page.videoFlashLight.getVisibility());
        jsapi.jsmethod_hide(host.call("{}", results));
        // hide moves the page's task to the back instead of finishing the page.
        assertTrue(shadowOf(page).isTaskMovedToBack());
        jsapi.jsmethod_close(host.call("{}", results));
        assertTrue(page.isFinishing());
        // close both finishes the page and removes it from the manager.
        assertNull(FinishActivityManager.getManager().getActivity(RecordActivity.class));
    }

    @Test
    public void showOpensThePageWithItsDefaults() throws Exception {
        jsapi.jsmethod_show(host.call("{}", results));
        // show starts the page without asking for a result. The page registers itself, and it has
        // the defaults cameraFlag 1 and duration 300.
        RecordActivity page = build(shadowOf(host.activity).getNextStartedActivity()).get();
        assertSame(page, FinishActivityManager.getManager().getActivity(RecordActivity.class));
        assertEquals(1, page.cameraFlag);
        assertEquals(300, page.duration);
    }

    @Test
    public void leavingThePageReleasesCameraAndRecorder() throws Exception {
        jsapi.jsmethod_open(host.call("{}", results));
        ActivityController<RecordActivity> controller =
                build(shadowOf(host.activity).getNextStartedActivityForResult().intent);
        // The camera is read before the page is left, since release is checked on this object
        // after destroy.
        Camera camera = controller.get().camera;
        // First path: the user presses back while nothing is recording, then the page is torn down
        // fully.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());

        jsapi.jsmethod_open(host.call("{\"saveName\":\"a.mp4\"}", results));
        controller = build(shadowOf(host.activity).getNextStartedActivityForResult().intent);
        // Second path: the module closes the page while it records. After destroy the recorder
        // field is null and the camera is released.
        controller.get().runRecord();
        assertTrue(controller.get().flagRecord);
        camera = controller.get().camera;
        jsapi.jsmethod_close(host.call("{}", results));
        controller.pause().stop().destroy();
        assertNull(controller.get().recorder);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void onCleanFinishesTheOpenPages() throws Exception {
        RecordActivity page = open("{}");
        jsapi.onClean();
        assertTrue(page.isFinishing());
    }

    @Test
    public void buttonsRecordFlashSwitchAndHide() throws Exception {
        RecordActivity page = open("{\"saveName\":\"a.mp4\"}");
        page.recordButton.performClick();
        assertTrue(page.flagRecord);
        // While recording, the button shows the stop icon and the camera switch is hidden.
        assertEquals(R.drawable.stop_record, icon(page.recordButton));
        assertEquals(View.GONE, page.swicthCamera.getVisibility());
        // After 3.5 seconds of clock time the label shows 00:03, so the time text counts whole
        // seconds.
        Host.idle(3500);
        assertEquals("00:03", page.videoTime.getText().toString());
        page.recordButton.performClick();
        assertFalse(page.flagRecord);
        assertEquals(R.drawable.record, icon(page.recordButton));

        // The flash button starts off: the first click shows the flash icon and the second shows
        // flash_off again.
        page.videoFlashLight.performClick();
        assertEquals(R.drawable.flash, icon(page.videoFlashLight));
        page.videoFlashLight.performClick();
        assertEquals(R.drawable.flash_off, icon(page.videoFlashLight));

        // Each click flips cameraFlag, 1 to 0 and back to 1. Returning to 1 makes the flash button
        // visible again.
        page.swicthCamera.performClick();
        assertEquals(0, page.cameraFlag);
        page.swicthCamera.performClick();
        assertEquals(1, page.cameraFlag);
        assertEquals(View.VISIBLE, page.videoFlashLight.getVisibility());

        page.hideButton.performClick();
        assertTrue(shadowOf(page).isTaskMovedToBack());
    }

    @Test
    public void durationEndsASegment() throws Exception {
        // With duration 1 the segment ends by itself within 2.5 seconds. The page stops recording
        // and its result has type stop.
        RecordActivity page = open("{\"saveName\":\"a.mp4\",\"duration\":1}");
        page.runRecord();
        Host.idle(2500);
        assertFalse(page.flagRecord);
        assertEquals("stop", result(page).getString("type"));
    }

    @Test
    public void loopNamesSegmentsByTimeAndStartsTheNext() throws Exception {
        RecordActivity page = open("{\"loop\":true,\"duration\":1}");
        // With loop on, recording starts on open without a start call. The file name is digits
        // shaped as four, two and two separated by dashes, then an underscore, six digits and
        // .mp4.
        assertTrue(page.flagRecord);
        assertTrue(page.videoFile.getName(), page.videoFile.getName().matches("\\d{4}-\\d{2}-\\d{2}_\\d{6}\\.mp4"));
        Object first = page.recorder;
        // After 2.5 seconds a new recorder object is recording the next segment. The folder is the
        // one FileUtils.getSDCardPath returns; that path ends with a slash, hence the one appended
        // here.
        Host.idle(2500);
        assertTrue(page.flagRecord);
        assertNotSame(first, page.recorder);
        assertEquals(FileUtils.getSDCardPath(), page.videoFile.getParent() + "/");
    }

    @Test
    public void saveNameOutsideTheFolderFails() throws Exception {
        // A save name that climbs out of the save folder makes runRecord fail: recording does not
        // start and the result type is fail.
        RecordActivity page = open("{\"saveName\":\"../outside.mp4\"}");
        page.runRecord();
        assertFalse(page.flagRecord);
        assertEquals("fail", result(page).getString("type"));
    }

    @Test
    public void orientationListenerTurnsIconsAndRecordingHint() throws Exception {
        // Built straight from an intent with an empty camera extra, not through the module. The
        // page's orientation listener is enabled once the page is up.
        ActivityController<RecordActivity> controller = build(new Intent().putExtra("camera", ""));
        RecordActivity page = controller.get();
        assertTrue((Boolean) ReflectionHelpers.getField(page.orientationEventListener, "mEnabled"));
        // Each angle sets the icon turn in rotationFlag and the recording hint in rotationRecord.
        // 60 gives 270 and 180, 270 gives 90 and 0, and both 10 and 340 give 0 and 90.
        int[] angles = {60, 270, 10, 340};
        int[][] expected = {{270, 180}, {90, 0}, {0, 90}, {0, 90}};
        for (int i = 0; i < angles.length; i++) {
            page.orientationEventListener.onOrientationChanged(angles[i]);
            assertEquals(expected[i][0], page.rotationFlag);
            assertEquals(expected[i][1], page.rotationRecord);
        }
        // While recording, a turn to 270 leaves rotationFlag at its last value 0, so the icons
        // hold still.
        page.flagRecord = true;
        page.orientationEventListener.onOrientationChanged(270);
        assertEquals(0, page.rotationFlag);
        page.flagRecord = false;
        // Destroying the page disables the listener.
        controller.pause().stop().destroy();
        assertFalse((Boolean) ReflectionHelpers.getField(page.orientationEventListener, "mEnabled"));
    }
}
