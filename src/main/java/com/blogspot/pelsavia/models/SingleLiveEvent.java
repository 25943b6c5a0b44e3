/*
 * Lets each value set be handed to an observer at most once. setValue raises an atomic pending
 * flag, and observe wraps every observer so that it forwards a value only if it can clear that
 * flag.
 */
package com.blogspot.pelsavia.models;

import androidx.lifecycle.f0_2;
import androidx.lifecycle.g0_2;
import androidx.lifecycle.w_2;

import h6.a_2;

import java.util.concurrent.atomic.AtomicBoolean;

import v5.k_2;

public final class SingleLiveEvent<T> extends f0_2<T> {
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    // Delivers the value only once per setValue call.
    private static final void dispatchIfPending(SingleLiveEvent event, g0_2 observer, Object value) {
        k_2.d(event, "this$0");
        k_2.d(observer, "$observer");
        // Checking and clearing the flag in one atomic step means only the first wrapped callback
        // after a setValue receives the value.
        if (event.mPending.compareAndSet(true, false)) {
            observer.a(value);
        }
    }

    /**
     * Sends null, so observers get a bare signal with no payload.
     */
    public final void call() {
        setValue(null);
    }

    @Override
    public void observe(w_2 owner, g0_2<? super T> observer) {
        k_2.d(owner, "owner");
        k_2.d(observer, "observer");
        if (hasActiveObservers()) {
            a_2.a.c("Multiple observers registered but only one will be notified of changes.");
        }
        SingleLiveEvent<T> event = this;
        super.observe(owner, value -> dispatchIfPending(event, observer, value));
    }

    @Override
    public void setValue(T value) {
        // The flag is raised before the parent call, so it is already set for any callback run
        // during that call.
        this.mPending.set(true);
        super.setValue(value);
    }
}
