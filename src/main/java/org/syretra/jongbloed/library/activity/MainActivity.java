/*
 * Main screen of the reader, hosting four pages (read, search, notes, bookmarks) in a ViewPager
 * kept in step with a TabNavigatorView, plus an action bar header that opens a scripture picker.
 * onCreate schedules a license check whose outcome returns through onResult and may show a license
 * dialog, builds the pager and header, and either restores the saved tab or handles the launch
 * intent. Read intents, from launch or onNewIntent, open a verse on page 0 directly or through
 * arguments held in the adapter until that page exists. When another app is found by package id,
 * onCreate may hand over to it and finish; otherwise onStart may show a notice offering it.
 */
package org.syretra.jongbloed.library.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.App;
import org.syretra.jongbloed.library.about.AboutActivity;
import org.syretra.jongbloed.library.glossary.GlossaryActivity;
import org.syretra.jongbloed.library.prefs.PreferenceActivity;
import org.syretra.jongbloed.library.view.BibleTextView;
import org.syretra.jongbloed.library.view.TabNavigatorView;
import org.syretra.jongbloed.library.view.TabView;

import unnamed.ActionBarHeader;
import unnamed.ActionMode2;
import unnamed.ActivitySetup;
import unnamed.BaseDialogFragment;
import unnamed.BibleLocationSelectedListener;
import unnamed.BibleReadFragment;
import unnamed.BibleBook;
import unnamed.BookmarksFragment;
import unnamed.HelpDialog;
import unnamed.LaunchHelper;
import unnamed.LicenseCallback;
import unnamed.LicenseCheckRunnable;
import unnamed.LicenseDialog;
import unnamed.LicensePolicy;
import unnamed.LicenseResponse;
import unnamed.VerseRef;
import unnamed.LocationListFragment;
import unnamed.MessageDialog;
import unnamed.NotesFragment;
import unnamed.BookmarkSort;
import unnamed.ScripturePickerDialog;
import unnamed.ScriptureUtils;
import unnamed.SearchFragment;
import unnamed.StorySelectDialog;
import unnamed.TextSettingsDialogFragment;
import unnamed.TitleTaggedPagerAdapter;
import unnamed.TrackedBaseActivity;
import unnamed.dl0;
import unnamed.fl0;

/**
 * Acts as the listener for the pager, tabs, header clicks, picker results, read-page location
 * changes, license results, text settings and message dialog buttons, so most UI events of the
 * screen end here.
 */
