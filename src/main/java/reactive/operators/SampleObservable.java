/*
 * Subscribes the source through a buffering backpressure stage that holds items until the
 * subscriber requests them; the four fields are passed to it unchanged on each subscription.
 */
package reactive.operators;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureBuffer;
import org.reactivestreams.Subscriber;

public final class SampleObservable extends ObservableWrapper {

    public final int bufferSize;
    public final boolean unbounded;
    public final boolean delayError;
    public final Action onOverflow;

    public SampleObservable(Flowable source, int bufferSize, boolean unbounded, boolean delayError, Action onOverflow) {
        super(source);
        this.bufferSize = bufferSize;
        this.unbounded = unbounded;
        this.delayError = delayError;
        this.onOverflow = onOverflow;
    }

    @Override
    protected void subscribeActual(Subscriber s) {
        // With unbounded false the buffer holds bufferSize items, and an overflow runs onOverflow
        // and fails the stream; delayError delivers buffered items before a source error.
        new FlowableOnBackpressureBuffer(source, bufferSize, unbounded, delayError, onOverflow).subscribe(s);
    }
}
