/*
 * Binds an overlay whose RelativeLayout root holds a delete icon and an outline view, exposing
 * both plus the root under a second name. bind checks for the icon first and the outline second.
 * It throws a NullPointerException carrying the missing view's resource name if either lookup
 * returns null.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blogspot.pelsavia.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeleteOverlayBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final RelativeLayout rlBackground;

    @NonNull
    public final View vOutline;

    /**
     * The parameter names differ from the fields they fill: deleteIcon goes to ivDelete, container
     * to rlBackground and outlineView to vOutline.
     */
    private DeleteOverlayBinding(@NonNull RelativeLayout rootView, @NonNull ImageView deleteIcon,
                                 @NonNull RelativeLayout container, @NonNull View outlineView) {
        this.rootView = rootView;
        this.ivDelete = deleteIcon;
        this.rlBackground = container;
        this.vOutline = outlineView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeleteOverlayBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_delete;
            @Nullable final ImageView deleteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (deleteIcon == null) {
                break missingId;
            }

            // rlBackground is the root itself, so getRoot() and rlBackground return the same
            // RelativeLayout.
            final RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.v_outline;
            // Looked up as a plain View, so any view type at this id is accepted without a cast.
            @Nullable final View outlineView = ViewBindings.findChildViewById(rootView, id);
            if (outlineView == null) {
                break missingId;
            }

            return new DeleteOverlayBinding((RelativeLayout) rootView, deleteIcon, container, outlineView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
