/*
 * Tests the main screen, each starting MainActivity from an intent and letting it settle for a
 * second. Chapter text loads off the main thread, so assertReads polls the read tab instead of
 * checking once. The tests cover the tabs and header, read intents, the verse picker, menu
 * entries, page changes, the hand-over to an installed companion app, and the weekly notice about
 * it.
 */
package org.syretra.jongbloed.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.AppTest;
import org.syretra.jongbloed.library.about.AboutActivity;
import org.syretra.jongbloed.library.glossary.GlossaryActivity;
import org.syretra.jongbloed.library.prefs.PreferenceActivity;
import org.syretra.jongbloed.library.view.TabView;

import java.util.concurrent.TimeUnit;

import unnamed.ActionMode2;
import unnamed.BibleBook;
import unnamed.BookmarkSort;
import unnamed.HelpDialog;
import unnamed.LocationListFragment;
import unnamed.ScripturePickerDialog;
import unnamed.ScriptureUtils;
import unnamed.TextSettingsDialogFragment;

public class MainActivityTest extends AppTest {

    /** Starts MainActivity and lets the main looper and the background loads settle. */
    private static MainActivity start(Intent intent) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * One second of looper time in 100 ms steps matched by real sleeps, so background loads can
     * post their results; there is no final idle.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static String header(MainActivity activity) {
        // The medium header text shows the current book and chapter, e.g. "Genesis 1".
        return activity.actionBarHelper.mediumText.getText().toString();
    }

