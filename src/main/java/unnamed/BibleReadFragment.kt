/*
 * Displays scripture text in a reader screen and handles verse taps, multi-verse selection,
 * bookmark and note dialogs, sharing and chapter navigation. The fragment builds its views in
 * onCreateView, restores or loads a location in onActivityCreated, and records each loaded chapter
 * in shared preferences so the next start reopens it. Verse clicks either open a dialog whose
 * result comes back through onDialogResult, or, while an ActionMode is active, toggle selection
 * and keep selectedCount in step. Bookmark and note changes arrive through BroadcastHub and either
 * recolour single verses or reload the whole text.
 */
package unnamed

import unnamed.LocationListDialog as NotePickerDialog
import unnamed.ScriptureUtils as BibleUtils
import unnamed.VerseOptionsDialog as VerseDialog
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import kotlinx.coroutines.launch
import org.syretra.app.ugb.statenvertaling.R
import org.syretra.jongbloed.library.activity.MainActivity
import org.syretra.jongbloed.library.note.edit.NoteActivity
import org.syretra.jongbloed.library.read.FullscreenActivity
import org.syretra.jongbloed.library.view.BibleTextView

/**
 * Acts as the listener for its own text view (clicks, scrolling, loading), its buttons, its
 * selection ActionMode, its dialogs and the broadcast hub, so most behaviour starts from one of
 * these callbacks.
 */
class BibleReadFragment : Fragment(), LinkSpan.LinkListener, View.OnClickListener, ActionMode.Callback, BaseBibleTextView.ScrollListener, BibleTextView.LoadListener, LocationPickerListener.Callback, BroadcastHub.Listener {
    private lateinit var tracker: AnalyticsTracker
    private lateinit var preferences: BookmarkSort
    /**
     * Holds the text state across recreation: onSaveInstanceState writes it and onCreateView reads
     * it back.
     */
    private lateinit var viewModel: BibleReadViewModel
    /**
     * Dialog results are routed here; onLinkClick and onDialogResult use its fragment, context,
     * tracker and viewModel rather than this fragment's own.
     */
    private lateinit var bibleVerseClickHandler: LocationPickerListener

    interface LocationListener {
        fun onLocationChanged(location: VerseRef)
    }

    lateinit var textView: BibleTextView
    private lateinit var forward: ImageButton
    private lateinit var backward: ImageButton
    /**
     * Set only from the "fullscreen" argument; when true, the action bar hides and shows with
     * scrolling and the fullscreen menu item is hidden.
     */
    private var fullscreen = false
    /**
     * Non-null exactly while verse selection mode is active; onDestroyActionMode resets it to
     * null.
     */
    private var actionMode: ActionMode? = null
    /**
     * Number of selected verses shown as the ActionMode subtitle; selection mode ends once it
     * drops to zero or below.
     */
    private var selectedCount = 0
    /**
     * Starts equal to the fullscreen argument, is overridden by saved state, and can be toggled
     * from the options menu.
     */
    private var keepScreenOn = false

