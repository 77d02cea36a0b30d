/*
 * Builds a DbxClientV2 for an access token, against Dropbox's own hosts by default. When the
 * dropbox.host system property is set, every request goes through ReplacementRequestor, which
 * points all host roles at that one server, puts its port into each URL and trusts only the
 * certificate in the file named by dropbox.certificate. Both properties are read again on every
 * create call.
 */
package unnamed;

import android.content.Context;

import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the Dropbox client for an access token, named after the app's package. It talks to
 * Dropbox's own hosts unless setting dropbox.host ("host:port") names a replacement of Dropbox's
 * API server, whose certificate is the file named by setting dropbox.certificate.
 */
public final class ClientFactory {

    private ClientFactory() {
    }

    public static DbxClientV2 create(Context context, String accessToken) {
        // The package name becomes the request config's client identifier.
        DbxRequestConfig.Builder config = DbxRequestConfig.newBuilder(context.getPackageName());
        String replacement = System.getProperty("dropbox.host");
        if (replacement == null) {
            return new DbxClientV2(config.build(), accessToken);
        }
        // The value must hold a colon; lastIndexOf keeps the part before the last one, so
        // "localhost:8443" gives "localhost". Without a colon, lastIndexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException.
        String host = replacement.substring(0, replacement.lastIndexOf(':'));
        config.withHttpRequestor(new ReplacementRequestor(host, replacement, System.getProperty("dropbox.certificate")));
        // All four DbxHost roles (API, content, web and notify) name the replacement host, so
        // uploads and downloads reach it as well.
        return new DbxClientV2(config.build(), accessToken, new DbxHost(host, host, host, host));
    }

    /**
     * Trusts the replacement's certificate alone, and puts its port into each address (DbxHost
     * takes host names only). Uploads come through startPost too, as HttpRequestor's
     * startPostInStreamingMode hands them on.
     */
    static final class ReplacementRequestor extends HttpRequestor {
        private final String host;
        private final String hostAndPort;
        private final SSLSocketFactory sockets;
        /**
         * configureConnection runs for each connection, after the constructor has set sockets, so
         * every HTTPS connection uses the trust store built from the certificate.
         */
        private final StandardHttpRequestor requestor = new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE) {
            @Override
            protected void configureConnection(HttpsURLConnection connection) {
                connection.setSSLSocketFactory(sockets);
            }
        };

        ReplacementRequestor(String host, String hostAndPort, String certificate) {
            this.host = host;
            this.hostAndPort = hostAndPort;
            try (InputStream in = new FileInputStream(certificate)) {
                KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty key store; setCertificateEntry throws on a
                // key store that was never loaded.
                trusted.load(null, null);
                trusted.setCertificateEntry(host, CertificateFactory.getInstance("X.509").generateCertificate(in));
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init(trusted);
                SSLContext ssl = SSLContext.getInstance("TLS");
                // No key managers means no client certificate is offered; the null source of
                // randomness selects the default SecureRandom.
                ssl.init(null, trust.getTrustManagers(), null);
                sockets = ssl.getSocketFactory();
            } catch (IOException | GeneralSecurityException e) {
                // A missing or unreadable file, or one without a parsable certificate, makes
                // construction, and so create, fail with IllegalStateException.
                throw new IllegalStateException("Certificate of " + hostAndPort + " not usable", e);
            }
        }

        @Override
        public Response doGet(String url, Iterable<Header> headers) throws IOException {
            return requestor.doGet(withPort(url), headers);
        }

        @Override
        public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
            return requestor.startPost(withPort(url), headers);
        }

        @Override
        public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
            return requestor.startPut(withPort(url), headers);
        }

        private String withPort(String url) {
            return url.replace("https://" + host + "/", "https://" + hostAndPort + "/");
        }
    }
}
