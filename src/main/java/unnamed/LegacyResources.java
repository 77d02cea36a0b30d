/*
 * Resources subclass built with null assets; its isLegacyMode check always answers false.
 */
package unnamed;

import android.content.res.Resources;

public class LegacyResources extends Resources {

    public static boolean isLegacyMode() {
        return false;
    }

    protected LegacyResources() {
        super(null);
    }
}
