/*
 * LiveData that hands each set value to an observer at most once: setValue raises a pending flag,
 * and the wrapping observer passes a value on only if it can clear that flag. With several
 * observers, the first to see a change consumes it and the rest skip it; call sends null as a bare
 * signal.
 */
package com.blogspot.pelsavia.model

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import logging.Logger
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val mPending = AtomicBoolean(false)
    fun call() {
        setValue(null)
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Logger.warn("Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner) { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag is set before super.setValue, which dispatches to active observers right away.
        mPending.set(true)
        super.setValue(t)
    }
}
