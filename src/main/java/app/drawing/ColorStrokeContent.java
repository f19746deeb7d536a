package app.drawing;

import app.anim.AnimDrawable;
import app.anim.AnimProperty;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import animation.ValueCallback2;

import app.keyframe.AnimationValue;
import app.keyframe.CallbackAnimationValue;
import app.keyframe.ColorAnimationValue;
import app.layer.DrawingLayer;
import app.shape.StrokeShape;

public class ColorStrokeContent extends AbstractStrokeContent {
    public final String name;
    public final AnimationValue colorAnimation;
    public AnimationValue colorFilterAnimation;
    public final boolean hidden;
    public final DrawingLayer layer;

    public ColorStrokeContent(AnimDrawable lottieDrawable, DrawingLayer baseLayer, StrokeShape strokeShape) {
        super(lottieDrawable, baseLayer, strokeShape.getCapType().toPaintCap(), strokeShape.getJoinType().toPaintJoin(),
                strokeShape.getMiterLimit(), strokeShape.getOpacity(), strokeShape.getWidth(), strokeShape.getDashPattern(),
                strokeShape.getDashOffset());
        this.layer = baseLayer;
        this.name = strokeShape.getName();
        this.hidden = strokeShape.isHidden();

        this.colorAnimation = strokeShape.getColor().createAnimation();
        this.colorAnimation.addListener(this);
        baseLayer.addAnimation(this.colorAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (this.hidden) {
            return;
        }

        this.paint.setColor(((ColorAnimationValue) this.colorAnimation).getIntValue());

        if (this.colorFilterAnimation != null) {
            this.paint.setColorFilter((ColorFilter) this.colorFilterAnimation.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public void addValueCallback(Object property, ValueCallback2 callback) {
        super.addValueCallback(property, callback);
        if (property == AnimProperty.COLOR) {
            this.colorAnimation.setValueCallback(callback);
        } else if (property == AnimProperty.COLOR_FILTER) {
            if (this.colorFilterAnimation != null) {
                this.layer.removeAnimation(this.colorFilterAnimation);
            }

            if (callback == null) {
                this.colorFilterAnimation = null;
            } else {
                this.colorFilterAnimation = new CallbackAnimationValue(callback);
                this.colorFilterAnimation.addListener(this);
                this.layer.addAnimation(this.colorAnimation);
            }
        }
    }

    @Override
    public String getName() {
        return this.name;
    }
}
