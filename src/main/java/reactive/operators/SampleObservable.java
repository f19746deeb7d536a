package reactive.operators;

import o3.e_2;
import t3.a_2;

public final class SampleObservable extends ObservableWrapper {

    public final int limit;
    public final boolean emitFirst;
    public final boolean emitLast;
    public final a_2 scheduler;

    public SampleObservable(e_2 source, int limit, boolean emitFirst, boolean emitLast, a_2 scheduler) {
        // Source goes through ObservableWrapper. The other arguments are stored without checks.
        super(source);
        this.limit = limit;
        this.emitFirst = emitFirst;
        this.emitLast = emitLast;
        this.scheduler = scheduler;
    }
}
