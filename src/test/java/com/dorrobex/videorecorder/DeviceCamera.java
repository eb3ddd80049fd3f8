/*
 * Replaces Camera.takePicture under Robolectric so the jpeg callback receives a real JPEG: a blank
 * 64x48 bitmap compressed at quality 90. The shutter and raw callbacks are never called. The jpeg
 * callback runs synchronously on the caller's thread and receives the real Camera the shadow is
 * attached to.
 */
package com.dorrobex.videorecorder;

import android.graphics.Bitmap;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's part in the examples and tests: Robolectric's camera hands takePicture an empty
 * array, a real camera a JPEG.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        jpeg.onPictureTaken(picture.toByteArray(), camera);
    }
}
