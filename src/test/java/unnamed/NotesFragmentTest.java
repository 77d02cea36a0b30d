/*
 * Drives the notes page of MainActivity under Robolectric: listing the seeded note, adding a
 * second one through NoteActivity, opening one by tap, and deleting a multi-selection. Robolectric
 * records started activities instead of launching them. So the test takes each recorded intent and
 * builds the next activity itself, pausing and stopping MainActivity first and restarting it
 * afterwards so the list reloads. await and awaitIdle poll until background loads and saves have
 * finished before anything is asserted.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.activity.MainActivity;
import org.syretra.jongbloed.library.note.edit.NoteActivity;

public class NotesFragmentTest extends NotesAppTest {

    @Test
    public void listsNotesNewestEditFirstAddsOneAndDeletesTheSelected() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        NotesFragment fragment = activity.pagerAdapter.getNoteFragment();
        ListView list = fragment.requireView().findViewById(R.id.list);
        // The list fills off the main thread, so its count is polled rather than read at once.
        await(() -> list.getCount() == 1);
        assertEquals("Welcome to notes", list.getItemAtPosition(0));

        // The add button opens a new note; it is saved when the note screen pauses.
        fragment.fab.performClick();
        // The intent the add button started is replayed into a NoteActivity built by hand.
        Intent add = shadowOf(activity).getNextStartedActivity();
        main.pause().stop();
        ActivityController<NoteActivity> note = Robolectric.buildActivity(NoteActivity.class, add).setup();
        ((TextView) note.get().findViewById(R.id.note_title)).setText("Second");
        // Pausing triggers the save; awaitIdle waits for the view model's work before the activity
        // is destroyed.
        note.pause();
        awaitIdle(note.get().viewModel);
        note.stop().destroy();
        // Restarting MainActivity makes the list reload with two rows, the newer "Second" first.
        main.restart().resume();
        await(() -> list.getCount() == 2);
        assertEquals(asList("Second", "Welcome to notes"), asList(list.getItemAtPosition(0), list.getItemAtPosition(1)));

        list.performItemClick(list.getChildAt(1), 1, 1);
        // Row 1 is the seeded note, which carries database id 1.
        assertEquals(1L, shadowOf(activity).getNextStartedActivity().getLongExtra("databaseID", -1L));

        // A long press starts the selection; taps then select instead of opening.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, list.getCheckedItemCount());
        // actionModeRef holds the mode the long press started; the remove item deletes every
        // checked note.
        fragment.onActionItemClicked(activity.actionModeRef.get(), new RoboMenuItem(R.id.menu_item_cab_bookmark_remove));
        await(() -> list.getCount() == 0);
        assertEquals(0, list.getCount());
        // The table is empty, so the delete reached the seeded note as well as the new one.
        assertEquals(asList(), rows(activity, "SELECT _id FROM notes"));
    }
}
