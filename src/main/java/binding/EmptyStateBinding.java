/*
 * Wraps an empty-state layout rooted in a ConstraintLayout that holds a create button, an image,
 * title and subtitle texts and two guidelines. Other bindings in the package reach it through a
 * nested view, so its bind runs inside theirs and any exception it throws surfaces from the outer
 * bind. Every view except the end guideline is required. guidelineEnd may be null, so callers must
 * check it before use.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.blogspot.pelsavia.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmptyStateBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button createButton;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final Guideline guidelineStart;

    /**
     * Null when the layout supplies no view with the guideline6 id; this is the only field of the
     * class that may be null.
     */
    @Nullable
    public final Guideline guidelineEnd;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    private EmptyStateBinding(@NonNull ConstraintLayout rootView, @NonNull Button createButton,
                              @NonNull ConstraintLayout container, @NonNull Guideline guidelineStart,
                              @Nullable Guideline guidelineEnd, @NonNull ImageView imageView,
                              @NonNull TextView subtitleText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.createButton = createButton;
        this.container = container;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
        this.imageView = imageView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyStateBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The create button is checked first, so a layout lacking it reports b_create even if
            // later views are also absent.
            id = R.id.b_create;
            @Nullable final Button createButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (createButton == null) {
                break missingId;
            }

            // The cast happens before the guideline lookups; a root that is not a ConstraintLayout
            // raises ClassCastException instead of the missing-view error.
            final ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.guideline5;
            @Nullable final Guideline guidelineStart = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            // Optional view: not required to be present
            @Nullable final Guideline guidelineEnd =
                    (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline6);

            // The optional guideline lookup above left id unchanged at guideline5. That is
            // harmless because id is reassigned here before the next null check can break.
            id = R.id.iv_image;
            @Nullable final ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            @Nullable final TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.tv_title;
            @Nullable final TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new EmptyStateBinding((ConstraintLayout) rootView, createButton, container, guidelineStart,
                    guidelineEnd, imageView, subtitleText, titleText);
        }
        // Reached only through a break, and every break follows an assignment of id, so id always
        // names a required view at this point.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
