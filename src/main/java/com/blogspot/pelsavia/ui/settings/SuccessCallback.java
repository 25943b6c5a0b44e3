/*
 * Forwards a success result, unchanged as an Object, to SettingsActions.deliverResult together
 * with the held target.
 */
package com.blogspot.pelsavia.ui.settings;

import n7.l_2;

public final class SuccessCallback {
  public final l_2 target;

  public SuccessCallback(l_2 target) {
    this.target = target;
  }

  public void onSuccess(Object result) {
    SettingsActions.deliverResult(target, result);
  }
}
