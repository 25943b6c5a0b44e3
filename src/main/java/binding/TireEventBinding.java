/*
 * Binds a card rooted in a MaterialCardView that shows a logo, summer and winter icons, title,
 * size, count and comment texts, a totals row with run and sum texts, a RecyclerView of events and
 * an add-event button. bind resolves thirteen required children, including a divider view that is
 * handed to ViewOnlyBinding.bind. It returns the binding only when all are found. The first absent
 * id in the fixed lookup order is the one the NullPointerException reports. An exception from the
 * nested divider bind propagates unchanged.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.pelsavia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TireEventBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialButton addEventButton;

    /**
     * Same object as rootView, so changing card properties through either reference affects one
     * view.
     */
    @NonNull
    public final MaterialCardView cardView;

    /**
     * Produced by ViewOnlyBinding.bind from the view at the divider id; the raw divider view is
     * not stored as a field of this class.
     */
    @NonNull
    public final ViewOnlyBinding dividerBinding;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final ImageView summerIcon;

    @NonNull
    public final ImageView winterIcon;

    @NonNull
    public final LinearLayout totalsLayout;

    /**
     * bind does not attach an adapter to this list, so the caller must set one before any items
     * can appear.
     */
    @NonNull
    public final RecyclerView tireEventsList;

    @NonNull
    public final TextView commentText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView sizeText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView totalRunText;

    @NonNull
    public final TextView totalSumText;

    private TireEventBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton addEventButton,
                             @NonNull MaterialCardView cardView, @NonNull ViewOnlyBinding dividerBinding,
                             @NonNull ImageView logoImage, @NonNull ImageView summerIcon, @NonNull ImageView winterIcon,
                             @NonNull LinearLayout totalsLayout, @NonNull RecyclerView tireEventsList,
                             @NonNull TextView commentText, @NonNull TextView countText, @NonNull TextView sizeText,
                             @NonNull TextView titleText, @NonNull TextView totalRunText, @NonNull TextView totalSumText) {
        this.rootView = rootView;
        this.addEventButton = addEventButton;
        this.cardView = cardView;
        this.dividerBinding = dividerBinding;
        this.logoImage = logoImage;
        this.summerIcon = summerIcon;
        this.winterIcon = winterIcon;
        this.totalsLayout = totalsLayout;
        this.tireEventsList = tireEventsList;
        this.commentText = commentText;
        this.countText = countText;
        this.sizeText = sizeText;
        this.titleText = titleText;
        this.totalRunText = totalRunText;
        this.totalSumText = totalSumText;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static TireEventBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Here the first check is the button, not the root cast, so a missing b_add_event is
            // reported before the root type is ever checked.
            id = R.id.b_add_event;
            @Nullable final MaterialButton addEventButton =
                    (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (addEventButton == null) {
                break missingId;
            }

            // A root that is not a MaterialCardView fails here with ClassCastException, after the
            // button lookup has already succeeded.
            final MaterialCardView cardView = (MaterialCardView) rootView;

            id = R.id.divider;
            // Fetched as a plain View and passed on unchanged; no cast is applied here.
            @Nullable final View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            // Runs only after the null check above; an exception from this call ends bind before
            // iv_logo is searched.
            final ViewOnlyBinding dividerBinding = ViewOnlyBinding.bind(divider);

            id = R.id.iv_logo;
            @Nullable final ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.iv_summer;
            @Nullable final ImageView summerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (summerIcon == null) {
                break missingId;
            }

            id = R.id.iv_winter;
            @Nullable final ImageView winterIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (winterIcon == null) {
                break missingId;
            }

            id = R.id.ll_totals;
            @Nullable final LinearLayout totalsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (totalsLayout == null) {
                break missingId;
            }

            id = R.id.rv_tire_events;
            @Nullable final RecyclerView tireEventsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (tireEventsList == null) {
                break missingId;
            }

            id = R.id.tv_comment;
            @Nullable final TextView commentText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (commentText == null) {
                break missingId;
            }

            id = R.id.tv_count;
            @Nullable final TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.tv_size;
            @Nullable final TextView sizeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sizeText == null) {
                break missingId;
            }

            id = R.id.tv_title;
            @Nullable final TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tv_total_run;
            @Nullable final TextView totalRunText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (totalRunText == null) {
                break missingId;
            }

            id = R.id.tv_total_sum;
            @Nullable final TextView totalSumText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (totalSumText == null) {
                break missingId;
            }

            // The fifteen constructor arguments sit in fixed positions, and several neighbouring
            // ones share the type TextView. A reorder here would still compile but wire texts to
            // the wrong fields.
            return new TireEventBinding((MaterialCardView) rootView, addEventButton, cardView, dividerBinding,
                    logoImage, summerIcon, winterIcon, totalsLayout, tireEventsList, commentText, countText, sizeText,
                    titleText, totalRunText, totalSumText);
        }
        // Example: with tv_total_sum missing, the twelve earlier lookups succeed and id is
        // R.id.tv_total_sum at the break, so that resource name ends the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
