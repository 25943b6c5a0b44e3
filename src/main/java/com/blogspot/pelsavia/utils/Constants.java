/*
 * Declares no members; being abstract, it cannot be instantiated directly.
 */
package com.blogspot.pelsavia.utils;

public abstract class Constants {
}
