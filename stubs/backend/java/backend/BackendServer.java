/*
 * Test stand-in for the app's PHP job-portal backend (every *.example host the app posts to).
 * It runs in the test JVM as an HTTP proxy on 127.0.0.1: plain http requests come with an
 * absolute URI, https ones through CONNECT, after which it speaks TLS itself with a certificate
 * for the asked host, signed by an authority that this class makes the JVM's HttpsURLConnection
 * trust. Each path is answered by PortalData (contract: ../shared/backend.md); images by GET.
 */
package backend;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * {@code BackendServer server = BackendServer.start();} ... {@code server.stop();}
 * Every start loads a fresh copy of /backend/data.json.
 */
public final class BackendServer {

    private static final String[] PROXY_PROPERTIES =
            {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "http.nonProxyHosts"};
    private static final Pattern IMAGE_PATH = Pattern.compile(
            "/(?:(?:portal|app|jobagency)/images_demandeurs|app/logoemployeurs|portal/icons)/([^/]+)");

    /** The certificate authority, made once per JVM, and one server TLS context per host name. */
    private static HeldCertificate authority;
    private static final Map<String, SSLContext> SERVER_CONTEXTS = new ConcurrentHashMap<>();

    private final PortalData data;
    private final ServerSocket listener;
    private final ExecutorService workers;
    private final SSLSocketFactory previousSocketFactory;
    /** The last form posted to each path, and the paths of the forms posted in clear (not through TLS). */
    private final Map<String, Map<String, String>> lastForms = new ConcurrentHashMap<>();
    private final Set<String> postedInClear = ConcurrentHashMap.newKeySet();

    private BackendServer(PortalData data) throws IOException {
        this.data = data;
        listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        workers = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        previousSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    /** Starts the stand-in and routes the JVM's http and https traffic through it. */
    public static BackendServer start() {
        try {
            BackendServer server = new BackendServer(new PortalData("/backend/data.json"));
            String port = String.valueOf(server.listener.getLocalPort());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
            HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                    .addTrustedCertificate(authority().certificate())
                    .addPlatformTrustedCertificates()
                    .build()
                    .sslSocketFactory());
            server.workers.execute(server::acceptLoop);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** Stops the stand-in and clears the proxy settings and the trusted authority. */
    public void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
            // already closed
        }
        workers.shutdownNow();
        for (String property : PROXY_PROPERTIES) {
            System.clearProperty(property);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(previousSocketFactory);
    }

    /** The last form posted to that path, or null. */
    public Map<String, String> lastForm(String path) {
        return lastForms.get(path);
    }

    /** The paths to which a form came over plain http. */
    public Set<String> postedInClear() {
        return postedInClear;
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    /** One proxy connection: a plain request with an absolute URI, or CONNECT and then TLS. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = readHeaders(in);
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                return;
            }
            if (parts[0].equalsIgnoreCase("CONNECT")) {
                String host = parts[1].replaceFirst(":\\d+$", "");
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) serverContext(host).getSocketFactory()
                        .createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                try (SSLSocket t = tls) {
                    InputStream tin = t.getInputStream();
                    String innerLine = readLine(tin);
                    if (innerLine != null && !innerLine.isEmpty()) {
                        exchange(innerLine, readHeaders(tin), tin, t.getOutputStream(), true);
                    }
                }
            } else {
                exchange(requestLine, headers, in, s.getOutputStream(), false);
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something unreadable: drop the connection
        }
    }

    /** Reads the body of one request, answers it and writes the response. */
    private void exchange(String requestLine, Map<String, String> headers, InputStream in, OutputStream out,
            boolean secure) throws IOException {
        String[] parts = requestLine.split(" ");
        String method = parts[0].toUpperCase(Locale.ROOT);
        String target = parts[1];
        byte[] body = readBody(headers, in);

        // absolute URI (proxied http) or origin form (inside the TLS tunnel)
        String rest = target.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", "");
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            rest = rest.substring(0, hash);
        }
        int question = rest.indexOf('?');
        String rawPath = question >= 0 ? rest.substring(0, question) : rest;
        String query = question >= 0 ? rest.substring(question + 1) : "";
        String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
        if (path.isEmpty()) {
            path = "/";
        }

        int status = 200;
        String contentType;
        byte[] content;
        Matcher image = IMAGE_PATH.matcher(path);
        if (method.equals("GET") && image.matches()) {
            content = image(image.group(1));
            contentType = image.group(1).toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
            if (content == null) {
                status = 404;
            }
        } else {
            Map<String, String> form = new HashMap<>();
            parseForm(query, form);
            parseForm(new String(body, StandardCharsets.UTF_8), form);
            lastForms.put(path, form);
            if (!secure && method.equals("POST")) {
                postedInClear.add(path);
            }
            PortalData.Reply reply = data.answer(path, form);
            if (reply == null) {
                status = 404;
                content = null;
                contentType = null;
            } else {
                content = reply.body.getBytes(StandardCharsets.UTF_8);
                contentType = reply.contentType;
            }
        }
        if (status == 404) {
            content = ("Not Found: " + path).getBytes(StandardCharsets.UTF_8);
            contentType = "text/plain; charset=utf-8";
        }
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + content.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!method.equals("HEAD")) {
            out.write(content);
        }
        out.flush();
    }

    /** The bytes of the data's image file of that name, or null. */
    private static byte[] image(String name) throws IOException {
        if (name.contains("..") || name.contains("\\")) {
            return null;
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/images/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void parseForm(String encoded, Map<String, String> form) {
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readBody(Map<String, String> headers, InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.getOrDefault("transfer-encoding", "").trim())) {
            while (true) {
                String sizeLine = readLine(in);
                int size = sizeLine == null ? 0 : Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    readHeaders(in); // trailers
                    break;
                }
                body.write(readExactly(in, size));
                readLine(in);
            }
        } else {
            String length = headers.get("content-length");
            if (length != null) {
                body.write(readExactly(in, Integer.parseInt(length.trim())));
            }
        }
        return body.toByteArray();
    }

    private static byte[] readExactly(InputStream in, int length) throws IOException {
        byte[] bytes = in.readNBytes(length);
        if (bytes.length < length) {
            throw new IOException("body cut short");
        }
        return bytes;
    }

    /** Header names in lower case. */
    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** One CRLF- or LF-ended line, read byte by byte so nothing past it is consumed; null at end. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        String text = line.toString(StandardCharsets.ISO_8859_1);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    private static synchronized HeldCertificate authority() {
        if (authority == null) {
            authority = new HeldCertificate.Builder()
                    .commonName("Backend stand-in test authority")
                    .certificateAuthority(0)
                    .build();
        }
        return authority;
    }

    private static SSLContext serverContext(String host) {
        return SERVER_CONTEXTS.computeIfAbsent(host.toLowerCase(Locale.ROOT), h -> {
            HeldCertificate leaf = new HeldCertificate.Builder()
                    .commonName(h)
                    .addSubjectAlternativeName(h)
                    .signedBy(authority())
                    .build();
            return new HandshakeCertificates.Builder()
                    .heldCertificate(leaf, authority().certificate())
                    .build()
                    .sslContext();
        });
    }
}
