package org.syretra.stubs.dropbox;

import android.content.Intent;

import com.dropbox.core.android.AuthActivity;

/**
 * Stands in for Dropbox's sign-in (the page that the SDK's AuthActivity opens and whose answer it
 * keeps for Auth), which can't be had here: signs the user in to a DropboxServer, handing Auth
 * that server's token the way AuthActivity hands an OAuth2 token on.
 */
public final class DropboxSignIn {

    private DropboxSignIn() {
    }

    public static void signIn(DropboxServer server) {
        AuthActivity.result = new Intent()
                .putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, "oauth2:")
                .putExtra(AuthActivity.EXTRA_ACCESS_SECRET, server.token)
                .putExtra(AuthActivity.EXTRA_UID, server.uid);
    }
}
