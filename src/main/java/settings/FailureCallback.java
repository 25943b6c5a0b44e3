/*
 * Passes a task failure's exception straight to SettingsFragment's static onTaskFailure.
 */
package settings;

import com.blogspot.pelsavia.ui.settings.SettingsFragment;

public final class FailureCallback {
  public final void onFailure(Exception exception) {
    SettingsFragment.onTaskFailure(exception);
  }
}
