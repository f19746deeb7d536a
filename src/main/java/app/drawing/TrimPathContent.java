/*
 * Holds the animated start, end and offset of a Lottie trim path and passes their updates on to
 * any number of listeners. The constructor creates the three animations, registers them with the
 * layer in end, start, offset order, and subscribes itself to each one. A change in any of them
 * calls onValueChanged, which notifies every listener added through addListener, in the order they
 * were added. setContents ignores its arguments, and the getters expose the three animations along
 * with the trim type and hidden flag.
 */
package app.drawing;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.content.ShapeTrimPath;

public class TrimPathContent implements Content,
        BaseKeyframeAnimation.AnimationListener {

    /**
     * No check stops duplicates, so a listener added twice is notified twice per change.
     */
    public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    public final String name;

    public final boolean hidden;
    public final ShapeTrimPath.Type type;

    public final BaseKeyframeAnimation startAnimation;
    public final BaseKeyframeAnimation endAnimation;
    public final BaseKeyframeAnimation offsetAnimation;

    public TrimPathContent(BaseLayer layer, ShapeTrimPath trimPath) {
        this.name = trimPath.getName();
        hidden = trimPath.isHidden();
        type = trimPath.getType();

        endAnimation = trimPath.getEnd().createAnimation();
        startAnimation = trimPath.getStart().createAnimation();
        offsetAnimation = trimPath.getOffset().createAnimation();

        // Registering the animations with the layer makes them follow the layer's progress.
        layer.addAnimation(this.endAnimation);
        layer.addAnimation(this.startAnimation);
        layer.addAnimation(this.offsetAnimation);

        this.endAnimation.addUpdateListener(this);
        this.startAnimation.addUpdateListener(this);
        this.offsetAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // A single change in start, end or offset notifies all listeners once.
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

    /**
     * Listeners are only ever added; nothing here removes them.
     */
    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    public BaseKeyframeAnimation getStart() {
        return startAnimation;
    }

    public BaseKeyframeAnimation getOffset() {
        return offsetAnimation;
    }

    public BaseKeyframeAnimation getEnd() {
        return endAnimation;
    }

    public ShapeTrimPath.Type getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public String getName() {
        return name;
    }
}