public final class MainActivity extends TrackedBaseActivity implements
        ViewPager.OnPageChangeListener,
        TabNavigatorView.OnTabChangedListener,
        View.OnClickListener,
        BibleLocationSelectedListener,
        BibleReadFragment.LocationListener,
        View.OnLongClickListener,
        LicenseCallback.ResultListener,
        TextSettingsDialogFragment.TextSettingsListener, MessageDialog.DialogFragmentClickListener {

    /**
     * Set to 1 in onCreate and back to 0 in onDestroy.
     */
    public static int activeState;

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Page indices are shared by the pager, the tab navigator and the adapter: 0 read, 1 search, 2
     * notes, 3 bookmarks.
     */
    public ViewPager viewPager;
    public MainActivity.PageAdapter pagerAdapter;
    public TabNavigatorView tabNavigator;

    public ActionBarHeader actionBarHelper;

    /**
     * Weak so a finished action mode is not kept alive; onPageSelected finishes and clears it when
     * the user changes page.
     */
    public WeakReference<ActionMode2> actionModeRef;

    /**
     * Set in onCreate from the package lookup and read in onStart, where true suppresses the
     * notice offering the other app.
     */
    public boolean telozInstalled = false;

    // Used by the LVL license checker
    public LicenseCallback licenseChecker;
    /**
     * Holds the debug log of the last failed license check; it is saved in onSaveInstanceState and
     * read back in onRestoreInstanceState so it survives recreation.
     */
    public String licensingLog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        activeState = 1;

        ActivitySetup.apply(this);
        super.onCreate(savedInstanceState);

        LaunchHelper.onLaunch(this);

        // The activity is passed twice, as context and as the ResultListener that receives
        // onResult.
        licenseChecker = new LicenseCallback(this, this);

        // Delay the license call between 250 and 1000 ms.
        long delay = new Random().nextInt(750) + 250;

        // Checks if the device is licensed to the user who downloaded the app.
        if (!TextUtils.isEmpty(licenseChecker.activity.getString(R.string.license_public_key))) {
            // The handler is created on the calling thread, the main thread in onCreate, so the
            // delayed check is posted back to it.
            licenseChecker.handler = new Handler();
            Activity policyActivity;
            // The policy is built from a salt, the package name and the device's android_id, tying
            // its stored data to this app on this device.
            LicensePolicy policy = new LicensePolicy(policyActivity = licenseChecker.activity,
                    new dl0(LicenseCallback.SALT, policyActivity.getPackageName(),
                    Settings.Secure.getString(licenseChecker.activity.getContentResolver(), "android_id")), licenseChecker.policyParameter);
            Activity keyActivity;
            // Stored on licenseChecker so onDestroy can reach it; it exists only when the public
            // key string is non-empty.
            fl0 checker = licenseChecker.licenseChecker = new fl0(keyActivity = licenseChecker.activity, policy, keyActivity.getString(R.string.license_public_key));
            // The delay comes from nextInt(750) + 250, for example 400 + 250 = 650 ms, so it is at
            // least 250 and the posted branch is the one taken.
            if (delay < 1L) {
                checker.a(licenseChecker);
            } else {
                licenseChecker.handler.postDelayed(new LicenseCheckRunnable(licenseChecker), delay);
            }
        }


        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_main_new);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_logo);

        tabNavigator = (TabNavigatorView) findViewById(R.id.tabNavigatorView);
        tabNavigator.setOnTabChangedListener(this);

        // Titles are read from resources in the adapter constructor, so it needs a context.
        pagerAdapter = new PageAdapter(this, getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        // With four pages a limit of 4 keeps every other page alive from any position, so
        // getReadFragment and getNoteFragment normally find their fragments once they have been
        // created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);

        // The header wraps the support action bar with a custom view; its clickView is the target
        // checked in onClick and onLongClick.
        actionBarHelper = new ActionBarHeader(getSupportActionBar(), this, R.layout.actionbar_view_biblebook);
        actionBarHelper.clickView.setOnLongClickListener(this);

        // On recreation the header text and the last tab come back from the bundle, and the intent
        // is not handled again, so a read intent is not replayed.
        if(savedInstanceState != null) {
            actionBarHelper.restoreState(savedInstanceState);
            viewPager.setCurrentItem(savedInstanceState.getInt("tabIndex", 0), false);
        } else {

            // Default screen
            if(ScriptureUtils.isTipShown(this, 102)){
                // Tip 102 takes precedence over tip 100; onClick and onLongClick clear these flags
                // and update the hint when the header is used.
                actionBarHelper.setSmallText(getText(R.string.actionbar_shortpress_hint));
            } else if (ScriptureUtils.isTipShown(this, 100)) {
                actionBarHelper.setSmallText(getText(R.string.actionbar_longpress_history_hint));
            }
            // A fresh start always begins on the read page before the launch intent is handled, so
            // handleIntent's switch to page 0 agrees with it.
            viewPager.setCurrentItem(0, false);

            // Handle Intent
            handleIntent(getIntent());
        }


        // If the Teloz app is installed, hand over to it
        PackageInfo telozPackageInfo = null;
        // A missing package throws, and the empty catch leaves the info null, which the null
        // checks below treat as not installed.
        try { telozPackageInfo = getPackageManager().getPackageInfo("org.syretra.app.teloz", 0); } catch (PackageManager.NameNotFoundException e){}

        // The .dev package id is tried only when the main id is absent.
        if(telozPackageInfo == null) {
            try { telozPackageInfo = getPackageManager().getPackageInfo("org.syretra.app.teloz.dev", 0); } catch (PackageManager.NameNotFoundException e){}
        }

        if(telozPackageInfo != null) {
            telozInstalled = true;

            // Handover happens only on API 21 and above; on older versions the flag is still set
            // but this activity stays open.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(telozPackageInfo.packageName);
                // A caller can set this extra to true to keep this activity open even when the
                // other app is present.
                boolean forceOpenApp = getIntent().getBooleanExtra("org.syretra.app.teloz.FORCE_OPEN", false);

                // The launch intent is null when the package has no launcher activity; in that
                // case nothing is handed over.
                if(launchIntent != null && !forceOpenApp) {
                    launchIntent.putExtra("org.syretra.app.teloz.REFERRER", getPackageName());
                    startActivity(launchIntent);
                    // Finishing after starting the other app leaves it on top; the intent handling
                    // above has already run by then.
                    finish();
                }
            }
        } else {
            telozInstalled = false;
        }

    }
    @Override
    public void onDestroy() {
        // The license check object is created only when a public key is configured, hence the null
        // check before calling it.
        super.onDestroy();

        // Clean up this LVL check
        if(licenseChecker.licenseChecker != null){
            licenseChecker.licenseChecker.c();
        }

        // Cleared last, after super.onDestroy and the license cleanup.
        activeState = 0;
    }

    /**
     * Opens the verse carried by a read intent: it returns early for other actions or when no
     * location can be parsed, shows a read-tips dialog when the extra asks for it, then loads the
     * location on page 0 or shows a toast for an unknown book.
     */
    public final void handleIntent(Intent intent) {
        if(!ScriptureUtils.isReadAction(intent))
            return;

        // The read-tips dialog is shown before parsing, so it appears even if the intent carries
        // no usable location.
        if(intent.getBooleanExtra("open.bible.extra.READ_TIPS", false))
            new LocationListFragment().show(getSupportFragmentManager(), "dialog-read-tips");


        // A null result means the intent has no location to open.
        VerseRef location = ScriptureUtils.parseVerseIntent(intent);

        if(location == null)
            return;


        // Read location.
        if(ScriptureUtils.isKnownBook(location.book)) {

            // Looked up before switching pages; it is null when page 0 has not been created yet,
            // for example on first launch.
            BibleReadFragment readFragment = pagerAdapter.getReadFragment();
            viewPager.setCurrentItem(0);

            if(readFragment == null) {
                // Page 0 is not built yet, so its arguments are stored for instantiateItem to
                // apply when the adapter creates it.
                pagerAdapter.pendingArgs[0] = BibleReadFragment.Companion.newInstance(location, false, true, true);
            } else {
                // The page exists, so the location is loaded straight into its text view.
                BibleTextView textView = readFragment.textView;
                textView.loadLocation(location, true, true, true);
            }

        } else {
            // The toast names the book in the user's language through getLocalizedName.
            Toast.makeText(this, getString(R.string.toast_book_not_provided, location.book.getLocalizedName(this)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With an already running activity a new read intent arrives here instead of onCreate, and
     * takes the same path as a launch.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the log stored by onSaveInstanceState; it is null when no check failed before.
        licensingLog = savedInstanceState.getString("licensingLog");
    }

    @Override
    public void onTextSettingsChanged() {
        // Only the read page shows text, so only it is updated, and only while it is added to the
        // activity.
        BibleReadFragment readFragment = pagerAdapter.getReadFragment();
        if(readFragment != null && readFragment.isAdded())
            readFragment.applyTextSettings();
    }

    /*****************************************************************************/
    /* LICENSE CALLBACKS */
    /*****************************************************************************/

    @Override
    public void onResult(boolean allowed, String responseCode, String debugLog) {
        // When licensing is disabled the result is ignored entirely: no log file, event or dialog.
        if(!App.licensingEnabled)
            return;

        // The debug log is written to license.log on every result, allowed or not.
        ScriptureUtils.writeFile(this, "license.log", debugLog);

        // The event records the response code so outcomes can be counted; licensing_enabled is
        // always true here because of the early return.
        Bundle params = new Bundle();
        params.putString("result", responseCode);
        params.putBoolean("licensing_enabled", true);
        tracker.logEvent("license_check", params);

        // A denied result keeps the log and shows a dialog; a RETRY code gets the retry variant
        // under its own tag so a later allowed result can find and close it.
        if(!allowed) {
            licensingLog = debugLog;

            if(LicenseResponse.RETRY.equals(responseCode)) {
                showDialog("dialog-lvl-retry", LicenseDialog.newInstance(true));
            } else {
                showDialog("dialog-lvl", LicenseDialog.newInstance(false));
            }
        } else {
            // Dismiss the retry dialog if it is still shown
            BaseDialogFragment dialogFragment = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog-lvl-retry");
            // Only a retry dialog that is still added is dismissed; a non-retry license dialog
            // stays.
            if(dialogFragment != null && dialogFragment.isAdded())
                dialogFragment.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tab index saved here is read in onCreate with 0 as default.
        outState.putInt("tabIndex", viewPager.getCurrentItem());
        outState.putString("licensingLog", licensingLog);
        actionBarHelper.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        //Cancel the notification (if any) as soon as the app is launched by the user
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(0);

        // BookmarkSort is used here only for its preferences, which hold the time the notice was
        // last shown.
        BookmarkSort history = new BookmarkSort(this);

        // The help dialog for tip 101 wins; the notice is considered only when that tip is not
        // shown.
        if(ScriptureUtils.isTipShown(this, 101)) {
            showDialog("dialog-help", new HelpDialog());
        } else if (
                !telozInstalled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                history.preferences.getLong("teloz-available-notice", Long.MIN_VALUE) + DateUtils.WEEK_IN_MILLIS < System.currentTimeMillis()) {

            // Show the teloz notice at most once a week
            BookmarkSort.save(new BookmarkSort(this).preferences.edit().putLong("teloz-available-notice", System.currentTimeMillis()));
            // The time is saved before the dialog is built, so the week counts from showing the
            // notice, not from a button press. A missing key reads as Long.MIN_VALUE, and
            // Long.MIN_VALUE plus one week is still below the current time, so the first start
            // shows it.
            MessageDialog.Builder builder = new MessageDialog.Builder();
            builder.args.putInt("titleResId", R.string.dialog_teloz_title);
            builder.args.putBoolean("setAsHtml", true);
            builder.setMessageResId(R.string.dialog_teloz_message);
            builder.setCancelable(false);
            builder.setNegativeButtonResId(R.string.dialog_delay);
            builder.setPositiveButtonResId(R.string.dialog_teloz_download);
            // The tag teloz is how onButtonClick recognises this dialog's button presses.
            showDialog("teloz", builder.build());

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_app, menu);
        // Story select and glossary entries are hidden unless their App flags are set.
        menu.findItem(R.id.menu_item_story_select).setVisible(App.readingPlansEnabled);
        menu.findItem(R.id.menu_item_glossary).setVisible(App.glossaryEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item logs a tracker action before opening its screen or dialog, then the
        // method returns true.
        if(item.getItemId() == R.id.menu_item_read_text_settings){

            tracker.logAction("text_settings");
            showDialog("dialog-text-preferences", new TextSettingsDialogFragment());

        }else if(item.getItemId() == R.id.menu_item_about){

            tracker.logAction("about");
            startActivity(new Intent(this, AboutActivity.class));


        }else if(item.getItemId() == R.id.menu_item_help){

            tracker.logAction("help");
            showDialog("dialog-help", new HelpDialog());


        }else if(item.getItemId() == R.id.menu_item_preferences){

            tracker.logAction("settings");
            startActivity(new Intent(this, PreferenceActivity.class));


        }else if(item.getItemId() == R.id.menu_item_story_select){

            tracker.logAction("stories");
            new StorySelectDialog().show(getSupportFragmentManager(), "dialog-select-story");


        } else if (item.getItemId() == R.id.menu_item_glossary){

            tracker.logAction("glossary");
            startActivity(new Intent(this, GlossaryActivity.class));

        } else {
            // Items not handled here, such as the home item, go to the base class, whose result is
            // returned.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public ActionMode2 startSupportActionMode(ActionMode2.Callback callback) {
        ActionMode2 actionMode2 = super.startSupportActionMode(callback);

        // Each new action mode replaces the reference, so only the latest one is finished on a
        // page change.
        actionModeRef = new WeakReference<ActionMode2>(actionMode2);

        return actionModeRef.get();
    }


    /*****************************************************************************/
    /* TabNavigation listeners */
    /*****************************************************************************/
    @Override
    public void onTabSelected(int pos, TabView tab) {
        // Switching without animation; onPageSelected then runs for the new page and updates tabs,
        // action mode, keyboard and FAB.
        viewPager.setCurrentItem(pos, false);

        // Page 2 is the notes page, so its floating button is shown only there and hidden
        // elsewhere.
        if(pos != 2){
            NotesFragment noteFragment = pagerAdapter.getNoteFragment();
            if (noteFragment != null && noteFragment.isAdded()) {
                FloatingActionButton fabButton = noteFragment.fab;
                if(fabButton != null)
                    fabButton.hide(); //animate hiding
            }
        } else {
            NotesFragment noteFragment = pagerAdapter.getNoteFragment();
            if (noteFragment != null && noteFragment.isAdded()) {
                FloatingActionButton fabButton = noteFragment.fab;
                if(fabButton != null)
                    fabButton.show(); //animate showing
            }
        }
    }

    @Override
    public void onTabUnselected(int pos, TabView tab) {}

    @Override
    public void onTabReselected(int pos, TabView tab) {}


    /*****************************************************************************/
    /* ViewPager PageChangeListeners */
    /*****************************************************************************/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    /*****************************************************************************/
    /* View Listeners & Interface callbacks */
    /*****************************************************************************/

    @Override
    public void onPageSelected(int pos) {
        // Updates the navigator's selection by hand to match the pager. For pos 2 with tab 0
        // selected, tab 0 is unselected, tab 2 selected and selectedIndex becomes 2.
        TabNavigatorView navigator = tabNavigator;
        // Positions of -1 or beyond the tab count leave the tabs unchanged, while the rest of the
        // method still runs.
        if (pos != -1 && pos < navigator.getTabCount()) {
            int selected = navigator.selectedIndex;
            // When the page already matches the selected tab, that tab is marked selected again
            // and the index is left as is.
            if (pos == selected) {
                ((TabView) navigator.getChildAt(pos)).setSelected(true);
            } else {
                if (selected != -1) {
                    navigator.getTabAt(selected).setSelected(false);
                }
                ((TabView) navigator.getChildAt(pos)).setSelected(true);
                navigator.selectedIndex = pos;
            }
        }

        // A contextual action mode from the previous page is finished and the reference dropped,
        // so its actions do not act on the new page.
        if(actionModeRef != null) {
            ActionMode2 actionMode = actionModeRef.get();
            if(actionMode != null) {
                actionMode.finish();
                actionModeRef.clear();
                actionModeRef = null;
            }
        }

        // The keyboard is hidden on every page change, for example after typing on the search
        // page.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);

        // The same FAB rule as in onTabSelected, needed because swiping changes page without a tab
        // selection.
        if(pos != 2){
            final NotesFragment noteFragment = pagerAdapter.getNoteFragment();
            if (noteFragment != null && noteFragment.isAdded()) {
                FloatingActionButton fabButton = noteFragment.fab;
                if(fabButton != null)
                    fabButton.hide(); //animate hiding
            }
        } else {
            final NotesFragment noteFragment = pagerAdapter.getNoteFragment();
            if (noteFragment != null && noteFragment.isAdded()) {
                FloatingActionButton fabButton = noteFragment.fab;
                if(fabButton != null)
                    fabButton.show(); //animate showing
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header view is handled; other views reaching this listener are ignored.
        if(v.equals(actionBarHelper.clickView)) {

            // The first short press clears tip 102 and switches the hint to the long-press hint if
            // tip 100 is still shown, else empties it.
            if (ScriptureUtils.isTipShown(this, 102)) {
                ScriptureUtils.setTipShown(this, 102, false);
                actionBarHelper.setSmallText(ScriptureUtils.isTipShown(this, 100) ? getText(R.string.actionbar_longpress_history_hint) : "");
            }

            // The book stays null when the read page does not exist, and the picker is then opened
            // without a current book.
            BibleBook book = null;
            BibleReadFragment fragment = pagerAdapter.getReadFragment();
            if(fragment != null)
                book = pagerAdapter.getReadFragment().getCurrentBook();

            // The picker starts at the book stage with the current book, under the same tag the
            // long press uses.
            ScripturePickerDialog dialog = new ScripturePickerDialog();
            dialog.setArguments(ScripturePickerDialog.Companion.createArguments(ScripturePickerDialog.STAGE_BOOK, book));
            showDialog("bibleselectdialog", dialog);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press so no click follows it; other views return false.
        if(v.equals(actionBarHelper.clickView)) {
            // The first long press clears tip 100 and empties the hint text.
            if (ScriptureUtils.isTipShown(this, 100)) {
                ScriptureUtils.setTipShown(this, 100, false);
                actionBarHelper.setSmallText("");
            }

            // A long press opens the picker on the history and with no book. A short press opens
            // it on the books with the current book. Both use the same dialog tag.
            showDialog("bibleselectdialog", ScripturePickerDialog.newInstance(ScripturePickerDialog.STAGE_HISTORY, null));
            return true;
        }
        return false;
    }

    @Override
    public void onLocationChanged(VerseRef location) {
        // Shows the read page's current location as a book and chapter label in the header's
        // middle line.
        ActionBarHeader header = actionBarHelper;
        if(header != null){
            String label = ScriptureUtils.getBookChapterLabel(this, location);
            header.mediumText.setText(label);
        }
    }

    @Override
    public void onButtonClick(DialogFragment fragment, int buttonId) {
        // Only the notice dialog from onStart is handled; other message dialogs reaching here do
        // nothing.
        if(fragment.getTag().equals("teloz")){
            // The positive button is the download button set in onStart.
            if(buttonId == DialogInterface.BUTTON_POSITIVE) { //Install pressed
                // The market scheme opens the store app; when no activity handles it, the web page
                // of the same listing is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.syretra.app.teloz")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.syretra.app.teloz")));
                }
            }
            // Tip flag 1338 is cleared after any button press, positive or not.
            ScriptureUtils.setTipShown(this, 1338, false);
        }

    }

    /*****************************************************************************/
    /* Bible location listeners */
    /*****************************************************************************/
    @Override
    public void onLocationSelected(VerseRef location, boolean openRead) {
        // Switches to the read tab and opens the location there, passing the caller's openRead
        // choice; when the read page is absent or not added the call does nothing.
        BibleReadFragment readFragment = pagerAdapter.getReadFragment();
        if(readFragment != null && readFragment.isAdded()) {
            tabNavigator.selectTab(0);
            readFragment.openLocation(location, openRead, false);
        }
    }

    /**
     * Like onLocationSelected but always passes true for the second argument of openLocation.
     */
    public void openVerse(VerseRef location) {
        BibleReadFragment readFragment = pagerAdapter.getReadFragment();
        if(readFragment != null && readFragment.isAdded()) {
            tabNavigator.selectTab(0);
            readFragment.openLocation(location, true, false);
        }
    }

    /**
     * Supplies the four pages, keeps their titles and holds arguments for pages not yet created;
     * the activity reaches live pages through getReadFragment and getNoteFragment.
     */
    public static class PageAdapter extends TitleTaggedPagerAdapter {
        /**
         * The title array length sets the page count, so adding a page needs a title, a
         * pendingArgs slot and a case in getItem.
         */
        public final CharSequence[] titles = new CharSequence[4];
        /**
         * Filled in instantiateItem and cleared in destroyItem, giving a weak map from position to
         * fragment.
         */
        public final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<WeakReference<Fragment>>(4);
        /**
         * Arguments for a page whose fragment does not exist yet. They are applied in
         * instantiateItem and are never cleared, so they are reapplied every time that page is
         * instantiated again.
         */
        public final Bundle[] pendingArgs = new Bundle[4];

        public PageAdapter(Context context, FragmentManager fm) {
            super(fm);

            titles[0] = context.getText(R.string.tab_title_read);
            titles[1] = context.getText(R.string.tab_title_search);
            titles[2] = context.getText(R.string.tab_title_note);
            titles[3] = context.getText(R.string.tab_title_bookmark);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Finds the page by a tag built as PageAdapter: plus the title, for example PageAdapter:
         * followed by the read title for position 0, and returns null when no fragment with that
         * tag is in the manager.
         */
        public Fragment getFragment(int position) {
            String name = new StringBuilder().append("PageAdapter:").append(titles[position]).toString();

            return fragmentManager.findFragmentByTag(name);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class either returns an existing fragment or creates one through getItem.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Arguments are set on the returned fragment whether it is new or reused.
            if(pendingArgs[position] != null)
                fragment.setArguments(pendingArgs[position]);

            fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            return fragment;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry on destroy keeps the map from pointing at a page the pager has
            // removed.
            fragmentRefs.remove(position);
        }

        /**
         * Pages: 0 read, 1 search, 2 notes, 3 bookmarks.
         */
        @Override
        public Fragment getItem(int position) {
            // Any position other than 0, 1 or 2 falls to the default and yields the bookmarks
            // page.
            switch (position) {
                case 0:
                    return new BibleReadFragment();
                case 1:
                    return new SearchFragment();
                case 2:
                    return new NotesFragment();
                default:
                    return new BookmarksFragment();
            }
        }

        /**
         * The cast relies on position 0 always holding a BibleReadFragment, as getItem ensures;
         * the result is null before that page exists.
         */
        public BibleReadFragment getReadFragment() {
            return (BibleReadFragment) getFragment(0);
        }

        public NotesFragment getNoteFragment() {
            return (NotesFragment) getFragment(2);
        }
    }
}
