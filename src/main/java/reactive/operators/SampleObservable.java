package reactive.operators;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureBuffer;
import org.reactivestreams.Subscriber;

public final class SampleObservable extends ObservableWrapper {

    public final int limit;
    public final boolean emitFirst;
    public final boolean emitLast;
    public final Action scheduler;

    public SampleObservable(Flowable source, int limit, boolean emitFirst, boolean emitLast, Action scheduler) {
        // Source goes through ObservableWrapper. The other arguments are stored without checks.
        super(source);
        this.limit = limit;
        this.emitFirst = emitFirst;
        this.emitLast = emitLast;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(Subscriber s) {
        new FlowableOnBackpressureBuffer(source, limit, emitFirst, emitLast, scheduler).subscribe(s);
    }
}
