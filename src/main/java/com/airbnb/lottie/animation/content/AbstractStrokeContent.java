/*
 * Re-exposes Lottie's stroke content to subclasses outside its package: the public constructor
 * passes every stroke setting straight to BaseStrokeContent, and the public paint field points at
 * the base class's paint.
 */
package com.airbnb.lottie.animation.content;

import android.graphics.Paint;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.List;

/**
 * Lottie 5.2.0 keeps BaseStrokeContent's constructor and paint package-private; this opens both,
 * unchanged, to the app's stroke content (app.drawing.ColorStrokeContent).
 */
public abstract class AbstractStrokeContent extends BaseStrokeContent {
    public final Paint paint;

    public AbstractStrokeContent(LottieDrawable lottieDrawable, BaseLayer layer, Paint.Cap cap, Paint.Join join,
            float miterLimit, AnimatableIntegerValue opacity, AnimatableFloatValue width,
            List<AnimatableFloatValue> dashPattern, AnimatableFloatValue offset) {
        super(lottieDrawable, layer, cap, join, miterLimit, opacity, width, dashPattern, offset);
        // Same object as super.paint, so changes made through it change how the base class draws
        // the stroke.
        this.paint = super.paint;
    }
}
