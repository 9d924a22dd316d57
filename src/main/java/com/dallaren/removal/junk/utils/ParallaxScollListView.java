/*
 * overScrollBy and onTouchEvent share the image and its first height, and both do nothing until
 * setParallaxImageView stores them; setZoomRatio may be called before or after it.
 */
package com.dallaren.removal.junk.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A list whose header image grows while the list is pulled down past its top, up to the zoom
 * ratio times its first height, and goes back to that height when the touch ends.
 */
public class ParallaxScollListView extends ListView {
    private ImageView mImageView;
    private int mImageViewHeight;
    /**
     * The default of 1 caps the height at its first value, so nothing grows until setZoomRatio
     * raises the ratio.
     */
    private double mZoomRatio = 1;

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomRatio(double zoomRatio) {
        mZoomRatio = zoomRatio;
    }

    public void setParallaxImageView(ImageView imageView) {
        mImageView = imageView;
        // The image must already have layout params with a fixed pixel height; a MATCH_PARENT or
        // WRAP_CONTENT height would be stored as its negative constant.
        mImageViewHeight = imageView.getLayoutParams().height;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A negative deltaY from a touch is a pull down past the top.
        if (mImageView != null && isTouchEvent && deltaY < 0) {
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            // Each step adds the pulled distance: with a first height of 300, ratio 2 and deltaY
            // -50, the height becomes min(350, 600) = 350, and further pulls stop at 600.
            params.height = (int) Math.min(params.height - deltaY, mImageViewHeight * mZoomRatio);
            mImageView.requestLayout();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mImageView != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // Only up and cancel reset the height; every event still reaches the ListView, so
            // normal scrolling and clicks keep working.
            mImageView.getLayoutParams().height = mImageViewHeight;
            mImageView.requestLayout();
        }
        return super.onTouchEvent(ev);
    }
}
