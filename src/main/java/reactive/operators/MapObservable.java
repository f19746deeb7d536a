/*
 * Subscribes the source through an error-on-backpressure stage, which fails the stream with
 * MissingBackpressureException when items arrive beyond what the subscriber requested.
 */
package reactive.operators;

import io.reactivex.Flowable;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureError;
import org.reactivestreams.Subscriber;

public final class MapObservable extends ObservableWrapper {

    public MapObservable(Flowable source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Subscriber s) {
        new FlowableOnBackpressureError(source).subscribe(s);
    }
}