    companion object {
        /**
         * Request code for the fullscreen reader; its result carries the location to show.
         */
        private const val ACTION_EDIT_LOCATION = 1
        /**
         * Request code for note editing; a RESULT_OK reply reloads the text so note markers
         * update.
         */
        private const val ACTION_MODIFY_USER_DATA = 5434

        /**
         * Registered in onResume, checked with hasChangedSince on resume, and dispatched in
         * onBroadcast.
         */
        @JvmField
        val broadcastActions = arrayOf(
            "org.syretra.app.ugb.ACTION_NOTES_CHANGED",
            "org.syretra.app.ugb.ACTION_BOOKMARK_REMOVED",
            "org.syretra.app.ugb.ACTION_BOOKMARK_ADDED",
            "org.syretra.app.ugb.ACTION_BOOKMARK_UPDATED",
            "org.syretra.app.ugb.ACTION_SYNC_CHANGED"
        )

        /**
         * The keys written here are read back in onCreate ("fullscreen") and onActivityCreated
         * ("location", "scrollTo", "isUser"); "loadDefaultText" is true only when no location is
         * given.
         */
        fun createArguments(
            location: VerseRef?, fullscreen: Boolean, scrollTo: Boolean, isUser: Boolean
        ): Bundle {
            return Bundle().apply {
                putBoolean("loadDefaultText", location == null)
                putBoolean("fullscreen", fullscreen)
                putParcelable("location", location)
                putBoolean("scrollTo", scrollTo)
                putBoolean("isUser", isUser)
            }
        }

        /**
         * The arguments of a reader opening the location.
         */
        fun newInstance(location: VerseRef?, fullscreen: Boolean, scrollTo: Boolean, isUser: Boolean): Bundle {
            // Returns the same Bundle as createArguments, to be set as the fragment's arguments.
            return createArguments(location, fullscreen, scrollTo, isUser)
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends selection mode, which clears the selected spans through
        // onDestroyActionMode.
        actionMode?.finish()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Registration lasts from each resume until onDestroy, so broadcasts still reach this
        // fragment while it is paused.
        BroadcastHub.register(this, *broadcastActions)
        // Re-applied on every resume so preference changes made on other screens take effect on
        // return.
        textView.setJustify(preferences.isJustify)
        textView.setThinMarkers(preferences.isThinMarkers)
        // If any of the watched actions fired after the timestamp of the text's extra info, the
        // text is reloaded to pick up changes missed while the fragment was not listening.
        if (BroadcastHub.hasChangedSince(
                textView.extraInfoTimestamp, *broadcastActions
            )
        ) {
            reloadText()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastHub.unregister(this)
    }

    val currentBook: BibleBook?
        get() = textView.currentLocation?.book

    fun loadLocation(location: VerseRef?, scrollTo: Boolean, highlight: Boolean) {
        textView.loadLocation(location, scrollTo, highlight, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("fullscreen")) {
                // keepScreenOn copies the fullscreen flag, so a fullscreen reader keeps the screen
                // on by default.
                keepScreenOn = it.getBoolean("fullscreen").also { fullscreen = it }
            }
        }
        setHasOptionsMenu(true)
        tracker = AnalyticsTracker.create(requireContext())
        preferences = BookmarkSort(requireContext())
        // Passing savedInstanceState lets the lookup return the existing view model after
        // recreation.
        viewModel = ViewModelLookup.forFragment(this, savedInstanceState)[BibleReadViewModel::class.java]
        this.bibleVerseClickHandler = LocationPickerListener(this, viewModel)
    }

    /**
     * Only selection metadata goes into the Bundle; the heavier text state is parked on the view
     * model.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("keepScreenOn", keepScreenOn)
        outState.putBoolean("selectionMode", actionMode != null)
        outState.putInt("selectedVerses", selectedCount)
        viewModel.textState = textView.textState
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            // Copies the selected verses as one passage, labelled with the book and chapter of the
            // first one; with nothing selected it copies nothing but still ends selection mode.
            R.id.menu_copy -> {
                tracker.trackEvent("read_copy")
                val passage = textView.extractSelectedVerses(false)
                if (passage.size > 0) {
                    ShareUtils.copy(
                        requireActivity(),
                        BibleUtils.buildPassageText(requireActivity(), passage),
                        BibleUtils.getBookChapterLabel(requireActivity(), passage[0].verseRef)
                    )
                }
                actionMode?.finish()
            }
            R.id.menu_deselect_all -> {
                tracker.trackEvent("read_deselect_all")
                textView.clearSelection()
                selectedCount = 0
                actionMode?.finish()
                return true
            }
            // Marks every verse span as selected and counts distinct verses, since a verse can be
            // split into several adjacent spans.
            R.id.menu_select_all -> {
                tracker.trackEvent("read_select_all")
                val spannable = textView.textView.text as Spannable
                val spans = spannable.getSpans(0, spannable.length, LinkSpan::class.java)
                selectedCount = 0
                var lastVerse: VerseRef? = null
                for (span in spans) {
                    // A verse is counted only when it differs from the previous span's verse.
                    // Example: spans for verses 1, 1, 2, 3 give a count of 3.
                    if (lastVerse == null || lastVerse != span.verse.verseRef) {
                        lastVerse = span.verse.verseRef
                        selectedCount++
                    }
                    span.setSelected(true)
                }
                // Setting a span's selected flag does not redraw by itself, so the text view is
                // invalidated.
                textView.textView.invalidate()
                this.updateSelectionTitle()
                return true
            }
            R.id.menu_share -> {
                tracker.trackEvent("read_share")
                val verses = textView.extractSelectedVerses(false)
                // Removes every match of ShareUtils.pattern from the assembled passage before
                // converting it to plain text for sharing.
                val passage = ShareUtils.pattern.matcher(
                    BibleUtils.buildPassageText(
                        requireActivity(), verses
                    )
                ).replaceAll("")
                ShareUtils.share(
                    activity,
                    ShareUtils.toPlainText(activity, passage),
                    null,
                    getString(R.string.dialog_share_title)
                )
                actionMode?.finish()
                return true
            }
        }
        return false
    }

    /**
     * With no selection mode, a tap opens the verse options dialog whose choice returns through
     * onDialogResult; in selection mode it toggles the tapped verse instead.
     */
    override fun onLinkClick(view: View, span: LinkSpan) {
        if (actionMode == null) {
            val handler = bibleVerseClickHandler
            val verse = span.verse
            handler.tracker.trackVerseAction("open_verse", verse.verseRef)
            BibleUtils.showDialog(
                handler.fragment.fragmentManager, VerseDialog.newInstance(verse), "dialog-verse", handler
            )
        } else {
            if (span.isSelected) {
                span.setSelected(false)
                // Deselecting the last verse takes the count from 1 to 0, which ends selection
                // mode.
                if (--selectedCount <= 0) {
                    actionMode?.finish()
                    return
                }
            } else {
                selectedCount++
                span.setSelected(true)
                // After an increment this fires only if the count had already been negative.
                if (selectedCount <= 0) {
                    actionMode?.finish()
                    return
                }
            }
            updateSelectionTitle()
        }
    }

    /**
     * Runs after onCreateView, so keepScreenOn already holds the restored or default value when
     * applied here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ShareUtils.setKeepScreenOn(activity, keepScreenOn)
        if (savedInstanceState != null && savedInstanceState.getBoolean("selectionMode", false)) {
            val activity = requireActivity()
            // Inside MainActivity, selection mode is restored only when its pager shows the first
            // page.
            if (activity is MainActivity) {
                if (activity.viewPager.currentItem == 0) {
                    actionMode = (activity as AppCompatActivity).startSupportActionMode(this)
                    // The count is restored after startSupportActionMode, because creating the
                    // mode runs onCreateActionMode, which sets it to zero.
                    selectedCount = savedInstanceState.getInt("selectedVerses")
                }
            } else {
                actionMode = (activity as AppCompatActivity).startSupportActionMode(this)
                selectedCount = savedInstanceState.getInt("selectedVerses")
            }
            updateSelectionTitle()
        }
        // The argument location is loaded only on first creation; after recreation the text comes
        // from the saved text state.
        if (savedInstanceState == null) {
            arguments?.let {
                val location = it.getParcelable<VerseRef>("location")
                if (location != null) {
                    textView.loadLocation(
                        location,
                        it.getBoolean("scrollTo", false),
                        true,
                        it.getBoolean("isUser", false)
                    )
                }
            }
        }
    }

    /**
     * Views are looked up and assigned before applyTextSettings, which needs textView and both
     * buttons.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_bible_read, container, false)
        val style = preferences.style
        forward = rootView.findViewById(R.id.forward)
        forward.setOnClickListener(this)
        backward = rootView.findViewById(R.id.backward)
        backward.setOnClickListener(this)
        textView = rootView.findViewById(R.id.bibletext)
        textView.setStyle(style)
        textView.setOnBibleVerseClickListener(this)
        textView.setScrollListener(this)
        textView.setLoadListener(this)
        applyTextSettings()
        if (style.isDark) {
            forward.setImageResource(R.drawable.ic_action_forward_light)
            backward.setImageResource(R.drawable.ic_action_backward_light)
            forward.setBackgroundResource(R.drawable.btn_navigate_right_dark)
            backward.setBackgroundResource(R.drawable.btn_navigate_left_dark)
        } else {
            forward.setImageResource(R.drawable.ic_action_forward_dark)
            backward.setImageResource(R.drawable.ic_action_backward_dark)
            forward.setBackgroundResource(R.drawable.btn_navigate_right_light)
            backward.setBackgroundResource(R.drawable.btn_navigate_left_light)
        }
        // Falls back to a fixed default when no chapter has been saved yet; if the stored string
        // does not deserialize, no initial location is set.
        val lastLocation = activity!!.getSharedPreferences("BibleReadFragment", 0)
            .getString("lastLocation", "Genesis;1;1;1;999")!!
        ParcelableBibleReference.deserialize(lastLocation)?.let {
            textView.setInitialBibleLocation(it)
        }
        textView.setTextTopAndBottomPadding(
            resources.getDimensionPixelSize(R.dimen.bibletext_padding_vertical)
        )
        textView.setTextLeftAndRightPadding(
            resources.getDimensionPixelSize(R.dimen.bibletext_padding_horizontal)
        )
        // In fullscreen the action bar overlays the text, so its height is added to the top
        // padding so the first line starts below it; if the attribute does not resolve, nothing is
        // added.
        if (fullscreen) {
            val tv = TypedValue()
            var actionBarHeight = 0
            if (requireActivity().theme.resolveAttribute(R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.getDisplayMetrics())
            }
            textView.textView.setPadding(
                textView.textView.paddingLeft,
                actionBarHeight + textView.textView.paddingTop,
                textView.textView.paddingRight,
                textView.textView.paddingBottom
            )
        }
        // Overrides the argument-based value set in onCreate with what the user had before
        // recreation.
        savedInstanceState?.let {
            keepScreenOn = it.getBoolean("keepScreenOn")
        }
        val textState = viewModel.textState
        if (textState != null) {
            textView.setTextState(textState)
        }
        return rootView
    }

    /**
     * Only whole-chapter loads are saved as the last location and reported to the activity;
     * onCreateView reads that preference on the next start.
     */
    override fun onLocationLoaded(
        view: BibleTextView, location: ParcelableBibleReference, loadMode: VerseLoader.LoadMode
    ) {
        if (loadMode == VerseLoader.LoadMode.CHAPTER || loadMode == VerseLoader.LoadMode.CHAPTER_FORWARD || loadMode == VerseLoader.LoadMode.CHAPTER_BACKWARD) {
            requireContext().getSharedPreferences("BibleReadFragment", 0).edit().apply {
                putString("lastLocation", ParcelableBibleReference.serialize(location))
                apply()
            }
            (requireActivity() as? LocationListener)?.onLocationChanged(location)
        }
        // Any completed load ends selection mode.
        actionMode?.finish()
    }

    /**
     * Each verse-dialog action either acts and returns, or sets target and intent and falls
     * through to start the note editor. The same applies to the note picker when it is not in link
     * mode.
     */
    override fun onDialogResult(dialog: DialogFragment) {
        val handler = bibleVerseClickHandler
        val target: Fragment
        val intent: Intent
        if (dialog is VerseDialog) {
            val verse = dialog.verse
            when (dialog.action) {
                // Action 1 adds a bookmark in the dialog's colour; the view model work runs in a
                // coroutine.
                1 -> {
                    handler.tracker.trackVerseAction("add_bookmark", verse.verseRef)
                    val bookmark = Bookmark(verse.verseRef, verse.text, dialog.color)
                    val model = handler.viewModel
                    model.launch { model.addBookmark(bookmark) }
                    return
                }
                2 -> {
                    handler.tracker.trackVerseAction("remove_bookmark", verse.verseRef)
                    // No colour is passed here; the bookmark is built only to identify what to
                    // remove.
                    val bookmark = Bookmark(verse.verseRef, verse.text)
                    val model = handler.viewModel
                    model.launch { model.removeBookmark(bookmark) }
                    return
                }
                // Action 3 opens a new note; the verse's location is attached only when it is not
                // null.
                3 -> {
                    handler.tracker.trackVerseAction("link_to_new_note", verse.verseRef)
                    target = handler.fragment
                    val location = verse.verseRef
                    intent = NoteActivity.createIntent(handler.context)
                    if (location != null) {
                        intent.putExtra("location", location)
                    }
                }
                // Action 4 opens the picker in link mode (true), so its result is handled by the
                // linkMode branch below.
                4 -> {
                    handler.tracker.trackVerseAction("link_to_existing_note", verse.verseRef)
                    BibleUtils.showNotePicker(
                        handler.fragment.fragmentManager,
                        NotePickerDialog.createArguments(verse.verseRef, true),
                        "note-picker",
                        handler
                    )
                    return
                }
                // Action 0 shares the reference, formatted as book chapter:verse, together with
                // the verse text after pattern matches are stripped.
                0 -> {
                    handler.tracker.trackVerseAction("share", verse.verseRef)
                    val context = handler.context
                    val reference = BibleUtils.formatReference(context, "%book %chapter:%verse", verse)
                    ShareUtils.share(
                        handler.fragment.activity,
                        ShareUtils.toPlainText(
                            context,
                            context.getString(
                                R.string.vers_share_format,
                                reference,
                                ShareUtils.pattern.matcher(verse.text).replaceAll("")
                            )
                        ),
                        null,
                        context.getString(R.string.dialog_share_title)
                    )
                    return
                }
                // Action 5 opens the same picker with link mode off, so choosing a note opens it
                // for editing.
                5 -> {
                    handler.tracker.trackVerseAction("view_linked_notes", verse.verseRef)
                    BibleUtils.showNotePicker(
                        handler.fragment.fragmentManager,
                        NotePickerDialog.createArguments(verse.verseRef, false),
                        "note-picker",
                        handler
                    )
                    return
                }
                else -> return
            }
        } else if (dialog is NotePickerDialog) {
            val noteId = dialog.selectedNoteId
            // A selected id of -1 is treated as no note chosen.
            if (noteId == -1L) {
                return
            }
            if (dialog.linkMode) {
                // The location comes from the picker's own arguments, which action 4 filled
                // through createArguments.
                val location = dialog.arguments!!.getParcelable<VerseRef>("location")
                val model = handler.viewModel
                model.launch { model.linkNote(noteId, location) }
                return
            }
            target = handler.fragment
            intent = NoteActivity.createIntent(handler.context)
            intent.putExtra("databaseID", noteId)
        } else {
            return
        }
        // Result arrives in onActivityResult under ACTION_MODIFY_USER_DATA and reloads the text on
        // RESULT_OK.
        target.startActivityForResult(intent, ACTION_MODIFY_USER_DATA)
    }

    /**
     * Bookmark events carry a Bookmark as data and recolour just that verse; note and sync changes
     * reload the whole text.
     */
    override fun onBroadcast(action: String, data: Any?) {
        when (action) {
            "org.syretra.app.ugb.ACTION_BOOKMARK_UPDATED", "org.syretra.app.ugb.ACTION_BOOKMARK_ADDED" -> {
                val bookmark = data as Bookmark
                setVerseHighlight(bookmark.verseRef, true, bookmark.color)
            }
            "org.syretra.app.ugb.ACTION_BOOKMARK_REMOVED" -> setVerseHighlight(
                (data as Bookmark).verseRef, false, 0
            )
            "org.syretra.app.ugb.ACTION_NOTES_CHANGED", "org.syretra.app.ugb.ACTION_SYNC_CHANGED" -> this.reloadText()
        }
    }

    /**
     * Returns true only for the keep-screen-on toggle; the fullscreen branch falls through to
     * false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_read_keep_screen_on -> {
                keepScreenOn = !keepScreenOn
                item.isChecked = keepScreenOn
                if (keepScreenOn) {
                    tracker.trackEvent("read_keep_screen_on")
                    Toast.makeText(activity, R.string.toast_screen_stays_on, Toast.LENGTH_LONG).show()
                } else {
                    tracker.trackEvent("read_keep_screen_on_auto")
                    Toast.makeText(activity, R.string.toast_screen_stays_auto, Toast.LENGTH_LONG).show()
                }
                ShareUtils.setKeepScreenOn(activity, keepScreenOn)
                return true
            }
            R.id.menu_read_fullscreen -> {
                tracker.trackEvent("read_fullscreen")
                // Opens the fullscreen reader at the first visible location; the location it
                // returns is loaded in onActivityResult.
                startActivityForResult(
                    FullscreenActivity.createLocationIntent(
                        activity, textView.firstVisibleLocation, true
                    ), ACTION_EDIT_LOCATION
                )
            }
        }
        return false
    }

    /**
     * Outside fullscreen, scrolling does not affect the action bar.
     */
    override fun onScrollUp() {
        if (fullscreen) {
            (requireActivity() as AppCompatActivity).supportActionBar!!.show()
        }
    }

    override fun onScrollDown() {
        if (fullscreen) {
            (requireActivity() as AppCompatActivity).supportActionBar!!.hide()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed; each
        // loading event that is handled reloads the text.
        BibleUtils.observe(viewModel.isLoading, viewLifecycleOwner) { event ->
            event.handle { reloadText() }
        }
    }

    fun setVerseHighlight(verse: VerseRef, highlight: Boolean, color: Int) {
        // Matches on book, chapter and verse, so only that verse changes. With no text loaded
        // this does nothing.
        if (!textView.textData.isEmpty()) {
            for (childSpan in textView.textData.children) {
                if (childSpan is LinkNode && childSpan.verse.verseRef == verse) {
                    childSpan.setSelected(highlight)
                    childSpan.color = if (highlight) color else 0
                }
            }
            // Setting the modified text data back onto the view makes the colour changes appear.
            textView.setBibleText(textView.textData)
        }
    }

    /**
     * Opens the location picked elsewhere (picker, search) in the reader.
     */
    fun openLocation(location: VerseRef?, scrollTo: Boolean, highlight: Boolean) {
        // Passes highlight through but always uses isUser false, so a failed load shows the
        // mode-specific error rather than the not-found message.
        loadLocation(location, scrollTo, highlight)
    }

    fun showLocation(location: VerseRef?, scrollTo: Boolean, highlight: Boolean) {
        loadLocation(location, scrollTo, highlight)
    }

    fun refreshTextSettings() {
        applyTextSettings()
    }

    fun reloadText() {
        textView.reloadText()
    }

    /**
     * Long press starts selection mode if needed and toggles the pressed verse. Starting the mode
     * zeroes the count in onCreateActionMode, so the first long press leaves it at 1.
     */
    override fun onLinkLongClick(view: View, span: LinkSpan): Boolean {
        if (actionMode == null) {
            actionMode = (requireActivity() as AppCompatActivity).startSupportActionMode(this)
        }
        if (span.isSelected) {
            span.setSelected(false)
            selectedCount--
        } else {
            span.setSelected(true)
            selectedCount++
        }
        // Deselecting the only selected verse drops the count to 0 and ends selection mode instead
        // of showing a zero title.
        if (selectedCount <= 0) {
            actionMode?.finish()
        } else {
            updateSelectionTitle()
        }
        return true
    }

    /**
     * Returning false tells the framework the menu was not changed.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    fun updateSelectionTitle() {
        actionMode?.setSubtitle(selectedCount.toString())
    }

    /**
     * Reads the style and flags from preferences on every call and updates the button icons so
     * they contrast with a dark or light style.
     */
    fun applyTextSettings() {
        val style = preferences.style
        textView.setStyle(style)
        textView.setJustify(preferences.isJustify)
        textView.setThinMarkers(preferences.isThinMarkers)
        if (style.isDark) {
            forward.setImageResource(R.drawable.ic_action_forward_light)
            backward.setImageResource(R.drawable.ic_action_backward_light)
            forward.setBackgroundResource(R.drawable.btn_navigate_right_dark)
            backward.setBackgroundResource(R.drawable.btn_navigate_left_dark)
        } else {
            forward.setImageResource(R.drawable.ic_action_forward_dark)
            backward.setImageResource(R.drawable.ic_action_backward_dark)
            forward.setBackgroundResource(R.drawable.btn_navigate_right_light)
            backward.setBackgroundResource(R.drawable.btn_navigate_left_light)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ACTION_MODIFY_USER_DATA -> if (resultCode == Activity.RESULT_OK) {
                textView.reloadText()
            }
            // The fullscreen reader's result is loaded with scrolling and highlighting enabled.
            ACTION_EDIT_LOCATION -> if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    throw NullPointerException()
                }
                textView.loadLocation(
                    data.getParcelableExtra<VerseRef>("location"), true, true
                )
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.read_fragment, menu)
        // The checkbox mirrors keepScreenOn, which may have come from saved state.
        menu.findItem(R.id.menu_item_read_keep_screen_on)?.isChecked = keepScreenOn
        if (fullscreen) {
            menu.findItem(R.id.menu_read_fullscreen).setVisible(false)
        }
    }

    /**
     * Clearing the selection here covers every way the mode ends; a null actionMode makes later
     * taps open the verse dialog again.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        textView.clearSelection()
        actionMode = null
    }

    /**
     * Failures the user caused report "not found". Otherwise a plain chapter load reports and
     * tracks an error, a forward or backward step reports hitting the start or end without
     * tracking, and any other mode stays silent.
     */
    override fun onLocationLoadFailed(
        view: BibleTextView,
        location: ParcelableBibleReference,
        loadMode: VerseLoader.LoadMode,
        result: VerseLoader.LoadResult,
        userGenerated: Boolean
    ) {
        if (userGenerated) {
            Toast.makeText(activity, R.string.toast_verse_not_found, Toast.LENGTH_SHORT).show()
            return
        }
        when (loadMode) {
            VerseLoader.LoadMode.CHAPTER -> {
                Toast.makeText(activity, R.string.error_text_loading, Toast.LENGTH_LONG).show()
                tracker.trackLoadError(loadMode, result, location)
            }
            VerseLoader.LoadMode.CHAPTER_FORWARD, VerseLoader.LoadMode.CHAPTER_BACKWARD -> when (result) {
                VerseLoader.LoadResult.START_REACHED ->
                    Toast.makeText(activity, R.string.error_text_start_of_book, Toast.LENGTH_LONG).show()
                VerseLoader.LoadResult.END_REACHED ->
                    Toast.makeText(activity, R.string.error_text_end_of_book, Toast.LENGTH_LONG).show()
                else -> {
                    Toast.makeText(activity, R.string.error_text_loading, Toast.LENGTH_LONG).show()
                    tracker.trackLoadError(loadMode, result, location)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Resets the count each time a new selection mode is created, before any verse is toggled.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.menu_cab_reader, menu)
        selectedCount = 0
        return true
    }

    override fun onClick(view: View) {
        if (view.id == R.id.forward) {
            tracker.trackView("bible_forward")
            // true moves to the next chapter and false to the previous one; a failure at a book
            // boundary is reported in onLocationLoadFailed.
            textView.navigateChapter(true)
        } else if (view.id == R.id.backward) {
            tracker.trackView("bible_backward")
            textView.navigateChapter(false)
        }
    }
}
