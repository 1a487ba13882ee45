/*
 * Puts the recovery e-mail fragment inside the vault activity, feeds it addresses through the
 * editor's done action, and watches a local HTTP server for the reset request; a second test hosts
 * the lock page in a bare activity and recreates it. RemoteRequester.serverUrl is static, so the
 * first test points it at the local server and sets it back to null in finally.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import videodownloader.downloader.videoplayer.RunApp;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.tool360.activity.LockVideoActivity;
import app.util.RemoteRequester;
import app.util3.AppSettings2;
import lockbase.HostActivity;
import videodownloader.downloader.videoplayer.R;

/**
 * The vault's recovery e-mail: a typed address that is not the stored one is refused; the stored one sends the
 * reset request to the server (a local one here) and its answer shows. (The fragment's mode and key travel under
 * one hidden argument name, so the mode read back is always 0, the confirm page.) The lock page before it keeps
 * its mode when its screen is made again.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailSignInFragmentTest {
    /**
     * Set by show; the test body reads the vault's views and settings through it.
     */
    private LockVideoActivity vault;

    private EditText show(int mode, String key) {
        ActivityController<LockVideoActivity> controller = Robolectric.buildActivity(LockVideoActivity.class);
        RunApp.createBehindGate(controller);   // the gate ends the process: here it ends onCreate
        // The controller is only started and resumed here, since createBehindGate has already
        // taken it through onCreate.
        vault = controller.start().resume().get();
        HostActivity.showFragment(vault.getSupportFragmentManager(), EmailSignInFragment.newInstance(mode, key), false);
        // Fragment transactions run on the main looper, so this idle is needed before email_field
        // can be found.
        ShadowLooper.idleMainLooper();
        return vault.findViewById(R.id.email_field);
    }

    private void enter(EditText field, String text) {
        field.setText(text);
        // Fires the field's editor-action listener as if the keyboard's done key were pressed; the
        // idle then runs whatever the listener posted.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aMismatchIsRefusedAndTheConfirmedAddressReachesTheServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch received = new CountDownLatch(1);
        // A one-slot array lets the handler, which runs on the server's thread, hand back the
        // body; the latch makes sure it is written before the test reads it.
        String[] body = new String[1];
        server.createContext("/", exchange -> {
            body[0] = new String(exchange.getRequestBody().readAllBytes());
            // -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            received.countDown();
        });
        server.start();
        RemoteRequester.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            EditText field = show(0, "1234");
            // The stored address is set only after the fragment is shown, so the fragment must
            // read it when an address is submitted, not when it is created.
            AppSettings2.getInstance(vault).setAddress("me@example.org");
            enter(field, "other@example.org");
            TextView error = vault.findViewById(R.id.error_view);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(vault.getString(R.string.error_mismatch), error.getText().toString());
            // The latch still at 1 shows that the mismatch sent nothing.
            assertEquals(1, received.getCount());
            enter(field, "me@example.org");
            assertTrue(received.await(10, TimeUnit.SECONDS));
            // The body is form-encoded, so the @ arrives as %40.
            assertTrue(body[0].contains("email=me%40example.org"));
            // The answer dialog appears only after the response comes back on another thread, so
            // this polls up to 50 times with 50 ms sleeps, about 2.5 s, until the latest dialog is
            // an AlertDialog.
            for (int i = 0; i < 50 && !ShadowDialog.getLatestDialog().getClass().getName().contains("AlertDialog"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop(0);
            // Reset even on failure, because the field is static and other tests would otherwise
            // call the stopped server.
            RemoteRequester.serverUrl = null;
        }
    }

    /** a screen holding just the vault's page container */
    public static class PageHost extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout pages = new FrameLayout(this);
            pages.setId(R.id.vault_pages);
            setContentView(pages);
        }
    }

    @Test
    public void theNewKeyPageKeepsItsModeWhenTheScreenIsRecreated() {
        ActivityController<PageHost> controller = Robolectric.buildActivity(PageHost.class).setup();
        // Mode 1 is the new-key page, which hides the lock_forgot view.
        HostActivity.showFragment(controller.get().getSupportFragmentManager(), IntentLauncher.newInstance(1), false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, controller.get().findViewById(R.id.lock_forgot).getVisibility());
        // recreate destroys and rebuilds the activity from saved state, so the fragment comes back
        // from its arguments; GONE again shows that mode 1 survived.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, controller.get().findViewById(R.id.lock_forgot).getVisibility());
    }
}
