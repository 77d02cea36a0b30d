@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPERIMENTAL_API_USAGE_ERROR")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.URL
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN as COMPLETING_WAITING
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.systemProp
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.unboxState
import org.syretra.jongbloed.library.App
import unnamed.BibleBook as Biblebook
import unnamed.BibleDataVerse as Verse
import unnamed.BibleText as VerseRepository
import unnamed.ParcelableBibleReference as LocationState
import unnamed.TextFormatter as TextCleaner
import unnamed.VerseRef as Location
import unnamed.DailyWord as FeedLoader

/**
 * Various utilities used troughout the codebase.
 */
object ScriptureUtils {

    /**
     * Throws the cancellation exception of the job in the given context when that job is no longer active.
     */
    fun checkCompletion(context: CoroutineContext) {
        // A context without a Job never throws; only a job that is no longer active does,
        // including one that completed normally.
        val job: Job? = context[Job]
        if (job != null) {
            if (!job.isActive) {
                throw job.getCancellationException()
            }
        }
    }

    @JvmStatic
    fun getBookChapterLabel(context: Context, location: Location): String {
        return location.book.getLocalizedName(context) + " " + location.chapter
    }

    /**
     * Create dropbox backend implementation used to synchronize data.
     *
     * @return instance of a Dropbox Sync manager.
     */
    @Throws(ApiException::class)
    fun createDropboxBackend(context: Context): SyncManager {

        // A missing token raises code 1, which syncInBackground treats as "not linked" and logs
        // nothing.
        val token = PreferenceManager.getDefaultSharedPreferences(context).getString("dropboxAccessToken", null)
            ?: throw ApiException(1, "Could not find access token in the shared preferences!")

        val syncManager = SyncManager(context, DropBoxRemote(context, token))
        val bookmarkStore = BookmarkStore(context)
        // Handlers are keyed by type, so a second handler with the same type would replace the
        // first.
        syncManager.typeHandlers[bookmarkStore.type] = bookmarkStore
        val noteSyncer = NoteSyncer(context)
        syncManager.typeHandlers[noteSyncer.type] = noteSyncer

        return syncManager
    }

    /**
     * Parse and replace the share template with the text from the specified verse.
     *
     * @param context the context
     * @param template the template to format
     * @param verse the verse which must be shared and replaced in the template
     * @return the formatted share template
     */
    @JvmStatic
    fun formatShareTemplate(context: Context, template: String, verse: Verse): String {
        return template
            .replace("%text", verse.text)
            .replace("%book", verse.location.book.getLocalizedName(context))
            .replace("%chapter", verse.location.chapter.toString())
            // "%verse_num" goes first, "%verse" would otherwise consume its prefix.
            .replace("%verse_num", verse.location.verse.toString())
            .replace("%verse", verse.number.toString())
    }

