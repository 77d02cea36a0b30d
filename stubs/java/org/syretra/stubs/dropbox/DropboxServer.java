package org.syretra.stubs.dropbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for Dropbox's API servers (api.dropboxapi.com and content.dropboxapi.com, API v2),
 * which can't be had here. It answers the calls the app's sync makes through the Dropbox SDK:
 * files/create_folder_v2, files/list_folder (+ /continue), files/upload (mode add, overwrite or
 * update with a rev, and its conflict error), files/download and files/delete_v2. Dropbox's root
 * is a folder of this machine: each file is a file there, so one may also look at or edit them.
 * A file's rev and content_hash are worked out from its path and content (the hash as Dropbox
 * documents it: SHA-256 over the SHA-256 of each 4 MiB block), so an edit made in the folder is a
 * new revision; only the current revision of a file can be downloaded.
 * <p>
 * HTTPS only, as the SDK speaks, on localhost with a certificate made at start (keytool). start()
 * sets the settings the app reads (ClientFactory): dropbox.host ("localhost:port") and
 * dropbox.certificate (the certificate's file). Requests must carry the token made at start.
 */
public final class DropboxServer {

    public static final String HOST_SETTING = "dropbox.host";
    public static final String CERTIFICATE_SETTING = "dropbox.certificate";
    /** Entries per list_folder page; more come through list_folder/continue. */
    private static final int PAGE = 25;
    private static final int BLOCK = 4 * 1024 * 1024;

    public final File folder;
    public final String token = UUID.randomUUID().toString().replace("-", "");
    public final String uid = "1" + Math.abs(token.hashCode());
    private HttpsServer server;
    private File keys;

    public DropboxServer(File folder) {
        this.folder = folder;
    }

    public DropboxServer start() throws Exception {
        folder.mkdirs();
        keys = Files.createTempDirectory("dropbox-server").toFile();
        File store = new File(keys, "server.p12");
        File certificate = new File(keys, "server.crt");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", token,
                "-alias", "server", "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2");
        run(keytool, "-exportcert", "-rfc", "-keystore", store.getPath(), "-storepass", token, "-alias", "server",
                "-file", certificate.getPath());

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, token.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, token.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/2/", this::handle);
        server.start();
        System.setProperty(HOST_SETTING, "localhost:" + server.getAddress().getPort());
        System.setProperty(CERTIFICATE_SETTING, certificate.getPath());
        return this;
    }

    public void stop() {
        System.clearProperty(HOST_SETTING);
        System.clearProperty(CERTIFICATE_SETTING);
        server.stop(0);
        for (File file : keys.listFiles()) {
            file.delete();
        }
        keys.delete();
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ": " + new String(output, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                respond(exchange, 401, error("invalid_access_token/", tag("invalid_access_token")));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            // RPC calls carry their argument as the body, content calls in a header.
            String header = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
            JSONObject arg = new JSONObject(header != null ? header : new String(body, StandardCharsets.UTF_8));
            String route = exchange.getRequestURI().getPath().substring("/2/".length());
            switch (route) {
                // Dropbox's create_folder_v2 with autorename set to true picks a free name instead
                // of failing. Here autorename is ignored, so an existing path always gives the
                // conflict error.
                case "files/create_folder_v2": createFolder(exchange, arg.getString("path")); break;
                // Dropbox's list_folder with recursive set to true also lists the contents of
                // subfolders. Here recursive is ignored, and only the folder's direct children are
                // listed.
                case "files/list_folder": list(exchange, arg.getString("path"), 0); break;
                case "files/list_folder/continue": listMore(exchange, arg.getString("cursor")); break;
                case "files/upload": upload(exchange, arg, body); break;
                case "files/download": download(exchange, arg.getString("path"), arg.optString("rev", null)); break;
                case "files/delete_v2": delete(exchange, arg.getString("path")); break;
                default: respond(exchange, 404, "Unknown API function: " + route);
            }
        } catch (JSONException e) {
            respond(exchange, 400, "Error in call: " + e.getMessage());
        } finally {
            exchange.close();
        }
    }

    private void createFolder(HttpExchange exchange, String path) throws IOException, JSONException {
        File file = file(path);
        if (file.exists()) {
            respond(exchange, 409, error("path/conflict/", tag("path").put("path",
                    tag("conflict").put("conflict", tag(file.isDirectory() ? "folder" : "file")))));
        } else if (!file.mkdirs()) {
            respond(exchange, 500, "Could not create " + path);
        } else {
            respond(exchange, 200, new JSONObject().put("metadata", metadata(path, file)));
        }
    }

    private void list(HttpExchange exchange, String path, int offset) throws IOException, JSONException {
        File dir = file(path);
        if (!dir.isDirectory()) {
            respond(exchange, 409, error("path/not_found/", tag("path").put("path", tag(dir.exists() ? "not_folder" : "not_found"))));
            return;
        }
        File[] files = dir.listFiles();
        Arrays.sort(files);
        JSONArray entries = new JSONArray();
        for (int i = offset; i < Math.min(files.length, offset + PAGE); i++) {
            entries.put(metadata(path + "/" + files[i].getName(), files[i]));
        }
        // A Dropbox cursor also lets list_folder/continue report later changes, deleted entries
        // included. This cursor holds only the next offset and the path, so continuing pages over
        // the folder as it is at that moment and never reports a deletion.
        String cursor = Base64.getUrlEncoder().encodeToString((offset + PAGE + "/" + path).getBytes(StandardCharsets.UTF_8));
        respond(exchange, 200, new JSONObject().put("entries", entries).put("cursor", cursor)
                .put("has_more", offset + PAGE < files.length));
    }

    private void listMore(HttpExchange exchange, String cursor) throws IOException, JSONException {
        String position = new String(Base64.getUrlDecoder().decode(cursor), StandardCharsets.UTF_8);
        int slash = position.indexOf('/');
        list(exchange, position.substring(slash + 1), Integer.parseInt(position.substring(0, slash)));
    }

    private void upload(HttpExchange exchange, JSONObject arg, byte[] content) throws IOException, JSONException {
        String path = arg.getString("path");
        File file = file(path);
        // The mode comes as "add"/"overwrite" or as {".tag": "update", "update": rev}.
        Object mode = arg.opt("mode");
        // The upload arguments autorename, client_modified, mute and strict_conflict are ignored.
        // Dropbox uses autorename to store a conflicting upload under a free name instead of
        // returning the conflict error.
        String kind = mode instanceof JSONObject ? ((JSONObject) mode).getString(".tag") : mode == null ? "add" : mode.toString();
        String current = file.isFile() ? rev(path, Files.readAllBytes(file.toPath())) : null;
        boolean conflict = file.isDirectory()
                || kind.equals("add") && current != null && !current.equals(rev(path, content))
                || kind.equals("update") && !((JSONObject) mode).getString("update").equals(current);
        if (conflict) {
            respond(exchange, 409, error("path/conflict/", tag("path")
                    .put("reason", tag("conflict").put("conflict", tag(file.isDirectory() ? "folder" : "file")))
                    .put("upload_session_id", UUID.randomUUID().toString())));
            return;
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        respond(exchange, 200, metadata(path, file));
    }

    private void download(HttpExchange exchange, String path, String rev) throws IOException, JSONException {
        File file = file(path);
        byte[] content = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        if (content == null || rev != null && !rev.equals(rev(path, content))) {
            respond(exchange, 409, error("path/not_found/", tag("path").put("path", tag(file.isDirectory() ? "not_file" : "not_found"))));
            return;
        }
        exchange.getResponseHeaders().set("Dropbox-API-Result", metadata(path, file).toString());
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private void delete(HttpExchange exchange, String path) throws IOException, JSONException {
        File file = file(path);
        if (!file.exists()) {
            respond(exchange, 409, error("path_lookup/not_found/", tag("path_lookup").put("path_lookup", tag("not_found"))));
            return;
        }
        JSONObject metadata = metadata(path, file);
        Files.walk(file.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        respond(exchange, 200, new JSONObject().put("metadata", metadata));
    }

    /**
     * Dropbox paths are case-insensitive. Here the path is resolved on the local file system, so
     * case matters wherever that file system treats it as mattering.
     */
    private File file(String path) {
        return new File(folder, path);
    }

    private JSONObject metadata(String path, File file) throws IOException, JSONException {
        JSONObject metadata = new JSONObject()
                .put(".tag", file.isDirectory() ? "folder" : "file")
                .put("name", file.getName())
                .put("id", "id:" + hex(digest(path.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))).substring(0, 22))
                .put("path_lower", path.toLowerCase(Locale.ROOT))
                .put("path_display", path);
        if (file.isDirectory()) {
            return metadata;
        }
        byte[] content = Files.readAllBytes(file.toPath());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String modified = format.format(new Date(file.lastModified()));
        // Dropbox reports as client_modified the time the uploading client sent. Here both fields
        // are the file's own modification time.
        return metadata.put("client_modified", modified).put("server_modified", modified)
                .put("rev", rev(path, content)).put("size", content.length).put("content_hash", contentHash(content));
    }

    /**
     * Dropbox gives each revision its own rev. Here the rev depends only on the path and the
     * content, so content that a path held before brings back the rev it had then.
     */
    private static String rev(String path, byte[] content) {
        String hash = path.toLowerCase(Locale.ROOT) + ":" + contentHash(content);
        return hex(digest(hash.getBytes(StandardCharsets.UTF_8))).substring(0, 16);
    }

    private static String contentHash(byte[] content) {
        MessageDigest blocks = sha256();
        for (int i = 0; i < content.length; i += BLOCK) {
            blocks.update(digest(Arrays.copyOfRange(content, i, Math.min(content.length, i + BLOCK))));
        }
        return hex(blocks.digest());
    }

    private static byte[] digest(byte[] bytes) {
        return sha256().digest(bytes);
    }

    private static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject tag(String tag) throws JSONException {
        return new JSONObject().put(".tag", tag);
    }

    private static JSONObject error(String summary, JSONObject error) throws JSONException {
        return new JSONObject().put("error_summary", summary).put("error", error);
    }

    private static void respond(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof JSONObject ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
