/*
 * Subscribes the source through a latest-value backpressure stage, which keeps only the newest
 * undelivered item and drops older ones until the subscriber requests more.
 */
package reactive.operators;

import io.reactivex.Flowable;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureLatest;
import org.reactivestreams.Subscriber;

public final class SkipObservable extends ObservableWrapper {

    public SkipObservable(Flowable source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Subscriber s) {
        new FlowableOnBackpressureLatest(source).subscribe(s);
    }
}
