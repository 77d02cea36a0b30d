/*
 * Hosts a BibleReadFragment in the content container under an overlaid, translucent action bar and
 * keeps the window in immersive fullscreen. The start location comes from a read-action intent
 * that handleIntent accepts, or else from the "location" and "scrollToVerse" extras that
 * createLocationIntent writes; onNewIntent routes later intents the same way. The fragment reports
 * each location change through onLocationChanged, which relabels the header and sets
 * resultLocation. That field survives recreation through the saved state. On back or up it decides
 * whether a result is set: the first visible location, falling back to resultLocation. Header taps
 * and menu items open pickers, dialogs and other screens.
 */
package org.syretra.jongbloed.library.read;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.App;
import org.syretra.jongbloed.library.about.AboutActivity;
import org.syretra.jongbloed.library.activity.MainActivity;
import org.syretra.jongbloed.library.glossary.GlossaryActivity;
import org.syretra.jongbloed.library.prefs.PreferenceActivity;

import unnamed.ActionBarHeader;
import unnamed.BaseActivity;
import unnamed.BibleLocationSelectedListener;
import unnamed.BibleReadFragment;
import unnamed.BibleBook;
import unnamed.HelpDialog;
import unnamed.VerseRef;
import unnamed.LocationListFragment;
import unnamed.ScripturePickerDialog;
import unnamed.ScriptureUtils;
import unnamed.StorySelectDialog;
import unnamed.TextSettingsDialogFragment;
import unnamed.ThemeHelper;

