/*
 * Edits one tire record. Each text field and season toggle passes its change straight to
 * TireViewModel, and the screen redraws itself from the ViewModel's LiveData streams. onCreate
 * wires the listeners first and the observers second, and every onResume asks the ViewModel to
 * load the tire, which showTire then renders. Saving is started from the save button or the done
 * menu item; deleting only runs after a confirmation dialog. The vehicle is picked in
 * VehiclesDialog, and the choice comes back through onVehicleSelected.
 */
package com.blogspot.pelsavia.ui.tires.tire

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.activity.viewModels

import base.BaseActivity

import com.blogspot.pelsavia.R

import dialogs.VehiclesDialog

import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import extensions.setBackgroundRes
import extensions.setSafeOnClickListener

import ids.ViewIds

import models.Tire
import models.Vehicle

import viewmodel.TireViewModel

class TireActivity : BaseActivity(), VehiclesDialog.Listener {

    private val tireViewModel: TireViewModel by viewModels()
    /**
     * Each of these getters runs findViewById again on every access instead of keeping the view in
     * a field.
     */
    private val titleLayout: TextInputLayout
        get() = findViewById(ViewIds.vTitleLayout)
    private val titleInput: TextInputEditText
        get() = findViewById(ViewIds.vTitle)
    private val sizeInput: TextInputEditText
        get() = findViewById(ViewIds.vSize)
    private val quantityInput: TextInputEditText
        get() = findViewById(ViewIds.vQuantity)
    private val commentInput: TextInputEditText
        get() = findViewById(ViewIds.vComment)
    private val vehicleButton: MaterialButton
        get() = findViewById(ViewIds.vVehicle)
    private val winterView: ImageView
        get() = findViewById(ViewIds.vWinter)
    private val summerView: ImageView
        get() = findViewById(ViewIds.vSummer)
    private val saveButton: Button
        get() = findViewById(ViewIds.vSave)
    private val deleteButton: Button
        get() = findViewById(ViewIds.vDelete)

    private fun setupListeners() {
        vehicleButton.setSafeOnClickListener {
            tireViewModel.onVehicleClick()
        }
        titleInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int,
                after: Int
            ) {
            }

            // Typing clears the error that the titleRequired observer set. The setText calls in
            // showTire also fire this watcher and the ones below, so loaded values are sent back
            // to the ViewModel too.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                titleLayout.error = null
                tireViewModel.onTitleChanged(s.toString())
            }
        })
        sizeInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tireViewModel.onSizeChanged(s.toString())
            }
        })
        quantityInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tireViewModel.onQuantityChanged(s.toString())
            }
        })
        winterView.setSafeOnClickListener {
            // The tag holds the current state, so this flips it. For example, a tag of "" gives
            // true, and the view becomes outlined and tagged "pressed". The view is restyled
            // before the ViewModel hears of the click.
            setSeasonPressed(winterView, winterView.tag != "pressed")
            tireViewModel.onWinterClick()
        }
        summerView.setSafeOnClickListener {
            setSeasonPressed(summerView, summerView.tag != "pressed")
            tireViewModel.onSummerClick()
        }
        commentInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tireViewModel.onCommentChanged(s.toString())
            }
        })
        saveButton.setSafeOnClickListener {
            tireViewModel.onSaveClick()
        }
        deleteButton.setSafeOnClickListener {
            // tireViewModel.delete runs only from the positive button. The cancel button has a
            // null listener, so it just closes the dialog.
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.common_delete_question)
                .setMessage(R.string.tire_delete_message)
                .setPositiveButton(R.string.common_delete) { _, _ ->
                    tireViewModel.delete()
                }
                .setNegativeButton(R.string.common_cancel, null)
                .create()
                .show()
        }
    }

    private fun observeViewModel() {
        tireViewModel.tire
            .observe(this) { tire ->
                showTire(tire)
            }
        tireViewModel.vehicle
            .observe(this) { vehicle ->
                vehicleButton.text = vehicle.getDisplayName(this)
            }
        // A null request shows nothing, so only a non-null value opens the vehicle picker.
        tireViewModel.vehiclesDialog.observe(this) { request ->
            if (null != request) {
                VehiclesDialog.show(supportFragmentManager, request.vehicles, request.currentVehicle)
            }
        }
        // The emitted value is ignored, so any emission shows the required error under the title
        // field.
        tireViewModel.titleRequired.observe(this) {
            titleLayout.error = getString(R.string.common_required)
        }
        tireViewModel.message.observe(this) { message ->
            showMessage(message)
        }
        tireViewModel.close.observe(this) {
            closeScreen()
        }
    }

    // The view's tag remembers whether the season toggle is pressed.
    private fun setSeasonPressed(view: ImageView, isPressed: Boolean) {
        // The listeners compare against the exact strings "pressed" and "", so both the tag and
        // the background must change together here.
        if (isPressed) {
            view.tag = "pressed"
            view.setBackgroundRes(R.drawable.ripple_rounded_outline)
        } else {
            view.tag = ""
            view.setBackgroundRes(R.drawable.ripple_rounded)
        }
    }

    private fun showTire(tire: Tire) {
        // An id of -1 marks a new tire, the same value as the default in start. In that case the
        // toolbar shows the tires title and the delete button stays hidden; any other id means an
        // existing record is being edited.
        val title = if (tire.id == -1) {
            getString(R.string.tires)
        } else {
            getString(R.string.common_editing)
        }
        setToolbarTitle(title)
        titleInput.setText(tire.title)
        sizeInput.setText(tire.size)
        // A quantity of 0 or less leaves the field's current text as it is, so a new tire does not
        // show "0".
        if (tire.quantity > 0) {
            quantityInput.setText(tire.quantity.toString())
        }
        // Both toggles take their state from the model each time, which overwrites any local
        // toggling done since the last load.
        setSeasonPressed(winterView, tire.isWinter)
        setSeasonPressed(summerView, tire.isSummer)
        commentInput.setText(tire.comment)
        deleteButton.visibility = if (tire.id != -1) {
            View.VISIBLE
        } else View.GONE
        // The cursor is placed and focus requested only when the title is empty. Here the length
        // is always 0, so the cursor goes to the start.
        if (tire.title.isEmpty()) {
            titleInput.setSelection(tire.title.length)
            titleInput.requestFocus()
        }
    }

    override fun onVehicleSelected(vehicle: Vehicle) {
        tireViewModel.onVehicleSelected(vehicle)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tire
    }

    /**
     * Listeners are attached before the observers start, so the first emitted tire already passes
     * through the watchers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeIcon(R.drawable.ic_close)
        setupListeners()
        observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The done action saves in the same way as the save button, and returns true to mark the
        // item as handled.
        if (item.itemId == R.id.action_done) {
            tireViewModel.onSaveClick()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The tire is reloaded on every resume, for example after returning from another screen.
        // showTire then overwrites the fields with the loaded values.
        tireViewModel.loadTire()
    }

    companion object {
        /**
         * Without an id, -1 is sent under the "id" extra, which showTire treats as a new tire.
         */
        fun start(context: Context, id: Int = -1) {
            val intent = Intent(context, TireActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
