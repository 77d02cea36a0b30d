/*
 * Runs full-text Bible searches from a search action in the options menu and shows the results in
 * an expandable list. When a query is submitted, the code first looks for a whole-word Bible book
 * name in it. If it finds one, a MessageDialog asks, through onButtonClick, whether to open a
 * chapter picker or run the search anyway. Otherwise performSearch parses the terms, replaces the
 * view model's running job with a new SearchCoroutine, and switches to the loading view. Results
 * and progress come back through viewModel.searchResult, observed in onViewCreated, which fills
 * resultsAdapter and calls showLoadingState(true). The view model must exist from onCreate, and
 * the list and adapter from onCreateView, before these paths run.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ExpandableListView
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import org.syretra.app.ugb.statenvertaling.R
import org.syretra.jongbloed.library.App
import org.syretra.jongbloed.library.activity.MainActivity
import org.syretra.jongbloed.library.utilities.KeyboardHeightHelper
import org.syretra.jongbloed.library.view.EmptyStateView
import unnamed.AppLocale as SearchLocale
import unnamed.LocaleHolder as LocaleSettings
import unnamed.ScriptureUtils.observeLiveData

/**
 * Fragment used for performing full text searches.
 */
class SearchFragment : Fragment(), MessageDialog.DialogFragmentClickListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener, KeyboardHeightHelper.KeyboardHeightListener {

    /**
     * Assigned in onCreate; the menu, view and click callbacks all read it, so they rely on
     * onCreate having run first.
     */
    lateinit var viewModel : SearchViewModel

    lateinit var contentContainer : View
    lateinit var resultsList: ExpandableListView
    lateinit var progressText: TextView
    lateinit var emptyState: EmptyStateView
    /**
     * Holds the loading and content containers; showLoadingState picks which one is shown by
     * checking the id of the current child.
     */
    lateinit var viewSwitcher : ViewSwitcher
    lateinit var resultsAdapter: SearchExpandableAdapter
    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the menu exists; that is why it is
     * only used through ?. calls.
     */
    var searchView: SearchView? = null
    var searchMenuItem: MenuItem? = null
    /**
     * Set in onPause to the opposite of whether the search action view is expanded, then written
     * to and read back from the saved state.
     */
    var searchIconified = false
    /**
     * Index of the one result group that is open, or -1 when none is; onGroupExpand updates it and
     * performSearch resets it.
     */
    var expandedGroup: Int = -1

    override fun onStart() {
        super.onStart()
    }

    /**
     * Returns false when the parser yields no terms, after hiding the keyboard and showing a
     * toast; otherwise it collapses any open group, shows the loading view, starts a new search
     * job and returns true.
     */
    fun performSearch(term: String): Boolean {

        // view is null when the fragment has no view, and then no keyboard is hidden.
        view?.let {
            val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }

        val terms = SearchQueryParser.parse(term)

        if(terms.isEmpty()){
            Toast.makeText(requireActivity(), R.string.error_search_invalid_input, Toast.LENGTH_LONG).show()
            return false
        }

        // Collapsed before the new search so that an expansion from the previous results does not
        // stay attached to whatever group lands at that index.
        if(expandedGroup != -1){
            resultsList.collapseGroup(expandedGroup)
            expandedGroup = -1
        }

        // false means the search is not finished: the search view and list are disabled and the
        // loading container is brought forward.
        showLoadingState(false)

        val query = SearchQueryParser.Query(terms, SearchQueryParser.Mode.US_ASCII_MATCH_ALL, App.bookSet)

        if(query.terms.isNotEmpty()) {
            // The earlier job is cancelled before the new one is stored, so only the newest
            // SearchCoroutine is kept in viewModel.job.
            viewModel.job.cancel()

            viewModel.job = viewModel.launch(
                block = SearchCoroutine(
                    viewModel,
                    query
                )
            )
        }

        return true
    }

