/*
 * Gives list screens a shared layout and shared state: onCreateView inflates the list, the empty
 * text and the progress view, and wires the empty view into the ListView, while subclasses supply
 * rows only through createAdapter. listAdapter builds the adapter lazily and keeps it in a field
 * that outlives the view. listShown tracks whether the list or the progress view is visible, so
 * setListShown can skip repeat calls. The selection helpers read and clear the ListView's checked
 * rows, and startActionMode hands off to the hosting BaseActivity.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.syretra.app.ugb.statenvertaling.R

/**
 * A list fragment: a list with an empty text and a progress view shown while the list is hidden,
 * an adapter made once by createAdapter, and action modes for selecting rows.
 */
abstract class BaseListFragment : Fragment() {
    /**
     * listView and the views below are set in onCreateView; using them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listView: ListView
    private lateinit var progressView: View
    private lateinit var listContainer: View
    private lateinit var emptyView: TextView
    private var adapter: ListAdapter? = null
    private var listShown = false

    protected abstract fun createAdapter(): ListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_list, container, false)
        progressView = view.findViewById(R.id.progress)
        listContainer = view.findViewById(R.id.listholder)
        listView = view.findViewById(android.R.id.list)
        emptyView = view.findViewById(android.R.id.empty)
        listView.emptyView = emptyView
        // Reset for each new view, so the first setListShown(true) after a recreation is not
        // skipped as a repeat.
        listShown = false
        return view
    }

    /** The adapter, made by createAdapter on first use. */
    fun listAdapter(): ListAdapter {
        // The field is not cleared in onCreateView, so the same adapter is reused when the view is
        // recreated.
        return adapter ?: createAdapter().also { adapter = it }
    }

    fun hostActivity(): FragmentActivity = requireActivity()

    fun appContext(): Context = requireContext().applicationContext

    fun setEmptyText(text: CharSequence) {
        emptyView.text = text
    }

    /** Shows the list or the progress view, fading between them when animate is set. */
    fun setListShown(shown: Boolean, animate: Boolean) {
        if (listShown == shown) {
            return
        }
        listShown = shown
        val show = if (shown) listContainer else progressView
        val hide = if (shown) progressView else listContainer
        if (animate) {
            hide.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out))
            show.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in))
        } else {
            // Stops any fade still running from an earlier animated call, so the new visibility
            // shows at once.
            hide.clearAnimation()
            show.clearAnimation()
        }
        hide.visibility = View.GONE
        show.visibility = View.VISIBLE
    }

    fun selectedCount(): Int = listView.checkedItemCount

    /** Off clears every checked row; the choice mode itself stays. */
    fun setSelectionEnabled(enabled: Boolean) {
        if (!enabled) {
            listView.clearChoices()
        }
    }

    /** Starts an action mode through the host activity, which keeps hold of it. */
    fun startActionMode(callback: ActionMode2.Callback): ActionMode2? = (requireActivity() as BaseActivity).startSupportActionMode(callback)
}
