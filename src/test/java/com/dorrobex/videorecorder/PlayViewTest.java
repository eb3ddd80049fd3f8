/*
 * Checks the sizes PlayView measures to under various measure specs: with no video size, for a
 * 1920x1080 video, and for a tall video with the view turned a quarter.
 */
package com.dorrobex.videorecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayViewTest {

    private static int[] measure(PlayView view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void playViewMeasuresToTheVideosAspect() {
        PlayView view = new PlayView(RuntimeEnvironment.getApplication());
        int exactly = View.MeasureSpec.EXACTLY;
        int atMost = View.MeasureSpec.AT_MOST;
        int unspecified = View.MeasureSpec.UNSPECIFIED;
        // With no video size set, an exact width is kept as given.
        assertEquals(300, measure(view, spec(300, exactly), spec(200, exactly))[0]);
        view.setSizeW(1920);
        view.setSizeH(1080);
        int[][] specs = {
            {1000, exactly, 1000, exactly}, {1000, exactly, 400, atMost}, {500, atMost, 1000, exactly},
            {0, unspecified, 0, unspecified}, {960, atMost, 2000, atMost}, {2000, atMost, 540, atMost},
            {1000, exactly, 1000, unspecified}};
        // With exact 1000 by 1000, the size is 1000 by 1000*1080/1920 = 562 after integer
        // division. An at-most width of 960 gives 960 by 540. With both specs unspecified, the
        // video's own 1920x1080 is used. An at-most height of 400, below 562, is taken as is, and
        // the width stays 1000.
        int[][] sizes = {{1000, 562}, {1000, 400}, {500, 1000}, {1920, 1080}, {960, 540}, {960, 540},
            {1000, 562}};
        for (int i = 0; i < specs.length; i++) {
            int[] s = specs[i];
            assertArrayEquals("spec " + i, sizes[i],
                    measure(view, spec(s[0], s[1]), spec(s[2], s[3])));
        }
        // Turned a quarter, a tall video keeps its aspect: 1080x1920 fits 562x1000, scaled to 600x1067.
        view.setRotation(90);
        view.setSizeW(1080);
        view.setSizeH(1920);
        assertArrayEquals(new int[] {600, 1067}, measure(view, spec(600, exactly), spec(1000, exactly)));
    }

    private static int spec(int size, int mode) {
        return View.MeasureSpec.makeMeasureSpec(size, mode);
    }
}
