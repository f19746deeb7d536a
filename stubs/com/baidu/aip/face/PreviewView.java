// Stand-in for the Baidu face tracking SDK (com.baidu.aip, not served): the camera preview view.
// There is no camera here: a plain dark view; frame and view coordinates are the same.
package com.baidu.aip.face;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {

    public enum ScaleType {
        FIT_WIDTH,
        FIT_HEIGHT
    }

    private ScaleType scaleType = ScaleType.FIT_WIDTH;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(24, 24, 24));
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Maps a rectangle from frame coordinates to this view's; the stand-in's are the same. */
    public void mapFromOriginalRect(RectF rectF) {
    }
}
