package reactive.operators;

import o3.e_2;

public final class SkipObservable extends ObservableWrapper {

    public SkipObservable(e_2 source) {
        // Holds only the source, which ObservableWrapper's constructor has already checked.
        super(source);
    }
}
