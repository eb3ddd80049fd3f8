/*
 * A video view whose measured size keeps the aspect ratio of a size set through setSizeW and
 * setSizeH; while either is zero, the default VideoView sizing applies. onMeasure first fits that
 * ratio into the parent's measure specs, then, for rotations by a multiple of 90 degrees, rescales
 * the result against the default width. The setters do not request layout, so a new size takes
 * effect at the next measure pass.
 */
package com.dorrobex.videorecorder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class PlayView extends VideoView {

	private int sizeW = 0;
	private int sizeH = 0;

	public PlayView(Context context) {
		super(context);
	}

	public PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = sizeW;
		int height = sizeH;

		// tempW and tempH keep the unfitted default size; the rotation step below uses it as its
		// reference.
		int currentW = getDefaultSize(width, widthMeasureSpec);
		int currentH = getDefaultSize(height, heightMeasureSpec);
		int tempW = getDefaultSize(width, widthMeasureSpec);
		int tempH = getDefaultSize(height, heightMeasureSpec);

		if (width > 0 && height > 0) {

			int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

			if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
				currentW = widthSpecSize;
				currentH = heightSpecSize;
				// Cross-multiplying compares aspect ratios without division; for a 1920x1080 video
				// in a 1000x1000 spec, 1920*1000 > 1000*1080, so the height becomes 1080*1000/1920
				// = 562.
				if (width * heightSpecSize < widthSpecSize * height) {
					currentW = width * heightSpecSize / height;
				} else if (width * heightSpecSize > widthSpecSize * height) {
					currentH = height * widthSpecSize / width;
				}
			} else if (widthSpecMode == MeasureSpec.EXACTLY) {
				currentW = widthSpecSize;
				currentH = height * widthSpecSize / width;

				if (heightSpecMode == MeasureSpec.AT_MOST && currentH > heightSpecSize) {
					currentH = heightSpecSize;
				}
			} else if (heightSpecMode == MeasureSpec.EXACTLY) {
				currentH = heightSpecSize;
				currentW = width * heightSpecSize / height;

				if (widthSpecMode == MeasureSpec.AT_MOST && currentW > widthSpecSize) {
					currentW = widthSpecSize;
				}
			} else {
				currentW = width;
				currentH = height;

				if (heightSpecMode == MeasureSpec.AT_MOST && currentH > heightSpecSize) {
					currentW = width * heightSpecSize / height;
					currentH = heightSpecSize;
				}
				if (widthSpecMode == MeasureSpec.AT_MOST && currentW > widthSpecSize) {
					currentW = widthSpecSize;
					currentH = height * widthSpecSize / width;
				}
			}
		}

		// Rescale the measured size when the view is rotated by a multiple of 90 degrees
		if (getRotation() != 0 && getRotation() % 90 == 0) {
			// When the fitted and default sizes share an orientation, the width is pinned to the
			// default width; otherwise the height is, and the other side is scaled to keep the
			// ratio.
			if (tempW < tempH ? currentW <= currentH : currentW > currentH) {
				int rotatedH = (int) ((float) currentH * tempW / currentW);
				currentW = tempW;
				currentH = rotatedH;
			} else {
				currentW = (int) ((float) currentW * tempW / currentH);
				currentH = tempW;
			}
		}

		setMeasuredDimension(currentW, currentH);

	}

	public int getSizeH() {
		return sizeH;
	}

	public void setSizeH(int sizeH) {
		this.sizeH = sizeH;
	}

	public int getSizeW() {
		return sizeW;
	}

	public void setSizeW(int sizeW) {
		this.sizeW = sizeW;
	}
}
