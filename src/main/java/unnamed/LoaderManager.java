/*
 * getInstance makes a new LoaderManagerImpl on each call, but wraps the LoaderViewModel from the
 * owner's view model store. All calls therefore share the same loaders, and these outlive a
 * configuration change. onLoadFinished defaults to a no-op, so callbacks override only what they
 * use.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Keeps the loaders of a fragment or activity across configuration changes.
 */
public abstract class LoaderManager {

    /**
     * The loader manager of the owner; its loaders live in the owner's view model store.
     */
    public static <T extends LifecycleOwner & ViewModelStoreOwner> LoaderManager getInstance(T owner) {
        return new LoaderManagerImpl(owner,
                new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(LoaderManagerImpl.LoaderViewModel.class));
    }

    /**
     * Told of the data a loader delivers.
     */
    public interface LoaderCallbacks<D> {
        default void onLoadFinished(AsyncLoader<D> loader, D data) {
        }
    }
}
