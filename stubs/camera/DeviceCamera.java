// Stand-in for the device's camera, which this host has not got: what it sees is a picture file,
// set by the start command (-Dstart.camera) or a test. Without one it sees nothing. The camera
// stand-ins (scan view, OCR camera, face screens) take their frames from here.
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class DeviceCamera {
    private static volatile String picture;

    private DeviceCamera() {
    }

    /** The picture file the camera sees from now on; null: it sees nothing. */
    public static void see(String path) {
        picture = path;
    }

    /** The frame the camera sees now, or null when it sees nothing. */
    public static Bitmap frame() {
        String path = picture;
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
