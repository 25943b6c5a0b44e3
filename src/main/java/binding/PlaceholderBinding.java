/*
 * Binds a layout that is just a FrameLayout, so bind needs no id lookups and does not use the
 * generated resource class. Both rootView and container end up referring to the root view passed
 * in.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class PlaceholderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    private PlaceholderBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlaceholderBinding bind(@NonNull View rootView) {
        // Without this guard a null root would pass both casts, since casting null never fails,
        // and would produce a binding whose fields are null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        final FrameLayout container = (FrameLayout) rootView;
        return new PlaceholderBinding((FrameLayout) rootView, container);
    }
}
