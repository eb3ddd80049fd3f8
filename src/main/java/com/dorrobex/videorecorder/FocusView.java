/*
 * A view that draws the camera focus marker. It draws either a given bitmap scaled into a square
 * or, when there is no bitmap, an outlined square in the paint's colour and stroke width.
 * initParams must run before the first draw, since onDraw uses the paint and size it sets.
 */
package com.dorrobex.videorecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.uzmap.pkg.uzkit.UZUtility;

public class FocusView extends View {
    private Paint mPaint;
    //对焦框边长
    private int mMaxSize;
    //图标
    private Bitmap mBitmap = null;

    public FocusView(Context context) {
        super(context);
    }

    //画正方形框
    private void drawBox(Canvas canvas) {
        canvas.drawRect(0, 0, mMaxSize, mMaxSize, mPaint);
    }

    //画图标
    private void drawBoxIcon(Canvas canvas) {
        // The whole bitmap is the source, scaled into the square of side mMaxSize that starts at
        // the top-left corner.
        Rect src = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        RectF dst = new RectF(0f, 0f, mMaxSize, mMaxSize);
        canvas.drawBitmap(mBitmap, src, dst, mPaint);
    }

    public void initParams(int strokeWidth, int color, int maxSize, Bitmap bitmap) {
        mPaint = new Paint();
        // Stroke width and side length arrive in dp and are converted to pixels with
        // UZUtility.dipToPix.
        mPaint.setStrokeWidth(UZUtility.dipToPix(strokeWidth));
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mBitmap = bitmap;
        mMaxSize = UZUtility.dipToPix(maxSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            drawBoxIcon(canvas);
        } else {
            drawBox(canvas);
        }
    }
}
