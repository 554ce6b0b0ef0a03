/*
 * Walks a long arithmetic progression from first to last, inclusive, by step. Iteration stops only
 * when next equals last, so last must be first plus a whole number of steps.
 */
package app.range;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongRangeIterator extends LongIterator {
    private final long finalElement;
    private boolean hasNext;
    private long next;
    private final long step;
    public LongRangeIterator(long first, long last, long step) {
        this.step = step;
        this.finalElement = last;
        boolean hasElements = false;
        if (step > 0L ? first <= last : first >= last) {
            hasElements = true;
        }
        this.hasNext = hasElements;
        // When the range is empty, next starts at last with hasNext false, so nextLong throws at
        // once.
        this.next = !hasElements ? last : first;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public long nextLong() {
        long value = this.next;
        // Testing before adding means the step past last is never computed. For example, 10 down
        // to 4 by -3 yields 10, 7 and 4.
        if (value == this.finalElement) {
            if (this.hasNext) {
                this.hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + value;
        }
        return value;
    }
}
