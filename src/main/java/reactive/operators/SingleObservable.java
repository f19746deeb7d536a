package reactive.operators;

import o3.e_2;
import o3.h_2;

public final class SingleObservable extends e_2 {

    public final h_2 value;

    public SingleObservable(h_2 value) {
        // Stored as given, without the b_2.d step that ObservableWrapper applies.
        this.value = value;
    }
}
