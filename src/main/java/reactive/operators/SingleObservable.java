package reactive.operators;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.internal.operators.flowable.FlowableFromObservable;
import org.reactivestreams.Subscriber;

public final class SingleObservable extends Flowable {

    public final Observable value;

    public SingleObservable(Observable value) {
        // Stored as given, without the ObjectHelper.requireNonNull step that ObservableWrapper applies.
        this.value = value;
    }

    @Override
    protected void subscribeActual(Subscriber s) {
        new FlowableFromObservable(value).subscribe(s);
    }
}
