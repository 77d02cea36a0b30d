package unnamed;

import android.content.Context;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Builds the Dropbox client for an access token, named after the app's package.
 */
public final class ClientFactory {

    private ClientFactory() {
    }

    public static DbxClientV2 create(Context context, String accessToken) {
        DbxRequestConfig config = DbxRequestConfig.newBuilder(context.getPackageName()).build();
        return new DbxClientV2(config, accessToken);
    }
}
