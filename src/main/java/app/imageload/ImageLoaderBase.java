package app.imageload;

import android.content.Context;

public abstract class ImageLoaderBase {

    /**
     * Empty by default, so a subclass overrides only the hooks it needs.
     */
    public void configure(Context context, com.bumptech.glide.a_2 glide, y0.d_2 registry) {
    }
}
