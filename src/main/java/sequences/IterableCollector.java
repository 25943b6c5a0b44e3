/*
 * Abstract collector receiving single values or whole iterators, each with a continuation handle;
 * yieldAll adapts an IterableSource onto yieldAllIterator.
 */
package sequences;

import java.util.Iterator;

import types.Unit;
import continuation.ContinuationHandle;
import coroutines.CoroutineIntrinsics;

public abstract class IterableCollector {
    public abstract Object yieldValue(Object value, ContinuationHandle result);

    public abstract Object yieldAllIterator(Iterator iter, ContinuationHandle result);

    // Passes the suspension marker through, otherwise completes with Unit.
    public final Object yieldAll(IterableSource elements, ContinuationHandle result) {
        Object res = yieldAllIterator(elements.iterator(), result);
        // Identity comparison with the marker; any other result from yieldAllIterator is
        // discarded.
        if(res == CoroutineIntrinsics.suspended()) return res;
        else return Unit.instance;
    }
}
