/*
 * Holds one segment of an animated value: its start and end values, the frames where it starts and
 * ends, and the interpolators that shape motion between them. The progress getters turn frames
 * into fractions of the composition's duration and cache the result on first use. getEndProgress
 * builds on getStartProgress, and isInRange uses both as a half-open interval. The numeric getters
 * unbox the generic values once and keep them as int or float. A keyframe made from a single value
 * has no composition and covers progress 0 to 1.
 */
package animation;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class Keyframe<T> {
  // Keyframe data
  public final LottieComposition composition;
  @Nullable public final T startValue;
  /**
   * Unlike startValue and startFrame, endValue and endFrame are not final, so they can be set
   * after construction.
   */
  @SuppressWarnings("WeakerAccess") @Nullable public T endValue;
  @Nullable public final Interpolator interpolator;
  @Nullable public final Interpolator xInterpolator;
  @Nullable public final Interpolator yInterpolator;
  public final float startFrame;
  @SuppressWarnings("WeakerAccess")
  @Nullable public Float endFrame;

  // The progress of startValue and endValue in time
  public float startProgress = Float.MIN_VALUE;
  public float endProgress = Float.MIN_VALUE;

  // Cached int values of startValue and endValue
  public int startIntValue = 784923401;
  public int endIntValue = 784923401;

  // Cached float values of startValue and endValue
  public float startFloatValue = -3.9876458E6f;
  public float endFloatValue = -3.9876458E6f;

  // Cached path point on keyframe
  @SuppressWarnings("WeakerAccess")
  @Nullable
  public PointF startPoint = null;
  @SuppressWarnings("WeakerAccess")
  @Nullable
  public PointF endPoint = null;

  /**
   * Single-curve form: xInterpolator and yInterpolator stay null.
   */
  public Keyframe(LottieComposition composition, @Nullable T startValue,
                  @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame,
                  @Nullable Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    xInterpolator = null;
    yInterpolator = null;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * Per-axis form: the shared interpolator stays null and x and y get separate curves.
   */
  public Keyframe(LottieComposition composition, @Nullable T startValue,
                  @Nullable T endValue, @Nullable Interpolator xInterpolator,
                  @Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = null;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  public Keyframe(LottieComposition composition, @Nullable T startValue,
                  @Nullable T endValue,
                  @Nullable Interpolator interpolator, @Nullable Interpolator xInterpolator,
                  @Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * Creates a static keyframe without a composition whose start and end value are the same.
   */
  public Keyframe(T value) {
    // With no composition, the progress getters return 0 and 1 without dividing by a duration, so
    // this keyframe matches any progress below 1.
    this.composition = null;
    startValue = value;
    endValue = value;
    interpolator = null;
    xInterpolator = null;
    yInterpolator = null;
    startFrame = Float.MIN_VALUE;
    endFrame = Float.MAX_VALUE;
  }

  /**
   * Example: composition start frame 0 and duration 100, keyframe frames 20 to 50 give start 0.2,
   * span 30/100 = 0.3, and end 0.5. A null endFrame makes the end 1.
   */
  public float getEndProgress() {
    if (composition == null) {
      return 1f;
    }
    if (endProgress == Float.MIN_VALUE) {
      if (endFrame == null) {
        endProgress = 1f;
      } else {
        float durationFrames = endFrame - startFrame;
        float durationProgress = durationFrames / composition.getDurationFrames();
        endProgress = getStartProgress() + durationProgress;
      }
    }
    return endProgress;
  }

  public float getEndFloatValue() {
    if (endFloatValue == -3.9876458E6f) {
      // Casting and unboxing mean endValue must be a non-null Float. Otherwise this throws
      // ClassCastException or NullPointerException.
      endFloatValue = (Float) endValue;
    }
    return endFloatValue;
  }

  public int getEndIntValue() {
    if (endIntValue == 784923401) {
      endIntValue = (Integer) endValue;
    }
    return endIntValue;
  }

  public float getStartProgress() {
    if (composition == null) {
      return 0f;
    }
    if (startProgress == Float.MIN_VALUE) {
      // Measured from the composition's own start frame, so a composition starting at frame 10
      // puts a keyframe at frame 10 at progress 0.
      startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
    }
    return startProgress;
  }

  public float getStartFloatValue() {
    if (startFloatValue == -3.9876458E6f) {
      startFloatValue = (Float) startValue;
    }
    return startFloatValue;
  }

  public int getStartIntValue() {
    if (startIntValue == 784923401) {
      startIntValue = (Integer) startValue;
    }
    return startIntValue;
  }

  /**
   * @return true if this keyframe has none of the interpolator, x interpolator and y interpolator.
   */
  public boolean hasNoInterpolators() {
    return interpolator == null && xInterpolator == null && yInterpolator == null;
  }

  /**
   * Half-open: with range 0.2 to 0.5, progress 0.5 is outside, so a boundary belongs to only one
   * of two adjacent keyframes.
   */
  public boolean isInRange(float progress) {
    return progress >= getStartProgress() && progress < getEndProgress();
  }

  @Override public String toString() {
    return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame="
        + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
  }
}
