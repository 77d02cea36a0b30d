/*
 * Holds the note shown on the note screen and reloads it whenever a stored note id arrives.
 * setTimerState posts the note and, for a stored id, also posts that id to tickEvents. The
 * mediator reacts to each id by cancelling the running job and launching a new FetchNoteCoroutine.
 * As a result, only the fetch for the latest id is left running. The active flag and the mutex are
 * shared state that other code on the note screen reads and sets.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/**
 * The view model behind the note screen, as described in the overview.
 */
public final class NoteActivityViewModel extends AppViewModel {
    /**
     * NoteEditFragment sets this to true after a user edit of the title or text.
     */
    public boolean active;
    public final Mutex mutex = MutexKt.Mutex(false);
    /**
     * Starts as a plain handle, so the first id has a job to cancel.
     */
    public Job job = CoroutineUtils.createHandle$default((Job) null, 1, (Object) null);
    public final NotesBookmarksDatabase database = NotesBookmarksDatabase.getInstance(this.application);
    public final MutableLiveData<Boolean> isRunning;
    public final MutableLiveData<Event<String>> messages;
    public final BookLiveData<Long> tickEvents;
    public final MediatorLiveData<Note> timerState;

    /**
     * Every state is stored in timerState. Only an id other than -1 is passed on to tickEvents, so
     * a note with id -1 never starts a fetch.
     */
    public final void setTimerState(Note state) {
        // postValue delivers later, on the main thread, so the value is not yet updated when this
        // method returns.
        this.timerState.postValue(state);
        long id = state.id;
        // For example, a new note has id -1 and is only stored, while a note with id 12 also posts
        // 12 to tickEvents.
        if (id != -1L) {
            this.tickEvents.postValue(Long.valueOf(id));
        }
    }

    public NoteActivityViewModel(Application application) {
        super(application);
        MutableLiveData<Boolean> running = new MutableLiveData<>();
        // setValue in the constructor makes false readable at once, before any observer is
        // attached.
        running.setValue(Boolean.FALSE);
        this.isRunning = running;
        this.messages = new MutableLiveData<>();
        this.tickEvents = new BookLiveData<>();
        MediatorLiveData<Note> state = new MediatorLiveData<>();
        // Starts with a blank unsaved note (id -1), so observers never see null at first.
        state.setValue(new Note());
        // Every new note id cancels the running fetch and starts a new one
        state.addSource(this.tickEvents, new Observer() {
            @Override
            public void onChanged(Object value) {
                long noteId = (Long) value;
                NoteActivityViewModel viewModel = NoteActivityViewModel.this;
                // Cancelling first means an older fetch cannot finish after a newer one has
                // started.
                CoroutineUtils.cancel$default(viewModel.job, null, 1, null);
                viewModel.job = CoroutineUtils.launch$default(viewModel, null, null, new FetchNoteCoroutine(viewModel, noteId, null), 3, null);
            }
        });
        this.timerState = state;
    }
}
