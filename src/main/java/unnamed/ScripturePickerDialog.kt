package unnamed

import unnamed.BibleBook as Biblebook
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.util.SparseBooleanArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewFlipper

import com.google.android.material.tabs.TabLayout

import org.syretra.app.ugb.statenvertaling.R
import org.syretra.jongbloed.library.App
import unnamed.AlertDialog.Builder as AlertDialogBuilder
import unnamed.ScriptureUtils.getBookChapterLabel
import unnamed.ScriptureUtils.observeLiveData

/*
 * This is the dialog allowing the user to pick a Bible book, chapter or item from the history.
 *
 * It is able to continue showing the dialog in the state it was in when the dialog is recreated.
 */
class ScripturePickerDialog : BaseDialogFragment(), AdapterView.OnItemClickListener, DialogInterface.OnKeyListener,
		TabLayout.OnTabSelectedListener {
	/*
	 * The layout is switched between two different pages. One for the list view (showing book
	 * and history). The other one only contains the grid view (showing chapters).
	 */
	lateinit var listView: ListView
	lateinit var gridView: GridView
	lateinit var viewFlipper: ViewFlipper

	// TabLayout used to allow the user to switch between book list and history list.
	lateinit var tabLayout: TabLayout

	// Adapters for the book list, the history list and the chapter grid.
	lateinit var bookAdapter: BookAdapter
	lateinit var historyAdapter: HistoryAdapter
	lateinit var chapterAdapter: ChapterAdapter

	lateinit var viewModel: ScripturePickerViewModel
	lateinit var tracker: AnalyticsTracker

	/*
	 * stage can be STAGE_HISTORY, STAGE_BOOK or STAGE_CHAPTER.
	 * You can select a book by navigating to the BOOK stage, selecting the chapter by
	 * navigating to the CHAPTER stage and view the history by navigating to
	 * the HISTORY stage.
	 *
	 * If the stage is CHAPTER also a Bible book must be present.
	 */
	var stage = STAGE_UNKNOWN

	class HistoryAdapter : ViewHolderAdapter<VerseRef, HistoryViewHolder>() {
		override fun createView(inflater: LayoutInflater, parent: ViewGroup, item: VerseRef?, viewType: Int) =
				inflater.inflate(R.layout.material_simple_list_item_dense, parent, false)

		override fun createViewHolder(view: View, item: VerseRef?, viewType: Int) =
				HistoryViewHolder(view)

		override fun bindViewHolder(holder: HistoryViewHolder, item: VerseRef, position: Int) {
			holder.titleView.text = getBookChapterLabel(holder.itemView.context, item)
		}
	}

	class HistoryViewHolder(view: View) : ViewHolderAdapter.ViewHolder(view) {
		/**
		 * The root of material_simple_list_item_dense must be a TextView, or this cast throws a
		 * ClassCastException.
		 */
		val titleView = view as TextView
	}


	class ChapterAdapter : ViewHolderAdapter<Chapter, ChapterViewHolder>() {
		override fun createView(inflater: LayoutInflater, parent: ViewGroup, item: Chapter?, viewType: Int) =
				inflater.inflate(R.layout.material_simple_grid_item, parent, false)

		override fun createViewHolder(view: View, item: Chapter?, viewType: Int) = ChapterViewHolder(view)

		override fun bindViewHolder(holder: ChapterViewHolder, item: Chapter, position: Int) {
			val title = item.title
			// A chapter without a title is shown by its number, e.g. "3".
			if (title == null) {
				// Show only chapter number.
				holder.titleView.text = item.number.toString()
			} else {
				// Show the chapter's title.
				holder.titleView.text = title
			}
		}
	}

	class ChapterViewHolder(view: View) : ViewHolderAdapter.ViewHolder(view) {
		/**
		 * The root of material_simple_grid_item must be a TextView, or this cast throws.
		 */
		val titleView = view as TextView
	}


	/*
	 * Shows list of Bible books, with a group label in front of each group of books.
	 */
	class BookAdapter(
			context: Context
	) : HeaderListAdapter() {
		val headerPositions = SparseBooleanArray()
		val appContext = context.applicationContext

		init {
			val data = items

			val bookGroups = Biblebook.getBookGroups()
			for (book in App.bookSet) {
				// A non-zero value is a string resource id for a group label that starts at this
				// book. 0 means the book continues the current group.
				val label = bookGroups.get(book.number, 0)
				if (label != 0) {
					// Add separator for this group if needed.
					headerPositions.put(data.size, true)
					// The header's index is recorded before it is added, so headerPositions uses
					// the same positions as items. Items mixes label strings and books.
					data.add(context.getString(label))
				}
				data.add(book)
			}
		}

		/**
		 * Positions are indexes into items, including header positions, not book indexes.
		 */
		override fun isSeparator(item: Int) = headerPositions.get(item, false)

		override fun createItemView(parent: ViewGroup): View =
				inflater.inflate(R.layout.material_simple_list_item_dense, parent, false)

		override fun createViewHolder(view: View) = ItemViewHolder(view)

		override fun bindViewHolder(position: Int, holder: RowTag?): RowTag {
			val itemHolder = holder as ItemViewHolder
			// The cast only holds for non-header positions, because header positions hold label
			// strings.
			itemHolder.titleView.text = (items[position] as Biblebook)
					.loadLocalizedName(appContext)

			return itemHolder
		}

		class ItemViewHolder(view: View) : RowTag() {
			val titleView = view as TextView
		}
	}


	/*
	 * Called when the dialog is created.
	 */
	@SuppressLint("InflateParams")
	override fun onCreateDialog(dialogState: Bundle?): Dialog {
		val builder = AlertDialogBuilder(requireContext())

		historyAdapter = HistoryAdapter()
		bookAdapter = BookAdapter(builder.context)
		chapterAdapter = ChapterAdapter()

		// Inflate layout of dialog to get hold of the views used to show Bible book and chapter.
		val layout = LayoutInflater.from(builder.context)
				.inflate(R.layout.dialog_bibleselect, null)
		tabLayout = layout.findViewById(R.id.tabs)

		tabLayout.addOnTabSelectedListener(this)

		listView = layout.findViewById(R.id.listview)
		listView.adapter = bookAdapter
		listView.onItemClickListener = this
		// Set list to single choice mode to be able to select the current bible book later.
		listView.choiceMode = ListView.CHOICE_MODE_SINGLE

		gridView = layout.findViewById(R.id.gridview)
		gridView.adapter = chapterAdapter
		gridView.onItemClickListener = this

		// Use the inflated layout as the content of the dialog.
		viewFlipper = layout.findViewById(R.id.viewswitcher)
		builder.setView(layout)

		// Make dialog close when click on cancel button.
		builder.setNegativeButton(R.string.dialog_close, null)
		// Set listener for key-events, like the back key to be able to detect a back key press.
		builder.setOnKeyListener(this)

		val alertDialog = builder.create()
		// Show correct screen content when dialog is displayed.
		alertDialog.setOnShowListener(object : DialogInterface.OnShowListener {
			override fun onShow(dialog: DialogInterface) {
				// On first show the arguments are required, so the dialog must be created through
				// newInstance or arguments!! throws. The book from the arguments is also put into
				// the view model.
				if (dialogState == null) {
					// Read arguments from fragment.
					val args = arguments!!
					// A missing stage argument falls back to the book list.
					val initialStage = args.getInt(KEY_STAGE, STAGE_BOOK)
					viewModel.bookLiveData.value = args.getParcelable<Biblebook>(KEY_BOOK)
					showStage(initialStage, viewModel.bookLiveData.value)
				} else {
					// A saved STAGE_UNKNOWN matches no branch in showStage, so nothing is
					// switched. A saved STAGE_CHAPTER needs the saved book to be non-null, or
					// showStage throws.
					val savedStage = dialogState.getInt(KEY_STAGE, STAGE_BOOK)
					val book = dialogState.getParcelable<Biblebook>(KEY_BOOK)
					showStage(savedStage, book)
				}
			}
		})

		return alertDialog
	}

	/*
	 * Make sure the view model is read by fragment when restoring state.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Created here because onShow, onItemClick and onSaveInstanceState all read viewModel. A
		// lateinit access before this point would throw.
		viewModel = ViewModelLookup.get(this, savedInstanceState)
				.get(ScripturePickerViewModel::class.java)
		tracker = AnalyticsTracker.getInstance(requireContext())
	}

	/*
	 * Passes the selected location to the activity and dismisses the dialog.
	 */
	fun selectLocation(location: VerseRef) {
		if (activity is BibleLocationSelectedListener) {
			(activity as BibleLocationSelectedListener).onLocationSelected(location, false)
		} else {
			Log.w("Bible App", "Activity not an instance of BibleLocationSelectedListener")
		}
		// Dismissed even when the activity is not a listener, so a pick always closes the dialog.
		dismiss()
	}

	/*
	 * Called when an item of the list view or the grid view is clicked.
	 */
	override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		// listView is shared by the history and book adapters, so the stage decides how position
		// is read.
		if (parent == listView && stage == STAGE_HISTORY) {
			val verse: VerseRef = historyAdapter.items[position]
			tracker.trackVerse("history", verse)

			// The first item of the history is not added again.
			if (position != 0) {
				BookmarkSort(requireContext()).addVerse(historyAdapter.items[position])
			}

			// The method selectLocation() will dismiss the dialog, selecting the given verse.
			selectLocation(historyAdapter.items[position])
		} else if (parent == listView && stage == STAGE_BOOK) {
			// Show grid view with related chapters of this book and keep dialog open.
			val book = bookAdapter.items[position] as Biblebook
			showStage(STAGE_CHAPTER, book)
		} else if (parent == gridView && stage == STAGE_CHAPTER) {
			// Get the current selected book.
			val book = viewModel.bookLiveData.value
			// Without a book the click is ignored and the dialog stays open.
			if (book != null) {
				// Create a new verse object for the first verse of the chapter.
				val chapter: Chapter = chapterAdapter.items[position]
				// A chapter pick always opens at verse 1 of that chapter.
				val verse = VerseRef(book, chapter.number, 1)
				tracker.trackVerse("chapter", verse)

				BookmarkSort(requireContext()).addVerse(verse)

				selectLocation(verse)
			}
		}
	}

	/**
	 * Processes the back button if the chapter is currently displayed in the dialog.
	 */
	override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
		// A dialog closes on the back key's up event. Consuming only the up event in STAGE_CHAPTER
		// is enough to keep it open.
		if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && stage == STAGE_CHAPTER) {
			/*
			 * Only if the users presses the back button while showing the STAGE_CHAPTER the
			 * user should be returned to the BOOK page. In all other stages the back button just
			 * closes the dialog.
			 */
			showStage(STAGE_BOOK, null)
			/*
			 * Return true to indicate that the event has been handled and the dialog does
			 * not close by default.
			 */
			return true
		}
		/*
		 * Return false to indicate that the event has not been handled and should be processed
		 * by the default listener. In this case this will close the dialog.
		 */
		return false
	}

	/*
	 * Called when a state or tab changes. This updates the content of the view and switches the
	 * layout page if needed.
	 */
	fun showStage(stage: Int, book: Biblebook?) {
		when (stage) {
			STAGE_HISTORY -> {
				// Update stage variable to navigation history.
				this.stage = STAGE_HISTORY
				// The stage is set before the tab. selectTab detaches the tab listener, so
				// selecting the tab does not call showStage again.
				selectTab(1)
				// Switch sublayout to show list.
				showListPage()
				// Make sure no observer listening for chapters is still attached.
				viewModel.chapterLiveData.removeObserver(this)
				// Set adapters to get the list view showing the correct view (reuse it where possible).
				gridView.adapter = null
				val currentAdapter = listView.adapter
				if (currentAdapter != historyAdapter) {
					listView.adapter = historyAdapter
				}
				// Observe the data and return when first data is delivered.
				observeLiveData(viewModel.historyLiveData, this, HistoryStateConsumer(this))
			}
			STAGE_CHAPTER -> {
				// This can only be shown if a Bible book is set.
				if (book == null)
					// This is checked before any state changes, so a failed call leaves stage and
					// views untouched.
					throw IllegalArgumentException("STAGE_CHAPTER can only be shown with non-null Biblebook, got null!")

				// Update stage variable to navigation chapter.
				this.stage = STAGE_CHAPTER
				viewModel.historyLiveData.removeObserver(this)
				selectTab(0)

				// Set adapters to get the grid view showing the correct view (reuse it where possible).
				gridView.adapter = chapterAdapter
				listView.adapter = null

				// Switch sub-page to show grid page.
				viewFlipper.displayedChild = VIEWFLIPPER_GRIDVIEW

				// Observe the data and return when first data is delivered.
				observeLiveData(viewModel.chapterLiveData, this, StateObserver(this))

				viewModel.bookLiveData.value = book
			}
			STAGE_BOOK -> {
				this.stage = STAGE_BOOK
				selectTab(0)
				// Set adapters to get the list view showing the correct view (reuse it where possible).
				gridView.adapter = null
				// Make sure no observers listening for history and chapters are still attached.
				viewModel.chapterLiveData.removeObserver(this)
				viewModel.historyLiveData.removeObserver(this)
				// Switch sublayout to show list.
				showListPage()
				val currentAdapter = listView.adapter
				if (currentAdapter != bookAdapter) {
					listView.adapter = bookAdapter
				}

				// Make sure the scroll position of the item is selected.
				val index = bookAdapter.items.indexOf(viewModel.bookLiveData.value)
				if (index != -1) {
					// Select position if selected Bible book is available.
					listView.setSelection(index)
					// Checking an item only has an effect because CHOICE_MODE_SINGLE was set in
					// onCreateDialog.
					listView.setItemChecked(index, true)
				}
			}
		}
	}

	/**
	 * Changes the selected tab to the position by calling select method.
	 */
	fun selectTab(position: Int) {
		// Unregister this listener while selecting, so selecting the tab does not show a stage again.
		val tabHome = tabLayout.getTabAt(position)!!
		// The layout must have a tab at this position, or getTabAt returns null and the !! throws.
		tabLayout.removeOnTabSelectedListener(this)
		tabHome.select()
		tabLayout.addOnTabSelectedListener(this)
	}

	/*
	 * onTabSelected is called from the tab layout when the user clicks on a new tab (page) in the
	 * tab layout.
	 */
	override fun onTabSelected(tab: TabLayout.Tab) {
		// Set stage depending on selected page.
		when (tab.position) {
			// Tab 0 is the book list and tab 1 the history. This must match the selectTab calls in
			// showStage.
			0 -> {
				tracker.trackEvent("scripture_picker_select_books")
				showStage(STAGE_BOOK, null)
			}
			1 -> {
				tracker.trackEvent("scripture_picker_select_history")
				showStage(STAGE_HISTORY, null)
			}
		}
	}

	override fun onTabUnselected(tab: TabLayout.Tab?) {

	}

	override fun onTabReselected(tab: TabLayout.Tab?) {

	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Save the current stage and book to the state. This way the dialog can be recreated.
		outState.putInt(KEY_STAGE, stage)
		// In STAGE_CHAPTER this book is non-null, because showStage stored it. Restoring therefore
		// passes the check in showStage.
		outState.putParcelable(KEY_BOOK, viewModel.bookLiveData.value)
	}

	/**
	 * Show the list page, the second page of the view switcher.
	 */
	fun showListPage() {
		// The constants are child indexes of the ViewFlipper in dialog_bibleselect and must match
		// the layout's child order.
		viewFlipper.displayedChild = VIEWFLIPPER_LISTVIEW
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	companion object {
		/**
		 * Argument key for the stage argument to be passed to a new instance of the fragment.
		 */
		private const val KEY_STAGE = "stage"
		/**
		 * Argument key for the bible book to be passed to a new instance of the fragment.
		 */
		private const val KEY_BOOK = "book"

		/**
		 * The list of Bible books is shown.
		 */
		const val STAGE_BOOK = 2

		/**
		 * Book has been selected and now a chapter has to be selected.
		 */
		const val STAGE_CHAPTER = 3

		/**
		 * The history list is shown.
		 */
		const val STAGE_HISTORY = 1

		// Stage before any stage has been shown.
		private const val STAGE_UNKNOWN = -1

		/*
		 * Constants to shown correct view in view switcher (the layout).
		 */
		private const val VIEWFLIPPER_LISTVIEW = 1
		/**
		 * A child index of the ViewFlipper in dialog_bibleselect.
		 */
		private const val VIEWFLIPPER_GRIDVIEW = 2

		/**
		 * Creates the dialog, using the given stage to show and bible book to switch to.
		 */
		@JvmStatic
		fun newInstance(stage: Int, book: Biblebook?): ScripturePickerDialog {
			// Create fragment instance to show dialog to the user.
			val dialog = ScripturePickerDialog()
			// Pass all arguments to the fragment.
			dialog.arguments = ScripturePickerArguments.create(stage, book)
			return dialog
		}

		/**
		 * Create the arguments bundle for the given stage and Bible book.
		 */
		fun createArguments(stage: Int, book: Biblebook?): Bundle {
			return ScripturePickerArguments.create(stage, book)
		}
	}

	class ScripturePickerArguments {
		companion object {
			/**
			 * Create a arguments bundle, for [ScripturePickerDialog.newInstance].
			 */
			@JvmStatic
			fun create(stage: Int, book: Biblebook?): Bundle {
				// Book must be set and not null if chapter is selected.
				if (stage == STAGE_CHAPTER && book == null)
					// Checked here so that a bad stage and book pair fails at creation instead of
					// later in onShow.
					throw IllegalArgumentException("STAGE_CHAPTER requires non-null Biblebook but got null.")

				// Create bundle containing the stage.
				val arguments = Bundle(2)
				arguments.putInt(KEY_STAGE, stage)
				// Pass the current Bible book to the fragment.
				arguments.putParcelable(KEY_BOOK, book)
				return arguments
			}
		}
	}
}
