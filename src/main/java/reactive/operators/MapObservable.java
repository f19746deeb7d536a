package reactive.operators;

import o3.e_2;

public final class MapObservable extends ObservableWrapper {

    public MapObservable(e_2 source) {
        // Holds only the source, which ObservableWrapper's constructor has already checked.
        super(source);
    }
}
