/*
 * Drives the settings screen: setupViews wires the lists, switches and rows, updateUi draws each
 * SettingsUiState from SettingsViewModel, and handleEvent turns one-off view model events into
 * navigation, pickers or outgoing intents. Most taps only forward to the view model. Results come
 * back three ways: LiveData observed against the view lifecycle, onActivityResult for the
 * create-document and pick-document requests (codes 66 and 67), and fragment result listeners for
 * the dialogs. setupViews must run before observeViewModel, and onResume asks for fresh state each
 * time the screen returns to the foreground.
 */
package com.blogspot.pelsavia.ui.settings

import android.accounts.Account
import android.app.Activity
import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.R
import binding.SettingsBinding3 as FragmentSettingsBinding
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.ExpenseType
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.ui.currency.CurrencyFragment
import com.blogspot.pelsavia.ui.dialog.BuyProDialog
import com.blogspot.pelsavia.ui.expense_type.ExpenseTypeFragment
import com.blogspot.pelsavia.ui.fuel.FuelFragment
import com.blogspot.pelsavia.ui.vehicle.VehicleFragmentDirections
import com.blogspot.pelsavia.utils.exportFileName
import com.blogspot.pelsavia.utils.formatDate
import com.blogspot.pelsavia.utils.hideFragmentKeyboard
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import com.dropbox.core.android.Auth
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import ui.binding.viewBinding
import logging.Logger
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SettingsFragment : BaseFragment(R.layout.fragment_settings) {

    private val viewModel: SettingsViewModel by viewModels()
    private val binding by viewBinding(FragmentSettingsBinding::bind)

    companion object {

        // Returns the global action, so any destination in the navigation graph can open settings
        // through it.
        fun getSettingsGraph(): NavDirections {
            return SettingsFragmentDirections.actionGlobalSettingsFragment()
        }

        // Only writes the exception message to the log, with no separator before it; the user sees
        // nothing.
        private fun onSignInFailure(exception: Exception) {
            logSignInError(exception)
        }

        private fun logSignInError(exception: Exception) {
            Logger.log("Unable to sign in." + exception.message)
        }
    }

    /**
     * Runs on every return to the foreground, including after the document picker, the email
     * chooser or the OAuth browser flow, so the state is rebuilt from current data each time.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshState()
    }

    /**
     * setupViews installs the concrete adapters before observeViewModel subscribes, because
     * LiveData can deliver a stored value right away and updateUi casts each list's adapter to its
     * own type; in the reverse order that cast would fail on a null adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    private fun onAddVehicleBigClick(view: View) {
        viewModel.openNewVehicleForm()
    }

    private fun onProVersionClick(view: View) {
        viewModel.requestProPurchase()
    }

    private fun onAddVehicleClick(view: View) {
        viewModel.openNewVehicleForm()
    }

    /**
     * Picks one of two Base64-encoded links by UI mode type: the second when the device reports a
     * television, the first otherwise. NEW_TASK lets the view context start the activity.
     */
    private fun openContactLink(view: View) {
        val context = view.context
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        val uiMode = uiModeManager.currentModeType
        val link = if (Configuration.UI_MODE_TYPE_TELEVISION != uiMode) {
            String(Base64.decode("aHR0cHM6Ly90Lm1lL2FsZXhzdHJhbm5pa2xpdGU=", Base64.DEFAULT))
        } else {
            String(Base64.decode("aHR0cHM6Ly9zdHJhbm5pa21vZHoubWUv", Base64.DEFAULT))
        }
        val uri = Uri.parse(link)

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With no app able to open the link, the exception is swallowed and the tap has no effect.
        try {
            context.startActivity(intent)
        } catch (ignored: ActivityNotFoundException) {
        }
    }

    private fun onVersionClick(view: View) {
        viewModel.loadChanges()
    }

    private fun onReminderTimeClick(view: View) {
        viewModel.loadReminder()
    }

    private fun onInsertLastPriceChanged(button: CompoundButton, isChecked: Boolean) {
        viewModel.setInsertLastPrice(isChecked)
    }

    /**
     * This listener also fires when updateUi sets isChecked to a different value, so the view
     * model then receives the value the configuration already has.
     */
    private fun onNightModeChanged(button: CompoundButton, isChecked: Boolean) {
        viewModel.setNightMode(isChecked)
    }

    private fun openLanguageDialog(view: View) {
        findNavController().navigate(SettingsFragmentDirections.actionSettingsFragmentToChooseLanguageDialog())
    }

    private fun openFuelsScreen(view: View) {
        findNavController().navigate(FuelFragment.create())
    }

    private fun openExpenseTypesScreen(view: View) {
        findNavController().navigate(ExpenseTypeFragment.createAction())
    }

    private fun openCurrenciesScreen(view: View) {
        findNavController().navigate(CurrencyFragment.newInstance())
    }

    private fun openDateFormatScreen(view: View) {
        findNavController().navigate(SettingsFragmentDirections.actionSettingsFragmentToChooseDateFormatDialog())
    }

    private fun onCreateBackupClick(view: View) {
        createBackupFile()
    }

    private fun onEmptyClick(view: View) {}

    /**
     * Passes the app name and the export file name; any result reaches the screen through state or
     * events, not through a return value.
     */
    private fun onDropboxClick(view: View) {
        viewModel.saveToDropbox(getString(R.string.app_name), exportFileName())
    }

    /**
     * The view model answers with a BackupFileReady event, which handleEvent passes to
     * sendBackupByEmail.
     */
    private fun onEmailBackupClick(view: View) {
        viewModel.exportToEmail(exportFileName())
    }

    private fun onRestoreClick(view: View) {
        pickBackupFile()
    }

    /**
     * GET_CONTENT with the openable category limits the choice to documents that can be opened as
     * a stream. Request code 67 is matched in onActivityResult, which hands the picked Uri to
     * restore.
     */
    private fun pickBackupFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/*"
        }
        startActivityForResult(intent, 67)
    }

    /**
     * CREATE_DOCUMENT only proposes exportFileName as the title, and the user may rename it.
     * Request code 66 leads to backup, which writes into the document the user created.
     */
    private fun createBackupFile() {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/*"
            putExtra(Intent.EXTRA_TITLE, exportFileName())
        }
        startActivityForResult(intent, 66)
    }

    private fun onDropboxSelected() {
    }

    /**
     * The authority string must match the provider declared in the manifest, or getUriForFile
     * throws IllegalArgumentException.
     */
    private fun sendBackupByEmail(file: File) {
        val uri = FileProvider.getUriForFile(requireContext(), "com.blogspot.pelsavia.provider", file)

        // SENDTO with a mailto Uri restricts the chooser to email apps. The raw-Uri ClipData
        // carries the read/write grant flags to the receiving app, since EXTRA_STREAM alone does
        // not. Request code 62 has no branch in onActivityResult, so that result is ignored.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_db_name))
            putExtra(Intent.EXTRA_STREAM, uri)
            clipData = ClipData.newRawUri("", uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        startActivityForResult(Intent.createChooser(intent, null), 62)
    }

    /**
     * Every branch needs RESULT_OK, so a cancelled picker or sign-in does nothing. Codes other
     * than 61, 66 and 67 fall through unhandled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        Logger.log("=- requestCode $requestCode resultCode $resultCode")
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Google sign-in
                61 -> onDriveSignInResult(intent)
                // backup document created
                66 -> {
                    // A null intent or an intent without data is skipped silently.
                    if (intent != null) {
                        intent.data?.let { uri ->
                            Logger.debug("uri: %s", uri)
                            viewModel.backup(uri)
                        }
                    }
                }
                // backup document picked
                67 -> {
                    if (intent != null) {
                        intent.data?.let { uri ->
                            Logger.debug("uri: %s", uri)
                            viewModel.restore(uri)
                        }
                    }
                }
            }
        }
    }

    /**
     * The hour and minute go through a lenient Calendar before they reach the picker. Values in
     * range come back unchanged (7 and 5 stay 7:05), while out-of-range ones roll over, e.g. hour
     * 7, minute 75 becomes 8:15. The picker is then shown in 24-hour format and the keyboard is
     * hidden.
     */
    private fun showTimePicker(hour: Int, minute: Int) {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute

        val timePicker = MaterialTimePicker.Builder()
            .setHour(calendar[Calendar.HOUR_OF_DAY])
            .setMinute(calendar[Calendar.MINUTE])
        timePicker.setTimeFormat(TimeFormat.CLOCK_24H)

        val picker = timePicker.build()

        picker.addOnPositiveButtonClickListener { onTimeSelected(picker, it) }
        picker.show(parentFragmentManager, "TimePicker")
        hideFragmentKeyboard()
    }

    /**
     * Only the positive button saves; dismissing or cancelling the picker leaves the stored
     * reminder as it was.
     */
    private fun onTimeSelected(picker: MaterialTimePicker, view: View) {
        viewModel.saveReminder(picker.hour, picker.minute)
    }

    private fun onPrimaryAction() {}
    private fun onAccountSelected(account: Account?) {}
    private fun onDriveSignInResult(intent: Intent?) {}

    /**
     * Binding to viewLifecycleOwner removes these observers when the view is destroyed, so
     * returning from the back stack does not stack duplicate observers.
     */
    private fun observeViewModel() {
        viewModel.billingState.observe(viewLifecycleOwner, ::showBillingMessage)
        viewModel.state.observe(viewLifecycleOwner, ::updateUi)
        viewModel.events.observe(viewLifecycleOwner, ::handleEvent)
    }

    /**
     * billingState carries a string resource id, not text.
     */
    private fun showBillingMessage(messageRes: Int) {
        showMessageRes(messageRes)
    }

    /**
     * While loading, the loader is shown and the method returns early, so the previous contents
     * stay until a loaded state arrives, and only then is the loader hidden. With one vehicle item
     * only the big add button shows, with three items only the small one, and with zero items
     * neither.
     */
    private fun updateUi(state: SettingsViewModel.SettingsUiState) {
        if (state.isLoading) {
            binding.loader.container.isVisible = true
            return
        }
        (binding.vehiclesList.adapter as VehicleAdapter).submitVehicles(state.vehicleItems)
        binding.addVehicleBigButton.isVisible = state.vehicleItems.size == 1
        binding.addVehicleButton.isVisible = state.vehicleItems.size > 1

        (binding.fuelsList.adapter as FuelAdapter).submitFuels(state.fuels)
        (binding.expenseTypesList.adapter as ExpenseTypeAdapter).submitExpenseTypes(state.expenseTypes)
        (binding.currenciesList.adapter as CurrencyAdapter).submitCurrencies(state.currencies)

        binding.insertLastPriceSwitch.isChecked = state.insertLastPrice
        // Root locale keeps the uppercase result independent of the device language, e.g. "en"
        // becomes "EN".
        binding.languageButton.text = App.instance.language.uppercase(Locale.ROOT)

        // The switch follows the configuration the activity is running with, not a value from the
        // state.
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        binding.nightModeSwitch.isChecked = currentNightMode == Configuration.UI_MODE_NIGHT_YES

        // A time of 0 means no save was made and hides the label. The text is still set from epoch
        // zero, but it is not visible.
        binding.sdLastSave.isGone = state.sdTime == 0L
        binding.sdLastSave.text = getString(R.string.settings_last_save_date, formatDate(Date(state.sdTime)))
        binding.googleDriveLastSave.isGone = state.googleDriveTime == 0L
        binding.googleDriveLastSave.text = getString(
            R.string.settings_last_save_date,
            formatDate(Date(state.googleDriveTime))
        )
        binding.dropboxLastSave.isGone = state.dropBoxTime == 0L
        binding.dropboxLastSave.text = getString(
            R.string.settings_last_save_date,
            formatDate(Date(state.dropBoxTime))
        )

        val hour = state.reminderHour
        val minute = state.reminderMinute
        // Pads each part to two digits, e.g. hour 7 and minute 5 give "07:05", and 14 and 30 give
        // "14:30".
        binding.reminderTimeButton.text = "${if (hour < 10) "0$hour" else hour.toString()}:" +
                (if (minute < 10) "0$minute" else minute.toString())

        // The purchase row is shown only to non-pro users. The version label below picks the pro
        // or plain string resource around the same version text.
        binding.proVersionLayout.isVisible = !state.isPro

        if (state.isPro) {
            binding.versionLabel.text = getString(
                R.string.settings_about_version_pro,
                "3.7.8"
            )
        } else {
            binding.versionLabel.text = getString(
                R.string.settings_about_version,
                "3.7.8"
            )
        }
        binding.loader.container.isVisible = false
    }

    /**
     * Event types are tested in order and each event triggers one action; event types not listed
     * are ignored. NavigateBack starts Dropbox OAuth2 with the app key, and the token is read
     * elsewhere.
     */
    private fun handleEvent(event: BaseViewModel.Event) {
        if (event is SettingsViewModel.ShowDialog) {
            findNavController().navigate(SettingsFragmentDirections.actionGlobalVehicleFragment())
        } else if (event is SettingsViewModel.ReminderTimeSet) {
            showTimePicker(event.hour, event.minute)
        } else if (event is SettingsViewModel.NavigateBack) {
            Auth.startOAuth2Authentication(requireContext(), getString(R.string.app_key))
        } else if (event is BaseViewModel.ShowStep) {
            Toast.makeText(requireContext(), event.messageRes, Toast.LENGTH_SHORT).show()
        } else if (event is SettingsViewModel.NavigateToProPurchase) {
            onPrimaryAction()
        } else if (event is SettingsViewModel.BackupFileReady) {
            sendBackupByEmail(event.backupFile)
        } else if (event is SettingsViewModel.ChangeListLoaded) {
            // The change list is converted to an array because the navigation argument is an array
            // type.
            findNavController().navigate(
                SettingsFragmentDirections.actionSettingsFragmentToChangeLogDialog(
                    event.changes.toTypedArray()
                )
            )
        } else if (event is SettingsViewModel.LanguageChanged) {
            // Recreating the activity reloads resources, so the chosen language applies to every
            // visible string.
            requireActivity().recreate()
        } else if (event is BaseViewModel.ShowBuyPro) {
            findNavController().navigate(
                BuyProDialog.create(
                    event.buyProItems,
                    event.location
                )
            )
        }
    }

    /**
     * These keys must match the ones the dialogs and editors set their results under. A key
     * without a listener would leave its result stored until some later listener claims it.
     */
    private fun registerResultListeners() {
        setFragmentResultListener("buy_pro_dialog", this::onPurchaseResult)
        setFragmentResultListener("choose_date_format_dialog", this::onDateFormatResult)
        setFragmentResultListener("choose_language_dialog", this::onLanguageResult)
        // The editors opened from here set these results too. Claiming them keeps them from the next
        // form that listens, and the lists reload on resume.
        setFragmentResultListener("expense_type_fragment") { _, _ -> }
        setFragmentResultListener("fuel_fragment") { _, _ -> }
        setFragmentResultListener("currency_fragment") { _, _ -> }
    }

    private fun onPurchaseResult(requestKey: String, result: Bundle) {
        // A missing sku or location means "later" was chosen, and nothing is bought.
        val sku = result.getString("result_sku") ?: ""
        val location = result.getString("result_location") ?: ""
        // Both values must be non-empty. The activity is passed because the purchase flow is
        // launched from an activity.
        if (sku.isNotEmpty() && location.isNotEmpty()) viewModel.launchPurchase(requireActivity(), sku, location)
    }

    /**
     * A null format is ignored. Otherwise the format is saved, and the button is updated at once
     * with today's date in that format instead of waiting for the next state.
     */
    private fun onDateFormatResult(requestKey: String, result: Bundle) {
        val dateFormat = result.getString("result_date_format")
        if (dateFormat != null) {
            viewModel.setDateFormat(dateFormat)
            binding.bDateFormat.text = formatDate(Date(), dateFormat)
        }
    }

    /**
     * A null language is ignored. Any recreate happens only when the view model later sends
     * LanguageChanged.
     */
    private fun onLanguageResult(requestKey: String, result: Bundle) {
        val language = result.getString("result_language")
        if (language != null) {
            viewModel.setLanguage(language)
        }
    }

    /**
     * Adapters are created once per view here. updateUi only pushes new data into them. Each list
     * declares a fixed size and has nested scrolling turned off.
     */
    private fun setupViews() {
        initToolbar(R.string.settings)

        binding.vehiclesList.setHasFixedSize(true)
        binding.vehiclesList.isNestedScrollingEnabled = false
        binding.vehiclesList.layoutManager = LinearLayoutManager(requireContext())
        // A tap opens the vehicle editor with that vehicle. Toggling its enabled state saves it
        // through the view model without leaving the screen.
        binding.vehiclesList.adapter = VehicleAdapter(object : VehicleAdapter.OnVehicleClickListener {
            override fun onVehicleClick(vehicle: Vehicle) {
                findNavController().navigate(VehicleFragmentDirections.actionVehicleFragmentToVehicle(vehicle))
            }

            override fun onVehicleEnabledChanged(vehicle: Vehicle) {
                viewModel.updateVehicle(vehicle)
            }
        })
        // Both add buttons share the same action. updateUi decides which one is visible based on
        // the number of vehicle items.
        binding.addVehicleBigButton.setDebouncedClickListener(this::onAddVehicleBigClick)
        binding.addVehicleButton.setDebouncedClickListener(this::onAddVehicleClick)

        binding.fuelsList.setHasFixedSize(true)
        binding.fuelsList.isNestedScrollingEnabled = false
        binding.fuelsList.layoutManager = LinearLayoutManager(requireContext())
        binding.fuelsList.adapter = FuelAdapter(object : FuelAdapter.OnFuelClickListener {
            override fun onFuelClick(fuel: Fuel) {
                findNavController().navigate(FuelFragment.create(fuel))
            }

            override fun onFuelEnabledChanged(fuel: Fuel) {
                viewModel.updateFuel(fuel)
            }
        })
        binding.addFuelButton.setDebouncedClickListener(this::openFuelsScreen)

        binding.expenseTypesList.setHasFixedSize(true)
        binding.expenseTypesList.isNestedScrollingEnabled = false
        // Expense types are laid out in two columns, and currencies below in three.
        binding.expenseTypesList.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.expenseTypesList.adapter = ExpenseTypeAdapter(object : ExpenseTypeAdapter.OnExpenseTypeClickListener {
            override fun onExpenseTypeClick(expenseType: ExpenseType) {
                findNavController().navigate(ExpenseTypeFragment.createAction(expenseType))
            }
        })
        binding.expenseTypeButton.setDebouncedClickListener(this::openExpenseTypesScreen)

        binding.currenciesList.setHasFixedSize(true)
        binding.currenciesList.isNestedScrollingEnabled = false
        binding.currenciesList.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.currenciesList.adapter = CurrencyAdapter(object : CurrencyAdapter.OnCurrencySelectedListener {
            override fun onCurrencySelected(currency: Currency) {
                findNavController().navigate(CurrencyFragment.newInstance(currency))
            }
        })
        binding.addCurrencyButton.setDebouncedClickListener(this::openCurrenciesScreen)

        // Shows today's date in the current format as a preview. onDateFormatResult replaces it
        // when a new format is chosen.
        binding.bDateFormat.text = formatDate(Date())
        binding.bDateFormat.setDebouncedClickListener(this::openDateFormatScreen)

        binding.reminderTimeButton.setDebouncedClickListener(this::onReminderTimeClick)

        binding.insertLastPriceSwitch.setOnCheckedChangeListener(this::onInsertLastPriceChanged)
        binding.nightModeSwitch.setOnCheckedChangeListener(this::onNightModeChanged)

        binding.languageButton.setDebouncedClickListener(this::openLanguageDialog)

        // backup
        binding.sdCardLayout.setDebouncedClickListener(this::onCreateBackupClick)
        binding.googleDriveLayout.setDebouncedClickListener(this::onEmptyClick)
        binding.dropboxLayout.setDebouncedClickListener(this::onDropboxClick)
        binding.emailLayout.setDebouncedClickListener(this::onEmailBackupClick)
        binding.restoreLayout.setDebouncedClickListener(this::onRestoreClick)

        binding.proVersionLayout.setDebouncedClickListener(this::onProVersionClick)

        binding.feedbackLayout.setDebouncedClickListener(this::openContactLink)

        binding.versionLayout.setDebouncedClickListener(this::onVersionClick)
    }
}
