package com.blogspot.pelsavia.ui.settings

import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.billing.ReminderScheduler
import app.data.BackupResult
import app.data.DatabaseBackup
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Change
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.ExpenseType
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.loadChangeLog
import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.android.Auth
import com.dropbox.core.v2.DbxClientV2
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Drives the settings screen: the vehicle, fuel, expense type and currency lists, the app-wide
 * preferences (date format, language, reminder time, last price, night mode) and backup/restore.
 */
class SettingsViewModel : BaseViewModel() {

	private val mutableState = MutableLiveData(SettingsUiState())
	val state: LiveData<SettingsUiState> = mutableState

	fun refreshState() {
		viewModelScope.launch {
			mutableState.value = mutableState.value?.copy(isLoading = true)
			val loaded = withContext(Dispatchers.IO) {
				val fuels = dataRepository.getFuels()
				val currencies = dataRepository.getCurrencies()
				// Each vehicle row shows its own currency and fuel; an id that no longer resolves
				// falls back to the first one, as on the vehicle screen.
				val vehicleItems = dataRepository.getVehicles().map { vehicle ->
					SettingsUiState.VehicleItem(
						vehicle,
						currencies.find { it.id == vehicle.currencyId } ?: currencies.first(),
						fuels.find { it.id == vehicle.fuelId } ?: fuels.first()
					)
				}
				SettingsUiState(
					isLoading = false,
					vehicleItems = vehicleItems,
					fuels = fuels,
					expenseTypes = dataRepository.getExpenseTypes(),
					currencies = currencies,
					insertLastPrice = preferencesManager.getBoolean(KEY_INSERT_LAST_PRICE, true),
					sdTime = preferencesManager.getLong(KEY_SD_TIME),
					googleDriveTime = preferencesManager.getLong(KEY_GOOGLE_DRIVE_TIME),
					dropBoxTime = preferencesManager.getLong(KEY_DROPBOX_TIME),
					reminderHour = preferencesManager.getInt("reminder_hour", 9),
					reminderMinute = preferencesManager.getInt("reminder_minute", 0),
					isPro = billing.getProductFlow().value
				)
			}
			mutableState.value = loaded
		}
	}

	/**
	 * Opens the form for a new vehicle.
	 */
	fun openNewVehicleForm() {
		liveEvent.value = ShowDialog()
	}

	fun requestProPurchase() {
		publishBuyProItems("settings")
	}

	fun loadChanges() {
		viewModelScope.launch {
			val changes = withContext(Dispatchers.IO) { loadChangeLog() }
			liveEvent.value = ChangeListLoaded(changes)
		}
	}

	fun loadReminder() {
		val state = mutableState.value ?: return
		liveEvent.value = ReminderTimeSet(state.reminderHour, state.reminderMinute)
	}

	/**
	 * Stores the time of day reminders fire at and schedules the pending reminders again with it.
	 */
	fun saveReminder(hour: Int, minute: Int) {
		preferencesManager.setInt("reminder_hour", hour)
		preferencesManager.setInt("reminder_minute", minute)
		mutableState.value = mutableState.value?.copy(reminderHour = hour, reminderMinute = minute)
		ReminderScheduler.checkReminders()
	}

	fun setInsertLastPrice(insertLastPrice: Boolean) {
		preferencesManager.setBoolean(KEY_INSERT_LAST_PRICE, insertLastPrice)
	}

	/**
	 * Stores the mode that App applies at start and applies it now.
	 */
	fun setNightMode(isNight: Boolean) {
		val mode = if (isNight) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
		preferencesManager.setInt("night_mode", mode)
		AppCompatDelegate.setDefaultNightMode(mode)
	}

	fun setDateFormat(dateFormat: String) {
		preferencesManager.setString("date_format", dateFormat)
		App.instance.dateFormat = dateFormat
	}

	fun setLanguage(languageCode: String) {
		dataRepository.setLanguage(languageCode)
		dataRepository.setStringSetting("language", languageCode)
		liveEvent.value = LanguageChanged()
	}

	/**
	 * Stores the vehicle's enabled flag as switched in the list.
	 */
	fun updateVehicle(vehicle: Vehicle) {
		viewModelScope.launch(Dispatchers.IO) {
			dataRepository.saveVehicle(vehicle)
		}
	}

