/*
 * Package-private abstract class that adds nothing; it inherits from x_2 through y_2.
 */
package w7;

abstract class z_2 extends y_2{
}
