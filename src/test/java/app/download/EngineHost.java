/*
 * Test helper that plays the Android side of the download engine: serve starts a local HTTP
 * server, wifi fakes a connected Wi-Fi network, and runUntil pumps the main looper while creating
 * every service the app asked to start. Tests call serve and wifi first, then runUntil with a
 * condition on the engine's result.
 */
package app.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Test side: plays Android's part for the engine (creates the services the app starts, Wi-Fi up) and serves files on 127.0.0.1. */
public class EngineHost {

    /** Serves body at /ok/NAME and 404 at any other path; returns the server's base url. */
    public static String serve(byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the return line.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean ok = exchange.getRequestURI().getPath().startsWith("/ok/");
            // A length of -1 tells HttpServer there is no body, which is how the 404 goes out
            // empty; for 200 the exact length is declared before the write.
            exchange.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
            if (ok) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void wifi(Context context) {
        // Both the permission and the active network are set, so that a connectivity query reports
        // a connected network of type TYPE_WIFI.
        Shadows.shadowOf((android.app.Application) context.getApplicationContext()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static boolean runUntil(Context context, BooleanSupplier done) throws Exception {
        // With no hold condition the clock advances 50 ms on every pass.
        return runUntil(context, done, () -> false);
    }

    /** Runs the main looper in 50 ms steps (starting the services asked for) until done, at most 60 s of real time;
     *  while hold is true (the engine is at work in real time) only what is due runs and the clock stays. */
    public static boolean runUntil(Context context, BooleanSupplier done, BooleanSupplier hold) throws Exception {
        // The 60 s limit is measured on the wall clock, not the looper's clock, so it still ends
        // the loop while looper time stands still.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Intent intent;
            // Robolectric only records startService calls; each recorded intent becomes a real
            // service given onStartCommand, and the queue is drained, so services started by other
            // services are picked up on later passes.
            while ((intent = Shadows.shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedService()) != null) {
                // The intent must name an explicit component, and its class must extend Service,
                // or asSubclass throws.
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
            // While hold is true only tasks already due run, so delayed timers don't fire while
            // real-time work is in progress.
            if (hold.getAsBoolean()) ShadowLooper.idleMainLooper();
            else ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The short real sleep gives background threads time to post their results to the main
            // looper before the next pass.
            Thread.sleep(10);
        }
        // The condition is checked once more, so a timeout returns false instead of throwing.
        return done.getAsBoolean();
    }
}
