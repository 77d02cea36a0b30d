/*
 * Builds the app's main settings screen and acts on its taps: backup export and import, Dropbox
 * sync sign-in and sign-out, a manual "sync now" row, and an app restart after a language change.
 * The tri-state syncEnabled (true, false, or null for unknown) is the shared state. The view
 * model's loading LiveData, the Dropbox auth result read in onResume, and taps on the sync row all
 * write it, and updateSyncSettings and updateSyncStatus redraw both sync rows from it. Storage
 * permission results and document picker results come back through the request codes 100, 200, 300
 * and 400. Dialog buttons come back through onButtonClick, keyed by the dialog tags.
 */
package org.syretra.jongbloed.library.prefs

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.preference.PreferenceManager
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.dropbox.core.android.Auth

import kotlinx.coroutines.launch

import java.io.File
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

import org.syretra.app.ugb.statenvertaling.R
import org.syretra.jongbloed.library.App
import org.syretra.jongbloed.library.activity.MainActivity

import unnamed.AnalyticsTracker
import unnamed.BackupHelper
import unnamed.ScriptureUtils as BibleUtils
import unnamed.BibleViewModel
import unnamed.ContentState
import unnamed.LoadingState
import unnamed.FilePickerDialog
import unnamed.MessageDialog
import unnamed.RemoveLocalFilesDialog
import unnamed.RestoreDialog
import unnamed.SyncBroadcastReceiver
import unnamed.SyncManager
import unnamed.SyncScheduler
import unnamed.ViewModelLookup

