package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A ViewBinding whose only view is the root view itself.
 *
 * @see ViewBinding
 */
public final class ViewOnlyBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    /**
     * Always the same object as rootView. This binding holds no child views.
     */
    @NonNull
    public final View content;

    private ViewOnlyBinding (@NonNull View rootView) {
        this.rootView = rootView;
        this.content = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Binds a {@link View} to a ViewBinding.
     *
     * @param view the root view
     * @return ViewBinding
     * @throws NullPointerException if view is {@code null}
     */
    @NonNull
    public static ViewOnlyBinding bind(@NonNull View view) {
        // The @NonNull annotation is not enforced at runtime, so a null view is rejected here
        // explicitly.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new ViewOnlyBinding(view);
    }

}
