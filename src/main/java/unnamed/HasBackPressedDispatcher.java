package unnamed;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Exposes a back-press dispatcher on top of what LifecycleHolder provides.
 */
public interface HasBackPressedDispatcher extends LifecycleHolder {

    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
