/*
 * Binds the views of a settings layout, rooted in a CoordinatorLayout, to typed fields so callers
 * use them without repeated lookups. The static bind method checks each ID in a fixed order and
 * throws NullPointerException naming the first one that is absent. For the loader ID it hands the
 * found view to PlaceholderBinding.bind and keeps that nested binding in place of the view. Every
 * field is @NonNull and every lookup is checked, so no view in this binding may be missing. The
 * root and rootLayout fields end up holding the same cast rootView.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.pelsavia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Final fields set once in the constructor. The binding does not follow views that are replaced
 * after bind returns.
 */
public final class SettingsBinding3 implements ViewBinding {
    /**
     * Backing value for getRoot. bind passes the same cast rootView here and to rootLayout.
     */
    @NonNull
    private final CoordinatorLayout root;

    @NonNull
    public final MaterialButton addCurrencyButton;

    @NonNull
    public final MaterialButton addFuelButton;

    @NonNull
    public final MaterialButton addVehicleButton;

    @NonNull
    public final MaterialButton addVehicleBigButton;

    @NonNull
    public final MaterialButton languageButton;

    /**
     * Field names mix the ID style (bDateFormat for b_date_format) with descriptive names
     * (languageButton for b_app_language), so trace a field through its constructor argument in
     * bind rather than by its name.
     */
    @NonNull
    public final MaterialButton bDateFormat;

    @NonNull
    public final MaterialButton expenseTypeButton;

    /**
     * Bound from ID b_feedback but typed LinearLayout. The same holds for restoreLayout,
     * dropboxLayout, emailLayout, googleDriveLayout, sdCardLayout and versionLayout, whose IDs
     * also start with b_, so the casts in bind need a LinearLayout or subclass at each of those
     * IDs.
     */
    @NonNull
    public final LinearLayout feedbackLayout;

    @NonNull
    public final MaterialButton reminderTimeButton;

    @NonNull
    public final LinearLayout restoreLayout;

    @NonNull
    public final LinearLayout dropboxLayout;

    /**
     * This label and the other two last-save TextViews are bound under their own tv_ IDs,
     * independently of the LinearLayout fields they sit beside in the constructor.
     */
    @NonNull
    public final TextView dropboxLastSave;

    @NonNull
    public final LinearLayout emailLayout;

    @NonNull
    public final LinearLayout googleDriveLayout;

    @NonNull
    public final TextView googleDriveLastSave;

    @NonNull
    public final LinearLayout sdCardLayout;

    @NonNull
    public final TextView sdLastSave;

    /**
     * Holds a nested binding rather than a view. bind finds the view at R.id.loader and passes it
     * to PlaceholderBinding.bind, so the loader's views are reached through this object.
     */
    @NonNull
    public final PlaceholderBinding loader;

    @NonNull
    public final LinearLayout proVersionLayout;

    /**
     * Same object as the private root field, because bind passes rootLayout for both constructor
     * arguments.
     */
    @NonNull
    public final CoordinatorLayout rootLayout;

    /**
     * One of four RecyclerView fields of the same type. bind passes them by position, so their
     * argument order must match the constructor's.
     */
    @NonNull
    public final RecyclerView currenciesList;

    @NonNull
    public final RecyclerView expenseTypesList;

    @NonNull
    public final RecyclerView fuelsList;

    /**
     * Both switches share the type SwitchMaterial, so their two arguments can be swapped without a
     * compile error.
     */
    @NonNull
    public final SwitchMaterial insertLastPriceSwitch;

    @NonNull
    public final SwitchMaterial nightModeSwitch;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView versionLabel;

    @NonNull
    public final LinearLayout versionLayout;

    @NonNull
    public final RecyclerView vehiclesList;

