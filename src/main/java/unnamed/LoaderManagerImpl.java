/*
 * The manager object holds only the owner and the view model. The loaders live in LoaderViewModel
 * and so survive recreation of the owner. Each LoaderInfo ties a loader to its id and arguments,
 * and setCallback wires the loader's data LiveData to a callback before starting the loader.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

/**
 * The loader manager: its loaders by id, kept in a view model of the owner.
 */
public final class LoaderManagerImpl extends LoaderManager {

    public final LifecycleOwner lifecycleOwner;
    public final LoaderViewModel viewModel;

    public LoaderManagerImpl(LifecycleOwner lifecycleOwner, LoaderViewModel viewModel) {
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
    }

    public static final class LoaderViewModel extends ViewModel {
        /**
         * True while a loader is being created.
         */
        public boolean creatingLoader;
        /**
         * Keyed by the int loader id.
         */
        public final SparseArray<LoaderInfo> loaders = new SparseArray<>();
    }

    /**
     * A loader with its id and arguments.
     */
    public static final class LoaderInfo<D> {
        public final int id;
        public final Bundle args;
        public final AsyncLoader<D> loader;
        public final AsyncLoader<D> prior;

        public LoaderInfo(int id, Bundle args, AsyncLoader<D> loader, AsyncLoader<D> prior) {
            this.id = id;
            this.args = args;
            this.loader = loader;
            this.prior = prior;
        }

        /**
         * Delivers the loader's data to the callback while the owner is started, and starts the
         * loader.
         */
        public void setCallback(LifecycleOwner owner, LoaderCallbacks<D> callback) {
            // A callback set again (each onStart) replaces the one before, so data comes once.
            loader.data.removeObservers(owner);
            // LiveData delivers only while the owner is at least started and drops the observer
            // when the owner is destroyed. A new observer is handed the current value, so data
            // loaded earlier arrives without a new load.
            loader.data.observe(owner, value -> callback.onLoadFinished(loader, value));
            loader.startLoading();
        }
    }
}
