package ixrelio.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;
import ixrelio.activity.GtWebView;
import ixrelio.gtlib.R;

/**
 * Plays the device and the browser for the SDK under Robolectric, where no web page runs: it opens
 * the GtWebView page the SDK started, fetches the page from the server stand-in as the WebView
 * would, and hands the page's androidwebview:// link to GtWebView's WebViewClient.
 */
public final class Browser {
    /**
     * The match stops at a quote, angle bracket or white space, so a link inside an href attribute
     * ends where its quoted value ends.
     */
    private static final Pattern LINK = Pattern.compile("androidwebview://[^\"'<>\\s]+");

    private Browser() {
    }

    private static GameServer server;

    /** The server stand-in, started once at the debug proxy's port that the game's manifest gives. */
    public static synchronized GameServer server() throws Exception {
        // Started on the first call only; later calls in the process return the same server, so
        // its request list carries over from test to test.
        if (server == null) {
            server = new GameServer();
            // The port comes from the int meta-data "gt.proxyPort" in the manifest.
            server.start(RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt("gt.proxyPort"));
        }
        return server;
    }

    /** Runs the main looper until done holds, for at most 30 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Runs the tasks posted to the main looper so far; the sleep lets the server and pool
            // threads move on between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the SDK to start an activity of this class, and returns its intent; others are skipped. */
    public static Intent started(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Taking the next started intent removes it, so an intent for another class is dropped
            // and not seen by a later wait.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(activity.getName()))
                found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the next page the SDK starts. */
    public static GtWebView open() {
        return Robolectric.buildActivity(GtWebView.class, started(GtWebView.class)).setup().get();
    }

    /** Fetches the page's URL with its method and data, as GtWebView's WebView would. */
    public static String fetch(GtWebView page) throws IOException {
        Intent intent = page.getIntent();
        // The "method" extra must be present, or this throws NullPointerException.
        boolean post = intent.getStringExtra("method").equalsIgnoreCase("post");
        String url = intent.getStringExtra("url");
        String params = intent.getStringExtra("params");
        // GET carries params as the query string; POST sends the same string as a form body.
        HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + params).openConnection();
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString(StandardCharsets.UTF_8);
        }
    }

    /** Follows the page's first link to androidwebview://action, as a tap on it would, and returns the link. */
    public static String follow(GtWebView page, String action) throws IOException {
        Matcher m = LINK.matcher(fetch(page));
        while (m.find()) {
            // The page writes & as &amp; inside attributes; the WebViewClient must get the decoded
            // link.
            String link = m.group().replace("&amp;", "&");
            // This is a prefix match, and the first match wins.
            if (link.startsWith("androidwebview://" + action)) {
                WebView webView = page.findViewById(R.id.webview);
                // Robolectric's WebView loads no page, so the tap is played by calling the client
                // directly.
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
                return link;
            }
        }
        throw new AssertionError("no androidwebview://" + action + " link on the page");
    }
}
