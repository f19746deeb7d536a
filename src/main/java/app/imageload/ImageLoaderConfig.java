/*
 * Adds two overridable hooks on top of configure: isEnabled, which returns true unless overridden,
 * and an empty applyOptions that receives a GlideBuilder.
 */
package app.imageload;

import android.content.Context;

public abstract class ImageLoaderConfig extends ImageLoaderBase {

    public boolean isEnabled() {
        return true;
    }

    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
    }
}
