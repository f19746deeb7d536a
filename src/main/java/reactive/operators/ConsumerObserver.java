/*
 * Subscribes the source through a drop-on-backpressure stage: items arriving while the subscriber
 * has no outstanding request are handed to accept, which discards them.
 */
package reactive.operators;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureDrop;
import org.reactivestreams.Subscriber;

public final class ConsumerObserver extends ObservableWrapper implements Consumer {

    public final Consumer self = this;

    public ConsumerObserver(Flowable source) {
        super(source);
    }

    @Override
    public void accept(Object value) {

    }

    @Override
    protected void subscribeActual(Subscriber s) {
        new FlowableOnBackpressureDrop(source, self).subscribe(s);
    }
}
