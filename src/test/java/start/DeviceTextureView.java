package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;

/**
 * Robolectric's TextureView has no surface, so lockCanvas gives null; on a device a shown texture
 * view's surface takes drawing. Here its surface is a bitmap of its size (robolectric.properties).
 */
@Implements(TextureView.class)
public class DeviceTextureView extends ShadowTextureView {
    @RealObject
    private TextureView view;
    private Bitmap surface;

    @Implementation
    protected Canvas lockCanvas() {
        if (surface == null) {
            surface = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        }
        return new Canvas(surface);
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
    }
}
