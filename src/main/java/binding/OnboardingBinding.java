/*
 * Binds a paged onboarding screen under a CoordinatorLayout with a ViewPager2, a DotsIndicator,
 * next and previous image views and an embedded empty-state layout. bind casts the root first,
 * then resolves the indicator, the nested empty-state view, the two arrows and the pager. It hands
 * the nested view to EmptyStateBinding.bind so the views inside it are checked too. Any missing
 * required view, outer or inner, aborts binding with a NullPointerException.
 */
package binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.blogspot.pelsavia.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OnboardingBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final DotsIndicator dotsIndicator;

    /**
     * A complete EmptyStateBinding for the nested layout; its own guidelineEnd field may still be
     * null.
     */
    @NonNull
    public final EmptyStateBinding emptyBinding;

    @NonNull
    public final ImageView nextButton;

    @NonNull
    public final ImageView previousButton;

    @NonNull
    public final ViewPager2 viewPager;

    private OnboardingBinding(@NonNull CoordinatorLayout rootView, @NonNull CoordinatorLayout container,
                              @NonNull DotsIndicator dotsIndicator, @NonNull EmptyStateBinding emptyBinding,
                              @NonNull ImageView nextButton, @NonNull ImageView previousButton,
                              @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.container = container;
        this.dotsIndicator = dotsIndicator;
        this.emptyBinding = emptyBinding;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            final CoordinatorLayout container = (CoordinatorLayout) rootView;

            id = R.id.dots_indicator;
            @Nullable final DotsIndicator dotsIndicator = (DotsIndicator) ViewBindings.findChildViewById(rootView, id);
            if (dotsIndicator == null) {
                break missingId;
            }

            id = R.id.empty;
            // Found as a plain View because only its presence is checked here; the typed checks
            // happen inside EmptyStateBinding.bind.
            @Nullable final View empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }
            // Called only after the null check, because the nested bind needs a non-null root. If
            // it throws, the lookups for iv_next, iv_previous and view_pager never run.
            final EmptyStateBinding emptyBinding = EmptyStateBinding.bind(empty);

            id = R.id.iv_next;
            @Nullable final ImageView nextButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.iv_previous;
            @Nullable final ImageView previousButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (previousButton == null) {
                break missingId;
            }

            id = R.id.view_pager;
            @Nullable final ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new OnboardingBinding((CoordinatorLayout) rootView, container, dotsIndicator, emptyBinding,
                    nextButton, previousButton, viewPager);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
