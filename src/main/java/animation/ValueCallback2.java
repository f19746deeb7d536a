package animation;

import androidx.annotation.Nullable;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

/**
 * By default this returns the fixed value for every frame. Subclasses override getValue to compute
 * one per frame.
 */
public class ValueCallback2<T> {
  @Nullable public T value;

  // Builds the frame info that is passed to getValue().
  public final LottieFrameInfo frameInfo = new LottieFrameInfo();

  @Nullable public BaseKeyframeAnimation animation;

  public ValueCallback2() {
    value = null;
  }

  // Sets the animation this callback belongs to.
  public final void setAnimation(@Nullable BaseKeyframeAnimation animation) {
    this.animation = animation;
  }

  /**
   * @param frameInfo A {@link LottieFrameInfo} instance that can be used to build the value.
   * @return A value for animation presenting to an user. You can lerp from start to end value or build it manually if needed.
   */
  public T getValue(LottieFrameInfo frameInfo) {
    return value;
  }

  // Fills the frame info with the given values and passes it to getValue().
  @SuppressWarnings("WeakerAccess")
  public final T getValueInternal(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
    // This is final, so every call fills the one frameInfo. Override getValue, not this.
    return getValue(
      frameInfo.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress)
    );
  }

  public ValueCallback2(@Nullable T value) {
    this.value = value;
  }
}