    /**
     * Loads the daily word feed, falling back to the cached location when the feed can't be loaded,
     * and fills in the verse text of the result.
     */
    @JvmStatic
    fun loadDailyWordFeed(context: Context): FeedLoader.Result? {

        var result: FeedLoader.Result? = null
        // Any IOException from the feed falls through to the cached location below rather than
        // failing the call.
        val feedLocation: LocationState? = try {
            FeedLoader(context, URL(PreferenceManager.getDefaultSharedPreferences(context).getString("daily_word_feed_url", "https://feed.dagelijkswoord.nl/rss2"))).load()
        }  catch (e: IOException) {
            e.printStackTrace()
            null
        }

        var writer: BufferedWriter? = null

        if (feedLocation != null) {
            result = FeedLoader.Result(feedLocation)
            try {
                // Only a freshly loaded feed location is written, and MODE_PRIVATE overwrites the
                // previous cache, so the cache holds one line with the latest location.
                writer = BufferedWriter(
                        OutputStreamWriter(context.openFileOutput("dagelijkswoord_cache", Context.MODE_PRIVATE)))

                writer.write(LocationState.serialize(result.location) + "\n")
                writer.flush()

            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                if (writer != null) {
                    try {
                        writer.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
        } else {
            var reader: BufferedReader? = null

            try {
                reader = BufferedReader(
                        InputStreamReader(context.openFileInput("dagelijkswoord_cache")))

                // Only the first line is read, matching the single line written above.
                val location = LocationState.deserialize(reader.readLine())
                result = if (location != null) FeedLoader.Result(location) else null

            } catch (e: IOException) {
                // No usable cache, there is no result.
            } finally {
                if (reader != null) {
                    try {
                        reader.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

        }

        if (result != null) {
            val location = result.location
            val repository = createVerseRepository(context)
            val readResult = repository.parse(location, 1)
            val formattedVerse: String?

            if (readResult.status == 0) {
                val sb = StringBuilder()

                for (v in readResult.verses) {
                    if (v is Verse && v !is BibleDataTitle) {
                        sb.append(v.text).append(" ")
                    }
                }

                // Removes the space appended after the last verse.
                sb.deleteCharAt(sb.length - 1)

                // Newlines inside verse text become spaces so the daily word reads as one line.
                formattedVerse = TextCleaner.clean(sb.toString().replace("\n"," "))

            } else {
                formattedVerse = null
            }

            result.text = formattedVerse
        }

        return result
    }

    /**
     * Get a formatted verse label, in format of: "{book-name} {verse}"
     *
     * @param context to get the book name from.
     * @return verse label, includes verse and book.
     */
    @JvmStatic
    fun getVerseLabel(context: Context, location: Location): String {
        return location.book.getLocalizedName(context) + " " + location.chapter + ":" + location.verse
    }

    fun getPassageLabel(context: Context, passage: LocationState): String {
        // A range gives "{book} 3:4-7"; a single verse falls back to "{book} 3:4".
        return if (passage.verse != passage.toVerse)
            passage.book.getLocalizedName(context) + " " + passage.chapter + ":" + passage.verse + "-" + passage.toVerse
        else
            getVerseLabel(context, passage)
    }

    /**
     * Get a key representing the current verse.
     *
     * @return a key using the following format: "{book-abbreviation} ${chapter}:{verse}"
     */
    fun getVerseKey(location: Location): String {
        // Uses the book's name instead of its localized name, so the key stays the same in every
        // language.
        return location.book.name + " " + location.chapter + ":" + location.verse
    }

    /**
     * Build a human readable passage from the given list of verses.
     *
     * @param context used to get the book name from.
     * @param verses passage verses.
     * @return human readable passage.
     */
    fun buildPassageText(context: Context, verses: ArrayList<Verse>): String {
        if (verses.size < 1) {
            return ""
        }

        val sb = StringBuilder()
        // The header uses the first verse's book and chapter; the rest are assumed to share them.
        val location = verses[0].location

        sb.append(location.book.getLocalizedName(context)).append(' ').append(location.chapter).append("\n\n")

        for (v in verses) {
            // The number is followed directly by the text, e.g. verses 1 "In" and 2 "Then " give
            // "{book} 1\n\n1In 2Then".
            sb.append(v.number)
                    .append(v.text)

            // Adds a separator only when the text doesn't already end in a space, so no double
            // spaces appear.
            if (sb[sb.length - 1] != ' ') {
                sb.append(' ')
            }
        }

        // Removes the final separator and any leading or trailing whitespace or control
        // characters.
        return sb.toString().trim { it <= ' ' }
    }

    /**
     * Get the referenced verse from specified intent.
     *
     * @param intent to parse (not null)
     * @return referenced verse.
     */
    @JvmStatic
    fun parseVerseIntent(intent: Intent): Location? {
        // A missing extra or an unknown book number yields a null book and therefore a null
        // result.
        val book = if (intent.hasExtra("open.bible.extra.BOOK"))
            Biblebook.booksByNumber.get(intent.getIntExtra("open.bible.extra.BOOK", -1)) else null

        // Chapter and verse default to 1 when absent, so a book-only intent opens at its start.
        val chapter = if (intent.hasExtra("open.bible.extra.CHAPTER"))
            intent.getIntExtra("open.bible.extra.CHAPTER", 1) else 1

        val verse = if (intent.hasExtra("open.bible.extra.VERSE"))
            intent.getIntExtra("open.bible.extra.VERSE", 1) else 1

        return if (book != null) Location(book, chapter, verse) else null
    }

    /**
     * Observe live data, refusing a Fragment (other than a dialog) as lifecycle owner.
     */
    fun <T> observeLiveData(data: LiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) {
        var lifecycleOwner = owner
        // A Fragment's own lifecycle outlives its view, so observers tied to it would pile up on
        // every view recreation; dialog fragments are allowed.
        if (lifecycleOwner !is BaseDialogFragment && lifecycleOwner is Fragment) {
            throw IllegalStateException("Do not use the Fragment instance as LifecycleOwner, instead use getViewLifecycleOwner()")
        } else {
            data.observe(lifecycleOwner, LiveDataObserver(observer))
        }
    }

    /**
     * Avoids duplicated scheduling of a job, if the job is already scheduled with the same job
     * info, the job is not scheduled.
     *
     * @param scheduler job scheduler.
     * @param info the info used to schedule a job.
     */
    @JvmStatic
    fun scheduleJobIfNeeded(scheduler: JobScheduler, info: JobInfo) {
        val id = info.id
        var pending: JobInfo? = null

        // getPendingJob is only available from API 24 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            for (pi in scheduler.allPendingJobs) {
                if (pi.id == id) {
                    pending = pi
                    break
                }
            }
        } else {
            pending = scheduler.getPendingJob(id)
        }

        // If the new job info matches an existing one in the scheduler, do not reschedule it!
        if (info == pending) {
            // ScheduleJobIfNeeded: Warning job not scheduled, because already scheduled.
            Log.w("JobSchedulerUtilities", String.format(
                    "Not scheduling job: '%s' because already scheduled: '%s'!", info, pending))

            return
        }

        scheduler.schedule(info)
    }

    fun broadcastNotesChanged() {
        BroadcastHub.broadcaster.send("org.syretra.app.ugb.ACTION_NOTES_CHANGED", BroadcastHub.payload)
    }

    fun <T : Preference?> PreferenceFragmentCompat.findPreference(sequence: CharSequence): T {
        return (this.findPreference<Preference>(sequence) ?: throw TypeCastException("null cannot be cast to non-null type T")) as T
    }

    fun PreferenceFragmentCompat.setPreferenceClickListener(sequence: CharSequence, listener: Preference.OnPreferenceClickListener): Preference {
        val preference : Preference = findPreference(sequence)!!
        preference.onPreferenceClickListener = listener
        return preference
    }

    /**
     * Find the preference of the fragment by key, the fragment passed as the first argument.
     */
    @JvmName("findPreferenceOf")
    fun <T : Preference?> findPreference(fragment: PreferenceFragmentCompat, sequence: CharSequence): T {
        return fragment.findPreference<Preference>(sequence) as T
    }

    /**
     * Set the click listener of the fragment's preference, the fragment passed as the first argument.
     */
    @JvmName("setPreferenceClickListenerOf")
    fun setPreferenceClickListener(fragment: PreferenceFragmentCompat, sequence: CharSequence, listener: Preference.OnPreferenceClickListener): Preference {
        return fragment.setPreferenceClickListener(sequence, listener)
    }

    /**
     * Tint the preference (and it's child preferences when it is a PreferenceGroup)
     * with the given color. Only Preferences with an icon set are tinted.
     *
     * @param preference mutable preference with icon set.
     * @param color the color to tint the icons with.
     */
    fun tintPreference(preference: Preference, color: Int) {
        // The icon getter loads the drawable from its resource id when needed.
        preference.icon?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

        if (preference is PreferenceGroup) {
            for (i in 0 until preference.preferenceCount) {
                tintPreference(preference.getPreference(i), color)
            }
        }
    }

    /**
     * Wraps and returns a copy of the given context with the given locale set. If the context is
     * already using the given locale, the context is left unchanged and returned as is.
     */
    @JvmStatic
    fun wrapContextLocale(context: Context, language: String): Context {
        val locale = Locale(language)
        val resources = context.resources
        val configuration: Configuration

        // Only the language is compared, so a change of country alone leaves the context
        // unchanged.
        if (getPrimaryLocale(context).language != locale.language) {
            // The default locale is changed for the whole process on every API level.
            Locale.setDefault(locale)
            configuration = Configuration(resources.configuration)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale)
                return context.createConfigurationContext(configuration)
            } else {
                @Suppress("DEPRECATION")
                configuration.locale = locale
                @Suppress("DEPRECATION")
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }
        return context
    }

    /**
     * Shows the dialog for the given tag, reusing an already added instance with that tag.
     */
    fun FragmentManager.showDialogFragment(bundle: Bundle?, tag: String, listener: LocationPickerListener) {
        var dialog: BaseDialogFragment? = findFragmentByTag(tag) as BaseDialogFragment?

        if (dialog == null) {
            // Only these two tags can be created here; any other tag must already be present in
            // the manager.
            dialog = when (tag) {
                "note-picker" -> {
                    LocationListDialog()
                }
                "dialog-verse" -> {
                    VerseOptionsDialog()
                }
                else -> null
            }
        }

        // An already added dialog keeps its arguments and is not shown a second time.
        if (!dialog!!.isAdded) {
            dialog.arguments = bundle
            // The result is reported to the listener's fragment when the dialog is dismissed.
            @Suppress("DEPRECATION")
            dialog.setTargetFragment(listener.fragment, 0)
            dialog.show(this, tag)
        }

    }

    /**
     * Starts the suspending block with the given receiver, resuming it cancellably on its dispatcher.
     * A failure while starting is passed to the completion.
     */
    fun <R, T> (suspend (R) -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>) {
        try {
            // A failure while creating or dispatching is handed to the completion instead of
            // thrown to the caller.
            createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            completion.resumeWithException(e)
        }
    }

    internal fun<T, R> ScopeCoroutine<in T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
        // Links this coroutine to its parent before the block runs, so cancellation of the parent
        // reaches it.
        initParentJob(uCont.context[Job])
        val result = try {
            // Runs the block in the current thread, without dispatching.
            block.startCoroutineUninterceptedOrReturn(receiver, this)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }
        return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
            val state = makeCompletingOnce(result)
            // COMPLETING_WAITING means children are still running, so the caller sees a suspension
            // until they finish.
            if (state === COMPLETING_WAITING) COROUTINE_SUSPENDED else {
                // A failed block is rethrown with its stack trace recovered for the caller's
                // continuation.
                if (state is CompletedExceptionally) throw recoverStackTrace(state.cause, uCont)
                state.unboxState()
            }
        }
    }

    /**
     * Reads a system property as int, it must lie within [min]..[max].
     */
    @JvmStatic
    fun getIntProperty(propertyName: String, defaultValue: Int, min: Int = 1, max: Int = Int.MAX_VALUE): Int {
        // The Int bounds are widened to Long, so a value passing the range check always fits back
        // into an Int.
        return getLongProperty(propertyName, defaultValue.toLong(), min.toLong(), max.toLong()).toInt()
    }

    /**
     * Reads a system property as long, it must lie within [min]..[max].
     */
    fun getLongProperty(propertyName: String, defaultValue: Long, min: Long = 1L, max: Long = Long.MAX_VALUE): Long {
        // An unset property returns the default without a range check; a non-numeric or
        // out-of-range value throws IllegalStateException.
        val value = systemProp(propertyName) ?: return defaultValue
        val longValue = value.toLongOrNull() ?:
            error("System property '$propertyName' has unrecognized value '$value'")

        if (longValue in min..max) return longValue
        else error("System property '$propertyName' should be in range $min..$max, but is '$longValue'")

    }

    /**
     * Reads a system property as boolean.
     */
    fun getBooleanProperty(propertyName: String, defaultValue: Boolean): Boolean {
        // Any value other than "true" (case ignored) reads as false; only an unset property gives
        // the default.
        return systemProp(propertyName)?.toBoolean() ?: defaultValue
    }

    /**
     * Runs [block] with this helper and closes it afterwards when [open] returned true.
     */
    fun <T : RefCountedDatabaseHelper, R> T.useResource(block: (T) -> R): R {
        var close = false
        return try {
            // Opened before the block runs; if opening throws, nothing is closed.
            close = this.open()
            block(this)
        } finally {
            if (close) {
                this.close()
            }
        }
    }

    /**
     * Join the ids into a comma separated string.
     */
    @JvmStatic
    fun joinIds(ids: Array<Long>): String {

        // E.g. [3, 5, 9] gives "3,5,9"; an empty array gives "".
        return when {
            ids.isEmpty() -> ""
            ids.size == 1 -> ids[0].toString()
            else -> {
                val r = StringBuilder(ids[0].toString())

                for (i in 1 until ids.size) {
                    r.append(',')
                        .append(ids[i])
                }

                r.toString()
            }
        }
    }

    /**
     * Strip trailing digit characters from the end of a character sequence.
     */
    @JvmStatic
    fun stripTrailingDigits(s: String): String {

        // Strings shorter than 3 characters are returned unchanged.
        if (s.length < 3) {
            return s
        }

        // The first character is never removed: "Gen12" gives "Gen", "a12" gives "a", but "123"
        // stays "123".
        for (i in s.length - 1 downTo 0) {
            if (s[i] < '0' || s[i] > '9') {
                return s.substring(0, i + 1)
            }
        }
        return s
    }

    /**
     * Helper method for synchronizing when the Sync Service can't run.
     *
     * @param context Any context.
     */
    @JvmStatic
    fun syncInBackground(context: Context) {
        try {
            createDropboxBackend(context).sync()
        } catch (e: ApiException) {

            // Exceptions other than ApiException are not caught here and reach the caller.
            when (e.code) {
                // 1: no access token stored, nothing is logged.
                1 -> {
                }
                2, 3 -> Log.w(
                        "SyncJobService", "Synchronization failed with error: "
                        + e.code, e)
                else -> Log.e(
                        "SyncJobService", "Synchronization failed with unknown error: "
                        + e.code, e)
            }

        }
    }

    /**
     * Set whether or not a Tip (toast) with specified id has been shown.
     *
     * @param context Any context.
     * @param id of the tip.
     * @param shown whether or not it has been shown.
     */
    @JvmStatic
    fun setTipShown(context: Context, id: Int, shown: Boolean) {
        val editor = context.getSharedPreferences("TipToast-Preferences", Context.MODE_PRIVATE).edit()
        editor.putBoolean("id:$id", shown)
        editor.apply()
    }

    /**
     * Delete all content within the given tables.
     *
     * @param tableNames tables from which to delete content.
     */
    @JvmStatic
    fun clearTables(database: SQLiteDatabase, resetSequences: Boolean, vacuum: Boolean, vararg tableNames: String) {
        // All deletes share one transaction, so a failure on any table rolls back every table.
        database.beginTransaction()

        try {
            for (table in tableNames) {
                database.execSQL("DELETE FROM $table")
                if (resetSequences) {
                    // Removing the SQLITE_SEQUENCE row makes AUTOINCREMENT ids of that table
                    // restart from 1.
                    database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name=?", arrayOf<Any>(table))
                }
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }

        if (vacuum) {
            // Runs after the transaction has ended, as SQLite does not allow VACUUM inside a
            // transaction.
            database.execSQL("VACUUM")
        }
    }

    /**
     * Get whether or not a Tip (toast) with specified id has been shown.
     *
     * @param context Any context.
     * @param id of the tip.
     * @return shown whether or not it has been shown.
     */
    @JvmStatic
    fun isTipShown(context: Context, id: Int): Boolean {
        // A tip with no stored value counts as shown, so it is only shown after it is explicitly
        // marked as not shown.
        return context.getSharedPreferences("TipToast-Preferences", Context.MODE_PRIVATE).getBoolean("id:$id", true)
    }

    /**
     * Write content's string to specified file.
     *
     * @param context any context.
     * @param fileName the name of the file to which to write.
     * @param content file content.
     * @return true if file has been written.
     */
    @JvmStatic
    fun writeFile(context: Context, fileName: String, content: String): Boolean {
        var outputStream: FileOutputStream? = null
        var result = false

        try {
            // MODE_PRIVATE replaces any existing file with that name.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)
            // Kotlin's toByteArray encodes as UTF-8.
            outputStream.write(content.toByteArray())
            result = true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        return result
    }

    /**
     * Find out whether or not the book is a known official book.
     *
     * @param book object to test.
     * @return true if it is part of the bookset.
     */
    @JvmStatic
    fun isKnownBook(book: Biblebook): Boolean {
        for (b in App.bookSet) {
            // Compared by equality against every book in App.bookSet.
            if (book == b) {
                return true
            }
        }

        return false
    }

    /**
     * Utility method, does *not* check if an extra/data bundle is present!
     *
     * Checks if an intent is associated with a 'read'-gesture. This is
     * either a null-action or the "open.bible.action.READ" action.
     *
     * Note: Caller should check that the intent is not null-valued.
     *
     * @param intent to test.
     * @return true if the intent is associated with a 'read-action'.
     */
    @JvmStatic
    fun isReadAction(intent: Intent): Boolean {
        return intent.action == null || intent.action == "open.bible.action.READ"
    }

    /**
     * Get the primary locale of the specified context. This is to provide backwards compatibility
     * to Android versions below API 24, by using getLocale() instead of getLocales().
     *
     * @param context to get the primary locale for.
     * @return the primary locale.
     */
    @JvmStatic
    fun getPrimaryLocale(context: Context): Locale {
        val configuration = context.resources.configuration

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            // Only the first locale of the user's list is used.
            configuration.locales.get(0)
        else {
            @Suppress("DEPRECATION")
            configuration.locale
        }
    }

    /**
     * @return a new instance of a verse repository
     */
    @JvmStatic
    fun createVerseRepository(context: Context): VerseRepository {
        return ParaTextParser(ParaTextSource(context))
    }

    fun broadcastSyncChanged() {
        BroadcastHub.broadcaster.send("org.syretra.app.ugb.ACTION_SYNC_CHANGED", BroadcastHub.payload)
    }

    /**
     * Create a new instance of a JobInfo.Builder with a automatic service component name.
     *
     * @param context to get the target component name from.
     * @param id id of the job
     * @param component that should receive the schedule work.
     * @return new job info builder instance.
     */
    @JvmStatic
    fun newJobInfoBuilder(context: Context, id: Int, component: Class<out JobService>): JobInfo.Builder {
        // Zero latency; the override deadline is 10 seconds up to API 24 and zero above.
        return JobInfo.Builder(id, ComponentName(context, component)).setMinimumLatency(0L)
                .setOverrideDeadline(if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) 10000L else 0L)
    }

    /**
     * Get the locale of the specified context, used to format dates and times.
     */
    fun getLocale(context: Context): Locale {
        return getPrimaryLocale(context)
    }

    /**
     * Format a location as a label: a passage label for a range, else a verse label.
     */
    @JvmStatic
    fun format(context: Context, location: LocationState): String {
        return getPassageLabel(context, location)
    }

    @JvmStatic
    fun format(context: Context, location: Location): String {
        return getVerseLabel(context, location)
    }

    /**
     * Replace the template's placeholders with the reference of the verse.
     */
    fun formatReference(context: Context, template: String, verse: Verse): String {
        return formatShareTemplate(context, template, verse)
    }

    /**
     * Observe live data with an observer, refusing a Fragment (other than a dialog) as owner.
     */
    @JvmStatic
    fun <T> observe(data: LiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) {
        observeLiveData(data, owner, observer)
    }

    /**
     * Shows the verse dialog (tag "dialog-verse") with the given arguments, reporting to the
     * listener's fragment.
     */
    fun showDialog(manager: FragmentManager?, bundle: Bundle?, tag: String, listener: LocationPickerListener) {
        manager!!.showDialogFragment(bundle, tag, listener)
    }

    /**
     * Shows the note picker (tag "note-picker") with the given arguments, reporting to the
     * listener's fragment.
     */
    fun showNotePicker(manager: FragmentManager?, bundle: Bundle?, tag: String, listener: LocationPickerListener) {
        manager!!.showDialogFragment(bundle, tag, listener)
    }

    /**
     * Runs the work on the open database of the helper, closing the helper afterwards.
     */
    fun <T : RefCountedDatabaseHelper, R> execute(helper: T, work: (T) -> R): R {
        return helper.useResource(work)
    }
}
