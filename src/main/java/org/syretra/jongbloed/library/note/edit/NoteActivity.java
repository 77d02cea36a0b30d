/*
 * Edits one note in two tabs, the note text and its verse references, backed by
 * NoteActivityViewModel. On first creation it builds a Note from the intent. Without a
 * "databaseID" extra it starts a new note dated now, optionally seeded with a "location" verse,
 * and marks the view model active. With an id it passes a note carrying just that id. Observers
 * switch between the progress view and the content through isRunning, and show toasts from
 * messages, closing the screen on a load error. onPause saves a copy while the view model is
 * active, and the share item formats the title, text and verse labels for a chooser.
 */
package org.syretra.jongbloed.library.note.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.activity.MainActivity;

import unnamed.AnalyticsTracker;
import unnamed.BaseActivity;
import unnamed.ScriptureUtils;
import unnamed.CoroutineUtils;
import unnamed.Note;
import unnamed.NoteEditFragment;
import unnamed.NoteLoadError;
import unnamed.NoteReferencesFragment;
import unnamed.SaveNoteAction;
import unnamed.ShareHelper;
import unnamed.TabPagerAdapter;
import unnamed.NoteActivityViewModel;
import unnamed.VerseRef;
import unnamed.ViewModelLookup;

/**
 * Listens to page changes so it can end the references tab's action mode when the note tab is
 * selected.
 */
