package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.syretra.app.ugb.statenvertaling.R

/**
 * A list fragment: a list with an empty text and a progress view shown while the list is hidden,
 * an adapter made once by createAdapter, and action modes for selecting rows.
 */
abstract class BaseListFragment : Fragment() {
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
        listShown = false
        return view
    }

    /** The adapter, made by createAdapter on first use. */
    fun listAdapter(): ListAdapter {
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

    /** Starts a support action mode on the host activity that reports to callback. */
    fun startActionMode(callback: ActionMode2.Callback): ActionMode2? {
        var wrapper: SupportActionMode? = null
        val mode = (requireActivity() as AppCompatActivity).startSupportActionMode(object : ActionMode.Callback {
            fun wrap(mode: ActionMode): SupportActionMode = wrapper ?: SupportActionMode(mode).also { wrapper = it }
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = callback.onCreateActionMode(wrap(mode), menu)
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = callback.onPrepareActionMode(wrap(mode), menu)
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = callback.onActionItemClicked(wrap(mode), item)
            override fun onDestroyActionMode(mode: ActionMode) = callback.onDestroyActionMode(wrap(mode))
        }) ?: return null
        return wrapper ?: SupportActionMode(mode).also { wrapper = it }
    }

    /** An ActionMode2 over an AppCompat action mode. */
    class SupportActionMode(private val mode: ActionMode) : ActionMode2() {
        override fun setTitle(title: CharSequence?) { mode.title = title }
        override fun setTitle(resId: Int) = mode.setTitle(resId)
        override fun setSubtitle(subtitle: CharSequence?) { mode.subtitle = subtitle }
        override fun setSubtitle(resId: Int) = mode.setSubtitle(resId)
        override fun setCustomView(view: View?) { mode.customView = view }
        override fun invalidate() = mode.invalidate()
        override fun finish() = mode.finish()
        override fun getMenu(): Menu = mode.menu
        override fun getTitle(): CharSequence? = mode.title
        override fun getSubtitle(): CharSequence? = mode.subtitle
        override fun getCustomView(): View? = mode.customView
        override fun getMenuInflater(): MenuInflater = mode.menuInflater
    }
}
