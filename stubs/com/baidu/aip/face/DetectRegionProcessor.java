// Stand-in for the Baidu face tracking SDK (com.baidu.aip, not served): limits detection to a
// region of the frame.
package com.baidu.aip.face;

import android.graphics.RectF;

public class DetectRegionProcessor {
    private RectF detectedRect;

    public void setDetectedRect(RectF detectedRect) {
        this.detectedRect = detectedRect;
    }

    public RectF getDetectedRect() {
        return detectedRect;
    }
}
