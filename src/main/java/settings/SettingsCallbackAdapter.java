/*
 * A Kotlin one-argument function that keeps a SettingsFragment in a public field; its invoke
 * returns null for any argument.
 */
package settings;

import com.blogspot.pelsavia.ui.settings.SettingsFragment;

import kotlin.jvm.functions.Function1;

public final class SettingsCallbackAdapter implements Function1 {
  public final SettingsFragment fragment;

  public SettingsCallbackAdapter(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Object invoke(Object func) {
    return null;
  }
}
