/*
 * Holds the current DataState. Every setter funnels into setValue or postValue, and the overridden
 * setValue itself posts when called off the main thread, so setSource, set and setNewSource work
 * from any thread. addSource takes a DataState rather than a LiveData, so it is an overload of
 * MediatorLiveData's source registration that only posts a value.
 */
package unnamed;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;

/**
 * LiveData holding the current {@link DataState} state of data of type T.
 *
 * @param <T> the type of the data.
 */
public class MediatorBase<T> extends MediatorLiveData<DataState<? extends T>> {

    /**
     * Uptime of the last state change, as stamped by subclasses.
     */
    public long sourceChangedAt;

    /**
     * Sets the state; must be called on the main thread.
     */
    public void setSource(DataState<? extends T> source) {
        setValue(source);
    }

    /**
     * Posts the state, so it may be called from any thread.
     */
    public void addSource(DataState<? extends T> source) {
        postValue(source);
    }

    public DataState<? extends T> getSource() {
        // After a post this still returns the old state until the main thread delivers the new
        // one; of several posts in between, only the last is delivered.
        return getValue();
    }

    public DataState<? extends T> getNewSource() {
        return getSource();
    }

    public void setNewSource(DataState<? extends T> source) {
        setSource(source);
    }

    public void set(DataState<? extends T> source) {
        setSource(source);
    }

    public void post(DataState<? extends T> source) {
        addSource(source);
    }

    public void postSource(DataState<? extends T> source) {
        addSource(source);
    }

    public long getLastUpdated() {
        // Stays 0 until a subclass stamps it, since nothing here writes sourceChangedAt.
        return sourceChangedAt;
    }

    /**
     * Removes every observer that owner added.
     */
    public void removeObserver(LifecycleOwner owner) {
        removeObservers(owner);
    }

    @Override
    public void setValue(DataState<? extends T> value) {
        // Off the main thread the value is posted, where setValue would throw.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            super.postValue(value);
        }
    }
}
