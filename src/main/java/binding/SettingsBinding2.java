/*
 * Binds a settings row under a RelativeLayout with a logo image, an enable switch and five text
 * views for title, comment, currency, distance unit and fuel consumption. bind looks up all seven
 * children in order and returns the binding only when each is found. The first missing id stops
 * the search and is named in the thrown NullPointerException. No view here is optional and no
 * nested binding is involved, so every public field is non-null after a successful bind.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blogspot.pelsavia.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsBinding2 implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView iconImage;

    /**
     * The cast in bind needs the view at s_enable to be a SwitchMaterial or a subclass of it; any
     * other switch type fails with ClassCastException.
     */
    @NonNull
    public final SwitchMaterial enableSwitch;

    @NonNull
    public final TextView commentText;

    @NonNull
    public final TextView currencyText;

    @NonNull
    public final TextView distanceUnitText;

    @NonNull
    public final TextView fuelConsumptionText;

    @NonNull
    public final TextView titleText;

    /**
     * All eight arguments are non-null when called from bind; the constructor itself checks
     * nothing.
     */
    private SettingsBinding2(@NonNull RelativeLayout rootView, @NonNull ImageView iconImage,
                             @NonNull SwitchMaterial enableSwitch, @NonNull TextView commentText,
                             @NonNull TextView currencyText, @NonNull TextView distanceUnitText,
                             @NonNull TextView fuelConsumptionText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.enableSwitch = enableSwitch;
        this.commentText = commentText;
        this.currencyText = currencyText;
        this.distanceUnitText = distanceUnitText;
        this.fuelConsumptionText = fuelConsumptionText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The lookup order starts with the logo, so a layout missing both iv_logo and tv_title
            // reports iv_logo.
            id = R.id.iv_logo;
            @Nullable final ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.s_enable;
            @Nullable final SwitchMaterial enableSwitch =
                    (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
            if (enableSwitch == null) {
                break missingId;
            }

            // Ids such as tv_comment and tv_title are also used by other bindings in this package.
            // The search only covers the descendants of rootView, so views with the same id in
            // other layouts do not interfere.
            id = R.id.tv_comment;
            @Nullable final TextView commentText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (commentText == null) {
                break missingId;
            }

            id = R.id.tv_currency;
            @Nullable final TextView currencyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (currencyText == null) {
                break missingId;
            }

            id = R.id.tv_distance_unit;
            @Nullable final TextView distanceUnitText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (distanceUnitText == null) {
                break missingId;
            }

            id = R.id.tv_fuel_consumption;
            @Nullable final TextView fuelConsumptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fuelConsumptionText == null) {
                break missingId;
            }

            id = R.id.tv_title;
            @Nullable final TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new SettingsBinding2((RelativeLayout) rootView, iconImage, enableSwitch, commentText, currencyText,
                    distanceUnitText, fuelConsumptionText, titleText);
        }
        // The message is built with String.concat: the fixed prefix followed by the full resource
        // name of the last id assigned before the break.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
