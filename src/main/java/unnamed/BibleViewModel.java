package unnamed;

import android.app.Application;

public final class BibleViewModel extends AppViewModel {

	public final ClockedMediatorSource<Boolean> loading = new ClockedMediatorSource<>(EmptyTheme.INSTANCE);

	/**
	 * Null until assigned. Nothing here cancels it.
	 */
	public CancellableHandle preferences;

	public BibleViewModel(Application application) {
		super(application);
	}
}
