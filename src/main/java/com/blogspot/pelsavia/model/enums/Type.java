package com.blogspot.pelsavia.model.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Reordering constants changes their ordinals and the order of getEntries.
 */
public enum Type {
    /**
     * Run the data update method as many times as subscribers are subscribed
     */
    EXECUTE_WITHOUT_LIMITS,
    /**
     * Run the data update method only once
     */
    EXECUTE_ONCE,
    /**
     * If there are subscribers, execute as often as there are subscribers.
     * Else, wait for Observer to appear.
     */
    WAIT_OBSERVER_IF_NEEDED,
    /**
     * Run the data update method only once if there is a subscriber. If not, wait for an attached Observer and run once.
     */
    WAIT_OBSERVER_IF_NEEDED_AND_EXECUTE_ONCE;

    /**
     * Built once from values(), in declaration order; getEntries returns this same instance on
     * every call.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