    /**
     * The query and detected book go into a nested bundle under a fixed key, next to the iconified
     * flag and the adapter's query words, so a recreated fragment can get them back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val bundle = Bundle()
        bundle.putString("searchQuery", viewModel.searchQuery)
        bundle.putParcelable("searchBiblebook", viewModel.bibleBook)
        outState.putParcelable("android.arch.lifecycle.ViewModelState", bundle)

        outState.putBoolean("isSearchIconified", searchIconified)

        outState.putStringArray("SearchWords", resultsAdapter.queries)
    }

    /**
     * Runs after onCreateView, so resultsAdapter already exists when its queries are restored.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        savedInstanceState?.run {

            searchIconified = getBoolean("isSearchIconified", false)

            // Falls back to an empty array when the saved state has no "SearchWords" entry.
            resultsAdapter.queries = getStringArray("SearchWords") ?: emptyArray()
        }
    }

    /**
     * The click is handled only when the activity implements BibleReadFragment.LocationListener.
     * In that case the child is a BibleDataVerse: an analytics event with its location is sent,
     * and the verse is opened through MainActivity.
     */
    override fun onChildClick(parent: ExpandableListView, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {

        if(activity is BibleReadFragment.LocationListener) {

            val verse = resultsAdapter.getChild(groupPosition, childPosition) as BibleDataVerse
            AnalyticsTracker.getInstance(requireContext()).sendEvent("search", verse.location)
            (activity as MainActivity).openVerse(verse.location)
            return true
        }

        return false
    }

    /**
     * Receives the button pressed in the book notice dialog, which names this fragment as its
     * target. The positive button opens the chapter picker for the detected book; any other button
     * runs the full-text search for the stored query.
     */
    override fun onButtonClick(dialog: DialogFragment, which: Int) {

        if(which == DialogInterface.BUTTON_POSITIVE){
            (activity as MainActivity).showDialog(
                "bibleselectdialog",
                ScripturePickerDialog.newInstance(ScripturePickerDialog.STAGE_CHAPTER, viewModel.bibleBook))
        } else {
            performSearch(viewModel.searchQuery)
        }
    }

    /**
     * Calling it twice with the same value does nothing the second time, because showNext runs
     * only when the current child differs from the one asked for. For example, with loading shown,
     * false returns at once and true flips to content.
     */
    fun showLoadingState(finished: Boolean) {
        searchView?.isEnabled = finished
        resultsList.isEnabled = finished

        if(finished){
            if(viewSwitcher.getCurrentView().id == R.id.content_container){
                return
            }
        } else {
            if(viewSwitcher.getCurrentView().id == R.id.loading_container){
                return
            }
        }
        viewSwitcher.showNext()
    }

    /**
     * Sets up the search action and its listeners, and expands it right away when there are no
     * results yet.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fragment_search, menu)

        val searchItem = menu.findItem(R.id.action_search)

        val searchView = searchItem.actionView as SearchView
        this.searchView = searchView

        // Lets the search view use the full toolbar width instead of its default limit.
        searchView.setMaxWidth(Integer.MAX_VALUE)

        // When the query field loses focus, the action view collapses.
        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                searchItem.collapseActionView()
            }
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {

                if (query != null) {
                    viewModel.searchQuery = query
                    // The locale from LocaleSettings selects the alias table; for languages
                    // BookNameTable does not support, the book check is skipped and the search
                    // runs at once.
                    val searchLanguage = LocaleSettings.get(context).locale
                    var notifyBook = false
                    if (BookNameTable.isSupported(searchLanguage)) {
                        val names = BookNameTable.getNames(searchLanguage)
                        var maxPos = 1
                        var bestIndex = -1
                        var bestLength = 0

                        // Short queries are never treated as a book name
                        if (viewModel.searchQuery.length >= 3) {
                            // Both indexOf and the word-boundary checks below work on this
                            // trimmed, lowercased and normalized form, not on the raw query.
                            val term = viewModel.searchQuery.trim().toLowerCase(SearchLocale.locale)
                            val normalizedTerm = TextNormalizer.normalize(term)

                            // maxPos grows while scanning, so the bound is checked on every pass
                            var aliasIndex = 0
                            // Each pass checks alias number aliasIndex of every book, so all first
                            // aliases are tried before any second alias. maxPos starts at 1 so at
                            // least one pass runs, and it grows to the longest alias list seen.
                            while (aliasIndex < maxPos) {
                                for (bookNumber in names.indices) {

                                    // For example, with alias lists of sizes 2 and 3, maxPos
                                    // becomes 3 during the first pass, so passes 0 to 2 run unless
                                    // a match ends the loop early.
                                    if (names[bookNumber].size > maxPos) {
                                        maxPos = names[bookNumber].size
                                    }
                                    if(names[bookNumber].size > aliasIndex) {
                                        val aliasName = names[bookNumber][aliasIndex]
                                        val pos = normalizedTerm.indexOf(aliasName)
                                        val posAfter = pos + aliasName.length
                                        val posBefore = pos - 1

                                        // A match must be a whole word: the characters next to it
                                        // must be absent or not a letter or digit. For a
                                        // 4-character alias at position 0 of a 10-character term,
                                        // posAfter is 4 and normalizedTerm[4] must not be a letter or
                                        // digit.
                                        val noLetterOrDigitAfter = pos != -1 && (posAfter >= normalizedTerm.length || !normalizedTerm[posAfter].isLetterOrDigit())
                                        val noLetterOrDigitBefore = pos != -1 && (posBefore < 0 || !normalizedTerm[posBefore].isLetterOrDigit())

                                        // Within one pass the longest matching alias wins, and
                                        // because the test is a strict >, an equally long match
                                        // keeps the earlier book. For example, whole-word matches
                                        // of length 5 and 7 leave bestLength at 7.
                                        if (noLetterOrDigitAfter && noLetterOrDigitBefore && aliasName.length > bestLength) {
                                            bestIndex = bookNumber
                                            bestLength = aliasName.length
                                        }
                                    }
                                }
                                // Stopping after the first pass that finds a match means an alias
                                // at a lower position is never replaced by a longer alias further
                                // down the lists.
                                if(bestIndex != -1){
                                    break // If we have a valid result, then stop searching
                                }
                                aliasIndex++
                            }
                        }
                        // bestIndex indexes names but is used on BibleBook.PROTESTANT_BOOKS, so
                        // the two are read as sharing one book order. This line also clears an
                        // earlier detection when there is no match, but only for supported
                        // languages.
                        viewModel.bibleBook = if (bestIndex != -1) BibleBook.PROTESTANT_BOOKS[bestIndex] else null

                        // Show a dialog when the search query names a Bible book
                        val bibleBook = viewModel.bibleBook

                        if(bibleBook != null){
                            val text = getString(R.string.dialog_search_book_notice_text, bibleBook.getLocalizedName(context))
                            // On API 24 and up, fromHtml is called with FROM_HTML_MODE_LEGACY;
                            // older versions use the overload that takes only the text.
                            val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(text)
                            // The dialog targets this fragment, so its button press reaches
                            // onButtonClick and the search waits for that choice.
                            MessageDialog.Builder().apply {
                                arguments.putCharSequence("message", message)
                                setPositiveButtonResId(R.string.dialog_search_book_notice_action_chapter)
                                setNegativeButtonResId(R.string.dialog_search_book_notice_action_search)
                            }.build().apply { setTargetFragment(this@SearchFragment, 0) }.show(parentFragmentManager, "search")
                            notifyBook = true
                        }
                    }
                    // The search runs here only when no book notice was shown.
                    if (!notifyBook) {
                        performSearch(viewModel.searchQuery)
                    }

                    // The action view collapses after every non-null submit, whether or not a
                    // dialog was opened.
                    searchItem.collapseActionView()
                }

                // Returning true tells SearchView the submit has been handled, so its default
                // submit action does not run.
                return true
            }

            // Returning false leaves text changes to SearchView's default handling.
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // While search is expanded, the text settings item moves to the overflow menu;
                // collapsing puts it back as always shown.
                val textSettingsItem = menu.findItem(R.id.menu_item_read_text_settings)
                textSettingsItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                // Posted so that the last query is set after the current expand handling has
                // finished.
                this@SearchFragment.searchView?.post {
                    // Restore the last query in the search view.
                    this@SearchFragment.searchView?.setQuery(viewModel.searchQuery, false)
                }

                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                val textSettingsItem = menu.findItem(R.id.menu_item_read_text_settings)
                textSettingsItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                return true
            }
        })

        searchMenuItem = searchItem

        val state = viewModel.searchResult.value

        // The action opens for typing when there is no state, no finished result, or an empty
        // result list.
        if (state == null || state.result == null || state.result!!.results.isEmpty()) {
            searchItem.expandActionView()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Without a container no view is built and the options menu is turned off.
        if(container == null) {
            setHasOptionsMenu(false)
            return null
        }

        val view = inflater.inflate(R.layout.frag_search, container, false)

        viewSwitcher = view.findViewById(R.id.view_switcher)

        progressText = view.findViewById(R.id.progressText)
        emptyState = view.findViewById(R.id.empty)

        val context: Context = requireContext()

        val primaryColor = ContextCompat.getColor(context, R.color.verseColorLight)
        resultsAdapter = SearchExpandableAdapter(
            primaryColor
        )
        resultsList = view.findViewById(R.id.searchResults)
        resultsList.setOnChildClickListener(this)
        resultsList.setEmptyView(emptyState)
        resultsList.setOnGroupExpandListener(this)
        resultsList.setAdapter(resultsAdapter)
        resultsList.setGroupIndicator(null)
        resultsList.setChildDivider(ResourcesCompat.getDrawable(resources, R.drawable.divider_bookmark, requireActivity().theme))
        contentContainer = view.findViewById(R.id.content_container)

        // Registered here and removed again in onDestroyView, so keyboard changes pad the content
        // only while the view exists.
        KeyboardHeightHelper.getForActivity(requireActivity()).listeners.add(this)

        // The fragment starts on the content container, which shows the empty view until results
        // arrive.
        showLoadingState(true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Connect the search result view model to the UI.
        observeLiveData(viewModel.searchResult, viewLifecycleOwner) { state ->

            val result = state.result

            // A finished result takes precedence over inProgress; a state with neither changes
            // nothing.
            when{
                result != null -> {
                    val results = result.results
                    // With no results, only the empty view's text is set; the list shows that view
                    // whenever the adapter has no groups.
                    if (results.isEmpty()) {
                        emptyState.setTitle(R.string.search_no_results_title)
                        emptyState.setMessage(R.string.search_no_results_message)
                    } else {
                        resultsAdapter.queries = result.input.words
                        resultsAdapter.groups.clear()
                        resultsAdapter.groups.addAll(results)
                        resultsAdapter.notifyDataSetChanged()
                    }
                    showLoadingState(true)
                }
                state.inProgress -> {
                    resultsAdapter.groups.clear()
                    resultsAdapter.notifyDataSetChanged()

                    showLoadingState(false)
                    // For example, progress 45 of maxProgress 120 gives 37.5, which roundToInt
                    // makes 38.
                    val progressPercentage = (state.progress.toDouble() / state.maxProgress.toDouble() * 100.0).roundToInt()
                    progressText.text = getString(R.string.search_progress, progressPercentage)
                }
            }
        }

        // Dispatch the search events of the view model.
        observeLiveData(viewModel.searchEventsLiveData, viewLifecycleOwner){ event ->
            event.dispatch(SearchEventHandler(this))
        }
    }

    override fun onPause() {
        super.onPause()
        searchMenuItem?.let {
            searchIconified = !it.isActionViewExpanded
        }
    }

    /**
     * The helper is looked up without getForActivity, which would create a new helper once the
     * activity's own has been destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Looked up without getForActivity, which would make a new helper once the activity's is
        // destroyed.
        KeyboardHeightHelper.instances[requireActivity()]?.listeners?.remove(this)
    }

    /**
     * The keyboard height becomes the bottom padding so the content sits above the keyboard; the
     * other paddings are kept.
     */
    override fun onKeyboardHeightChanged(height: Int) {
        contentContainer.setPadding(contentContainer.paddingLeft, contentContainer.paddingTop, contentContainer.paddingRight, height)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call onCreateOptionsMenu would not be invoked, and the search action would
        // never be set up.
        setHasOptionsMenu(true)

        // Initialize the search view model.
        viewModel = ViewModelLookup.from(this, savedInstanceState)[SearchViewModel::class.java]
    }

    /**
     * Keeps at most one group open: expanding a different group collapses the previous one, while
     * expanding the same group again leaves it open.
     */
    override fun onGroupExpand(groupPosition: Int) {
        if(expandedGroup != -1 && expandedGroup != groupPosition){
            resultsList.collapseGroup(expandedGroup)
        }
        expandedGroup = groupPosition
    }
}
