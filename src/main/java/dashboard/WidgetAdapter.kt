/*
 * Keeps a list of WidgetItem entries and shows each one as a WidgetView built in code, with no
 * layout inflated. setItems fills the list, the RecyclerView then creates views and binds each
 * position, and each bound view passes a click on to the listener as a Widget.
 */
package dashboard

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.WidgetItem
import com.blogspot.pelsavia.model.dto.Widget
import com.blogspot.pelsavia.ui.custom.WidgetView

/**
 * Row of widget previews in AddNewWidgetDialog; a tap on a preview reports its Widget.
 */
class WidgetAdapter(
    val listener: OnWidgetSelectedListener
) : RecyclerView.Adapter<WidgetAdapter.WidgetViewHolder>() {

    private val items = mutableListOf<WidgetItem>()

    /**
     * The entries are copied, so later changes to the caller's list show only after another
     * setItems call. notifyDataSetChanged rebinds every row.
     */
    fun setItems(items: List<WidgetItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetViewHolder {
        val widgetView = WidgetView(parent.context)
        widgetView.applyDefaultSize()
        return WidgetViewHolder(widgetView)
    }

    override fun onBindViewHolder(viewHolder: WidgetViewHolder, position: Int) {
        viewHolder.bindItem(items[position])
    }

    inner class WidgetViewHolder(private val widgetView: WidgetView) : RecyclerView.ViewHolder(widgetView) {

        fun bindItem(item: WidgetItem) {
            widgetView.bindWidgetItem(item)
            // Set again on every bind, replacing the listener a recycled view kept from its
            // earlier item.
            widgetView.setOnClickListener(object : WidgetView.WidgetListener {
                override fun onWidgetClick(widget: Widget) {
                    listener.onWidgetSelected(widget)
                }
            })
        }
    }

    interface OnWidgetSelectedListener {
        fun onWidgetSelected(widget: Widget)
    }
}
