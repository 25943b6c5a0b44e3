/*
 * Binds a main screen whose root is a DrawerLayout containing a CoordinatorLayout, a ViewPager2
 * with a dots indicator, and a RecyclerView used as the menu. bind finds the four children by id,
 * takes the drawer from the root itself, and throws if a child is absent, naming it. getRoot
 * returns the same DrawerLayout that is exposed as drawerLayout.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.blogspot.pelsavia.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public final class MainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Found as a child by id here, unlike the edit screens, where the CoordinatorLayout is the root.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final DotsIndicator dotsIndicator;

  /**
   * Same object as the root view.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RecyclerView mainMenu;

  @NonNull
  public final ViewPager2 mainViewPager;

  private MainBinding(@NonNull DrawerLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull DotsIndicator dotsIndicator,
      @NonNull DrawerLayout drawerLayout, @NonNull RecyclerView mainMenu,
      @NonNull ViewPager2 mainViewPager) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.dotsIndicator = dotsIndicator;
    this.drawerLayout = drawerLayout;
    this.mainMenu = mainMenu;
    this.mainViewPager = mainViewPager;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.coordinator_layout;
      // Searched among the root's descendants; the root itself is not matched, which is why the
      // drawer is obtained by cast instead.
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.dots_indicator;
      DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      // A root that is not a DrawerLayout throws ClassCastException here, after the coordinator
      // and dots indicator are already found.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.main_menu;
      RecyclerView mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.main_view_pager;
      ViewPager2 mainViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mainViewPager == null) {
        break missingId;
      }

      // Reached only when all four child lookups succeeded.
      return new MainBinding((DrawerLayout) rootView, coordinatorLayout, dotsIndicator,
          drawerLayout, mainMenu, mainViewPager);
    }
    // Names the first child id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
