/*
 * Backs an expandable list of search results in which each group is an ItemListParcel and each
 * child is one of its verses. Group rows show the header's localized name and a verse count, and
 * child rows show verse text with every query occurrence set bold and in the highlight color. Rows
 * are recycled through holders kept in the view tag. Title entries are marked as they are; other
 * verses get a chapter label, are prefixed with their verse number, and have line breaks joined
 * with spaces. When a query matches after the verse number, a pre-draw listener receives the first
 * match's range.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import kotlin.jvm.internal.Ref
import org.syretra.app.ugb.statenvertaling.R
import unnamed.BibleDataVerse as Verse
import unnamed.StringBuilderUtil as Strings

class SearchExpandableAdapter(val highlightColor: Int) : BaseExpandableListAdapter() {

    /**
     * Group positions index straight into this list, and child positions into each group's items,
     * so both must stay in step with what the list view was last told.
     */
    val groups = ArrayList<ItemListParcel>()
    /**
     * Searched for with indexOf in a lowercased copy of the text, so a query only matches if it is
     * already lowercase.
     */
    var queries: Array<String> = emptyArray()
    var inflater: LayoutInflater? = null


    override fun getGroup(groupPosition: Int): Any {
        return groups[groupPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Child ids restart at zero in every group, because they are only the child's position within
     * its group.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groups[groupPosition].items[childPosition]
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return groups[groupPosition].items.size
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: GroupViewHolder
        if (convertView == null) {
            view =
                getInflater(parent).inflate(R.layout.listrow_search_group, parent, false)
            holder = GroupViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as GroupViewHolder
        }

        val found = groups[groupPosition]
        holder.placeView.text = found.header.getLocalizedName(parent.context)
        // Shows how many verses the group holds.
        holder.amountView.text = "" + found.items.size

        holder.expandIcon.setImageResource(if (isExpanded) R.drawable.ic_expand_less_active else R.drawable.ic_expand_more_active)
        return view
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view: View
        val holder: ChildViewHolder
        if (convertView == null) {
            view = getInflater(parent).inflate(R.layout.listrow_search_child, parent, false)
            holder = ChildViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ChildViewHolder
        }
        val verse = getChild(groupPosition, childPosition) as Verse
        // A title entry hides the chapter view with INVISIBLE, which keeps its space in the
        // layout, and highlights its text without adding a verse number.
        if ("title" == verse.type) {
            holder.titleView.visibility = View.INVISIBLE
            val textView = holder.textView
            val verseText = verse.text
            val htmlText = SpannableString(verseText)
            // Matches are found in this lowercased copy and their indexes are used for spans on
            // the original text.
            val textVerse = verseText.toLowerCase(AppLocale.locale)
            for (i in queries.indices) {
                var start = textVerse.indexOf(queries[i])
                // Each search resumes at the end of the previous match, so overlapping occurrences
                // are not marked separately, e.g. "aa" in "aaa" marks only 0 to 2.
                while (start != -1) {
                    val end = start + queries[i].length
                    htmlText.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    htmlText.setSpan(ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    start = textVerse.indexOf(queries[i], end)
                }
            }
            textView.text = htmlText
        } else {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = "" + verse.reference.chapter
            val verseNumber = "" + verse.reference.verse

            // Line breaks inside the verse are shown as spaces
            val verseText = verse.text
            // For example "a\nb\nc" becomes "a b c".
            val verseParts = verseText.split("\n").toTypedArray()
            val joined = StringBuilder()
            var count = 0
            for (part in verseParts) {
                // Pre-incrementing the counter puts a space before every part except the first.
                if (++count > 1) {
                    joined.append(" ")
                }
                joined.append(part)
            }

            val joinedText = joined.toString()
            val textView = holder.textView
            // The verse number comes first, so every match index counts its length.
            val text = Strings.concat(verseNumber, joinedText)

            val htmlText = SpannableStringBuilder(text)
            val textVerse = text.lowercase(AppLocale.locale)

            // Range of the first match after the verse number
            val startIndex = Ref.IntRef()
            startIndex.element = Int.MAX_VALUE
            val startEnd = Ref.IntRef()
            startEnd.element = Int.MAX_VALUE
            for (i in queries.indices) {
                // Starting the search after the verse number means no part of the number is
                // highlighted, e.g. query "1" never marks the number of verse 12.
                var start = textVerse.indexOf(queries[i], verseNumber.length)
                // Keeps the earliest first match over all queries; startEnd is inclusive. With
                // verse number "3", "god" first found at 10 and "lord" at 20, startIndex ends at
                // 10 and startEnd at 12.
                if (start != -1 && start < startIndex.element) {
                    startIndex.element = start
                    startEnd.element = start + queries[i].length - 1
                }
                while (start != -1) {
                    val end = start + queries[i].length
                    htmlText.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    htmlText.setSpan(ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    start = textVerse.indexOf(queries[i], end)
                }
            }
            textView.text = htmlText

            // Skipped when no query occurs after the verse number.
            if (startIndex.element != Int.MAX_VALUE) {
                // The listener receives the observer it is registered on, the text view twice, the
                // match range, and both the plain and the spanned text.
                val viewTreeObserver = textView.viewTreeObserver
                viewTreeObserver.addOnPreDrawListener(
                    SearchPreDrawListener(
                        textView,
                        viewTreeObserver,
                        textView,
                        startEnd,
                        startIndex,
                        text,
                        htmlText,
                        verseNumber
                    )
                )
            }
        }
        return view
    }

    /**
     * The inflater comes from the context of the first parent seen and is then reused for every
     * row.
     */
    fun getInflater(parent: View): LayoutInflater {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }
        return inflater!!
    }

    class GroupViewHolder(view: View) {
        val placeView: TextView = view.findViewById(R.id.findplace)
        val amountView: TextView = view.findViewById(R.id.amount)
        val expandIcon: ImageView = view.findViewById(android.R.id.icon)
    }

    class ChildViewHolder(view: View) {
        /**
         * Child rows use the same findplace id as group rows, here for the chapter number.
         */
        val titleView: TextView = view.findViewById(R.id.findplace)
        val textView: TextView = view.findViewById(R.id.text)
    }
}
