package com.garvelio.garvelio.media;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A VideoView that takes the size its screen gives it, such as 16:9 in portrait and the whole
 * display in fullscreen.
 */
public class VideoViewExtn extends VideoView {

    private int videoWidth;
    private int videoHeight;

    public VideoViewExtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes are in pixels. setFixedSize sizes the surface buffer, and requestLayout makes
     * onMeasure apply the same size to the view.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until both sides are positive, the view measures like any SurfaceView. Once a size is
        // set, the parent's measure specs are ignored.
        if (videoWidth > 0 && videoHeight > 0) {
            setMeasuredDimension(videoWidth, videoHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
