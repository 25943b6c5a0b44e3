/*
 * Runs the first-run setup screen. Clicks on the mark and language buttons and typing in the
 * currency and distance-unit fields go to FirstRunViewModel. Its uiState is drawn back into the
 * views, and its one-off events trigger navigation, activity recreation, field resets or applying
 * defaults. Dialog choices come back through fragment result listeners keyed by dialog name.
 * Continue and the system back button both finish setup with the same hyphen-joined language
 * string, and onResume lets the view model process pending change flags each time the screen
 * returns.
 */
package com.blogspot.pelsavia.ui.main.first_run

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.R
import binding.WelcomeSetupBinding as FragmentFirstRunBinding
import com.blogspot.pelsavia.ui.settings.SettingsViewModel
import com.blogspot.pelsavia.ui.vehicle.VehicleViewModel
import com.blogspot.pelsavia.utils.LanguageCodes
import com.blogspot.pelsavia.utils.hideFragmentKeyboard
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import app.format.LocaleHelper
import ui.binding.viewBinding

class FirstRunFragment : BaseFragment(R.layout.fragment_first_run) {

    private val viewModel: FirstRunViewModel by viewModels()
    private val binding by viewBinding(FragmentFirstRunBinding::bind)

    private fun observeViewModel() {
        // A null state is skipped, so the views keep their last content.
        viewModel.uiState.observe(viewLifecycleOwner) { it?.let(::applyState) }
        viewModel.events.observe(viewLifecycleOwner, ::handleEvent)
    }

