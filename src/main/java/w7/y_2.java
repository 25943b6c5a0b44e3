/*
 * Package-private abstract extension of x_2 that adds no members.
 */
package w7;

abstract class y_2 extends x_2{
}
