package reactive.operators;

import io.reactivex.Flowable;
import io.reactivex.internal.functions.ObjectHelper;

public abstract class ObservableWrapper extends Flowable {

    public final Flowable source;

    public ObservableWrapper(Flowable source) {
        // Every subclass's source goes through ObjectHelper.requireNonNull before it is stored.
        this.source = ObjectHelper.requireNonNull(source, "source is null");
    }
}
