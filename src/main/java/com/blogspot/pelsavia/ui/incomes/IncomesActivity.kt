/*
 * Lists the incomes of the current vehicle. The view model supplies the list and the vehicle
 * through LiveData, and the activity passes the list to an IncomesAdapter and switches between the
 * list and an empty-state layout. Tapping an item opens IncomeActivity to edit that income, while
 * the floating button and the empty-state button open it for a new income. Each change to the
 * search text goes to the view model's filter, and vehicle changes and each resume are also
 * forwarded to the view model.
 */
package com.blogspot.pelsavia.ui.incomes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseListActivity
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.ui.incomes.income.IncomeActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import incomelist.IncomesAdapter
import incomelist.IncomesViewModel
import logging.Logger
import model.Income
import model.Vehicle

class IncomesActivity : BaseListActivity() {

    /**
     * Callers should start this screen through start so the back-stack flags are always set.
     */
    companion object Launcher {
        fun start(context: Context) {
            val starter = Intent(context, IncomesActivity::class.java)
            // If an instance is already on the back stack, CLEAR_TOP removes the activities above
            // it and SINGLE_TOP reuses that instance instead of creating a second list screen.
            starter.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(starter)
        }
    }

    /**
     * The view model is created on first access, kept in this activity's ViewModelStore so it
     * survives configuration changes, and built by the activity's default factory.
     */
    private val viewModel by ViewModelLazy(
        IncomesViewModel::class,
        ViewModelStoreProvider(this),
        DefaultFactoryProvider(this)
    )

    /**
     * Each view property calls findViewById on every access, so nothing is cached and the views
     * must exist in the layout given by getLayoutId.
     */
    private val emptyCreateButton: Button get() = findViewById(R.id.emptyCreateButton)

    private val emptyImage: ImageView get() = findViewById(R.id.emptyImage)

    private val emptySubtitle: TextView get() = findViewById(R.id.emptySubtitle)

    private val emptyTitle: TextView get() = findViewById(R.id.emptyTitle)

    private val fab: FloatingActionButton get() = findViewById(R.id.vFab)

    private val emptyLayout: LinearLayout get() = findViewById(R.id.vLayoutEmpty)

    private val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)

    override fun getLayoutId() = R.layout.activity_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.incomes)
        setupViews()
    }

    private fun setupViews() {
        val activity = this
        // Tapping a row opens the editor with that income, while the buttons below call start
        // without one to create a new income.
        val adapter = IncomesAdapter(object : IncomesAdapter.OnIncomeClickListener {
            override fun onIncomeClick(income: Income) {
                IncomeActivity.start(activity, income)
            }
        })
        with(recyclerView) {
            // The RecyclerView's own size does not depend on its items, so changes to the item
            // list do not force a relayout of the RecyclerView itself.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    // A positive dy means the list scrolled towards later items, which hides the
                    // button. A negative dy shows it again, and dy of 0 (for example, after a
                    // layout pass) leaves it unchanged.
                    when {
                        dy > 0 -> fab.hide()
                        dy < 0 -> fab.show()
                    }
                }
            })
        }
        with(fab) {
            setOnClickListener { openNewIncome(activity, it) }
        }
        with(emptyImage) {
            setImageResource(R.drawable.im_empty_incomes)
        }
        with(emptyTitle) {
            text = getString(R.string.incomes_empty)
        }
        with(emptySubtitle) {
            text = getString(R.string.incomes_empty_subtitle)
        }
        with(emptyCreateButton) {
            text = getString(R.string.incomes_empty_create)
            setOnClickListener { openNewIncomeFromEmpty(activity, it) }
        }
        // Both observers are bound to this activity's lifecycle, so updates arrive only while it
        // is started and stop when it is destroyed.
        viewModel.incomes()
            .observe(this) { showIncomes(activity, it) }
        viewModel.vehicle()
            .observe(this) {
                setVehicleTitle(activity, it)
            }
    }

    private fun openNewIncome(activity: IncomesActivity, it: View?) {
        IncomeActivity.start(activity)
    }

    private fun openNewIncomeFromEmpty(activity: IncomesActivity, it: View?) {
        IncomeActivity.start(activity)
    }

    private fun showIncomes(
        activity: IncomesActivity,
        items: List<Income>
    ) {
        // The cast holds because setupViews installs an IncomesAdapter before any list can arrive.
        with(activity.recyclerView.adapter as IncomesAdapter) {
            setItems(items)
        }
        with(activity.emptyLayout) {
            // An empty list shows the empty-state layout with its own create button and hides the
            // floating button. A non-empty list does the reverse, so there is only ever one way to
            // add on screen.
            visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
        with(activity.fab) {
            visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun setVehicleTitle(activity: IncomesActivity, it: Vehicle) {
        activity.setSubtitle(it.title(activity))
    }

    /**
     * Called by the base list activity when another vehicle is chosen, and forwarded so the view
     * model can reload for it.
     */
    override fun onVehicleChanged(vehicle: Vehicle) {
        viewModel.setVehicle(vehicle)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        val item = menu.findItem(R.id.action_search)
        val searchView = item.actionView as SearchView
        // Filtering runs on every keystroke rather than only on submit.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                Logger.debug("onQueryTextSubmit $query")
                // Returning false lets the SearchView carry out its default handling of both
                // events.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                Logger.debug("onQueryTextChange $newText")
                viewModel.filter(newText)
                return false
            }

        })
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Asks the view model to refresh each time the screen becomes visible, including when
     * returning from IncomeActivity.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }
}
