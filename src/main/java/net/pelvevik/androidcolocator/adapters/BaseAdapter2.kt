/*
 * Base for the detail screen's lists: a subclass gives the item type and a bind, and every row
 * inflates the same event_detail_row layout into a Row holder. Assigning items redraws the whole
 * list. onBindViewHolder passes the item at the position to bind, which usually calls Row.show to
 * fill the row's parts and hide the ones not given.
 */
package net.pelvevik.androidcolocator.adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allevan.railbird.R

/** A list of a detail screen: one event_detail_row per item. */
abstract class BaseAdapter2<T> : RecyclerView.Adapter<BaseAdapter2.Row>() {

    var items: List<T> = emptyList()
        set(value) {
            field = value
            // Any assignment, even of the same list, redraws every row, because no per-item change
            // events are sent.
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.event_detail_row, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) = bind(holder, items[position])

    protected abstract fun bind(row: Row, item: T)

    /** Icon, title, subtitle and action of a row; each is hidden when not given. */
    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.row_icon)
        val title: TextView = view.findViewById(R.id.row_title)
        val subtitle: TextView = view.findViewById(R.id.row_subtitle)
        val action: TextView = view.findViewById(R.id.row_action)

        // The title is always set. The subtitle and action hide when null or empty, and the icon
        // hides when image is null. Every part is set on each call, so a recycled row keeps
        // nothing from its last item.
        fun show(titleText: CharSequence?, subtitleText: CharSequence? = null, image: Drawable? = null,
                 actionText: CharSequence? = null) {
            title.text = titleText
            subtitle.text = subtitleText
            subtitle.visibility = if (subtitleText.isNullOrEmpty()) View.GONE else View.VISIBLE
            icon.setImageDrawable(image)
            icon.visibility = if (image == null) View.GONE else View.VISIBLE
            action.text = actionText
            action.visibility = if (actionText.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
