/*
 * Gives typed access to the views of a list item layout rooted in a LinearLayout. bind finds the
 * card and six text views by ID and throws naming the first absent one; otherwise it hands them to
 * the constructor, which stores them for getRoot and the public fields.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blogspot.pelsavia.R;
import com.google.android.material.card.MaterialCardView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

@SuppressWarnings("ALL")
public final class ListItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final TextView commentText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView monthYearText;

    @NonNull
    public final TextView odometerText;

    @NonNull
    public final TextView sumText;

    @NonNull
    public final TextView titleText;

    /**
     * Only bind calls this; the six TextView parameters have the same type, so passing them in a
     * different order compiles but binds, for example, the date view to commentText.
     */
    private ListItemBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialCardView cardView,
            @NonNull TextView commentText,
            @NonNull TextView dateText,
            @NonNull TextView monthYearText,
            @NonNull TextView odometerText,
            @NonNull TextView sumText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.commentText = commentText;
        this.dateText = dateText;
        this.monthYearText = monthYearText;
        this.odometerText = odometerText;
        this.sumText = sumText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemBinding bind(@NonNull View view) {
        // Updated before each lookup so the error path can name whichever ID was not found.
        int id;
        missingId: {
            // Lookups run in this order, so when several views are missing only the first of these
            // IDs appears in the error.
            id = R.id.card_view;
            MaterialCardView cardView = ViewBindings.findChildViewById(view, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.tv_comment;
            TextView commentText = ViewBindings.findChildViewById(view, id);
            if (commentText == null) {
                break missingId;
            }

            id = R.id.tv_date;
            TextView dateText = ViewBindings.findChildViewById(view, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.tv_month_year;
            TextView monthYearText = ViewBindings.findChildViewById(view, id);
            if (monthYearText == null) {
                break missingId;
            }

            id = R.id.tv_odometer;
            TextView odometerText = ViewBindings.findChildViewById(view, id);
            if (odometerText == null) {
                break missingId;
            }

            id = R.id.tv_sum;
            TextView sumText = ViewBindings.findChildViewById(view, id);
            if (sumText == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast only here, after all seven lookups succeed, so a missing child is
            // reported before a root that is not a LinearLayout would raise ClassCastException.
            return new ListItemBinding((LinearLayout) view, cardView, commentText, dateText,
                    monthYearText, odometerText, sumText, titleText);
        }
        // getResourceName turns the saved numeric ID into its resource name so the message reads
        // as a name rather than an integer.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
