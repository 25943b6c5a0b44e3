/*
 * Gives typed access to the views of a widget configuration layout rooted in a LinearLayout: a
 * save button, two nested layouts, a RecyclerView and two spinners. bind looks them up by resource
 * ID and throws naming the first absent one; otherwise it stores them through the private
 * constructor, and rootView and container end up as the same object.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;

@SuppressWarnings("ALL")
public final class WidgetConfigBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LinearLayout sizeLayout;

    @NonNull
    public final LinearLayout valueLayout;

    @NonNull
    public final RecyclerView widgetsList;

    @NonNull
    public final AppCompatSpinner sizeSpinner;

    @NonNull
    public final AppCompatSpinner valueSpinner;

    /**
     * Called only by bind; three LinearLayout and two AppCompatSpinner parameters share types, so
     * reordering them compiles but binds the wrong views.
     */
    private WidgetConfigBinding(@NonNull LinearLayout rootView,
            @NonNull Button saveButton,
            @NonNull LinearLayout container,
            @NonNull LinearLayout sizeLayout,
            @NonNull LinearLayout valueLayout,
            @NonNull RecyclerView widgetsList,
            @NonNull AppCompatSpinner sizeSpinner,
            @NonNull AppCompatSpinner valueSpinner) {
        this.rootView = rootView;
        this.saveButton = saveButton;
        this.container = container;
        this.sizeLayout = sizeLayout;
        this.valueLayout = valueLayout;
        this.widgetsList = widgetsList;
        this.sizeSpinner = sizeSpinner;
        this.valueSpinner = valueSpinner;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetConfigBinding bind(@NonNull View view) {
        // Holds the ID of the current lookup so the error path can name the one that failed.
        int id;
        missingId: {
            id = R.id.b_save_widget;
            Button saveButton = ViewBindings.findChildViewById(view, id);
            if (saveButton == null) {
                break missingId;
            }

            // Unchecked cast made after the save button is found; a root that is not a
            // LinearLayout throws ClassCastException here, while a missing save button is reported
            // first.
            LinearLayout container = (LinearLayout) view;

            id = R.id.ll_size;
            LinearLayout sizeLayout = ViewBindings.findChildViewById(view, id);
            if (sizeLayout == null) {
                break missingId;
            }

            id = R.id.ll_value;
            LinearLayout valueLayout = ViewBindings.findChildViewById(view, id);
            if (valueLayout == null) {
                break missingId;
            }

            id = R.id.rv_widgets;
            RecyclerView widgetsList = ViewBindings.findChildViewById(view, id);
            if (widgetsList == null) {
                break missingId;
            }

            id = R.id.s_size;
            AppCompatSpinner sizeSpinner = ViewBindings.findChildViewById(view, id);
            if (sizeSpinner == null) {
                break missingId;
            }

            id = R.id.s_value;
            AppCompatSpinner valueSpinner = ViewBindings.findChildViewById(view, id);
            if (valueSpinner == null) {
                break missingId;
            }

            // container fills both the rootView and container parameters.
            return new WidgetConfigBinding(container, saveButton, container, sizeLayout,
                    valueLayout, widgetsList, sizeSpinner, valueSpinner);
        }
        // If, say, the size spinner is absent, id still holds R.id.s_size and its resource name
        // ends the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
