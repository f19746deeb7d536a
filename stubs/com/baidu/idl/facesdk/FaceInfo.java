// Stand-in for the Baidu face tracking SDK (com.baidu.idl.facesdk, not served): one tracked face,
// centre and width in frame pixels.
package com.baidu.idl.facesdk;

public class FaceInfo {
    public int mCenter_x;
    public int mCenter_y;
    public int mWidth;

    public FaceInfo(int centerX, int centerY, int width) {
        this.mCenter_x = centerX;
        this.mCenter_y = centerY;
        this.mWidth = width;
    }
}
