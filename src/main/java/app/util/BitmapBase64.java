/*
 * Turns bitmaps into PNG Base64 strings, either directly or after Glide fetches an image from a
 * URL, and passes Glide loads straight into an ImageView.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;

public abstract class BitmapBase64 {
    public static String bitmapToBase64(Bitmap image){
        return encodePng(image);
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT inserts line
     * breaks.
     */
    public static String encodePng(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,baos);
        byte buffer[] = baos.toByteArray();
        String result = Base64.encodeToString(buffer,Base64.DEFAULT);
        return result;
    }

    /**
     * Glide loads asynchronously, so the result comes through the callback rather than a return
     * value: exactly one of the two callback methods is called for each load, either with the
     * encoded string or on failure.
     */
    public static void toBase64FromUrl(String url, Context ctx, final Base64Callback callback) {
        Glide.with(ctx).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                String base64 = BitmapBase64.bitmapToBase64(resource);
                callback.onBase64Converted(base64);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The superclass call runs before the callback, so Glide's own failure handling
                // has finished when the caller is told.
                super.onLoadFailed(errorDrawable);
                callback.onBase64ConvertFail();
            }

            // The bitmap is encoded as soon as it is ready and no reference to it is kept, so
            // there is nothing to release when the load is cleared.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public static void loadImage(Context ctx, String url, ImageView view){
        Glide.with(ctx).load(url).into(view);
    }

    public interface Base64Callback{
        void onBase64Converted(String base64);
        void onBase64ConvertFail();
    }
}
