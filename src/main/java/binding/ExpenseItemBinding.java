/*
 * Binds a list row whose LinearLayout root carries five TextViews for comment, date, odometer, sum
 * and type. bind first casts the root to serve as container, then finds each text view by id in
 * that order. The method keeps no state between calls, so every bind call repeats all five
 * lookups.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blogspot.pelsavia.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExpenseItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, exposed under this name as well.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView commentText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView odometerText;

    @NonNull
    public final TextView sumText;

    @NonNull
    public final TextView typeText;

    private ExpenseItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
                               @NonNull TextView commentText, @NonNull TextView dateText, @NonNull TextView odometerText,
                               @NonNull TextView sumText, @NonNull TextView typeText) {
        this.rootView = rootView;
        this.container = container;
        this.commentText = commentText;
        this.dateText = dateText;
        this.odometerText = odometerText;
        this.sumText = sumText;
        this.typeText = typeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpenseItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This cast runs before any id is assigned. The compiler accepts reading id after the
            // block only because every break is preceded by an assignment to it, so a break placed
            // before the first assignment would not compile.
            final LinearLayout container = (LinearLayout) rootView;

            id = R.id.tv_comment;
            @Nullable final TextView commentText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (commentText == null) {
                break missingId;
            }

            id = R.id.tv_date;
            @Nullable final TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.tv_odometer;
            @Nullable final TextView odometerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (odometerText == null) {
                break missingId;
            }

            id = R.id.tv_sum;
            @Nullable final TextView sumText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sumText == null) {
                break missingId;
            }

            id = R.id.tv_type;
            @Nullable final TextView typeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (typeText == null) {
                break missingId;
            }

            // Reached only when all five text views were found, so none of the constructor
            // arguments is null.
            return new ExpenseItemBinding((LinearLayout) rootView, container, commentText, dateText, odometerText,
                    sumText, typeText);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
