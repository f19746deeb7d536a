package reactive.operators;

import o3.e_2;
import v3.b_2;

public abstract class ObservableWrapper extends e_2 {

    public final e_2 source;

    public ObservableWrapper(e_2 source) {
        // Every subclass's source goes through b_2.d before it is stored.
        this.source = (e_2) b_2.d(source, "source is null");
    }
}