    private fun setupCallbacks() {
        // Results are read from the bundle under "result_mark" and "result_language" in the
        // handlers below.
        setFragmentResultListener("choose_mark_dialog", ::onMarkResult)
        setFragmentResultListener("choose_language_dialog", ::onLanguageResult)
        // Tied to viewLifecycleOwner, so it is removed with the view; being enabled from the
        // start, it replaces the default back behaviour, so back finishes setup instead of just
        // leaving the screen.
        requireActivity().onBackPressedDispatcher
            .addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        // Joins the two codes with a hyphen, so codes "en" and "de" give "en-de";
                        // onContinueClick builds the same string.
                        val langAndCode = LocaleHelper.currentLanguageCode() + "-" + App.instance.language
                        viewModel.completeSetup(langAndCode)
                    }
                }
            )
    }

    private fun setupViews() {
        binding.bVehicleMark.setDebouncedClickListener { onMarkClick(it) }
        binding.etCurrency.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // no-op
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            // Fires on every keystroke with the trimmed text; a blank or whitespace-only field
            // sends the default currency string instead, so the view model never gets an empty
            // title.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s.toString().trim()
                if (str.isEmpty()) {
                    viewModel.setCurrencyTitle(getString(R.string.vehicle_default_currency))
                } else {
                    viewModel.setCurrencyTitle(str)
                }
            }
        })
        binding.etDistanceUnit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // no-op
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            // Same rule as the currency field: blank input falls back to the default distance-unit
            // string.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s.toString().trim()
                if (str.isEmpty()) {
                    viewModel.updateDistanceUnit(getString(R.string.vehicle_default_distance_unit))
                } else {
                    viewModel.updateDistanceUnit(str)
                }
            }
        })
        binding.bAppLanguage.setDebouncedClickListener { onLanguageClick(it) }
        binding.bContinue.setDebouncedClickListener { onContinueClick(it) }
    }

    private fun applyState(state: FirstRunViewModel.UiState) {
        showMark(state.vehicle.mark)
        // setText fires the currency watcher, which sends the same title back to the view model;
        // the selection then puts the cursor at the end of the text.
        binding.etCurrency.setText(state.currency.title)
        binding.etCurrency.setSelection(binding.etCurrency.length())
        binding.etDistanceUnit.setText(state.vehicle.distanceUnit)
        binding.etDistanceUnit.setSelection(binding.etDistanceUnit.length())
        val langs = resources.getStringArray(R.array.languages)
        // LanguageCodes.languages must list codes in the same order as R.array.languages, and
        // appLanguage must be one of them, since indexOf gives -1 for an unknown code.
        val langIndex = LanguageCodes.languages.indexOf(state.appLanguage)
        binding.bAppLanguage.setText(langs[langIndex])
    }

    private fun showMark(mark: String) {
        // The key "other" shows the generic choose prompt instead of a display name.
        if (mark == "other") {
            binding.bVehicleMark.setText(getString(R.string.common_choose))
            return
        }
        // entries have the form "<key>|<display name>"
        val vehicleMarks = resources.getStringArray(R.array.vehicle_marks)
        // Takes the first entry containing "<mark>|", e.g. mark "abc" matches "abc|Abc"; with no
        // match the last entry is used.
        val fullVehicleMark = vehicleMarks.firstOrNull { it.contains("$mark|") } ?: vehicleMarks.last()
        // Shows the part after the first "|", so "abc|Abc" displays "Abc"; every entry needs a
        // "|".
        val vehicleMark = fullVehicleMark.split("|")[1]
        binding.bVehicleMark.setText(vehicleMark)
    }

    private fun handleEvent(event: BaseViewModel.Event) {
        // Event types not listed here are ignored.
        when (event) {
            is FirstRunViewModel.FinishedState -> findNavController().popBackStack()
            is VehicleViewModel.MarkSelection -> findNavController().navigate(FirstRunFragmentDirections.actionToChooseMark(
                event.mark
            ))
            is SettingsViewModel.LanguageChanged -> requireActivity().recreate()
            is FirstRunViewModel.CurrencyChangedState -> {
                // Writing the default here also fires the watcher, so the view model receives the
                // default currency too.
                binding.etCurrency.setText(getString(R.string.vehicle_default_currency))
                binding.etCurrency.setSelection(binding.etCurrency.length())
                hideFragmentKeyboard()
            }
            is FirstRunViewModel.DistanceUnitChangedState -> {
                binding.etDistanceUnit.setText(getString(R.string.vehicle_default_distance_unit))
                binding.etDistanceUnit.setSelection(binding.etDistanceUnit.length())
                hideFragmentKeyboard()
            }
            is FirstRunViewModel.DefaultSettingsChangedState -> {
                // Passes localized defaults from this fragment's resources; the arguments are
                // positional, so their order must match applyDefaults.
                viewModel.applyDefaults(
                    getString(R.string.vehicle_default_model),
                    getString(R.string.fuel_default_unit),
                    getString(R.string.fuel_default_title_92),
                    getString(R.string.fuel_default_title_95),
                    getString(R.string.fuel_default_title_diesel),
                    getString(R.string.fuel_default_title_gas),
                    getString(R.string.vehicle_default_currency_2),
                    resources.getStringArray(R.array.expense_default_types)
                )
            }
        }
    }

    private fun onMarkResult(@Suppress("UNUSED_PARAMETER") key: String, bundle: Bundle) {
        // A bundle without "result_mark" leaves the mark unchanged.
        bundle.getString("result_mark")?.let(viewModel::changeVehicleMark)
    }

    private fun onLanguageResult(@Suppress("UNUSED_PARAMETER") key: String, bundle: Bundle) {
        // A chosen language is applied together with the default currency and unit from the
        // current resources; with no "result_language" nothing happens.
        bundle.getString("result_language")?.let { language ->
            val currency = getString(R.string.vehicle_default_currency)
            val unit = getString(R.string.vehicle_default_distance_unit)
            viewModel.applySettings(language, currency, unit)
        }
    }

    private fun onMarkClick(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.openVehicleSettings()
    }

    private fun onLanguageClick(@Suppress("UNUSED_PARAMETER") view: View) {
        findNavController().navigate(FirstRunFragmentDirections.actionToChooseLanguage())
    }

    private fun onContinueClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val lang = LocaleHelper.currentLanguageCode() + "-" + App.instance.language
        viewModel.completeSetup(lang)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the dialogs and after the activity is
        // recreated.
        viewModel.handleChangeFlags()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The text watchers are installed before observing, so text written by applyState also
        // passes through them.
        setupViews()
        observeViewModel()
        setupCallbacks()
    }
}
