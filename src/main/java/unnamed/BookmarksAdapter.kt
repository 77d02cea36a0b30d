/*
 * Feeds a ListView from one mixed list: items holds header labels and Bookmark objects, and
 * headers flags which positions are labels. Callers fill both and must keep them in step, because
 * every lookup uses a position in items to ask headers for the row type.
 */
package unnamed

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import org.syretra.app.ugb.statenvertaling.R

/**
 * Rows of the bookmarks list: bookmarks, with book names as header rows at the positions marked in
 * headers.
 */
class BookmarksAdapter(private val context: Context) : BaseAdapter() {
    val items = ArrayList<Any>()
    val headers = SparseBooleanArray()
    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    /**
     * Giving headers type 1 lets ListView recycle header rows and bookmark rows separately, so
     * convertView always matches the layout expected below.
     */
    override fun getItemViewType(position: Int): Int = if (headers.get(position)) 1 else 0

    /** Header rows can be neither tapped nor checked. */
    override fun isEnabled(position: Int): Boolean = !headers.get(position)

    override fun areAllItemsEnabled(): Boolean = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (headers.get(position)) {
            // The header layout's root must be a TextView for this cast to work.
            val view = (convertView ?: inflater.inflate(R.layout.material_simple_list_header, parent, false)) as TextView
            view.text = items[position].toString()
            return view
        }
        val view = convertView ?: inflater.inflate(R.layout.listrow_bookmark, parent, false)
        // Any non-header item that is not a Bookmark throws here.
        val bookmark = items[position] as Bookmark
        view.findViewById<View>(R.id.color).setBackgroundColor(bookmark.color)
        view.findViewById<TextView>(R.id.findplace).text = ScriptureUtils.getVerseLabel(context, bookmark.reference)
        view.findViewById<TextView>(R.id.text).text = bookmark.text
        return view
    }
}
