package unnamed;

import android.app.Application;

import androidx.lifecycle.Observer;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public final class NoteActivityViewModel extends AppViewModel {
    public boolean active;
    public final Mutex mutex = MutexKt.Mutex(false);
    public Job job = CoroutineUtils.createHandle$default((Job) null, 1, (Object) null);
    public final NotesBookmarksDatabase database = NotesBookmarksDatabase.getInstance(this.application);
    public final xa<Boolean> isRunning;
    public final xa<Event<String>> messages;
    public final BookLiveData<Long> tickEvents;
    public final va<Note> timerState;

    /**
     * Every state is stored in timerState. Only an id other than -1 is passed on to tickEvents, so
     * a note with id -1 never starts a fetch.
     */
    public final void setTimerState(Note state) {
        this.timerState.a(state);
        long id = state.id;
        if (id != -1L) {
            this.tickEvents.a(Long.valueOf(id));
        }
    }

    public NoteActivityViewModel(Application application) {
        super(application);
        xa<Boolean> running = new xa<>();
        running.b(Boolean.FALSE);
        this.isRunning = running;
        this.messages = new xa<>();
        this.tickEvents = new BookLiveData<>();
        va<Note> state = new va<>();
        state.b(new Note());
        // Every new note id cancels the running fetch and starts a new one
        state.a(this.tickEvents, new Observer() {
            @Override
            public void onChanged(Object value) {
                long noteId = (Long) value;
                NoteActivityViewModel viewModel = NoteActivityViewModel.this;
                CoroutineUtils.cancel$default(viewModel.job, null, 1, null);
                viewModel.job = CoroutineUtils.launch$default(viewModel, null, null, new FetchNoteCoroutine(viewModel, noteId, null), 3, null);
            }
        });
        this.timerState = state;
    }
}