public final class NoteActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
   public NoteActivityViewModel viewModel;
   public TabPagerAdapter pagerAdapter;
   public ViewSwitcher viewSwitcher;
   public View progressView;

   @Override
   public void finish() {
      // The result is always RESULT_OK, whether or not anything was saved.
      Intent extras = new Intent();
      this.setResult(Activity.RESULT_OK, extras);
      super.finish();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_note_view);
      this.viewModel = ViewModelLookup.Companion.from(this, savedInstanceState).get(NoteActivityViewModel.class);
      this.tracker = AnalyticsTracker.getInstance(this);
      Toolbar toolbar = this.findViewById(R.id.toolbar);
      // Install the toolbar as the support action bar.
      this.setSupportActionBar(toolbar);

      // In landscape the title is hidden. Portrait shows the note hint text
      // as the title.
      if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
         this.getSupportActionBar().setDisplayShowTitleEnabled(false);
      } else {
         this.getSupportActionBar().setTitle(R.string.note_hint_text);
      }

      this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.getSupportActionBar().setDisplayShowHomeEnabled(true);
      ViewPager viewPager = this.findViewById(R.id.viewPager);
      this.viewSwitcher = this.findViewById(R.id.view_switcher);
      this.progressView = this.findViewById(android.R.id.progress);
      viewPager.setAdapter(this.pagerAdapter = new TabPagerAdapter(this, this.getSupportFragmentManager(),
              new TabPagerAdapter.TabInfo(NoteEditFragment.class, this.getString(R.string.note_tab_note)),
              new TabPagerAdapter.TabInfo(NoteReferencesFragment.class, this.getString(R.string.note_tab_references))));
      viewPager.addOnPageChangeListener(this);
      ((TabLayout)this.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
      // Skipped when savedInstanceState is non-null, so a recreated activity does not replace the
      // note already handed to the view model.
      if (savedInstanceState == null) {
         Intent intent = this.getIntent();
         // -1 means no stored note; the same value is then used as the new note's id.
         long databaseId = intent.getLongExtra("databaseID", -1L);
         Note note = new Note();
         if (databaseId == -1L) {
            // A new note, optionally linked to the verse it was started from.
            note.id = -1L;
            note.dateCreated = new Date(Calendar.getInstance().getTimeInMillis());
            note.dateModified = new Date(Calendar.getInstance().getTimeInMillis());
            VerseRef location = intent.getParcelableExtra("location");
            if (location != null) {
               ArrayList<VerseRef> verses = new ArrayList<>();
               verses.add(location);
               // Clearing first makes the single verse the only reference, whatever the new Note
               // held.
               note.references.clear();
               note.references.addAll(verses);
            }

            // A new note has nothing to load, so the switcher leaves the progress view straight
            // away.
            if (this.viewSwitcher.getCurrentView() == this.progressView) {
               this.viewSwitcher.showNext();
            }

            this.viewModel.setTimerState(note);
            // onPause saves only while active is true; this branch sets it for new notes, and the
            // other branch leaves it as the view model has it.
            this.viewModel.active = true;
         } else {
            note.id = databaseId;
            this.viewModel.setTimerState(note);
         }
      }

      this.viewModel.isRunning.observe(this, this::setProgressShown);
      this.viewModel.messages.observe(this, result -> {
         if (result instanceof NoteLoadError) {
            // A note that fails to load closes the screen.
            Toast.makeText(this, R.string.note_toast_not_loaded, Toast.LENGTH_LONG).show();
            this.finish();
         } else {
            // Other results carry an optional message in value; a null value shows no toast.
            String message = (String)result.value;
            if (message != null) {
               Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
         }
      });
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      this.getMenuInflater().inflate(R.menu.menu_note_edit, menu);
      return true;
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
      // The share item is made visible again each time the menu is prepared.
      menu.findItem(R.id.menu_item_noteshare).setVisible(true);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      if (id == android.R.id.home) {
         // When MainActivity.activeState is 0, a MainActivity is started before this screen
         // finishes.
         if (MainActivity.activeState == 0) {
            this.startActivity(new Intent(this, MainActivity.class));
         }

         this.finish();
         return true;
      } else if (id == R.id.menu_item_noteshare) {
         this.tracker.trackEvent("note_share");
         // With no current note the item does nothing, but it is still reported as handled.
         Note note = this.viewModel.timerState.getValue();
         if (note != null) {
            String title = note.title;
            String body = note.text;
            // Labels are joined with newlines and no trailing one, so three references give
            // "a\nb\nc"; no references leave the string empty.
            StringBuilder chapters = new StringBuilder();
            if (note.references.size() > 0) {
               ArrayList<VerseRef> verses = note.references;
               int size = verses.size();
               for (int i = 0; i < size; i++) {
                  chapters.append(ScriptureUtils.getVerseLabel(this, verses.get(i)));
                  if (i < size - 1) {
                     chapters.append("\n");
                  }
               }
            }

            // note_share_format receives the title, body and joined labels as its three arguments;
            // the chooser is titled with dialog_share_title.
            ShareHelper.startChooser(this, ShareHelper.createShareIntent(this, this.getString(R.string.note_share_format, title, body, chapters)), null,
                    this.getString(R.string.dialog_share_title));
         }

         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      NoteActivityViewModel viewModel = this.viewModel;
      // The save is launched on the view model's scope rather than the activity's.
      if (viewModel.active) {
         Note note = viewModel.timerState.getValue();
         if (note != null) {
            // Save a copy in the background.
            Note copy = new Note(note);
            CoroutineUtils.launch(viewModel.scope, null, null, new SaveNoteAction(viewModel, copy, null), 3, null);
         }
      }

   }

   /**
    * The intent carries no extras, so the screen opens a new note with no linked verse.
    */
   public static Intent createIntent(Context context) {
      return new Intent(context, NoteActivity.class);
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

   @Override
   public void onPageSelected(int position) {
      // Position 0 is the note tab; fragment index 1 is the references tab, whose open action mode
      // is finished when the user leaves it.
      if (position == 0) {
         ActionMode actionMode = ((NoteReferencesFragment)this.pagerAdapter.fragments.get(1)).actionMode;
         if (actionMode != null) {
            actionMode.finish();
         }
      }

   }

   /**
    * showNext flips between the switcher's two children, so it is called only when the current
    * view differs from the wanted one. With shown true the content must be showing, and with shown
    * false the progress view must be showing. An unconditional call would toggle the wrong way on
    * repeated values.
    */
   public void setProgressShown(boolean shown) {
      if (shown ? this.viewSwitcher.getCurrentView() != this.progressView : this.viewSwitcher.getCurrentView() == this.progressView) {
         this.viewSwitcher.showNext();
      }

   }

   @Override
   public void onPageScrollStateChanged(int state) {}
}
