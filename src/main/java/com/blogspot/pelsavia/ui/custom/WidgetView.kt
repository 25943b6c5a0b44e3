/*
 * Renders one dashboard tile. bindWidgetItem clears the children, stores the widget and inflates
 * one of four layouts chosen by the WidgetItem subtype. Each bind step installs a debounced click
 * handler that passes the stored widget to the WidgetListener. Size comes either from grid cells
 * through RelativeLayout parameters or from a fixed square through LinearLayout parameters. The
 * two animation methods change alpha and stacking when they finish. Call order matters:
 * setOnClickListener must run before the first click, and bindWidgetItem before setSize or any
 * click, because both read lateinit fields.
 */
package com.blogspot.pelsavia.ui.custom

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dashboard.WidgetItem
import app.format.ValueFormatter
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.StatisticsItem
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.model.dto.Widget
import com.blogspot.pelsavia.utils.dpToPx
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import com.google.android.material.card.MaterialCardView

class WidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Set only through setOnClickListener. A click that arrives before then reads the
     * uninitialized lateinit and throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: WidgetListener

    /**
     * Assigned in bindWidgetItem. setSize and every click handler read it, so they fail if called
     * before the first bind.
     */
    private lateinit var widget: Widget

    /**
     * View.inflate with this as root attaches the value layout directly to this view, so the
     * findViewById calls below search only the freshly inflated children.
     */
    private fun bindWidgetValue(item: StatisticsItem) {
        View.inflate(context, R.layout.view_widget_value, this)
        val unitText = ValueFormatter.formatUnit(context, item.key, item.unit)
        val cardView = findViewById<MaterialCardView>(R.id.widget_value_card_view)
        val titleTextView = findViewById<TextView>(R.id.widget_value_tv_title)
        val valueTextView = findViewById<TextView>(R.id.widget_value_tv_value)
        val unitTextView = findViewById<TextView>(R.id.widget_value_tv_unit)
        // The title is built from the same key and unit as the unit label, so both stay consistent
        // for one statistic.
        titleTextView.text = ValueFormatter.buildLabel(context, item.key, item.unit)
        // COMPLEX_UNIT_PX means the size is read as raw pixels, so each dp value is converted with
        // dpToPx before it is passed.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14))
        valueTextView.text = item.value
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16))
        unitTextView.text = unitText
        unitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14))
        // An empty formatted unit, for example for a plain count, hides the unit view entirely
        // with GONE. It takes no space, so no gap follows the value.
        unitTextView.visibility = if (unitText.isEmpty()) View.GONE else View.VISIBLE
        setDebouncedClickListener { valueClick() }
    }

    /**
     * Shows a vehicle's logo and title. Only the default vehicle gets the dotted-outline ripple
     * background; any other vehicle keeps the background defined in the layout.
     */
    private fun bindWidgetLogo(vehicle: Vehicle) {
        View.inflate(context, R.layout.view_widget_logo, this)
        val backgroundLayout = findViewById<LinearLayout>(R.id.widget_logo_ll_background)
        val logoImageView = findViewById<ImageView>(R.id.widget_logo_iv_logo)
        val titleTextView = findViewById<TextView>(R.id.widget_logo_iv_title)
        if (vehicle.isDefault()) {
            backgroundLayout.background = ContextCompat.getDrawable(
                context, R.drawable.ripple_dotted_outline
            )
        }
        logoImageView.setImageResource(vehicle.getLogo(context))
        titleTextView.text = vehicle.getTitle(context)
        setDebouncedClickListener { logoClick() }
    }

    private fun bindWidgetAdd() {
        View.inflate(context, R.layout.view_widget_add_new, this)
        // Adding blocks repeat clicks for 1000 ms, while the other kinds use the default 300 ms.
        setDebouncedClickListener(1000L) { addClick() }
    }

    /**
     * Picks icon, label and colours from widget.type. It reads the widget field, so it depends on
     * bindWidgetItem having assigned it first.
     */
    private fun bindWidgetButton() {
        View.inflate(context, R.layout.view_widget_button, this)
        val cardView = findViewById<MaterialCardView>(R.id.widget_button_card_view)
        val plusImageView = findViewById<ImageView>(R.id.widget_button_iv_plus)
        val iconImageView = findViewById<ImageView>(R.id.widget_button_iv_icon)
        val textTextView = findViewById<TextView>(R.id.widget_button_tv_text)
        // Types not matched here keep the layout's defaults. The refill, expense and income
        // tiles show the plus icon and use the white-on-coloured style.
        when (widget.type) {
            Widget.TYPE_REFILLS -> {
                iconImageView.setImageResource(R.drawable.ic_refill)
                textTextView.setText(context.getText(R.string.refills))
            }
            Widget.TYPE_REFILL -> {
                plusImageView.visibility = View.VISIBLE
                iconImageView.setImageResource(R.drawable.ic_refill_white)
                textTextView.setText(context.getText(R.string.refill))
                textTextView.setTextColor(ContextCompat.getColor(context, R.color.white_or_orange))
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.orange_or_grey5))
                cardView.rippleColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
            }
            Widget.TYPE_EXPENSES -> {
                iconImageView.setImageResource(R.drawable.ic_expense)
                textTextView.setText(context.getText(R.string.expenses))
            }
            Widget.TYPE_INCOMES -> {
                iconImageView.setImageResource(R.drawable.ic_income)
                textTextView.setText(context.getText(R.string.incomes))
            }
            Widget.TYPE_EXPENSE -> {
                plusImageView.visibility = View.VISIBLE
                iconImageView.setImageResource(R.drawable.ic_expense_white)
                textTextView.setText(context.getText(R.string.expense))
                textTextView.setTextColor(ContextCompat.getColor(context, R.color.white_or_orange))
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.orange_or_grey5))
                cardView.rippleColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
            }
            Widget.TYPE_INCOME -> {
                plusImageView.visibility = View.VISIBLE
                iconImageView.setImageResource(R.drawable.ic_income_white)
                textTextView.setText(context.getText(R.string.income))
                textTextView.setTextColor(ContextCompat.getColor(context, R.color.white_or_orange))
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.orange_or_grey5))
                cardView.rippleColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
            }
            Widget.TYPE_STATISTICS -> {
                iconImageView.setImageResource(R.drawable.ic_statistics)
                textTextView.setText(context.getText(R.string.statistics))
            }
            Widget.TYPE_CHARTS -> {
                iconImageView.setImageResource(R.drawable.ic_charts)
                textTextView.setText(context.getText(R.string.charts))
            }
            Widget.TYPE_CALCULATOR -> {
                iconImageView.setImageResource(R.drawable.ic_calculator)
                textTextView.setText(context.getText(R.string.calculator))
            }
            Widget.TYPE_TIRES -> {
                iconImageView.setImageResource(R.drawable.ic_tires)
                textTextView.setText(context.getText(R.string.tires))
            }
            Widget.TYPE_REMINDERS -> {
                iconImageView.setImageResource(R.drawable.ic_reminder)
                textTextView.setText(context.getText(R.string.reminders))
            }
        }
        // Uses the default debounce, unlike the add tile.
        setDebouncedClickListener { btnClick() }
    }

    /**
     * Places the tile on a grid whose cells are cellSize pixels square. For example, columnSpan 2,
     * rowSpan 1, x 1, y 3 and cellSize 100 give a 200×100 view with left margin 100 and top margin
     * 300. The parameters are RelativeLayout ones, so the parent is expected to be a
     * RelativeLayout.
     */
    fun setSize(cellSize: Int) {
        layoutParams = RelativeLayout.LayoutParams(
            widget.columnSpan * cellSize,
            widget.rowSpan * cellSize
        ).also {
            it.leftMargin = widget.x * cellSize
            it.topMargin = widget.y * cellSize
        }
    }

    fun applyDefaultSize() {
        // Gives a square 1.15 times the minimum widget dimension, truncated by toInt. For example,
        // 100 px becomes 115 px.
        val size = (context.resources.getDimensionPixelSize(R.dimen.min_widget_size) * 1.15).toInt()
        // LinearLayout parameters, so this form of sizing suits a LinearLayout parent, unlike
        // setSize.
        layoutParams = LinearLayout.LayoutParams(size, size)
    }

    /**
     * Only the name matches View.setOnClickListener; it takes a WidgetListener and stores it
     * without registering any View click listener.
     */
    fun setOnClickListener(listener: WidgetListener) {
        this.listener = listener
    }

    fun bindWidgetItem(widgetItem: WidgetItem) {
        this.widget = widgetItem.widget
        // Tagging with the widget id lets a parent locate this view by id.
        tag = widget.id
        // Each bind inflates into this view, so without clearing first a rebind would stack a
        // second layout. The findViewById calls would then still return views from the old layout.
        removeAllViews()
        when (widgetItem) {
            is WidgetItem.AddItem -> bindWidgetAdd()
            is WidgetItem.LogoItem -> bindWidgetLogo(widgetItem.vehicle)
            is WidgetItem.ValueItem -> bindWidgetValue(widgetItem.item)
            is WidgetItem.ButtonItem -> bindWidgetButton()
        }
    }

    /**
     * Plays the increase animation resource. When it ends, the view is left at 0.75 alpha and
     * moved to the top of its parent's drawing order so it shows above sibling tiles.
     */
    fun animateIncrease() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.increase)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                alpha = 0.75f
                bringToFront()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        startAnimation(animation)
    }

    /**
     * Counterpart of animateIncrease. When it ends, it restores full opacity. Setting isSelected
     * true then false refreshes the selected drawable state and always leaves the view unselected,
     * whatever its previous state.
     */
    fun animateDecrease() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.decrease)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                alpha = 1f
                isSelected = true
                isSelected = false
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        startAnimation(animation)
    }

    /**
     * All four click handlers do the same thing: they report the widget bound at click time, not
     * at listener setup. They differ only by name per tile kind.
     */
    private fun logoClick() = listener.onWidgetClick(widget)

    private fun valueClick() = listener.onWidgetClick(widget)

    private fun btnClick() = listener.onWidgetClick(widget)

    private fun addClick() = listener.onWidgetClick(widget)

    /**
     * Callback for taps on any tile kind. The receiver tells kinds apart through the Widget passed
     * in.
     */
    interface WidgetListener {
        fun onWidgetClick(widget: Widget)
    }
}