    /**
     * Private, reached only through bind, which has already null-checked every argument. Many
     * parameters share a type: eight MaterialButton, eight LinearLayout, four TextView, four
     * RecyclerView and two SwitchMaterial. Reordering any two of the same type in the bind call
     * still compiles but binds the wrong view.
     */
    private SettingsBinding3(@NonNull CoordinatorLayout rootView,
                             @NonNull MaterialButton addCurrencyButton,
                             @NonNull MaterialButton addFuelButton,
                             @NonNull MaterialButton addVehicleButton,
                             @NonNull MaterialButton addVehicleBigButton,
                             @NonNull MaterialButton appLanguageButton,
                             @NonNull MaterialButton dateFormatButton,
                             @NonNull MaterialButton expenseTypeButton,
                             @NonNull LinearLayout feedbackLayout,
                             @NonNull MaterialButton reminderTimeButton,
                             @NonNull LinearLayout restoreLayout,
                             @NonNull LinearLayout dropboxLayout,
                             @NonNull TextView dropboxLastSave,
                             @NonNull LinearLayout emailLayout,
                             @NonNull LinearLayout googleDriveLayout,
                             @NonNull TextView googleDriveLastSave,
                             @NonNull LinearLayout sdCardLayout,
                             @NonNull TextView sdLastSave,
                             @NonNull PlaceholderBinding loader,
                             @NonNull LinearLayout proVersionLayout,
                             @NonNull CoordinatorLayout rootLayout,
                             @NonNull RecyclerView currenciesList,
                             @NonNull RecyclerView expenseTypesList,
                             @NonNull RecyclerView fuelsList,
                             @NonNull SwitchMaterial insertLastPriceSwitch,
                             @NonNull SwitchMaterial nightModeSwitch,
                             @NonNull NestedScrollView scrollView,
                             @NonNull TextView versionLabel,
                             @NonNull LinearLayout versionLayout,
                             @NonNull RecyclerView vehiclesList) {
        // Apart from rootView becoming root, only appLanguageButton (stored as languageButton) and
        // dateFormatButton (stored as bDateFormat) change name; all other parameters keep their
        // names as fields.
        this.root = rootView;
        this.addCurrencyButton = addCurrencyButton;
        this.addFuelButton = addFuelButton;
        this.addVehicleButton = addVehicleButton;
        this.addVehicleBigButton = addVehicleBigButton;
        this.languageButton = appLanguageButton;
        this.bDateFormat = dateFormatButton;
        this.expenseTypeButton = expenseTypeButton;
        this.feedbackLayout = feedbackLayout;
        this.reminderTimeButton = reminderTimeButton;
        this.restoreLayout = restoreLayout;
        this.dropboxLayout = dropboxLayout;
        this.dropboxLastSave = dropboxLastSave;
        this.emailLayout = emailLayout;
        this.googleDriveLayout = googleDriveLayout;
        this.googleDriveLastSave = googleDriveLastSave;
        this.sdCardLayout = sdCardLayout;
        this.sdLastSave = sdLastSave;
        // Stores the PlaceholderBinding built in bind, not the raw loader view.
        this.loader = loader;
        this.proVersionLayout = proVersionLayout;
        this.rootLayout = rootLayout;
        this.currenciesList = currenciesList;
        this.expenseTypesList = expenseTypesList;
        this.fuelsList = fuelsList;
        this.insertLastPriceSwitch = insertLastPriceSwitch;
        this.nightModeSwitch = nightModeSwitch;
        this.scrollView = scrollView;
        this.versionLabel = versionLabel;
        this.versionLayout = versionLayout;
        this.vehiclesList = vehiclesList;
    }

