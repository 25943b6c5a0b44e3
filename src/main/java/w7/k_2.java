/*
 * A Collection of j_2 that also implements o7.a_2 and adds lookup by int index.
 */
package w7;

import java.util.Collection;

public interface k_2 extends Collection<j_2>, o7.a_2 {
    j_2 get(int i);
}
