package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * MutableLiveData under its short name: a posts a value, b sets it.
 */
public class xa<T> extends MutableLiveData<T> {

    public void a(T value) {
        postValue(value);
    }

    public void b(T value) {
        setValue(value);
    }

    public void a(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
