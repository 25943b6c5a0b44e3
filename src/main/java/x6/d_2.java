/*
 * Reads and stores an o_2 in a q6.b_2 under one key, which q6.b_2.r creates from a fixed name.
 */
package x6;

import u6.i_2;
import u6.o_2;

public abstract class d_2 {

  public static o_2 a(q6.b_2 context) {
    o_2 span = (o_2) a.a((q6.b_2) t6.b_2.b(context, "context"));
    // When no span is stored, a returns i_2.e instead of null.
    return (span == null) ? i_2.e : span;
  }

  public static q6.b_2 b(q6.b_2 context, o_2 span) {
    return ((q6.b_2) t6.b_2.b(context, "context")).C(a, span);
  }

  private static final q6.b_2.c_2 a =
          q6.b_2.r("opencensus-trace-span-key");
}
