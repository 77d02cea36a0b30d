package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * Holds the id of the item to load; each new value asks its observers to fetch it.
 *
 * @param <T> the type of the id.
 */
public class BookLiveData<T> extends MutableLiveData<T> {
}
