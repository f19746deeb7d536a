/*
 * Empty configure hook that receives a context, the Glide instance and its Registry; subclasses
 * override it to register components.
 */
package app.imageload;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class ImageLoaderBase {

    public void configure(Context context, Glide glide, Registry registry) {
    }
}
