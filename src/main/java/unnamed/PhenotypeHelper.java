/*
 * Decides whether a phenotype content URI can be used. The authority is checked on every call. The
 * package check runs once per process under lock, and its Boolean result is kept in the volatile
 * gmsCheckCache, which starts empty.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Log;

public final class PhenotypeHelper {

    public static final Object lock;

    public static volatile Maybe<Boolean> gmsCheckCache;

    static {
        lock = new Object();
        gmsCheckCache = (Maybe<Boolean>) (Maybe) EmptyMaybe.INSTANCE;
    }

    public static boolean isPhenotypeSupported(final Context context, Uri phenotypeUri) {
        String authority = phenotypeUri.getAuthority();
        // Any other authority is logged and rejected without touching the cache.
        if (!"com.google.android.gms.phenotype".equals(authority)) {
            Log.e("PhenotypeClientHelper", new StringBuilder(StringBuilderUtil.lengthPlus(authority, 91)).append(authority).append(" is an unsupported authority. Only com.google.android.gms.phenotype authority is supported.").toString());
            return false;
        }
        // Double-checked: the unlocked test skips the lock once a result is cached, and the locked
        // retest stops a second thread from repeating the lookup.
        if (!gmsCheckCache.isPresent()) {
            synchronized (lock) {
                if (!gmsCheckCache.isPresent()) {
                    boolean contains = false;
                    // Code running inside the gms package passes this step directly; any other app
                    // needs the phenotype provider to resolve to the gms package.
                    if (!"com.google.android.gms".equals(context.getPackageName())) {
                        ProviderInfo resolveContentProvider = context.getPackageManager().resolveContentProvider("com.google.android.gms.phenotype", 0);
                        if (!(resolveContentProvider == null || !"com.google.android.gms".equals(resolveContentProvider.packageName))) {
                            contains = true;
                        }
                    } else {
                        contains = true;
                    }
                    // Passing the provider check is not enough: gms must also be installed as a
                    // system app or an updated system app, and a missing package counts as false.
                    if (contains) {
                        PackageManager packageManager = context.getPackageManager();
                        boolean isPackageSystemApp = false;
                        try {
                            isPackageSystemApp = (packageManager.getApplicationInfo("com.google.android.gms", 0).flags
                                    & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
                        }
                        catch (PackageManager.NameNotFoundException ex) {}

                        if (isPackageSystemApp) {
                            contains = true;
                        } else {
                            contains = false;
                        }
                    } else {
                        contains = false;
                    }
                    gmsCheckCache = Maybe.of(contains);
                    return gmsCheckCache.get();
                }
                return gmsCheckCache.get();
            }
        }
        return gmsCheckCache.get();
    }
}
