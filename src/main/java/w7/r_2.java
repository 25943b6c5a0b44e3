/*
 * Abstract extension of h0_2 that declares no members of its own.
 */
package w7;

public abstract class r_2 extends h0_2{
}
