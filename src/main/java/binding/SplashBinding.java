/*
 * Binds the splash screen's clock arrow image, clock face image and app name text, each looked up
 * by id under a root that is cast to RelativeLayout. The first missing id stops bind and is
 * reported by its resource name in a NullPointerException. Otherwise all the views go to the
 * private constructor.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;

/**
 * Binding for the splash layout, whose root view is itself the RelativeLayout exposed as
 * splashRlBackground.
 */
public final class SplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clockArrow;

  @NonNull
  public final ImageView splashIvClockFace;

  @NonNull
  public final RelativeLayout splashRlBackground;

  @NonNull
  public final TextView splashTvAppName;

  /**
   * Parameter and field names differ here: splashIvClockArrow fills clockArrow, and splashRlSplash
   * fills splashRlBackground, which is the same object as rootView.
   */
  private SplashBinding(@NonNull RelativeLayout rootView, @NonNull ImageView splashIvClockArrow,
      @NonNull ImageView splashIvClockFace, @NonNull RelativeLayout splashRlSplash,
      @NonNull TextView splashTvAppName) {
    this.rootView = rootView;
    this.clockArrow = splashIvClockArrow;
    this.splashIvClockFace = splashIvClockFace;
    this.splashRlBackground = splashRlSplash;
    this.splashTvAppName = splashTvAppName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block and is reported by its id.
    int id;
    missingId: {
      id = R.id.splash_iv_clock_arrow;
      ImageView splashIvClockArrow = ViewBindings.findChildViewById(rootView, id);
      if (splashIvClockArrow == null) {
        break missingId;
      }

      id = R.id.splash_iv_clock_face;
      ImageView splashIvClockFace = ViewBindings.findChildViewById(rootView, id);
      if (splashIvClockFace == null) {
        break missingId;
      }

      // The cast happens only after both image lookups pass, so a root that has both images but is
      // not a RelativeLayout fails here with ClassCastException.
      RelativeLayout splashRlSplash = (RelativeLayout) rootView;

      id = R.id.splash_tv_app_name;
      TextView splashTvAppName = ViewBindings.findChildViewById(rootView, id);
      if (splashTvAppName == null) {
        break missingId;
      }

      return new SplashBinding((RelativeLayout) rootView, splashIvClockArrow, splashIvClockFace,
          splashRlSplash, splashTvAppName);
    }
    // For example, a missing splash_tv_app_name leaves id at R.id.splash_tv_app_name, and that
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
