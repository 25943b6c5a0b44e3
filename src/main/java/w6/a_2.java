/*
 * Declares an abstract operation over a q_2, a carrier object and a c_2 setter, whose put writes
 * one string key and value into a carrier. A single private b_2 instance is built when the class
 * loads.
 */
package w6;

import u6.q_2;

public abstract class a_2 {

  public abstract void a(q_2 spanContext, Object carrier, c_2 setter);

  private static final b_2 a = new b_2();

  public abstract static class c_2 {
    public abstract void put(Object carrier, String key, String value);
  }

  /** Only checks its arguments; nothing is written into the carrier. */
  private static final class b_2 extends a_2 {
    @Override
    public void a(q_2 spanContext, Object carrier, a_2.c_2 setter) {
      t6.b_2.b(spanContext, "spanContext");
      t6.b_2.b(carrier, "carrier");
      t6.b_2.b(setter, "setter");
    }
  }
}
