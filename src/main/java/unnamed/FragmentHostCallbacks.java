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

    public final Activity mActivity;
    public final int mWindowAnimations;
    public final FragmentManagerImpl mFragmentManager;
    public final Context mContext;
    public final Handler mHandler;

    public abstract void onStartActivityFromFragment(Fragment fragment, @SuppressLint("UnknownNullness") Intent intent, int requestCode, Bundle options);

    /**
     * HostContext is stored both as the Activity and the Context. new Handler() binds to the
     * constructing thread's Looper and throws when that thread has none.
     */
    public FragmentHostCallbacks(FragmentActivity context) {
        this.mFragmentManager = new FragmentManagerImpl();
        Handler handler = new Handler();
        this.mActivity = context;
        Preconditions.checkNotNull(context, "context == null");
        this.mContext = context;
        Preconditions.checkNotNull(handler, "handler == null");
        this.mHandler = handler;
        // The window animations are always 0 for hosts built this way.
        this.mWindowAnimations = 0;
    }
}
