/*
 * setValue sets the value at once on the main looper and posts it from any other thread; post
 * always posts.
 */
package unnamed;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * MutableLiveData for events that may be sent from any thread.
 */
public class EventLiveData<T> extends MutableLiveData<T> {

    /**
     * Posting delivers the value later on the main thread, even when called from it.
     */
    public void post(T value) {
        postValue(value);
    }

    @Override
    public void setValue(T value) {
        // Off the main thread the value is posted, where setValue would throw.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            super.postValue(value);
        }
    }
}
