/*
 * Routes the app's HTTP, HTTPS and socket-scheme URI connections through one HTTP proxy, and
 * removes that routing again. setProxy saves the current default ProxySelector in
 * previousSelector. It then installs an anonymous selector that answers matching schemes with the
 * given host and port and hands other schemes to the saved one, and writes the host and port into
 * the JVM proxy system properties. clearProxy restores previousSelector and removes those
 * properties, so it is meant to follow a setProxy call; both act on process-wide state shared by
 * every thread.
 */
package ixrelio.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

//** Proxy管理工具

public class IxrelioProxyManager {
    // Proxy Const
    static final int PROXY_CHANGED = 193;
    private static final String PROXY_CHANGE_ACTION = "android.intent.action.PROXY_CHANGE";
    private static final String APPLICATION_NAME = "android.app.Application";
    // The default selector that setProxy replaced; clearProxy puts it back.
    private static ProxySelector previousSelector;

    // set Proxy for all connect
    @SuppressLint("NewApi")
    @TargetApi (Build.VERSION_CODES.KITKAT)
    public static boolean setProxy ( final String host, final int port, String user, String pw )
    {
        // Any exception thrown in this block makes setProxy log it and return false; steps already
        // done before the throw, such as installing the new selector, stay in effect.
        try
        {
            Log.d("IxrelioSDK", "Set Proxy: " + host);

            // Replaces the process-wide selector, so every later URL connection in the app goes
            // through this one until clearProxy puts the previous one back.
            previousSelector = ProxySelector.getDefault();
            ProxySelector.setDefault(new ProxySelector()
            {
                // Initialized when the anonymous selector is constructed, which happens before
                // setDefault runs, so it holds the same selector that was saved in
                // previousSelector.
                final ProxySelector def = ProxySelector.getDefault();

                public void connectFailed ( URI uri, SocketAddress sa, IOException ioe )
                {
                    Log.d("IxrelioSDK", "Proxy connectFailed: " + uri.getScheme() + "://" + uri.getHost());
                    // Passed on to the previous selector; the connection then reports its own
                    // IOException.
                    def.connectFailed(uri, sa, ioe);
                }

                public List<Proxy> select ( URI uri )
                {
                    Log.d("IxrelioSDK", "Proxy happen: " + uri.getScheme() + "://" + uri.getHost());
                    // Schemes match case-insensitively, so "HTTPS" and "http" both take the proxy
                    // branch while "ftp" goes to def; a URI with no scheme gives null here and
                    // also goes to def.
                    if ( "https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme()) || "socket".equalsIgnoreCase(uri.getScheme()) )
                    {
                        Log.d("IxrelioSDK", "Proxy hit: " + uri.getHost() + " via " + host);
                        // Every matching scheme, socket included, gets a Proxy.Type.HTTP entry
                        // built on each select call; a port outside 0 to 65535 throws
                        // IllegalArgumentException here, at connect time, not inside setProxy.
                        return Arrays.asList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
                    }
                    else
                    {
                        return def.select(uri);
                    }
                }
            });

            // Set system properties
            System.setProperty("proxySet", "true");
            // Each key gets the same host and the port as decimal text, e.g. 8888 becomes "8888";
            // these properties are JVM-wide.
            System.setProperty("proxyHost", host);
            System.setProperty("proxyPort", "" + port);
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", "" + port);
            System.setProperty("https.proxyHost", host);
            System.setProperty("https.proxyPort", "" + port);
            System.setProperty("ftp.proxyHost", host);
            System.setProperty("ftp.proxyPort", "" + port);
            System.setProperty("socksProxyHost", host);
            System.setProperty("socksProxyPort", "" + port);
            System.setProperty("socks.proxyHost", host);
            System.setProperty("socks.proxyPort", "" + port);
        }
        catch (Exception e)
        {
            Log.d("IxrelioSDK", "set Proxy fail ", e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    // clear Proxy for all connect
    public static void clearProxy ()
    {
        // The system properties are removed and the selector that setProxy replaced is the
        // default again.
        try
        {
            Log.d("IxrelioSDK", "remove Proxy");
            // previousSelector is still null if setProxy has not run in this process.
            ProxySelector.setDefault(previousSelector);

            // System.getProperties returns the live property set, so each remove takes effect for
            // the whole process at once.
            Properties props = System.getProperties();
            props.remove("proxyHost");
            props.remove("proxyPort");
            props.remove("http.proxyHost");
            props.remove("http.proxyPort");
            props.remove("http.proxyUser");
            props.remove("http.proxyPassword");
            props.remove("https.proxyHost");
            props.remove("https.proxyPort");
            props.remove("https.proxyUser");
            props.remove("https.proxyPassword");
            props.remove("ftp.proxyHost");
            props.remove("ftp.proxyPort");
            props.remove("socksProxyHost");
            props.remove("socksProxyPort");
            props.remove("socks.proxyHost");
            props.remove("socks.proxyPort");
        }
        catch (Exception e)
        {
            // Failures are only logged; the caller gets no result to check.
            Log.d("IxrelioSDK", "clear Proxy fail ", e);
            e.printStackTrace();
        }
    }
}
