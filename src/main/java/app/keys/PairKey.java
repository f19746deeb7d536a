/*
 * Pairs a subscriber object with one of its SubscriberMethods as a key, matched by subscriber
 * identity and method equality, with a volatile valid flag that starts true.
 */
package app.keys;

import org.greenrobot.eventbus.SubscriberMethod;

public final class PairKey {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;
    /**
     * Volatile, so a change made by one thread is seen by threads that read it later.
     */
    public volatile boolean valid;

    public PairKey(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        this.valid = true;
    }

    @Override
    public boolean equals(Object obj) {
        // Keys match only when they hold the very same subscriber object and equal subscriber methods.
        return (obj instanceof PairKey) && this.subscriber == ((PairKey) obj).subscriber && this.subscriberMethod.equals(((PairKey) obj).subscriberMethod);
    }

    @Override
    public int hashCode() {
        // Sums both hashes, so keys with the same subscriber object and equal methods hash alike.
        return this.subscriber.hashCode() + this.subscriberMethod.hashCode();
    }
}