	/**
	 * Stores the fuel's enabled flag as switched in the list.
	 */
	fun updateFuel(fuel: Fuel) {
		viewModelScope.launch(Dispatchers.IO) {
			dataRepository.saveFuel(fuel)
		}
	}

	/**
	 * Uploads a copy of the database to the Dropbox account signed in through Auth. Without a
	 * credential, NavigateBack asks the screen to start the Dropbox sign-in.
	 */
	fun saveToDropbox(title: String, fileName: String) {
		val credential = Auth.getDbxCredential()
		if (credential == null) {
			liveEvent.value = NavigateBack()
			return
		}
		viewModelScope.launch {
			val saved = withContext(Dispatchers.IO) {
				try {
					val client = DbxClientV2(DbxRequestConfig(title), credential)
					FileInputStream(App.instance.getDatabasePath(DB_NAME)).use {
						client.files().uploadBuilder("/$fileName").uploadAndFinish(it)
					}
					true
				} catch (e: Exception) {
					Logger.log("Unable to save to Dropbox. " + e.message)
					false
				}
			}
			if (saved) {
				preferencesManager.putLong(KEY_DROPBOX_TIME, System.currentTimeMillis())
				liveEvent.value = ShowStep(R.string.common_saved)
				refreshState()
			} else {
				liveEvent.value = ShowStep(R.string.settings_error_create_file)
			}
		}
	}

	/**
	 * Copies the database to a file in the cache folder that the screen shares by e-mail.
	 */
	fun exportToEmail(fileName: String) {
		viewModelScope.launch {
			val file = withContext(Dispatchers.IO) {
				App.instance.getDatabasePath(DB_NAME).copyTo(File(App.instance.cacheDir, fileName), true)
			}
			liveEvent.value = BackupFileReady(file)
		}
	}

	fun backup(uri: Uri) {
		viewModelScope.launch {
			val result = withContext(Dispatchers.IO) { DatabaseBackup.exportDatabase(uri) }
			if (result is BackupResult.Error) {
				liveEvent.value = ShowStep(result.resId)
			} else {
				preferencesManager.putLong(KEY_SD_TIME, System.currentTimeMillis())
				liveEvent.value = ShowStep(R.string.common_saved)
				refreshState()
			}
		}
	}

	/**
	 * Replaces the database with the picked backup; the lists are loaded again from it.
	 */
	fun restore(uri: Uri) {
		viewModelScope.launch {
			val result = withContext(Dispatchers.IO) { DatabaseBackup.importDatabase(uri) }
			if (result is BackupResult.Error) {
				liveEvent.value = ShowStep(result.resId)
			} else {
				App.instance.updateWidgets()
				refreshState()
			}
		}
	}

	data class SettingsUiState(
		val isLoading: Boolean = true,
		val vehicleItems: List<VehicleItem> = emptyList(),
		val fuels: List<Fuel> = emptyList(),
		val expenseTypes: List<ExpenseType> = emptyList(),
		val currencies: List<Currency> = emptyList(),
		val insertLastPrice: Boolean = true,
		val sdTime: Long = 0L,
		val googleDriveTime: Long = 0L,
		val dropBoxTime: Long = 0L,
		val reminderHour: Int = 9,
		val reminderMinute: Int = 0,
		val isPro: Boolean = false
	) {
		data class VehicleItem(val vehicle: Vehicle, val currency: Currency, val fuel: Fuel)
	}

	class ShowDialog : Event
	class ReminderTimeSet(val hour: Int, val minute: Int) : Event
	class NavigateBack : Event
	class NavigateToProPurchase : Event
	class BackupFileReady(val backupFile: File) : Event
	class ChangeListLoaded(val changes: List<Change>) : Event
	class LanguageChanged : Event

	companion object {
		private const val DB_NAME = "PelsaVia.db"
		const val KEY_INSERT_LAST_PRICE = "insert_last_price"
		private const val KEY_SD_TIME = "sd_time"
		private const val KEY_GOOGLE_DRIVE_TIME = "google_drive_time"
		private const val KEY_DROPBOX_TIME = "dropbox_time"
	}
}
