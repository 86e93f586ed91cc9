/*
 * Lists the rows of a Cursor as ListCellView cells for an AdapterView, and every position move
 * happens on that one shared cursor. getView moves the cursor to the row and reads Title, Subtitle
 * and PhotoSuffix. When the cursor is a SearchCursor, it bolds the query's first match in the
 * title. getItem and getItemId leave the cursor on the row they were asked for.
 */
package net.pelvevik.androidcolocator.adapters

import android.content.Context
import android.database.Cursor
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.allevan.android.goevent.goframework.manager.ImageLoader
import net.pelvevik.androidcolocator.sql.CursorReader
import net.pelvevik.androidcolocator.storage.SearchCursor
import net.pelvevik.androidcolocator.widget.ListCellView
import java.util.Locale

/**
 * Search results: one cell per row (Title, Subtitle, photo of PhotoSuffix), the query in bold.
 * Like CursorAdapter, getItemId moves the cursor to the row, so a click handler reads that row.
 */
class SearchResultsAdapter(private val context: Context, private val cursor: Cursor?, private val idColumn: String) : BaseAdapter() {

    fun getCursor(): Cursor? = cursor

    override fun getCount() = cursor?.count ?: 0

    /**
     * Returns the cursor itself, moved to the row, or null when the move fails. A later move
     * changes which row it points at.
     */
    override fun getItem(position: Int): Any? = cursor?.takeIf { it.moveToPosition(position) }

    override fun getItemId(position: Int): Long =
        if (cursor != null && cursor.moveToPosition(position)) cursor.getLong(cursor.getColumnIndexOrThrow(idColumn)) else 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Only a ListCellView is reused; any other recycled view is replaced by a new cell. With
        // no cursor the cell is returned unfilled.
        val cell = convertView as? ListCellView ?: ListCellView(context)
        val row = cursor ?: return cell
        row.moveToPosition(position)
        cell.titleView.text = bold(CursorReader.getString(row, "Title").orEmpty())
        val subtitle = CursorReader.getString(row, "Subtitle")
        cell.subtitle.text = subtitle
        cell.subtitle.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        val photo = CursorReader.getString(row, "PhotoSuffix")?.takeIf { it.isNotEmpty() }
            ?.let { ImageLoader.getInstance(context).getDrawable(it) }
        cell.imageView.setImageDrawable(photo)
        cell.imageView.visibility = if (photo == null) View.GONE else View.VISIBLE
        return cell
    }

    private fun bold(text: String): CharSequence {
        val query = (cursor as? SearchCursor)?.query?.lowercase(Locale.getDefault())
        val start = if (query.isNullOrEmpty()) -1 else text.lowercase(Locale.getDefault()).indexOf(query)
        // Lowercasing can change a string's length, so an index found in the lowered text may not
        // fit the original; in that case the title stays plain. Example: the query rock in the
        // title Rock Band gives start 0, and characters 0 to 4 turn bold. Only the first match is
        // bolded.
        if (start < 0 || start + query!!.length > text.length) return text
        return SpannableString(text).apply {
            setSpan(StyleSpan(Typeface.BOLD), start, start + query.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
