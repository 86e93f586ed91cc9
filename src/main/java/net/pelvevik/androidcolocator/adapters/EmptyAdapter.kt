/*
 * A BaseAdapter2 whose bind sets nothing, for a list without rows.
 */
package net.pelvevik.androidcolocator.adapters

/** A list with no rows, in place until there is something to list. */
class EmptyAdapter : BaseAdapter2<Any>() {
    override fun bind(row: Row, item: Any) {}
}
