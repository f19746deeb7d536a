/*
 * A Glide transition that never animates: the factory returns the same shared instance for every
 * data source and first-resource flag, and that instance declines each transition.
 */
package app.listener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class NoOpCallbacks implements Transition {

  public static final NoOpCallbacks NO_OP = new NoOpCallbacks();
  public static final TransitionFactory NO_OP_FACTORY = new NoOpFactory();

  public static TransitionFactory getFactory() {
    return NO_OP_FACTORY;
  }

  @Override
  public boolean transition(Object current, Transition.ViewAdapter adapter) {
    // Returning false tells Glide that the transition did not set the resource, so Glide sets it
    // itself with no animation.
    return false;
  }

  public static class NoOpFactory implements TransitionFactory {
    @Override
    public Transition build(DataSource dataSource, boolean isFirstResource) {
      return NO_OP;
    }
  }

}