    /**
     * Returns the CoordinatorLayout given to the constructor, which is the same instance as
     * rootLayout.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * The order of the checks decides which ID an error names. With both b_add_fuel and
     * rv_vehicles absent, the message names b_add_fuel because its check comes first. Each success
     * moves one else level deeper, and construction happens only in the innermost block, so a
     * missing required view leaves no partly built binding behind.
     */
    @NonNull
    public static SettingsBinding3 bind(@NonNull View rootView) {

        // Every required lookup follows one pattern: find by ID, cast, throw NullPointerException
        // with the resource name when nothing was found, otherwise continue. A view found with an
        // incompatible class fails the cast with ClassCastException instead.
        MaterialButton addCurrencyButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.b_add_currency);
        if (addCurrencyButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_add_currency)));
        } else {
            MaterialButton addFuelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.b_add_fuel);
            if (addFuelButton == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_add_fuel)));
            } else {
                MaterialButton addVehicleButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.b_add_vehicle);
                if (addVehicleButton == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_add_vehicle)));
                } else {
                    MaterialButton addVehicleBigButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.b_add_vehicle_big);
                    if (addVehicleBigButton == null) {
                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_add_vehicle_big)));
                    } else {
                        MaterialButton appLanguageButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.b_app_language);
                        if (appLanguageButton == null) {
                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_app_language)));
                        } else {
                            MaterialButton dateFormatButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.b_date_format);
                            if (dateFormatButton == null) {
                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_date_format)));
                            } else {
                                MaterialButton expenseTypeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.b_expense_type);
                                if (expenseTypeButton == null) {
                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_expense_type)));
                                } else {
                                    // Cast to LinearLayout although the ID begins with b_, so the
                                    // view at b_feedback must be a LinearLayout or subclass.
                                    LinearLayout feedbackLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.b_feedback);
                                    if (feedbackLayout == null) {
                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_feedback)));
                                    } else {
                                        MaterialButton reminderTimeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.b_reminder_time);
                                        if (reminderTimeButton == null) {
                                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_reminder_time)));
                                        } else {
                                            LinearLayout restoreLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.b_restore);
                                            if (restoreLayout == null) {
                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_restore)));
                                            } else {
                                                LinearLayout dropboxLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.b_to_dropbox);
                                                if (dropboxLayout == null) {
                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_to_dropbox)));
                                                } else {
                                                    LinearLayout emailLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.b_to_email);
                                                    if (emailLayout == null) {
                                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_to_email)));
                                                    } else {
                                                        LinearLayout googleDriveLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.b_to_google_drive);
                                                        if (googleDriveLayout == null) {
                                                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_to_google_drive)));
                                                        } else {
                                                            LinearLayout sdCardLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.b_to_sd_card);
                                                            if (sdCardLayout == null) {
                                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_to_sd_card)));
                                                            } else {
                                                                // Found here, long before versionLabel at
                                                                // tv_version, which is the last check. Both are
                                                                // passed near the end of the constructor's argument
                                                                // list.
                                                                LinearLayout versionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.b_version);
                                                                if (versionLayout == null) {
                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.b_version)));
                                                                } else {
                                                                    // The root cast happens only after the checks above.
                                                                    // A root of another type that has all those IDs
                                                                    // fails here with ClassCastException, and this
                                                                    // single object later fills both root and
                                                                    // rootLayout.
                                                                    CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;
                                                                    LinearLayout proVersionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_version_pro);
                                                                    if (proVersionLayout == null) {
                                                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.ll_version_pro)));
                                                                    } else {
                                                                        // Looked up as a plain View with no cast. Only its
                                                                        // presence is checked here before it is passed on.
                                                                        View loader = ViewBindings.findChildViewById(rootView, R.id.loader);
                                                                        if (loader == null) {
                                                                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.loader)));
                                                                        } else {
                                                                            // Runs in the middle of the chain, so any exception
                                                                            // PlaceholderBinding.bind throws leaves this method
                                                                            // before the later IDs are checked.
                                                                            PlaceholderBinding loaderBinding = PlaceholderBinding.bind(loader);

                                                                            // The scroll view is required like the rest. Its
                                                                            // absence stops binding before any RecyclerView is
                                                                            // looked up.
                                                                            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, R.id.nested_scroll_view);
                                                                            if (scrollView == null) {
                                                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.nested_scroll_view)));
                                                                            } else {
                                                                                // The four lists are checked in the order
                                                                                // currencies, expense types, fuels, vehicles. The
                                                                                // constructor takes them in the same relative order,
                                                                                // but with vehiclesList moved to the last parameter.
                                                                                RecyclerView currenciesList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_currencies);
                                                                                if (currenciesList == null) {
                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rv_currencies)));
                                                                                } else {
                                                                                    RecyclerView expenseTypesList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_expense_types);
                                                                                    if (expenseTypesList == null) {
                                                                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rv_expense_types)));
                                                                                    } else {
                                                                                        RecyclerView fuelsList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_fuels);
                                                                                        if (fuelsList == null) {
                                                                                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rv_fuels)));
                                                                                        } else {
                                                                                            RecyclerView vehiclesList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_vehicles);
                                                                                            if (vehiclesList == null) {
                                                                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rv_vehicles)));
                                                                                            } else {
                                                                                                // The two switches are checked after all four lists.
                                                                                                SwitchMaterial insertLastPriceSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, R.id.s_insert_last_price);
                                                                                                if (insertLastPriceSwitch == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.s_insert_last_price)));
                                                                                                } else {
                                                                                                    SwitchMaterial nightModeSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, R.id.s_night_mode);
                                                                                                    if (nightModeSwitch == null) {
                                                                                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.s_night_mode)));
                                                                                                    } else {
                                                                                                        // The three last-save labels are checked after the
                                                                                                        // lists and switches, even though the constructor
                                                                                                        // takes each one right after its own row layout.
                                                                                                        // Keep the call's argument order, not this lookup
                                                                                                        // order, aligned with the constructor.
                                                                                                        TextView dropboxLastSave = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_to_dropbox_last_save);
                                                                                                        if (dropboxLastSave == null) {
                                                                                                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_to_dropbox_last_save)));
                                                                                                        } else {
                                                                                                            TextView googleDriveLastSave = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_to_google_drive_last_save);
                                                                                                            if (googleDriveLastSave == null) {
                                                                                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_to_google_drive_last_save)));
                                                                                                            } else {
                                                                                                                TextView sdLastSave = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_to_sd_last_save);
                                                                                                                if (sdLastSave == null) {
                                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_to_sd_last_save)));
                                                                                                                } else {
                                                                                                                    // Last required check. When it passes, every
                                                                                                                    // constructor argument is known to be non-null.
                                                                                                                    TextView versionLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_version);
                                                                                                                    if (versionLabel == null) {
                                                                                                                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_version)));
                                                                                                                    } else {
                                                                                                                        // rootLayout is passed twice, as rootView and as
                                                                                                                        // rootLayout, so getRoot and the rootLayout field
                                                                                                                        // return the same instance.
                                                                                                                        SettingsBinding3 settingsBindingClass = new SettingsBinding3(rootLayout, addCurrencyButton, addFuelButton, addVehicleButton, addVehicleBigButton, appLanguageButton, dateFormatButton, expenseTypeButton, feedbackLayout, reminderTimeButton, restoreLayout, dropboxLayout, dropboxLastSave, emailLayout, googleDriveLayout, googleDriveLastSave, sdCardLayout, sdLastSave, loaderBinding, proVersionLayout, rootLayout, currenciesList, expenseTypesList, fuelsList, insertLastPriceSwitch, nightModeSwitch, scrollView, versionLabel, versionLayout, vehiclesList);
                                                                                                                        // Reached only when every required view was found;
                                                                                                                        // otherwise the method has already thrown.
                                                                                                                        return settingsBindingClass;
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