@TargetApi(11)
class MainPreferencesFragment: PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener, FilePickerDialog.Listener,
    Preference.OnPreferenceClickListener, MessageDialog.DialogFragmentClickListener {

    /**
     * Null means the state is not known yet. In that state the sync settings row is disabled until
     * the view model reports a value.
     */
    private var syncEnabled: Boolean? = null
    /**
     * Set just before the Dropbox OAuth flow leaves the app. The next onResume then reads the
     * token once and clears the flag.
     */
    private var authPending: Boolean = false

    private lateinit var tracker: AnalyticsTracker
    private lateinit var preferences: SharedPreferences

    /**
     * These tags name each dialog when it is shown. onButtonClick compares dialog.tag with them,
     * so each tag must stay unique.
     */
    private val dropboxKeepLocalDialogTag = "dialog-dropbox-keep-local-files"
    private val importDialogTag = "dialog-import"
    private val backupDialogTag = "dialog-backup-or-restore"
    private val pickerDialogTag = "dialog-backup-picker"
    private val restartDialogTag = "dialog-restart-warning"

    private lateinit var viewModel: BibleViewModel
    /**
     * Both filters are registered in onStart and removed in onStop. Any start or stop broadcast
     * recalculates the "sync now" row while the screen is visible.
     */
    private val syncBroadCastReceiver = object: SyncBroadcastReceiver(
        IntentFilter("org.syretra.app.ugb.ACTION_SYNC_STARTED"),
        IntentFilter("org.syretra.app.ugb.ACTION_SYNC_STOPPED")
    ){
        override fun onReceive(context: Context?, intent: Intent?) {
            updateSyncStatus()
        }
    }
    private lateinit var syncStatusPreference: Preference
    private lateinit var syncSettingsPreference: Preference
    /**
     * Lazy because it needs a context. It is built on first use in updateSyncStatus, with medium
     * date and short time in the app's locale.
     */
    private val dateFormat: DateFormat by lazy {
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, BibleUtils.getLocale(requireContext()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val colorAttributes = intArrayOf(android.R.attr.textColorSecondary)
        // Reads the theme's secondary text colour and tints the preference screen with it. The
        // array is recycled in finally even if tinting throws.
        val typedArray = activity!!.theme.obtainStyledAttributes(colorAttributes)

        try {
            BibleUtils.tintPreference(preferenceScreen, typedArray.getColor(0, 0))
        } finally {
            typedArray.recycle()
        }

        // Draws the unknown state at once, before the view model has answered.
        // syncSettingsPreference and syncStatusPreference were set in onCreate, so they are ready
        // here.
        updateSyncSettings()

        // A ContentState carries the sync-enabled flag as its data; an LoadingState resets it to
        // unknown.
        BibleUtils.observeLiveData(viewModel.loading, viewLifecycleOwner) {
            if(it is ContentState) {
                syncEnabled = it.data as Boolean?
                updateSyncSettings()
            }else if(it is LoadingState) {
                syncEnabled = null
                updateSyncSettings()
            }
        }

        // A job that finished normally is not cancelled, so the check is not started again. It
        // runs again only if there was no job or the old one was cancelled, which keeps a
        // recreated view from repeating a live check.
        if(viewModel.syncCheckJob == null || viewModel.syncCheckJob!!.isCancelled) {
            viewModel.syncCheckJob = viewModel.launch {
                viewModel.checkSyncEnabled()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Only true after returning from the Dropbox sign-in started in onButtonClick. A token
        // means success: it is stored, sync is marked on, and a sync starts at once. No token
        // clears any old stored token and marks sync off.
        if (authPending) {
            val context = requireContext()
            val newToken = Auth.getOAuth2Token()

            val tokenSaved = if (newToken != null) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dropboxAccessToken", newToken).apply()
                true
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove("dropboxAccessToken").apply()
                false
            }

            if(tokenSaved) {
                Toast.makeText(activity, R.string.pref_synchronization_succes, Toast.LENGTH_LONG).show()
                syncEnabled = true
                updateSyncSettings()
                SyncScheduler.syncNow(requireContext())
            }else{
                Toast.makeText(activity, R.string.pref_synchronization_failure, Toast.LENGTH_LONG).show()
                syncEnabled = false
                updateSyncSettings()
            }
            authPending = false
        }
        // Permission grants in onRequestPermissionsResult only set these flags. The picker is
        // launched here on the following resume, and each flag is reset before launching so it
        // fires once.
        if (pendingOpenDocument) {
            pendingOpenDocument = false
            launchOpenDocument()
        } else if (pendingCreateDocument) {
            pendingCreateDocument = false
            launchCreateDocument()
        }
    }

    override fun onStart() {
        super.onStart()
        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        // Registers the same receiver once per filter. The single unregisterReceiver call in
        // onStop removes all of these registrations.
        for (filter in syncBroadCastReceiver.filters) {
            broadcastManager.registerReceiver(syncBroadCastReceiver, filter)
        }
        updateSyncStatus()
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(syncBroadCastReceiver)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_main, rootKey)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model, preferences and tracker must be set here, before onViewCreated and the
        // click handlers use them. preferenceScreen is usable here because super.onCreate has
        // already run onCreatePreferences.
        viewModel = ViewModelLookup.of(this, savedInstanceState).get(BibleViewModel::class.java)
        preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        tracker = AnalyticsTracker.getInstance(requireContext())

        BibleUtils.setPreferenceClickListener(this, "pref_export", this)
        BibleUtils.setPreferenceClickListener(this, "pref_import", this)

        // The poetic rendering option is only kept when the poetic_render resource flag is on.
        if(!resources.getBoolean(R.bool.poetic_render)){
            preferenceScreen.run {
                // Removing already tells the screen that its hierarchy changed.
                removePreference(findPreference("text_ignore_poetic_rendering"))
            }
        }

        findPreference<Preference>("pref_lang")!!.onPreferenceChangeListener = this

        // Both sync rows are stored because updateSyncSettings and updateSyncStatus change their
        // enabled state and summaries.
        syncSettingsPreference = BibleUtils.setPreferenceClickListener(this, "pref_sync", this)
        syncStatusPreference = BibleUtils.setPreferenceClickListener(this, "pref_sync_now", this)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {

        when(preference.key){
            "pref_export" -> {
                launchCreateDocument()
                tracker.trackEvent("pref_export")
                return true
            }
            "pref_import" -> {
                MessageDialog.Builder()
                    .setMessageResId(R.string.dialog_import_warning)
                    .setPositiveButtonResId(R.string.dialog_import_continue)
                    .setNegativeButtonResId(R.string.dialog_cancel)
                    .setCancelable(false)
                    .build().show(parentFragmentManager, importDialogTag)

                tracker.trackEvent("pref_import")
                return true
            }
            "pref_sync" -> {
                tracker.trackEvent("pref_sync")

                // If sync is off, the keep-or-remove dialog comes first and its buttons then start
                // Dropbox sign-in. If sync is on or unknown, the stored token is removed and sync
                // is shown as off.
                if(syncEnabled == false) {
                    RemoveLocalFilesDialog.Builder()
                        .setMessageResId(R.string.dialog_message_remove_local)
                        .setPositiveButtonResId(R.string.dialog_remove)
                        .setNegativeButtonResId(R.string.dialog_keep)
                        .build().show(parentFragmentManager, dropboxKeepLocalDialogTag)
                }else {
                    PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().remove("dropboxAccessToken").apply()
                    syncEnabled = false
                    updateSyncSettings()
                }
                return true
            }
            "pref_sync_now" -> {
                tracker.trackEvent("pref_sync_now")
                SyncScheduler.syncNow(activity)
                return false
            }
        }
        // Any other key is only logged with its own key, and false lets the normal preference
        // handling go on.
        tracker.trackEvent(preference.key)
        return false
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        if(preference.key == "pref_lang"){
            MessageDialog.Builder()
                .setMessageResId(R.string.dialog_restart_message)
                .setPositiveButtonResId(R.string.dialog_restart_positive)
                .setNegativeButtonResId(R.string.dialog_restart_negative)
                .setCancelable(false)
                .build().show(parentFragmentManager, restartDialogTag)
        }
        // Returning true saves the new language even while the restart dialog is showing.
        return true
    }

    /**
     * Set after a storage permission grant on pre-Lollipop devices, and read in onResume.
     */
    var pendingCreateDocument = false
    var pendingOpenDocument = false

    fun launchCreateDocument() {
        // On Lollipop and later the system document creator picks the target, titled "data-", the
        // package name, "-" and the current epoch millis; the answer comes back as request 300. On
        // older devices it needs write permission. If that is already granted, the fixed backup
        // file goes straight to the restore dialog; if not, request 100 is asked and onResume
        // retries after a grant.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/octet-stream")
                .putExtra(Intent.EXTRA_TITLE, "data-${requireContext().packageName}-${Calendar.getInstance().timeInMillis}"),
                300)
        } else if (requestStoragePermission(100, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showRestoreDialog(Uri.fromFile(BackupHelper.getBackupFile(requireContext())))
        }
    }

    fun launchOpenDocument() {
        // This mirrors launchCreateDocument. Lollipop and later open the system picker, with the
        // answer as request 400. Older devices need read permission, via request 200, and then
        // show the in-app FilePickerDialog, whose choice arrives in onFileSelected.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/octet-stream"),
                400)
        } else if (requestStoragePermission(200, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            FilePickerDialog().show(parentFragmentManager, pickerDialogTag)
        }
    }

    /**
     * Returns true when the permission is already granted, otherwise requests it and returns false.
     */
    fun requestStoragePermission(requestCode: Int, permission: String): Boolean {
        if (ContextCompat.checkSelfPermission(activity!!, permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(permission), requestCode)
            return false
        }
        return true
    }

    override fun onFileSelected(file: File) {
        RestoreDialog.create(Uri.fromFile(file)).show(parentFragmentManager, backupDialogTag)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(requestCode == 100) {
            // Only the first result is checked because exactly one permission was requested. A
            // denial or an empty result leaves the flag false, so nothing is launched.
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                pendingCreateDocument = true
            }
        }else if(requestCode == 200) {
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                pendingOpenDocument = true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 300 is the created document from launchCreateDocument. Request 400 is the opened
        // document from launchOpenDocument, and it goes to RestoreDialog.create instead. A
        // cancelled picker or a null intent does nothing.
        if (requestCode == 300) {
            if(resultCode == Activity.RESULT_OK){
                // location for the backup file chosen.
                data?.let {
                    // The chosen location is passed on as a backup through showRestoreDialog.
                    showRestoreDialog(it.data)
                }
            }
        }else if(requestCode == 400){
            if(resultCode == Activity.RESULT_OK){
                data?.let {
                    RestoreDialog.create(it.data!!).show(parentFragmentManager, backupDialogTag)
                }
            }
        }
    }

    /**
     * Passes the target through arguments as "type" = TYPE_BACKUP and "uri", so the dialog can be
     * rebuilt after recreation.
     */
    fun showRestoreDialog(uri: Uri?) = RestoreDialog().apply {
        arguments = Bundle().apply {
            putInt("type", RestoreDialog.TYPE_BACKUP)
            putParcelable("uri", uri!!)
        }
    }.show(parentFragmentManager, backupDialogTag)

    fun updateSyncSettings() {
        // The settings row is disabled only while the state is unknown. true and false differ only
        // in the summary. The status row is always recalculated afterwards.
        when(syncEnabled) {
            true -> {
                syncSettingsPreference.isEnabled = true
                syncSettingsPreference.setSummary(R.string.pref_synchronization_summary_enabled)
            }
            false -> {
                syncSettingsPreference.isEnabled = true
                syncSettingsPreference.setSummary(R.string.pref_synchronization_summary_disabled)
            }
            null -> {
                syncSettingsPreference.isEnabled = false
                syncSettingsPreference.setSummary(R.string.pref_synchronization_summary_unknown)
            }
        }
        updateSyncStatus()
    }

    fun updateSyncStatus() {
        // While sync is on and SyncManager reports a running sync, the row is disabled with a busy
        // summary. Otherwise it shows the last sync time; -1, the default, means never synced and
        // clears the summary. It is enabled only when sync is on.
        if(syncEnabled == true && SyncManager.running.get()) {
            syncStatusPreference.isEnabled = false
            syncStatusPreference.setSummary(R.string.pref_synchronize_now_summary_busy)
        }else {
            val lastSync = preferences.getLong("lastSynchronization", -1)
            if (lastSync == -1L) {
                syncStatusPreference.summary = null
            } else {
                syncStatusPreference.summary = getString(R.string.pref_synchronize_now_summary, dateFormat.format(Date(lastSync)))
            }
            syncStatusPreference.isEnabled = syncEnabled == true
        }
    }

    override fun onButtonClick(dialog: DialogFragment, which: Int) {
        val tag = dialog.tag
        // Positive on the keep-or-remove dialog first resets and rebuilds the local database.
        // Either button then starts Dropbox sign-in, using the sync_key string without its first
        // three characters, and sets authPending for onResume.
        if(dropboxKeepLocalDialogTag == tag){
            if(which == DialogInterface.BUTTON_POSITIVE){
                App.getDatabaseHelper(requireContext()).apply {
                    reset()
                    maintainTables(false, true)
                    close()
                }
            }

            val context = requireContext()
            val appKey = context.getString(R.string.sync_key).substring(3)

            Auth.startOAuth2Authentication(context, appKey)
            authPending = true
        }else if(importDialogTag == tag && which == DialogInterface.BUTTON_POSITIVE){
            launchOpenDocument()
        }else if(restartDialogTag == tag && which == DialogInterface.BUTTON_POSITIVE){
            // Schedules MainActivity to start 800 ms from now and then kills the current process,
            // so the app comes back with the new language. On KitKat and later setExact is used
            // because plain set may be delayed there.
            requireContext().run {
                val mStartActivity = Intent(this, MainActivity::class.java)
                val mPendingIntentId = 1
                val mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_UPDATE_CURRENT)
                val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val time = System.currentTimeMillis() + 800
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mgr.setExact(AlarmManager.RTC, time, mPendingIntent)
                } else {
                    mgr.set(AlarmManager.RTC, time, mPendingIntent)
                }
                Process.killProcess(Process.myPid())
            }
        }
    }
}