public final class FullscreenActivity extends BaseActivity implements TextSettingsDialogFragment.TextSettingsListener, BibleLocationSelectedListener, BibleReadFragment.LocationListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Either the fragment the manager restored into the content container or a new one made in
     * onCreate; callbacks that may run without it check it for null first.
     */
    public BibleReadFragment readerFragment;
    /**
     * Stays null until the fragment first reports a location, and while it is null
     * setResultLocation sets no result.
     */
    public VerseRef resultLocation;
    public ActionBarHeader actionBarView;

    /**
     * Builds a read-action intent aimed at MainActivity, not at this activity. Each book, chapter
     * or verse value of -1 is left out of the extras, and the tips extra is always false.
     * FLAG_ACTIVITY_NEW_TASK lets a caller that is not an activity start it.
     */
    public static Intent createReadIntent(Context context, VerseRef location) {
        String packageName = context.getPackageName();
        int bookNumber = location.book.number;
        int chapter = location.chapter;
        int verse = location.verse;

        Intent intent = new Intent("open.bible.action.READ");
        // Without a package name no class is set, so the intent is resolved by its action string
        // alone.
        if(packageName != null) {
            intent.setClassName(packageName, MainActivity.class.getName());
        }

        if(bookNumber != -1) {
            intent.putExtra("open.bible.extra.BOOK", bookNumber);
        }
        if(chapter != -1) {
            intent.putExtra("open.bible.extra.CHAPTER", chapter);
        }
        if(verse != -1) {
            intent.putExtra("open.bible.extra.VERSE", verse);
        }
        intent.putExtra("open.bible.extra.READ_TIPS", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Prefers the location at the top of the text view over the last reported one, so the caller
     * gets the place where the reader actually stopped scrolling.
     */
    public final void setResultLocation() {
        if (resultLocation != null) {
            VerseRef location = readerFragment.textView.getFirstVisibleLocation();
            Intent intent = new Intent();
            intent.putExtra("location", location == null ? resultLocation : location);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before the superclass finishes the activity, or the caller does
        // not receive it.
        setResultLocation();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the header's click view opens the picker.
        if (view.equals(this.actionBarView.clickView)) {
            BibleBook book = null;
            if(readerFragment != null) {
                book = readerFragment.getCurrentBook();
            }

            ScripturePickerDialog picker = new ScripturePickerDialog();
            // Opens the picker at the book stage, starting on the book now shown, or on null when
            // there is no fragment yet.
            Bundle args = ScripturePickerDialog.ScripturePickerArguments.create(ScripturePickerDialog.STAGE_BOOK, book);
            picker.setArguments(args);
            showDialog("dialog-locationpicker", picker);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and the overlay window feature must be set before super.onCreate, because
        // window features cannot be requested once the content exists.
        ThemeHelper.apply(this);
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xdd000000));

        this.actionBarView = new ActionBarHeader(getSupportActionBar(), this, R.layout.actionbar_view_biblebook);
        // A long press on the header opens the history picker in onLongClick, while a plain tap is
        // handled in onClick.
        this.actionBarView.clickView.setOnLongClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the manager has already restored the fragment, so a new one is only
        // built when none is found, and the restored arguments are kept.
        readerFragment = (BibleReadFragment)fm.findFragmentById(android.R.id.content);
        if (readerFragment == null) {
            readerFragment = new BibleReadFragment();
            // handleIntent fails on an intent that is not a read action, cannot be parsed or names
            // an unknown book. In that case the plain "location" extra is used, and it may be null
            // when the intent does not carry one.
            if(!handleIntent(getIntent())) {
                final VerseRef startLocation = getIntent().getParcelableExtra("location");
                final boolean scrollToVerse = getIntent().getBooleanExtra("scrollToVerse", false);
                if(getIntent().getBooleanExtra("widget", false)) {
                    tracker.logLocation("widget", startLocation);
                }
                readerFragment.setArguments(BibleReadFragment.Companion.createArguments(startLocation, true, scrollToVerse, false));
            }
        }

        // Add the reader fragment, or re-attach it when it is already known to the fragment manager
        FragmentTransaction ft = fm.beginTransaction();
        if (!readerFragment.isAdded()) {
            ft.add(android.R.id.content, readerFragment, null);
        } else {
            ft.attach(readerFragment);
        }

        ft.commit();
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.equals(this.actionBarView.clickView)) {
            // Tip 100 is cleared on the first long press that finds it set, and the header's small
            // text is blanked with it.
            if(ScriptureUtils.isTipShown(this, 100)) {
                ScriptureUtils.setTipShown(this, 100, false);
                this.actionBarView.setSmallText("");
            }
            showDialog("dialog-locationpicker", ScripturePickerDialog.newInstance(ScripturePickerDialog.STAGE_HISTORY, null));
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up sets the result first. It starts MainActivity only when its activeState is 0, then
        // closes this screen.
        if(item.getItemId() == android.R.id.home) {
            setResultLocation();
            if (MainActivity.activeState == 0) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
            return true;
        } else if(item.getItemId() == R.id.menu_item_read_text_settings) {
            tracker.logEvent("text_settings");

            showDialog("dialog-textsettings", new TextSettingsDialogFragment());
            return true;
        } else if(item.getItemId() == R.id.menu_item_about) {
            tracker.logEvent("about");

            startActivity(new Intent(this, AboutActivity.class));
            return true;
        } else if(item.getItemId() == R.id.menu_item_help) {
            tracker.logEvent("help");
            showDialog("dialog-help", new HelpDialog());
            return true;
        } else if(item.getItemId() == R.id.menu_item_preferences) {
            tracker.logEvent("settings");

            startActivity(new Intent(this, PreferenceActivity.class));
            return true;
        } else if(item.getItemId() == R.id.menu_item_story_select) {
            tracker.logEvent("stories");
            new StorySelectDialog().show(getSupportFragmentManager(), "dialog-select-story");
            return true;
        } else if(item.getItemId() == R.id.menu_item_glossary) {
            tracker.logEvent("glossary");
            startActivity(new Intent(this, GlossaryActivity.class));
            return true;
        } else {
            // Items not matched above go to the superclass, which handles items it owns.
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
    }

    /**
     * Returns true only for a read action whose parsed book is known. The location then goes
     * straight to the text view if the fragment has a view; otherwise it is stored as arguments
     * for the fragment to read when it builds its view. The tips dialog is shown whenever the
     * extra asks for it, even if parsing then fails.
     */
    public final boolean handleIntent(Intent intent) {
        if(!ScriptureUtils.isReadAction(intent)) {
            return false;
        }

        if(intent.getBooleanExtra("open.bible.extra.READ_TIPS", false)) {
            new LocationListFragment().show(getSupportFragmentManager(), "dialog-read-tips");
        }

        VerseRef location = ScriptureUtils.parseVerseIntent(intent);
        if(location == null) {
            return false;
        }

        if(ScriptureUtils.isKnownBook(location.book)) {
            if(readerFragment.getView() != null) {
                readerFragment.textView.loadLocation(location, true, true, true);
            } else {
                readerFragment.setArguments(BibleReadFragment.Companion.createArguments(location, true, true, true));
            }
            return true;
        } else {
            // An unknown book gets a toast with its localized name, and false lets onCreate fall
            // back to the plain "location" extra.
            Toast toast = Toast.makeText(this, getString(R.string.toast_book_not_provided, location.book.getLocalizedName(this)), Toast.LENGTH_LONG);
            toast.show();
        }
        return false;
    }

    /**
     * Header updates are skipped before actionBarView exists, but resultLocation is always set to
     * a new VerseRef built from the reported one.
     */
    @Override
    public void onLocationChanged(VerseRef location) {
        if(actionBarView != null) {
            String label = ScriptureUtils.getBookChapterLabel(this, location);
            actionBarView.mediumText.setText(label);
        }
        resultLocation = new VerseRef(location);
    }

    /**
     * Explicit intent for this activity. onCreate and onNewIntent read these two extras.
     */
    public static Intent createLocationIntent(Context context, VerseRef location, boolean scrollToVerse) {
        Intent intent = new Intent(context, FullscreenActivity.class);
        intent.putExtra("location", location);
        intent.putExtra("scrollToVerse", scrollToVerse);
        return intent;
    }

    @Override
    public void onLocationSelected(final VerseRef location, boolean scrollToVerse) {
        // Selections that arrive while the fragment is not attached are dropped.
        if(readerFragment != null && readerFragment.isAdded()) {
            readerFragment.showLocation(location, scrollToVerse, false);
        }
    }

    @Override
    public void onTextSettingsChanged() {
        if(readerFragment != null && readerFragment.isAdded()) {
            readerFragment.refreshTextSettings();
        }
    }

    /**
     * Hides the story and glossary items when the app flags turn them off. Returning true shows
     * the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_app, menu);
        MenuItem readingPlans = menu.findItem(R.id.menu_item_story_select);
        if(!App.readingPlansEnabled) {
            readingPlans.setVisible(false);
        }

        MenuItem glossary = menu.findItem(R.id.menu_item_glossary);
        if(!App.glossaryEnabled) {
            glossary.setVisible(false);
        }

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final VerseRef bookChapter = intent.getParcelableExtra("location");
        final boolean scrollToVerse = intent.getBooleanExtra("scrollToVerse", false);

        // A "location" extra takes precedence. Only intents without one are parsed as read
        // actions, and the result of that parsing is not used here.
        if(bookChapter != null) {
            if(readerFragment != null) {
                readerFragment.showLocation(bookChapter, scrollToVerse, false);
            }
        } else {
            handleIntent(intent);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // actionBarView was built in onCreate, which always runs before this callback, so it is
        // not null here.
        this.resultLocation = savedInstanceState.getParcelable("resultLocation");
        actionBarView.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("resultLocation", this.resultLocation);
        actionBarView.saveState(outState);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are applied again each time the window regains focus, which restores
        // fullscreen after a dialog or another window has taken focus.
        if(hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
