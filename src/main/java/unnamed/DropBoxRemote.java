/*
 * Creates folders on Dropbox under a root named after the app package, using a client from
 * ClientFactory so that the dropbox.host setting applies. createPath reports the outcome as a
 * boolean, treats an existing folder as success, and maps SDK failures through toException into
 * ApiException codes. ensurePrefix adds a prefix to a path that lacks it.
 */
package unnamed;

import android.content.Context;

import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.ServerException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderError;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.WriteError;

public final class DropBoxRemote implements PathHandler {

    public final DbxClientV2 client;
    public final String rootPath;

    public DropBoxRemote(Context context, String accessToken) {
        this.client = ClientFactory.create(context, accessToken);
        // Every path is placed under the package name, so "/notes" becomes "/<package>/notes";
        // callers pass a leading slash.
        this.rootPath = "/" + context.getPackageName();
    }

    @Override
    public boolean createPath(String path) {
        // Only one trailing slash is stripped: "a//" becomes "a/".
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - "/".length());
        }
        try {
            // createFolderV2 raises CreateFolderErrorException when the folder already exists,
            // reported as a PATH error tagged CONFLICT.
            client.files().createFolderV2(rootPath + path);
            return true;
        } catch (CreateFolderErrorException e) {
            // Errors other than PATH become IllegalStateException.
            if (e.errorValue.tag() != CreateFolderError.Tag.PATH)
                throw new IllegalStateException("Invalid tag: required Tag.PATH, but was Tag." + e.errorValue.tag().name());

            // A CONFLICT counts as success, as does no error.
            if (e.errorValue.getPathValue().tag() == WriteError.Tag.CONFLICT)
                return true;

            // Any other PATH error is thrown as the ApiException from toException; sneakyThrow
            // lets it leave createPath without a throws clause, even if it is checked.
            throw sneakyThrow(toException(e));
        } catch (DbxException e) {
            // Auth failures return false; the built exception is not thrown.
            toException(e);
            // This branch takes every other DbxException, network and server failures included,
            // not only invalid tokens.
            return false;
        }
    }

    public final String ensurePrefix(String path, String prefix) {
        // Mask 2 keeps the comparison case-sensitive: ensurePrefix("notes", "/") gives "/notes",
        // while "/notes" is returned unchanged.
        return CoroutineUtils.startsWith(path, prefix, false, 2) ? path : prefix + path;
    }

    public final Throwable toException(DbxException e) {
        // Codes: 2 for an invalid token, 3 for a server error, 0 otherwise. TokenException is
        // checked first.
        if (e instanceof InvalidAccessTokenException) {
            return new ApiException(2, "Access token invalid!", e);
        }

        if (e instanceof ServerException)
            return new ApiException(3, e);

        return new ApiException(0, e);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so the original throwable propagates unchanged; the
        // return type lets callers write "throw".
        throw (T) thrown;
    }

}
