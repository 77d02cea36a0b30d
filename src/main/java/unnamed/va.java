package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * MediatorLiveData under its short name: a posts a value, adds a source or observes, b sets a
 * value.
 */
public class va<T> extends MediatorLiveData<T> {

    public void a(T value) {
        postValue(value);
    }

    public void b(T value) {
        setValue(value);
    }

    public <S> void a(LiveData<S> source, Observer<? super S> onChanged) {
        addSource(source, onChanged);
    }

    public void a(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
