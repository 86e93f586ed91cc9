/*
 * Shows each tag string as a row title on its own.
 */
package net.pelvevik.androidcolocator.adapters

class TagsAdapter : BaseAdapter2<String>() {
    override fun bind(row: Row, item: String) = row.show(item)
}
