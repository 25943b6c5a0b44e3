/*
 * Default k_2: each method unwraps an x6.a_2 to its q6.b_2, uses d_2 to store or read the o_2, and
 * wraps the result again.
 */
package x6;

import u6.j_2;
import u6.k_2;
import u6.o_2;

public class c_2 implements k_2 {

  protected c_2() {}

  private static q6.b_2 d(j_2 context) {
    // Contexts must be x6.a_2; any other j_2 throws ClassCastException.
    return ((a_2) context).c();
  }

  private static j_2 e(q6.b_2 context) {
    return new a_2(context);
  }

  @Override
  public j_2 a(j_2 context, o_2 span) {
    return e(d_2.b(d(context), span));
  }

  @Override
  public o_2 b(j_2 context) {
    return d_2.a(d(context));
  }

  @Override
  public j_2 c() {
    return e(q6.b_2.h());
  }
}
