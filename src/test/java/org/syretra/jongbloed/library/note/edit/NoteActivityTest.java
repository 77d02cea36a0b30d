/*
 * Robolectric tests of the note editor. open() builds and sets up NoteActivity with an intent and
 * switches its pager to page 1, where the linked verses are listed. note() builds the intent that
 * names a stored note by "databaseID". Tests read the loaded note, verses and dialogs, then pause
 * the controller so the view model saves, and wait with awaitIdle before querying the database
 * through rows(). The last test also drives MainActivity's reader: it links a verse through
 * BibleReadViewModel, reads note markers with marked(), and checks that removing the link in the
 * note clears the marker.
 */
package org.syretra.jongbloed.library.note.edit;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.activity.MainActivity;

import unnamed.AddNoteReferenceContinuation;
import unnamed.BibleBook;
import unnamed.BibleReadViewModel;
import unnamed.LinkNode;
import unnamed.NoteReferencesFragment;
import unnamed.NotesAppTest;
import unnamed.VerseRef;

public class NoteActivityTest extends NotesAppTest {

    static ActivityController<NoteActivity> open(Intent intent) {
        ActivityController<NoteActivity> controller = Robolectric.buildActivity(NoteActivity.class, intent).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewPager)).setCurrentItem(1, false);
        return controller;
    }

    static Intent note(long id) {
        return new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("databaseID", id);
    }

    @Test
    public void showsTheNoteAndItsVersesSharesItAndSavesEditsOnPause() throws Exception {
        ActivityController<NoteActivity> controller = open(note(1L));
        NoteActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.note_title);
        ListView verses = activity.findViewById(android.R.id.list);
        // Verses load in the background, so the test polls until both seeded references are listed
        // before checking the title and order.
        await(() -> verses.getCount() == 2);
        assertEquals("Welcome to notes", title.getText().toString());
        assertEquals("Genesis 1:1", verses.getItemAtPosition(0));
        assertEquals("John 3:16", verses.getItemAtPosition(1));

        // Clicking the second verse opens a dialog whose text arrives later. The looper is idled
        // so the dialog exists, then the test waits until its message starts with "John".
        verses.performItemClick(verses.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        TextView verse = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        await(() -> verse.getText().toString().startsWith("John"));
        assertEquals("John 3:16, placeholder text.", verse.getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_noteshare));
        // Sharing starts a chooser. The text to send sits in the intent wrapped under
        // EXTRA_INTENT. It is laid out as the title, a blank line, the body, a blank line, and one
        // reference per line.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Welcome to notes\n\n" + activity.getString(R.string.note_default_first_note_text)
                + "\n\nGenesis 1:1\nJohn 3:16", send.getStringExtra(Intent.EXTRA_TEXT));

        title.setText("Edited");
        // Pausing starts the save, and awaitIdle waits for the view model's work. "Edited|2" shows
        // the new title together with both references still stored.
        controller.pause();
        awaitIdle(activity.viewModel);
        assertEquals(asList("Edited|2"), rows(activity, "SELECT title, (SELECT count(*) FROM bible_references) FROM notes"));
    }

    @Test
    public void aNewNoteKeepsTheVerseItWasStartedFrom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new note started with a "location" extra has that verse linked from the start, before
        // anything is saved.
        ActivityController<NoteActivity> controller = open(NoteActivity.createIntent(app)
                .putExtra("location", new VerseRef(BibleBook.JOHN, 3, 15)));
        ListView verses = controller.get().findViewById(android.R.id.list);
        assertEquals("John 3:15", verses.getItemAtPosition(0));
        ((TextView) controller.get().findViewById(R.id.note_text)).setText("About love");
        controller.pause();
        awaitIdle(controller.get().viewModel);
        // The saved reference is found through the join on the note's text. It must hold chapter
        // 3, verse 15, and the stored book number for JOHN.
        assertEquals(asList("44|3|15"), rows(app, "SELECT book, chapter, vers FROM bible_references r "
                + "JOIN notes n ON n._id = r.note_id WHERE n.note = 'About love'"));
    }

    @Test
    public void aNoteThatNoLongerExistsStaysEmptyAndNothingIsSaved() throws Exception {
        // No note with id 99 exists in the seeded data.
        ActivityController<NoteActivity> controller = open(note(99L));
        NoteActivity activity = controller.get();
        awaitIdle(activity.viewModel);
        // With no note loaded, timerState stays null, and the activity does not close itself.
        assertNull(activity.viewModel.timerState.getValue());
        assertFalse(activity.isFinishing());
        TextView title = activity.findViewById(R.id.note_title);
        assertEquals("", title.getText().toString());

        // No verses: the empty view explains how to link one.
        activity.findViewById(android.R.id.empty).performClick();
        ShadowLooper.idleMainLooper();
        TextView help = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(help.getText().toString().startsWith("To link a verse to this note"));

        // Sharing a note that failed to load starts no activity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_noteshare));
        assertNull(shadowOf(activity).getNextStartedActivity());
        title.setText("Typed");
        controller.pause();
        awaitIdle(activity.viewModel);
        // Typing into the missing note and pausing creates no row. Only the seeded note's title is
        // left.
        assertEquals(asList("Welcome to notes"), rows(activity, "SELECT title FROM notes"));
    }

    /** The verses of the reader's chapter that carry a note marker. */
    static List<Integer> marked(MainActivity main) {
        List<Integer> verses = new ArrayList<>();
        // Walks the read fragment's text nodes and collects the verse number of each LinkNode
        // whose marker is set, in text order.
        for (Object node : main.pagerAdapter.getReadFragment().textView.textData.nodes) {
            if (node instanceof LinkNode && ((LinkNode) node).hasMarker()) {
                verses.add(((LinkNode) node).target.reference.verse);
            }
        }
        return verses;
    }

    @Test
    public void aVerseLinkedInTheReaderIsListedAndRemovingItClearsItsMarker() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity reader = main.get();
        reader.openVerse(new VerseRef(BibleBook.JOHN, 3, 15));
        BibleReadViewModel model = new ViewModelProvider(reader.pagerAdapter.getReadFragment()).get(BibleReadViewModel.class);
        // runBlocking runs the suspend continuation to the end on the test thread, so the
        // reference is stored before the polling below starts.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) ->
                new AddNoteReferenceContinuation(model, 1L, new VerseRef(BibleBook.JOHN, 3, 15)).invoke(done));
        // Verse 16 is already linked to note 1 in the seed, as the first test shows, so linking 15
        // gives two markers.
        await(() -> marked(reader).size() == 2);
        assertEquals(asList(15, 16), marked(reader));

        // The reader is paused and stopped before the note opens, so restart().resume() below
        // brings it back and it shows the markers again.
        main.pause().stop();
        NoteActivity activity = open(note(1L)).get();
        ListView verses = activity.findViewById(android.R.id.list);
        // Three rows: the two seeded verses plus John 3:15, which sorts between them at position
        // 1.
        await(() -> verses.getCount() == 3);
        assertEquals("John 3:15", verses.getItemAtPosition(1));
        // The long click starts the references fragment's action mode on row 1. The remove item
        // then acts on that selection.
        verses.getOnItemLongClickListener().onItemLongClick(verses, verses.getChildAt(1), 1, 1);
        NoteReferencesFragment references = (NoteReferencesFragment) activity.pagerAdapter.fragments.get(1);
        references.onActionItemClicked(references.actionMode, new RoboMenuItem(R.id.menu_item_cab_bookmark_remove));
        awaitIdle(activity.viewModel);
        // After removal, the list is back to the two seeded verses.
        assertEquals(asList("Genesis 1:1", "John 3:16"), asList(verses.getItemAtPosition(0), verses.getItemAtPosition(1)));

        activity.finish();
        // Back in the reader, only the marker on verse 16 may remain.
        main.restart().resume();
        await(() -> marked(reader).size() == 1);
        assertEquals(asList(16), marked(reader));
    }
}
