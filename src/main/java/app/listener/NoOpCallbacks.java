package app.listener;

import app.source.ContentSource;

public class NoOpCallbacks implements Callbacks {

  public static final NoOpCallbacks NO_OP = new NoOpCallbacks();
  public static final CallbacksFactory NO_OP_FACTORY = new NoOpFactory();

  public static CallbacksFactory getFactory() {
    return NO_OP_FACTORY;
  }

  @Override
  public boolean matchesKeyPath(Object keyPath, Callbacks.Target callback) {
    return false;
  }

  public static class NoOpFactory implements CallbacksFactory {
    @Override
    public Callbacks createContent(ContentSource layer, boolean hidden) {
      return NO_OP;
    }
  }

}
