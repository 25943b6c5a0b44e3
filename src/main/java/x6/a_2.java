/*
 * Wraps a q6.b_2 as a j_2, forwarding a to the delegate's c and b to the delegate's p.
 */
package x6;

import u6.j_2;

class a_2 implements j_2 {

  private final q6.b_2 a;

  public a_2(q6.b_2 delegate) {
    this.a = delegate;
  }

  @Override
  public j_2 a() {
    return new a_2(a.c());
  }

  @Override
  public void b(j_2 toAttach) {
    // toAttach must be an x6.a_2; any other j_2 fails here with ClassCastException.
    a_2 otherContext = (a_2) toAttach;
    this.a.p(otherContext.a);
  }

  q6.b_2 c() {
    return a;
  }
}
