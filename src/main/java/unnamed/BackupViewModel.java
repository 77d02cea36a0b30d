/*
 * Holds backup state for an Android view model: three job handles, two lazily built backup
 * sources, two eagerly built ones and a restore-state source. Both lazy holders are filled through
 * LazyBackupsInit. Index 0 builds the mutable source and launches a fetch coroutine. Index 1 goes
 * through getMutableBackups to the first holder, so reading the read-only holder first still
 * starts the fetch. The static block records both Kotlin property references in
 * delegatedProperties.
 */
package unnamed;

import android.app.Application;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlinx.coroutines.Job;

public final class BackupViewModel extends AppViewModel {

    public Job loadJob;
    public Job saveJob;
    public Job backupJob;
    public final ValueHolder mutableBackupsLazy;
    public final ValueHolder backupsLazy;
    public final ClockedMediatorSource mutableBackups;
    public final ClockedMediatorSource backups;
    public final ClockedMediatorSource restoreState = new ClockedMediatorSource<>(null, 1);
    public static final KProperty[] delegatedProperties;

    public BackupViewModel(Application application) {
        super(application);
        // backupJob starts as a fresh handle, so the first lazy initialization has a job to cancel
        // before it launches its own.
        this.backupJob = CoroutineUtils.createHandle$default(null, 1, null);
        this.mutableBackupsLazy = CoroutineUtils.lazy(new LazyBackupsInit(0, this));
        this.backupsLazy = CoroutineUtils.lazy(new LazyBackupsInit(1, this));
        this.mutableBackups = new ClockedMediatorSource<>(null, 1);
        this.backups = new ClockedMediatorSource<>(null, 1);
    }

    /**
     * Reading the value forces the mutable lazy holder, which on first use builds the source and
     * launches the fetch coroutine.
     */
    public static final ClockedMediatorSource getMutableBackups(BackupViewModel backupViewModel) {
        ValueHolder lazy = backupViewModel.mutableBackupsLazy;
        return (ClockedMediatorSource) lazy.getValue();
    }

    static {
        // Slot 0 is the mutable _backups property and slot 1 the read-only backups property,
        // matching the order of the two lazy holders.
        KProperty[] properties = new KProperty[2];
        MutablePropertyReference1 mutableBackupsReference = new MutablePropertyReference1(Reflection.getOrCreateKotlinClass(BackupViewModel.class), "_backups", "get_backups()Lorg/example/sample/library/utilities/livedata/MutableResourceLiveData;");
        Reflection.property1(mutableBackupsReference);
        properties[0] = mutableBackupsReference;
        MutablePropertyReference1 backupsReference = new MutablePropertyReference1(Reflection.getOrCreateKotlinClass(BackupViewModel.class), "backups", "getBackups()Lorg/example/sample/library/utilities/livedata/ResourceLiveData;");
        Reflection.property1(backupsReference);
        properties[1] = backupsReference;
        delegatedProperties = properties;
    }

}
