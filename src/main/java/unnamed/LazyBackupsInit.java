/*
 * One lambda class serves both lazy holders of BackupViewModel, with index picking the body.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class LazyBackupsInit extends Lambda implements Function0 {
    public final Object viewModel;
    public final int index;

    public LazyBackupsInit(int index, Object viewModel) {
        super(0);
        this.index = index;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                // The new source starts in LoadingState.INSTANCE.
                ClockedMediatorSource backups = new ClockedMediatorSource<>(LoadingState.INSTANCE);
                // The previous backupJob is cancelled before the fetch launched here takes its
                // place in that field.
                CoroutineUtils.cancel$default(((BackupViewModel) viewModel).backupJob, null, 1, null);
                ((BackupViewModel) viewModel).backupJob = CoroutineUtils.launch$default((BackupViewModel) viewModel, null, null, new FetchBackupsCoroutine((BackupViewModel) viewModel, null), 3, null);
                return backups;
            case 1:
                return BackupViewModel.getMutableBackups((BackupViewModel) viewModel);
        }
        // Any index other than 0 or 1 reaches throw null, which raises a NullPointerException.
        throw null;
    }
}
