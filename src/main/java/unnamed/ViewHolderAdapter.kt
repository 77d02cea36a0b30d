/*
 * Base BaseAdapter that keeps its items in an ArrayList and recycles rows through view holders
 * stored in each view's tag. Subclasses supply createView, createViewHolder and bindViewHolder.
 * getView creates a row and its holder only when no convertView is given, otherwise reuses the
 * tagged holder, and binds the item on every call.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

abstract class ViewHolderAdapter<T, VH: ViewHolderAdapter.ViewHolder> : BaseAdapter() {

    private var inflater: LayoutInflater? = null
    val items = ArrayList<T>()

    /**
     * Replaces all items and then notifies the list to redraw.
     */
    fun setItems(items: Collection<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return this.items.size
    }

    override fun getItem(position: Int): T {
        return this.items[position]
    }

    /**
     * Every id is 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = this.items[position]
        val holder: VH
        if(convertView == null) {
            // Created from the first parent's context, then reused.
            if(inflater == null) {
                inflater = LayoutInflater.from(parent.context)
            }
            val view = createView(inflater!!, parent, item, position)
            holder = createViewHolder(view, item, position)
            view.tag = holder
        } else {
            @Suppress("UNCHECKED_CAST")
            holder = convertView.tag as VH
        }
        bindViewHolder(holder, item, position)
        return holder.itemView
    }

    protected abstract fun createView(inflater: LayoutInflater, parent: ViewGroup, item: T?, position: Int): View

    protected abstract fun createViewHolder(view: View, item: T?, position: Int): VH

    protected abstract fun bindViewHolder(holder: VH, item: T, position: Int)

    open class ViewHolder(val itemView: View)
    /**
     * The row root must itself be a TextView, or the cast throws.
     */
    class TextViewHolder(view: View) : ViewHolder(view) {
        val textView = view as TextView
    }
    class TwoLineViewHolder(view: View) : ViewHolder(view) {
        /**
         * Throws if the row lacks android.R.id.text1 or android.R.id.text2.
         */
        val text1: TextView = view.findViewById<TextView>(android.R.id.text1)!!
        val text2: TextView = view.findViewById<TextView>(android.R.id.text2)!!
    }
}
