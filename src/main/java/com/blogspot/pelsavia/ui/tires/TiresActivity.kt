/*
 * Lists the tires from TiresViewModel in a RecyclerView and sends taps to the screens that edit
 * tires and tire events. onCreate builds the list and its adapter first and only then starts
 * observing items, because the observer casts whatever adapter the list holds. onResume asks the
 * view model to refresh, so the list reloads on every return to this screen. Each emitted list
 * goes to the adapter and decides whether the empty-state block or the add button is shown.
 */
package com.blogspot.pelsavia.ui.tires

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.ui.tires.event.TireEventActivity
import com.blogspot.pelsavia.ui.tires.tire.TireActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import model.Tire
import model.Vehicle
import tires.TiresItemsAdapter
import tires.TiresViewModel
import utils.setDebouncedClickListener

class TiresActivity : BaseActivity() {

    private val viewModel: TiresViewModel by viewModels()
    /**
     * Each getter calls findViewById on every access instead of caching, so these views resolve
     * only once a layout holding these ids is the content view.
     */
    private val emptyCreateButton get() = findViewById<Button>(R.id.vEmptyCreate)
    private val emptyImage get() = findViewById<ImageView>(R.id.vEmptyImage)
    private val emptyTitle get() = findViewById<TextView>(R.id.vEmptyTitle)
    private val emptySubtitle get() = findViewById<TextView>(R.id.vEmptySubtitle)
    private val fab get() = findViewById<FloatingActionButton>(R.id.vFab)
    private val emptyLayout get() = findViewById<LinearLayout>(R.id.vLayoutEmpty)
    private val recyclerView get() = findViewById<RecyclerView>(R.id.vRecyclerView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.tires)
        setupList()
        observeTires()
    }

    /**
     * A shared list layout: setupList fills its empty-state image and texts with the tire strings.
     */
    override fun getLayoutId() = R.layout.activity_list

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onVehicleChanged(vehicle: Vehicle) {
    }

    // region Setup
    private fun setupList() {
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@TiresActivity)
            adapter = TiresItemsAdapter(object : TiresItemsAdapter.Listener {
                override fun onTireClicked(tire: Tire) {
                    TireActivity.start(this@TiresActivity, tire.id)
                }

                override fun onEventClicked(tireId: Int, eventId: Int) {
                    TireEventActivity.start(this@TiresActivity, tireId, eventId)
                }
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Scrolling down (dy > 0) hides the add button and scrolling up shows it; dy
                    // == 0 leaves it as it is.
                    if (dy > 0) fab.hide()
                    else if (dy < 0) fab.show()
                }
            })
        }
        // Started without a tire id, like the empty-state button below, so it opens the form for a
        // new tire.
        fab.setOnClickListener { TireActivity.start(this) }
        emptyImage.setImageResource(R.drawable.im_empty_tires)
        emptySubtitle.text = getString(R.string.tires_empty_subtitle)
        emptyTitle.text = getString(R.string.tires_empty)
        emptyCreateButton.text = getString(R.string.tires_empty_create)
        emptyCreateButton.setDebouncedClickListener {
            TireActivity.start(this@TiresActivity)
        }
    }
    // endregion

    private fun observeTires() {
        viewModel.items.observe(this) { items ->
            (recyclerView.adapter as TiresItemsAdapter).setItems(items)
            // The empty layout and the add button are always shown opposite each other: an empty
            // list shows the layout with its own create button and hides the FAB.
            emptyLayout.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            fab.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, TiresActivity::class.java)
            context.startActivity(intent)
        }
    }
}
