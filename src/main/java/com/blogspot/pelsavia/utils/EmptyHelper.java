/*
 * Offers one static method that does nothing; being abstract, the class cannot be instantiated
 * directly.
 */
package com.blogspot.pelsavia.utils;

public abstract class EmptyHelper {
    public static void doNothing(){}
}
