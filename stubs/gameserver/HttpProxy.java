// Stand-in for the game's SDK server: the loopback HTTP proxy the SDK's debug proxy points at; CONNECT is tunnelled to a TLS listener whose certificate is made for the run and trusted by this JVM.
package gameserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Plain requests are answered directly, tunnelled ones after TLS; both go to serve. */
public abstract class HttpProxy {
    private static final String PASS = "changeit";
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /** DNS names the certificate covers; a CONNECT to a domain outside them remakes it with that domain added. */
    private final List<String> names = new ArrayList<>(List.of("sdkhost.example", "*.sdkhost.example"));
    private final List<X509Certificate> certificates = new CopyOnWriteArrayList<>();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private volatile SSLContext serverTls;
    private ServerSocket proxy;
    private ServerSocket tls;
    private Path dir;

    protected abstract Reply serve(Request request) throws Exception;

    /** Listens on 127.0.0.1 at port (0 picks a free one, see port()) and makes this JVM trust the run's certificate. */
    public synchronized void start(int port) throws IOException {
        dir = Files.createTempDirectory("gameserver");
        makeCertificate();
        trustOwnCertificates();
        proxy = new ServerSocket(port, 50, LOOPBACK);
        tls = new ServerSocket(0, 50, LOOPBACK);
        accept(proxy, false);
        accept(tls, true);
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public synchronized void stop() {
        close(proxy);
        close(tls);
        for (Socket s : open)
            close(s);
        try (var files = Files.list(dir)) {
            for (Path p : (Iterable<Path>) files::iterator)
                Files.delete(p);
            Files.delete(dir);
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private void accept(ServerSocket server, boolean secure) {
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    open.add(s);
                    daemon(() -> connection(s, secure));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void connection(Socket raw, boolean secure) {
        Socket s = raw;
        try {
            if (secure) {
                SSLSocket server = (SSLSocket) serverTls.getSocketFactory().createSocket(raw, null, raw.getPort(), true);
                server.setUseClientMode(false);
                s = server;
            }
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty())
                return;
            String[] parts = line.split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0)
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            if (parts[0].equals("CONNECT")) {
                tunnel(s, in, parts[1]);
                return;
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            // Absolute form "http://host/path?query" from a proxy client, origin form "/path?query" inside the tunnel.
            String target = parts[1];
            String host = headers.getOrDefault("host", "");
            if (target.contains("://")) {
                int slash = target.indexOf('/', target.indexOf("://") + 3);
                host = target.substring(target.indexOf("://") + 3, slash < 0 ? target.length() : slash);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            Request request = new Request(parts[0], host.replaceFirst(":\\d+$", ""), q < 0 ? target : target.substring(0, q),
                    form(q < 0 ? "" : target.substring(q + 1), new String(body, StandardCharsets.ISO_8859_1)));
            Reply reply;
            try {
                reply = serve(request);
            } catch (Exception e) {
                reply = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (IOException | RuntimeException ignored) {
        } finally {
            close(s);
            close(raw);
        }
    }

    private void tunnel(Socket client, InputStream in, String target) throws IOException {
        cover(target.replaceFirst(":\\d+$", ""));
        Socket inner = new Socket(LOOPBACK, tls.getLocalPort());
        open.add(inner);
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        daemon(() -> pump(in, inner, client));
        pump(inner.getInputStream(), client, inner);
    }

    private void pump(InputStream from, Socket to, Socket other) {
        try {
            from.transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            close(to);
            close(other);
        }
    }

    /** Makes sure the certificate names host: a host under a domain not yet named adds "*.domain". */
    private synchronized void cover(String host) throws IOException {
        int dot = host.indexOf('.');
        String wildcard = "*" + host.substring(Math.max(dot, 0));
        if (names.contains(host) || names.contains(wildcard))
            return;
        names.add(dot >= 0 && host.indexOf('.', dot + 1) >= 0 ? wildcard : host);
        makeCertificate();
    }

    private synchronized void makeCertificate() throws IOException {
        Path store = dir.resolve("run" + certificates.size() + ".p12");
        List<String> san = new ArrayList<>();
        for (String n : names)
            san.add("dns:" + n);
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + names.get(0), "-ext", "SAN=" + String.join(",", san),
                "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS, "-noprompt")
                .redirectErrorStream(true).start();
        try {
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0)
                throw new IOException("keytool failed: " + output);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASS.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            certificates.add((X509Certificate) keys.getCertificate("server"));
            serverTls = context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** This JVM's HTTPS clients then trust the certificates made here, and only those. */
    private void trustOwnCertificates() throws IOException {
        X509TrustManager own = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("no client certificates");
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!certificates.contains(chain[0]))
                    throw new CertificateException("not made by the game server stand-in");
            }

            public X509Certificate[] getAcceptedIssuers() {
                return certificates.toArray(new X509Certificate[0]);
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{own}, null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Query and form body pairs, url-decoded; a value that is not valid url-encoding is kept as sent. */
    private static Map<String, String> form(String... parts) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String part : parts)
            for (String pair : part.split("&")) {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
            }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0)
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            if (b != '\r')
                line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private void close(java.io.Closeable c) {
        if (c == null)
            return;
        open.remove(c);
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "gameserver");
        t.setDaemon(true);
        t.start();
    }

    /** One request as received: method, host, path and its query and form parameters. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String host, String path, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        /** The parameter, or "" when it was not sent. */
        public String param(String name) {
            return params.getOrDefault(name, "");
        }

        /** The path's last segment, e.g. "checkLanguage.shtml" or "CheckEnv". */
        public String name() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(String type, String body) {
            return new Reply(200, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }
}
