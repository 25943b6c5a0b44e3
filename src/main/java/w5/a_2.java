/*
 * Stores the c_2 passed to its constructor in a private final field.
 */
package w5;

import k5.c_2;

public class a_2 {

  private final c_2 a;

  public a_2(c_2 context) {
    this.a = context;
  }
}
