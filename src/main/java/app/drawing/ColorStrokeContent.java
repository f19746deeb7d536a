/*
 * Draws a Lottie shape stroke in a single animated color, with an optional color filter that can
 * be attached while the animation runs. The constructor passes the stroke's cap, join, miter,
 * opacity, width and dash settings to AbstractStrokeContent, and registers the color animation
 * with the layer. draw copies the current color and filter into the paint before the superclass
 * strokes the paths. addValueCallback lets COLOR override the keyframed color, and lets
 * COLOR_FILTER install or remove a callback-driven filter animation.
 */
package app.drawing;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.AbstractStrokeContent;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.value.LottieValueCallback;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.content.ShapeStroke;

public class ColorStrokeContent extends AbstractStrokeContent {
    public final String name;
    public final BaseKeyframeAnimation colorAnimation;
    public BaseKeyframeAnimation colorFilterAnimation;
    public final boolean hidden;
    public final BaseLayer layer;

    public ColorStrokeContent(LottieDrawable lottieDrawable, BaseLayer baseLayer, ShapeStroke strokeShape) {
        super(lottieDrawable, baseLayer, strokeShape.getCapType().toPaintCap(), strokeShape.getJoinType().toPaintJoin(),
                strokeShape.getMiterLimit(), strokeShape.getOpacity(), strokeShape.getWidth(), strokeShape.getLineDashPattern(),
                strokeShape.getDashOffset());
        this.layer = baseLayer;
        this.name = strokeShape.getName();
        this.hidden = strokeShape.isHidden();

        this.colorAnimation = strokeShape.getColor().createAnimation();
        // Registering with the layer makes the animation follow the layer's progress, and the
        // update listener makes each change reach this content.
        this.colorAnimation.addUpdateListener(this);
        baseLayer.addAnimation(this.colorAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A hidden stroke is never drawn.
        if (this.hidden) {
            return;
        }

        // The color animation is assumed to be a ColorKeyframeAnimation; its current value is an
        // int color.
        this.paint.setColor(((ColorKeyframeAnimation) this.colorAnimation).getIntValue());

        // The filter is only written into the paint while a filter animation exists.
        if (this.colorFilterAnimation != null) {
            this.paint.setColorFilter((ColorFilter) this.colorFilterAnimation.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public void addValueCallback(Object property, LottieValueCallback callback) {
        // The superclass handles the properties that are not handled here, before COLOR and
        // COLOR_FILTER are checked.
        super.addValueCallback(property, callback);
        if (property == LottieProperty.COLOR) {
            this.colorAnimation.setValueCallback(callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            // The old filter animation is detached from the layer before it is replaced, so the
            // layer stops driving it.
            if (this.colorFilterAnimation != null) {
                this.layer.removeAnimation(this.colorFilterAnimation);
            }

            // A null callback removes the filter animation; a non-null one gets a new animation
            // that is wired up like the color animation.
            if (callback == null) {
                this.colorFilterAnimation = null;
            } else {
                this.colorFilterAnimation = new ValueCallbackKeyframeAnimation(callback);
                this.colorFilterAnimation.addUpdateListener(this);
                this.layer.addAnimation(this.colorFilterAnimation);
            }
        }
    }

    @Override
    public String getName() {
        return this.name;
    }
}
