/*
 * Shows the user's bookmarks from BookmarkOverviewViewModel in a multiple-choice list. A tap opens
 * the verse, and a long press starts an action mode for deleting the selected bookmarks. Between
 * onStart and onStop the fragment listens to bookmark and sync broadcasts. Each broadcast goes
 * through refreshBookmarks, which reloads at once or, while an action mode is open, sets
 * reloadPending so that onDestroyActionMode reloads after the selection is gone. The bookmarks
 * LiveData drives the list: LoadingState hides it, and ContentState rebuilds the adapter items,
 * adding book header rows when sorted by location.
 */
package unnamed

import unnamed.ScriptureUtils as BibleUtils
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListAdapter
import android.widget.ListView
import androidx.core.content.res.ResourcesCompat
import kotlinx.coroutines.launch
import org.syretra.app.ugb.statenvertaling.R
import org.syretra.jongbloed.library.activity.MainActivity
import unnamed.BibleReadFragment.LocationListener

class BookmarksFragment : BaseListFragment(), AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener, ActionMode2.Callback, BroadcastHub.Listener {
    /**
     * Assigned in onCreate, which runs before onStart and onViewCreated, the first places that
     * read it.
     */
    private lateinit var viewModel: BookmarkOverviewViewModel
    /**
     * Non-null exactly while a selection is in progress; refreshBookmarks, onItemClick and
     * onItemLongClick branch on whether it is null.
     */
    private var actionMode: ActionMode2? = null
    override fun onStart() {
        super.onStart()
        BroadcastHub.register(this, *BOOKMARK_ACTIONS)
        // Broadcasts sent while the fragment was stopped are missed by the listener, so their
        // times are compared with the LiveData's lastUpdated to catch changes made in the
        // meantime.
        if (BroadcastHub.wasBroadcastSince(
                viewModel.bookmarksLiveData.lastUpdated, *BOOKMARK_ACTIONS
            )
        ) {
            refreshBookmarks()
        }
    }

    override fun onStop() {
        super.onStop()
        BroadcastHub.unregister(this)
    }

    override fun createAdapter(): ListAdapter {
        return BookmarksAdapter(hostActivity())
    }

    // While an action mode is open the reload is deferred until it is closed.
    private fun refreshBookmarks() {
        if (actionMode == null) {
            viewModel.reloadPending = false
            viewModel.fetchBookmarks()
        } else {
            viewModel.reloadPending = true
        }
    }

    override fun onActionItemClicked(mode: ActionMode2, item: MenuItem): Boolean {
        // While the state is LoadingState the list is hidden, so the checked positions are not acted
        // on.
        if (viewModel.bookmarksLiveData.value is LoadingState) {
            return false
        }
        val handled: Boolean
        if (item.itemId == R.id.menu_item_cab_bookmark_remove) {
            AnalyticsTracker.getInstance(appContext()).trackEvent("bookmark_remove")
            // The sparse array can also hold positions that were checked and later unchecked with
            // a false value, so only entries whose value is true are collected.
            val list = listView.checkedItemPositions
            val bookmarks: MutableList<Bookmark> = ArrayList(selectedCount())
            for (n in 0 until list.size()) {
                if (list.valueAt(n)) {
                    bookmarks.add(
                        listAdapter().getItem(list.keyAt(n)) as Bookmark,
                    )
                }
            }
            // Deletion runs in the view model's scope, so it is not tied to the action mode that
            // is finished right after.
            viewModel.launch {
                DeleteBookmarksCoroutine(
                    viewModel, bookmarks
                )()
            }
            // Finishing the mode leads to onDestroyActionMode, which clears the checks and runs
            // any reload that was deferred.
            if (actionMode != null) {
                actionMode?.finish()
            }
            handled = true
        } else {
            handled = false
        }
        return handled
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If checked rows survive recreation of the activity, the action mode is started again so
        // the selection stays usable.
        if (listView.checkedItemCount != 0) {
            actionMode = startActionMode(this)
        }
    }

    override fun onItemClick(
        adapterView: AdapterView<*>?, view: View, position: Int, id: Long
    ) {
        if (actionMode == null) {
            if (activity is LocationListener) {
                // The position indexes the same adapter items list that the LiveData observer
                // rebuilds, header rows included.
                val bookmark =
                    (listAdapter() as BookmarksAdapter).items[position] as Bookmark
                AnalyticsTracker.getInstance(appContext()).trackEvent(
                    "bookmark", bookmark.reference
                )
                (activity as MainActivity).openVerse(bookmark.reference)
            }
            // In CHOICE_MODE_MULTIPLE the ListView checks a row on every click, so outside an
            // action mode the check is undone to stop a normal tap leaving a selection behind.
            view.isSelected = false
            listView.setItemChecked(position, false)
        } else {
            // The ListView has already toggled the row; updateTitle then refreshes the count and
            // finishes the mode when it drops to zero.
            listView.setItemChecked(position, listView.isItemChecked(position))
            updateTitle(actionMode)
        }
    }

