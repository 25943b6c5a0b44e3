/*
 * Binds a list screen whose CoordinatorLayout root holds a RecyclerView, a floating action button,
 * and an embedded empty-state layout that is wrapped in its own EmptyStateBinding. bind checks the
 * root type first, then finds the three children in order and throws, naming the first missing id.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ListScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Nested binding for the included empty-state layout, not a plain view.
   */
  @NonNull
  public final EmptyStateBinding empty;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView rvList;

  private ListScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull EmptyStateBinding empty,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.empty = empty;
    this.fab = fab;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting first means a root of the wrong type fails with ClassCastException before any
      // child lookup.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.empty;
      // Fetched as a plain View because it is only handed to EmptyStateBinding.bind on the next
      // step.
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      EmptyStateBinding binding_empty = EmptyStateBinding.bind(empty);

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // Stores the nested binding rather than the raw empty view.
      return new ListScreenBinding((CoordinatorLayout) rootView, coordinatorLayout, binding_empty,
          fab, rvList);
    }
    // id still holds whichever of empty, fab or rv_list failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
