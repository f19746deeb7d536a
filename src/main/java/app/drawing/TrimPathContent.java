package app.drawing;

import java.util.ArrayList;
import java.util.List;

import app.keyframe.AnimationValue;
import app.layer.DrawingLayer;
import app.shape.TrimPathShape;

public class TrimPathContent implements ShapeContent,
        AnimationValue.Listener {

    public final List<AnimationValue.Listener> listeners = new ArrayList<>();

    public final String name;

    public final boolean hidden;
    public final TrimPathShape.Type type;

    public final AnimationValue startAnimation;
    public final AnimationValue endAnimation;
    public final AnimationValue offsetAnimation;

    public TrimPathContent(DrawingLayer layer, TrimPathShape trimPath) {
        this.name = trimPath.getName();
        hidden = trimPath.isHidden();
        type = trimPath.getType();

        endAnimation = trimPath.getEnd().createAnimation();
        startAnimation = trimPath.getStart().createAnimation();
        offsetAnimation = trimPath.getOffset().createAnimation();

        layer.addAnimation(this.endAnimation);
        layer.addAnimation(this.startAnimation);
        layer.addAnimation(this.offsetAnimation);

        this.endAnimation.addListener(this);
        this.startAnimation.addListener(this);
        this.offsetAnimation.addListener(this);
    }

    @Override
    public void onValueChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }


    /**
     * 内容集合更新
     *
     * @param contentsBefore 更新前集合
     * @param contentsAfter  更新后集合
     */
    @Override
    public void setContents(List contentsBefore, List contentsAfter) {
    }

    public void addListener(AnimationValue.Listener listener) {
        listeners.add(listener);
    }

    public AnimationValue getStart() {
        return startAnimation;
    }

    public AnimationValue getOffset() {
        return offsetAnimation;
    }

    public AnimationValue getEnd() {
        return endAnimation;
    }

    public TrimPathShape.Type getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }
}
