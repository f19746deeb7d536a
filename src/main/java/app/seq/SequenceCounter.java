/*
 * Holds one process-wide atomic sequence counter and a per-instance limit starting at 2.
 */
package app.seq;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceCounter {
    public static final AtomicInteger sequence = new AtomicInteger();
    public Integer limit = 2;
}
