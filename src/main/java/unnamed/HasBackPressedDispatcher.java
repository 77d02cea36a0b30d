/*
 * Lifecycle owner that also exposes an OnBackPressedDispatcher for back-press callbacks.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import androidx.activity.OnBackPressedDispatcher;

public interface HasBackPressedDispatcher extends LifecycleOwner {

    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
