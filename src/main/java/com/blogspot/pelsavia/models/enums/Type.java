/*
 * Declares four constants with no fields or methods of their own.
 */
package com.blogspot.pelsavia.models.enums;

public enum Type {
    EXECUTE_WITHOUT_LIMITS,
    EXECUTE_ONCE,
    WAIT_OBSERVER_IF_NEEDED,
    WAIT_OBSERVER_IF_NEEDED_AND_EXECUTE_ONCE
}
