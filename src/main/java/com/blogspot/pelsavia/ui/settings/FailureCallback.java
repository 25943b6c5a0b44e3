/*
 * Wraps a SettingsViewModel and passes each reported exception, with that model, to
 * SettingsActions.handleFailure.
 */
package com.blogspot.pelsavia.ui.settings;

public final class FailureCallback {
  public final SettingsViewModel target;

  public FailureCallback(SettingsViewModel target) {
    this.target = target;
  }

  public void onFailure(Exception exception) {
    SettingsActions.handleFailure(target, exception);
  }
}
