package reactive.operators;

import o3.e_2;
import t3.d_2;

public final class ConsumerObserver extends ObservableWrapper implements d_2 {

    public final d_2 self = this;

    public ConsumerObserver(e_2 source) {
        super(source);
    }

    /**
     * The body is empty, so every value passed in is discarded.
     */
    @Override
    public void accept(Object value) {

    }
}
