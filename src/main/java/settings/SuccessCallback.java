/*
 * Keeps a Kotlin function and, on each success, hands it together with the task result to
 * SettingsFragment's static onTaskSuccess.
 */
package settings;

import com.blogspot.pelsavia.ui.settings.SettingsFragment;

import kotlin.jvm.functions.Function1;

public final class SuccessCallback {
  public final Function1 callback;

  public SuccessCallback(Function1 callback) {
    this.callback = callback;
  }

  public final void onSuccess(Object task) {
    SettingsFragment.onTaskSuccess(this.callback, task);
  }
}
