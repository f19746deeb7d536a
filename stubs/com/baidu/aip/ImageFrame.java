// Stand-in for the Baidu face tracking SDK (com.baidu.aip, not served): one camera frame, with a
// retain count the SDK uses to recycle frames.
package com.baidu.aip;

import android.graphics.Bitmap;

public class ImageFrame {
    private final Bitmap bitmap;
    private int retainCount;

    public ImageFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void retain() {
        retainCount++;
    }
}
