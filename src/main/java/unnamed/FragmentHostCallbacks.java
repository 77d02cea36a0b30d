package unnamed;

import androidx.core.util.Preconditions;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

/**
 * Integration points with the Fragment host.
 *
 * @param <E> The type of the object used as a host.
 */
public abstract class FragmentHostCallbacks<E> extends FragmentContainer {

    public final Activity e;
    public final int h;
    public final FragmentManagerImpl i;
    public final Context f;
    public final Handler g;

    public abstract void a(Fragment fragment, @SuppressLint("UnknownNullness") Intent intent, int requestCode, Bundle options);

    /**
     * HostContext is stored both as the Activity e and the Context f. new Handler() binds to the
     * constructing thread's Looper and throws when that thread has none.
     */
    public FragmentHostCallbacks(FragmentActivity context) {
        this.i = new FragmentManagerImpl();
        Handler handler = new Handler();
        this.e = context;
        Preconditions.checkNotNull(context, "context == null");
        this.f = context;
        Preconditions.checkNotNull(handler, "handler == null");
        this.g = handler;
        // h is always 0 for hosts built this way.
        this.h = 0;
    }
}
