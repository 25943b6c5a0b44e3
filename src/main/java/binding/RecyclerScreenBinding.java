/*
 * Binds a screen holding two RecyclerViews and a loader sub-layout. bind casts the root to
 * CoordinatorLayout, then looks up the loader, rv_average and rv_common children by id in that
 * order and passes them to the private constructor. The loader view is not exposed directly; it is
 * wrapped by PlaceholderBinding.bind, and that nested binding becomes the loader field.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;

public final class RecyclerScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final PlaceholderBinding loader;

  @NonNull
  public final RecyclerView rvAverage;

  @NonNull
  public final RecyclerView rvCommon;

  private RecyclerScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinator, @NonNull PlaceholderBinding loader,
      @NonNull RecyclerView rvAverage, @NonNull RecyclerView rvCommon) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.loader = loader;
    this.rvAverage = rvAverage;
    this.rvCommon = rvCommon;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerScreenBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block and is reported by its id.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type fails with ClassCastException
      // before any missing view is checked; coordinator and getRoot return the same view.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.loader;
      View loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }
      // Runs only once the loader view is known to exist, and before rv_average and rv_common are
      // checked.
      PlaceholderBinding binding_loader = PlaceholderBinding.bind(loader);

      id = R.id.rv_average;
      RecyclerView rvAverage = ViewBindings.findChildViewById(rootView, id);
      if (rvAverage == null) {
        break missingId;
      }

      id = R.id.rv_common;
      RecyclerView rvCommon = ViewBindings.findChildViewById(rootView, id);
      if (rvCommon == null) {
        break missingId;
      }

      return new RecyclerScreenBinding((CoordinatorLayout) rootView, coordinator, binding_loader,
          rvAverage, rvCommon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
