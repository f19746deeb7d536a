package app.keys;

import org.greenrobot.eventbus.SubscriberMethod;

public final class PairKey {
    public final Object key;
    public final SubscriberMethod owner;
    public volatile boolean valid;

    public PairKey(Object key, SubscriberMethod owner) {
        this.key = key;
        this.owner = owner;
        this.valid = true;
    }

    @Override
    public boolean equals(Object obj) {
        // Keys match only when they hold the very same key object and equal owners.
        return (obj instanceof PairKey) && this.key == ((PairKey) obj).key && this.owner.equals(((PairKey) obj).owner);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode() + this.owner.hashCode();
    }
}
