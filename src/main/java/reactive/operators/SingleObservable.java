/*
 * Adapts a non-backpressured Observable into a Flowable on each subscription; the adapter emits
 * every upstream item as it arrives without waiting for requests from the subscriber.
 */
package reactive.operators;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.internal.operators.flowable.FlowableFromObservable;
import org.reactivestreams.Subscriber;

public final class SingleObservable extends Flowable {

    public final Observable upstream;

    public SingleObservable(Observable upstream) {
        // Stored as given, without the ObjectHelper.requireNonNull step that ObservableWrapper applies.
        this.upstream = upstream;
    }

    @Override
    protected void subscribeActual(Subscriber s) {
        new FlowableFromObservable(upstream).subscribe(s);
    }
}