    override fun onItemLongClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ): Boolean {
        // The local copy holds the state from before this press, so the branch depends on whether
        // a selection already existed.
        val actionMode = this.actionMode
        view.isSelected = true
        if (actionMode == null) {
            listView.setItemChecked(position, true)
            this.actionMode = startActionMode(this)
        } else {
            listView.setItemChecked(position, true)
            updateTitle(this.actionMode)
        }
        return true
    }

    override fun onCreateOptionsMenu(
        menu: Menu, inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.menu_bookmarks, menu)
        val checked: MenuItem?
        checked = if (viewModel.sortMode == BookmarkSort.SortOrder.BY_LOCATION) {
            menu.findItem(R.id.menu_bookmark_sort_bible)
        } else {
            menu.findItem(R.id.menu_bookmark_sort_color)
        }
        if (checked != null) {
            checked.isChecked = true
        }
    }

    override fun onPrepareActionMode(mode: ActionMode2, menu: Menu): Boolean {
        // Returning false tells the action mode that the menu was not changed.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode2) {
        // Checks are cleared and the adapter redrawn so that no row keeps its selected look after
        // the mode closes.
        setSelectionEnabled(false)
        (listAdapter() as BookmarksAdapter).notifyDataSetChanged()
        actionMode = null
        // A reload that refreshBookmarks deferred while the mode was open runs here, after
        // actionMode is already null.
        if (viewModel.reloadPending) {
            viewModel.reloadPending = false
            viewModel.fetchBookmarks()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listView.adapter = listAdapter()
        setEmptyText(getString(R.string.bookmark_empty))
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.onItemClickListener = this
        listView.onItemLongClickListener = this
        listView.isFastScrollEnabled = true
        listView.divider = ResourcesCompat.getDrawable(
            requireContext().resources,
            R.drawable.divider_bookmark,
            hostActivity().theme
        )
        // The list stays hidden until the first state reaches the observer.
        setListShown(false, true)
        BibleUtils.observeLiveData(
            viewModel.bookmarksLiveData,
            viewLifecycleOwner,
            { state ->
                if (state is LoadingState) {
                    setListShown(false, true)
                } else if (state is ContentState) {
                    // For example, bookmarks in Genesis 1, Genesis 3 and Exodus 2 give items
                    // [Genesis name, bm1, bm2, Exodus name, bm3] with headers at 0 and 3; a book
                    // gets one header only if its bookmarks are next to each other in the list.
                    val list: MutableList<Bookmark> = state.data as MutableList<Bookmark>
                    var lastBook: BibleBook? = null
                    val adapter = listAdapter() as BookmarksAdapter
                    val items = adapter.items
                    items.clear()
                    adapter.headers.clear()
                    // When sorted by location, a header row is inserted before each new book.
                    if (viewModel.sortMode == BookmarkSort.SortOrder.BY_LOCATION) {
                        for (bookmark in list) {
                            val book = bookmark.reference.book
                            if (book != lastBook) {
                                // The key is the index that the book name is about to take, so the
                                // adapter can tell header rows from bookmarks by position.
                                adapter.headers.put(items.size, true)
                                items.add(book.loadLocalizedName(requireContext()))
                                lastBook = book
                            }
                            items.add(bookmark)
                        }
                    } else {
                        items.addAll(list)
                    }
                    adapter.notifyDataSetChanged()
                    setListShown(true, true)
                }
            })
    }

    override fun onBroadcast(action: String, data: Any?) {
        // Every registered action leads to the same refresh; the action name and data are not
        // used.
        refreshBookmarks()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val sortOrder: BookmarkSort.SortOrder
        sortOrder = when (item.itemId) {
            R.id.menu_bookmark_sort_bible -> {
                AnalyticsTracker.getInstance(appContext()).trackEvent("bookmark_sort_bible")
                BookmarkSort.SortOrder.BY_LOCATION
            }

            R.id.menu_bookmark_sort_color -> {
                AnalyticsTracker.getInstance(appContext()).trackEvent("bookmark_sort_color")
                BookmarkSort.SortOrder.BY_COLOR
            }

            else -> return false
        }
        viewModel.setSortMode(sortOrder)
        // The chosen item is checked here so the menu shows the new sort without being inflated
        // again.
        item.isChecked = true
        return true
    }

    override fun onCreateActionMode(
        mode: ActionMode2, menu: Menu
    ): Boolean {
        mode.menuInflater.inflate(R.menu.menu_cab_bookmarks, menu)
        updateTitle(mode)
        return true
    }

    private fun updateTitle(actionMode: ActionMode2?) {
        if (actionMode != null) {
            val selection = selectedCount()
            // A selection emptied by unchecking the last row closes the mode, for example from
            // onItemClick.
            if (selection == 0) {
                actionMode.finish()
            } else {
                // The subtitle shows the number of checked rows, for example "3".
                actionMode.subtitle = selection.toString()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelLookup.of(this, savedInstanceState)[BookmarkOverviewViewModel::class.java]
        setHasOptionsMenu(true)
    }

    companion object {
        /**
         * The same four actions are used to register the listener and to check for missed
         * broadcasts, so both cover the same set.
         */
        val BOOKMARK_ACTIONS: Array<String>

        init {
            BOOKMARK_ACTIONS = arrayOf(
                "org.syretra.app.ugb.ACTION_BOOKMARK_ADDED",
                "org.syretra.app.ugb.ACTION_BOOKMARK_REMOVED",
                "org.syretra.app.ugb.ACTION_BOOKMARK_UPDATED",
                "org.syretra.app.ugb.ACTION_SYNC_CHANGED",
            )
        }
    }
}
