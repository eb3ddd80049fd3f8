/*
 * Reads the display's size in pixels from the context's resources, and resizes a view through its
 * layout params.
 */
package com.dorrobex.videorecorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CommonUtils {

    //屏幕宽度（PX）
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //屏幕高度（PX）
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setViewSize(View view, int width, int height) {
        // The view must already have layout params, from a parent or set earlier; otherwise this
        // is null and the next line throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        // Setting the params back is what requests a layout at the new size.
        view.setLayoutParams(params);
    }
}
