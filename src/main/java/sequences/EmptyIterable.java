/*
 * Single shared IterableSource whose iterator method always returns EmptyIterator.instance.
 */
package sequences;

import iterators.EmptyIterator;

import java.util.Iterator;

final class EmptyIterable implements IterableSource {
    public static final EmptyIterable Instance = new EmptyIterable();

    /**
     * Private, so Instance is the only object.
     */
    private EmptyIterable() {
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.instance;
    }
}
