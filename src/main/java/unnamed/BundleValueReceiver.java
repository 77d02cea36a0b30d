/*
 * Passes one Bundle from onResult to a thread blocked in awaitBundle, using the holder's monitor
 * for wait and notify. castValue reads the entry stored under the empty key and casts it to the
 * requested type.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleValueReceiver extends ResultReceiverBase {

	public final AtomicReference<Bundle> holder = new AtomicReference<>();
	public boolean hasValue;

	@Override
	public final void onResult(Bundle resultData) {
		synchronized (holder) {
			try {
				holder.set(resultData);
				hasValue = true;
			} finally {
				// The notify sits in finally so a waiting thread is woken even if storing the
				// result throws.
				holder.notify();
			}
		}
	}
	
	public final Bundle awaitBundle(long timeout) {
		synchronized (holder) {
			// If the result has already arrived, it is returned at once with no wait.
			if(!hasValue) {
				try {
					holder.wait(timeout);
				} catch (InterruptedException e) {
					// The interrupt flag is restored and null is returned instead of any result.
					Thread.currentThread().interrupt();
					return null;
				}
			}
			return holder.get();
		}
	}

	public final String awaitString(long timeout) {
		return castValue(awaitBundle(timeout), String.class);
	}

	/**
	 * A null bundle or a missing value gives null, while a value of the wrong type is logged and
	 * its ClassCastException rethrown.
	 */
	public static <T> T castValue(Bundle bundle, Class<T> clazz) {
		if(bundle == null)
			return null;
		Object value = bundle.get("");
		if(value == null)
			return null;

		T cast;

		try {
			cast = clazz.cast(value);
		} catch(ClassCastException e) {
			final String format = "Unexpected object type. Expected, Received".concat("");
			String expected = clazz.getCanonicalName();
			String received = value.getClass().getCanonicalName();
			Log.w("", String.format(format, expected, received), e);
			throw e;
		}

		return cast;
	}
}
