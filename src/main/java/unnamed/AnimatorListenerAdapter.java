package unnamed;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

/** An AnimatorListener that does nothing unless overridden. */
public class AnimatorListenerAdapter extends ViewPropertyAnimatorListenerAdapter implements AnimatorListener {
}
