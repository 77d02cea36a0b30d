/*
 * Serves the USFM book files bundled with the app: the UsfmBibleSource parent asks openFile for a
 * file name, and the name is opened under the assets folder usfm, so "x.usfm" becomes usfm/x.usfm.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * The books shipped in the assets, folder usfm.
 */
public final class ParaTextSource extends UsfmBibleSource {
    public final AssetManager assets;

    public ParaTextSource(Context context) {
        this.assets = context.getAssets();
    }

    @Override
    public InputStream openFile(String fileName) throws IOException {
        return assets.open("usfm/" + fileName);
    }
}
