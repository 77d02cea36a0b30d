/*
 * Runs loadInBackground once per loader. All loaders share one background thread, so their loads
 * run one after another. The result is posted to the LiveData, which delivers it on the main
 * thread. Subclasses override loadInBackground, and startLoading never clears started, so each
 * loader loads only once.
 */
package unnamed;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads its data on a background thread once started and delivers it through data.
 */
public class AsyncLoader<D> {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public final Context context;
    public final MutableLiveData<D> data = new MutableLiveData<>();
    public boolean started;

    public AsyncLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Starts loading once; the result is posted to data.
     */
    public void startLoading() {
        if (started) {
            return;
        }
        started = true;
        EXECUTOR.execute(() -> data.postValue(loadInBackground()));
    }

    /**
     * The data of this loader. A loader without a source of its own has none and gives null.
     */
    public D loadInBackground() {
        return null;
    }
}
