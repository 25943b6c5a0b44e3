/*
 * Gives access to a k_2, a t7.c_2 and a following l_2 through next.
 */
package w7;

public interface l_2 {
    k_2 a();

    t7.c_2 b();

    l_2 next();
}
