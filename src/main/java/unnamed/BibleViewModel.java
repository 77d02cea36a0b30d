package unnamed;

import android.app.Application;
import android.preference.PreferenceManager;

import kotlinx.coroutines.Job;

public final class BibleViewModel extends AppViewModel {

	public final ClockedMediatorSource<Boolean> loading = new ClockedMediatorSource<>(LoadingState.INSTANCE);

	/**
	 * Null until assigned. Nothing here cancels it.
	 */
	public Job syncCheckJob;

	public BibleViewModel(Application application) {
		super(application);
	}

	/**
	 * Sync counts as enabled while a Dropbox token is stored; loading shows the check, then the flag.
	 */
	public void checkSyncEnabled() {
		loading.setSource(LoadingState.INSTANCE);
		boolean enabled = PreferenceManager.getDefaultSharedPreferences(application).getString("dropboxAccessToken", null) != null;
		loading.setSource(new ContentState<>(enabled));
	}
}
