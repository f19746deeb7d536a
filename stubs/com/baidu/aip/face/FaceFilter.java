// Stand-in for the Baidu face tracking SDK (com.baidu.aip, not served): tracked faces and their
// listener.
package com.baidu.aip.face;

import android.graphics.Bitmap;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

public class FaceFilter {

    public interface OnTrackListener {
        void onTrack(TrackedModel model);
    }

    /** A face tracked in a frame. */
    public static class TrackedModel {
        private final FaceInfo info;
        private final ImageFrame imageFrame;

        public TrackedModel(FaceInfo info, ImageFrame imageFrame) {
            this.info = info;
            this.imageFrame = imageFrame;
        }

        public FaceInfo getInfo() {
            return info;
        }

        public ImageFrame getImageFrame() {
            return imageFrame;
        }

        /** The face square lies wholly inside the frame. */
        public boolean meetCriteria() {
            Bitmap frame = imageFrame == null ? null : imageFrame.getBitmap();
            if (frame == null || info == null || info.mWidth <= 0) {
                return false;
            }
            int half = info.mWidth / 2;
            return info.mCenter_x - half >= 0 && info.mCenter_y - half >= 0
                    && info.mCenter_x + half <= frame.getWidth() && info.mCenter_y + half <= frame.getHeight();
        }

        /** The face square cut out of the frame (clipped to it), or null without a frame. */
        public Bitmap cropFace() {
            Bitmap frame = imageFrame == null ? null : imageFrame.getBitmap();
            if (frame == null || info == null || info.mWidth <= 0) {
                return null;
            }
            int half = info.mWidth / 2;
            int left = Math.max(0, info.mCenter_x - half);
            int top = Math.max(0, info.mCenter_y - half);
            int right = Math.min(frame.getWidth(), info.mCenter_x + half);
            int bottom = Math.min(frame.getHeight(), info.mCenter_y + half);
            if (right <= left || bottom <= top) {
                return null;
            }
            return Bitmap.createBitmap(frame, left, top, right - left, bottom - top);
        }
    }
}