    /** Asserts that the read tab comes to show the text, waiting up to ten seconds for it to load. */
    private static void assertReads(MainActivity activity, String text) throws InterruptedException {
        // Stops as soon as the text appears; the assertion message is the shown text, so a failure
        // reports what was there instead.
        for (int i = 0; i < 100 && !activity.pagerAdapter.getReadFragment().textView.textView.getText().toString().contains(text); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        String shown = activity.pagerAdapter.getReadFragment().textView.textView.getText().toString();
        assertTrue(shown, shown.contains(text));
    }

    /**
     * Books are numbered in the app's order; 44 opens John, as the test below shows.
     */
    private static Intent read(int book, int chapter, int verse) {
        return new Intent("open.bible.action.READ").putExtra("open.bible.extra.BOOK", book)
                .putExtra("open.bible.extra.CHAPTER", chapter).putExtra("open.bible.extra.VERSE", verse);
    }

    private static void disableHelp() {
        // Called before start, it keeps the help dialog from claiming the first start, so the
        // tests see what shows without it.
        ScriptureUtils.setTipShown(RuntimeEnvironment.getApplication(), 101, false);
    }

    @Test
    public void startShowsTabsHeaderAndGenesisOneWithHelpFirst() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));

        String[] titles = { "READ", "SEARCH", "NOTES", "BOOKMARKS" };
        // Tab order is read, search, notes, bookmarks; later tests use page 2 for notes and 3 for
        // bookmarks.
        assertEquals(4, activity.tabNavigator.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TabView) activity.tabNavigator.getChildAt(i)).titleView.getText().toString());
        }
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("Genesis 1", header(activity));
        assertEquals(activity.getText(R.string.actionbar_shortpress_hint), activity.actionBarHelper.smallText.getText());
        assertReads(activity, "Genesis 1:1, placeholder text");
        // Tip 101 is set on a first start: help shows and the Teloz notice waits.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog-help") instanceof HelpDialog);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("teloz"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabTakesTheIndicatorColourBesideItsTitleAndGoesWithoutIcon() {
        Context context = RuntimeEnvironment.getApplication();
        TabView tinted = new TabView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.tabViewIcon, "@drawable/ic_tab_read")
                .addAttribute(R.attr.tabViewIndicatorColor, "#FFFF0000").build());
        // Compound drawables are ordered left, top, right, bottom. The icon sits on the left,
        // beside the title, and takes the indicator colour as a colour filter.
        assertNotNull(tinted.titleView.getCompoundDrawables()[0].getColorFilter());
        // Without attributes there is no icon above the title.
        assertNull(new TabView(context).titleView.getCompoundDrawables()[1]);
    }

    @Test
    public void readIntentOpensItsVerse() throws Exception {
        MainActivity activity = start(read(44, 3, 16));

        assertEquals("John 3", header(activity));
        assertReads(activity, "John 3:16, placeholder text.");
    }

    @Test
    public void readIntentOfABookNotInThisEditionToastsAndStays() throws Exception {
        // Book 68 is not in this edition: the toast names it and the header stays on Genesis 1.
        MainActivity activity = start(read(68, 1, 1));

        assertEquals(activity.getString(R.string.toast_book_not_provided, "Tobit"), ShadowToast.getTextOfLatestToast());
        assertEquals("Genesis 1", header(activity));
    }

    @Test
    public void readTipsListOpensTheChosenTip() throws Exception {
        MainActivity activity = start(new Intent("open.bible.action.READ").putExtra("open.bible.extra.READ_TIPS", true));
        LocationListFragment tips = (LocationListFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-read-tips");
        int position = -1;
        // Keeps the index of the Matthew entry; if there is none, the position stays -1.
        for (int i = 0; i < tips.locations.size(); i++) {
            if (tips.locations.get(i).location.book == BibleBook.MATTHEW) {
                position = i;
            }
        }

        ((ListView) tips.getDialog().findViewById(R.id.list)).performItemClick(null, position, 0);
        settle();

        assertEquals("Matthew 1", header(activity));
        assertReads(activity, "Matthew 1:1");
    }

    @Test
    public void headerOpensPickerWhoseChoiceOpensInTheReadTab() throws Exception {
        MainActivity activity = start(read(1, 1, 1));
        // Moving to the bookmarks tab first shows that the picker's choice brings the read tab
        // back.
        activity.viewPager.setCurrentItem(3);

        activity.actionBarHelper.clickView.performClick();
        settle();
        ScripturePickerDialog picker = (ScripturePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("bibleselectdialog");
        // A short press opens the picker at stage 2 with the current book checked, and the small
        // text changes to the long-press hint.
        assertEquals(2, picker.getStage());
        ListView books = picker.getDialog().findViewById(R.id.listview);
        assertEquals(BibleBook.GENISIS, books.getAdapter().getItem(books.getCheckedItemPosition()));
        assertEquals(activity.getText(R.string.actionbar_longpress_history_hint), activity.actionBarHelper.smallText.getText());
        int exodus = -1;
        for (int i = 0; i < books.getAdapter().getCount(); i++) {
            if (books.getAdapter().getItem(i) == BibleBook.EXODUS) {
                exodus = i;
            }
        }
        books.performItemClick(null, exodus, 0);
        settle();
        ((GridView) picker.getDialog().findViewById(R.id.gridview)).performItemClick(null, 1, 0);
        settle();

        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("Exodus 2", header(activity));
        assertReads(activity, "Exodus 2:1");

        // A long press opens the picker at stage 1 and clears the small text.
        activity.actionBarHelper.clickView.performLongClick();
        settle();
        picker = (ScripturePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("bibleselectdialog");
        assertEquals(1, picker.getStage());
        assertEquals("", activity.actionBarHelper.smallText.getText().toString());
    }

    @Test
    public void menuOpensItsScreensAndDialogsAndHidesStories() throws Exception {
        disableHelp();
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        Menu menu = Shadows.shadowOf(activity).getOptionsMenu();

        assertFalse(menu.findItem(R.id.menu_item_story_select).isVisible());
        assertTrue(menu.findItem(R.id.menu_item_glossary).isVisible());
        int[] screens = { R.id.menu_item_about, R.id.menu_item_preferences, R.id.menu_item_glossary };
        Class<?>[] classes = { AboutActivity.class, PreferenceActivity.class, GlossaryActivity.class };
        // Menu ids and expected activity classes are paired by index.
        for (int i = 0; i < screens.length; i++) {
            activity.onOptionsItemSelected(menu.findItem(screens[i]));
            assertEquals(classes[i].getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Both dialogs are requested before one settle, and afterwards both fragments exist.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_read_text_settings));
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_help));
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog-text-preferences") instanceof TextSettingsDialogFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog-help") instanceof HelpDialog);
    }

    @Test
    public void changingPageEndsActionModeHidesKeyboardAndShowsAddNoteOnNotesOnly() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // A one-element array lets the anonymous callback record that the mode ended.
        final boolean[] ended = { false };
        activity.startSupportActionMode(new ActionMode2.Callback() {
            public boolean onActionItemClicked(ActionMode2 mode, android.view.MenuItem item) { return false; }
            public boolean onCreateActionMode(ActionMode2 mode, Menu menu) { return true; }
            public void onDestroyActionMode(ActionMode2 mode) { ended[0] = true; }
            public boolean onPrepareActionMode(ActionMode2 mode, Menu menu) { return false; }
        });
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the page change can be seen to hide it.
        keyboard.showSoftInput(activity.viewPager, 0);

        activity.viewPager.setCurrentItem(2);
        settle();
        assertTrue(ended[0]);
        assertFalse(Shadows.shadowOf(keyboard).isSoftInputVisible());
        assertEquals(2, activity.tabNavigator.selectedIndex);
        // The add-note button shows on the notes page and, as the next step checks, not on the
        // bookmarks page.
        assertTrue(activity.pagerAdapter.getNoteFragment().fab.isShown());

        activity.viewPager.setCurrentItem(3);
        settle();
        assertFalse(activity.pagerAdapter.getNoteFragment().fab.isShown());
    }

    @Test
    public void installedTelozTakesOverUnlessForceOpen() throws Exception {
        // Installs a package with a launcher activity in the shadow package manager, so the app
        // can find and start it.
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo teloz = new PackageInfo();
        teloz.packageName = "org.syretra.app.teloz.dev";
        packages.installPackage(teloz);
        ComponentName launcher = new ComponentName(teloz.packageName, teloz.packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        // Without settle: the hand-over already happens during setup, where the activity finishes
        // and starts the other app's launcher with its own package as the referrer extra.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent handOver = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        assertEquals(launcher, handOver.getComponent());
        assertEquals(activity.getPackageName(), handOver.getStringExtra("org.syretra.app.teloz.REFERRER"));

        disableHelp();
        // The force-open extra keeps the activity running even with the other app installed.
        activity = start(new Intent(Intent.ACTION_MAIN).putExtra("org.syretra.app.teloz.FORCE_OPEN", true));
        assertFalse(activity.isFinishing());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // With Teloz installed there is no notice to install it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("teloz"));
    }

    @Test
    public void telozNoticeShowsOnceAWeekAndDownloadsFromTheStore() throws Exception {
        disableHelp();
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("teloz");
        assertNotNull(notice);

        // Nothing handles the market scheme here, so the web address opens.
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.syretra.app.teloz"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        ((AlertDialog) notice.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(web.getData(), Shadows.shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(ScriptureUtils.isTipShown(activity, 1338));

        // A start right after accepting shows no notice.
        assertNull(start(new Intent(Intent.ACTION_MAIN)).getSupportFragmentManager().findFragmentByTag("teloz"));

        // Moving the stored notice time back eight days, past the one-week gap, makes the next
        // start show the notice again.
        long eightDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
        new BookmarkSort(activity).preferences.edit().putLong("teloz-available-notice", eightDaysAgo).commit();
        assertNotNull(start(new Intent(Intent.ACTION_MAIN)).getSupportFragmentManager().findFragmentByTag("teloz"));
    }
}
