/*
 * All the work happens in one test method. System properties become the intent, the preferences
 * and the files, the chosen activity is set up under RefuseExit, and a step list is replayed with
 * each step followed by settle and up to five drivePages rounds. LoadsShadow and drivePages share
 * two weak maps: LOADS holds the addresses each WebView's shadow was given, and DRIVEN counts how
 * many have been passed to the clients. Each address therefore reaches the clients once, and loads
 * that a callback starts are picked up in the next round. RefuseExit's static flag tells the
 * start-up catch whether an exception came from a refused exit.
 */
package videodownloader.downloader.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program under Robolectric: the Application from the manifest, then one activity (the
 * launcher, or -Dactivity=class), prints its view tree and writes a PNG. Not a test: its name matches
 * no surefire include, so only `mvn test -Dtest=RunApp` runs it. Options:
 * -Dextras="k=v;k:int=1;k:bool=true" intent extras, -Daction=, -Ddata=uri, -Dsaved="HAS_SHOW_AD:bool=true"
 * (a restored state), -Dfiles="dest=src;..." (files copied under the shared storage before the start), -Dprefs="file:key=value;file:key:bool=true;..." (settings written before the start), -Dtype="viewId=text;..." typed text (into the activity or the dialog shown last, before
 * each click), -Dclick="viewId,..." clicks (a step "wait:ms" moves the clock, "key:code" presses a key, ">" goes on in the activity started last), -Dscreenshot=file.png. A WebView's clients are driven with the address
 * it was told to load (the page's title read from it, its src= resources requested through the client), as a
 * WebView would; the media found on the page are printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RunApp.LoadsShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        // name is reassigned when a ">" step moves on, so the final "Started" line reports the
        // activity shown last.
        String name = System.getProperty("activity", "videodownloader.downloader.videoplayer.activity.FirstSightActivity");
        // asSubclass throws ClassCastException for a class that is not an Activity, which stops
        // the run before anything is built.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        // bundle gives null for a missing or empty property, and then no extras are put.
        Bundle extras = bundle(System.getProperty("extras"));
        if (extras != null) intent.putExtras(extras);
        if (System.getProperty("action") != null) intent.setAction(System.getProperty("action"));
        if (System.getProperty("data") != null) intent.setData(Uri.parse(System.getProperty("data")));
        System.out.println("Application " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName() + " created");
        for (String pref : split(System.getProperty("prefs"))) {   // -Dprefs="file:key=value;..." settings present at the start
            // The entry is split at its first colon: "cfg:k:bool=true" gives the file "cfg" and
            // the spec "k:bool=true", a boolean k. split has already cut the list at ; and , so
            // each entry holds one key.
            int colon = pref.indexOf(':');
            Bundle typed = bundle(pref.substring(colon + 1));   // key:bool= or key:int= for typed values, as in -Dextras
            android.content.SharedPreferences.Editor editor = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(pref.substring(0, colon), 0).edit();
            for (String key : typed.keySet()) {
                Object value = typed.get(key);
                // Values of other types (long, list) are stored in their string form.
                if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
                else if (value instanceof Integer) editor.putInt(key, (Integer) value);
                else editor.putString(key, String.valueOf(value));
            }
            editor.commit();
            for (Class<?> store : new Class<?>[]{app.dialogs.ConfigStore.class, app.util3.AppSettings2.class}) {   // the app's start read them already: read again
                // Clearing the static field named instance by reflection makes both stores read
                // their files again on the next getInstance. A class without such a field throws
                // NoSuchFieldException.
                java.lang.reflect.Field cached = store.getDeclaredField("instance");
                cached.setAccessible(true);
                cached.set(null, null);
            }
        }
        for (String file : split(System.getProperty("files"))) {   // -Dfiles="dest=src;..." files placed under the device's shared storage
            // The part before the first = is the path under external storage and the rest is a
            // host path. Files.copy is given no REPLACE option, so an existing destination throws.
            java.io.File dest = new java.io.File(android.os.Environment.getExternalStorageDirectory(), file.substring(0, file.indexOf('=')));
            dest.getParentFile().mkdirs();
            java.nio.file.Files.copy(java.nio.file.Paths.get(file.substring(file.indexOf('=') + 1)), dest.toPath());
            System.out.println("Placed " + dest);
        }
        Activity activity;
        // The controller is declared before the try so that the catch can still start and resume
        // the half-created activity.
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        System.setSecurityManager(new RefuseExit());   // a signature gate that ends the process ends only onCreate here
        try {
            Bundle saved = bundle(System.getProperty("saved"));   // setup(null) would restore a null state
            activity = (saved == null ? controller.setup() : controller.setup(saved)).get();
        } catch (RuntimeException e) {
            // An exception not caused by the refused exit is printed and rethrown, which ends the
            // run.
            if (!RefuseExit.refused) {
                System.out.println("Start failed: " + e);
                e.printStackTrace(System.out);
                throw e;
            }
            System.out.println("The gate ended onCreate (System.exit refused): " + e);
            try {   // what stands behind the gate: the screen goes on to start, as its parts would
                controller.start().resume().visible();
            } catch (RuntimeException notStarted) {
                System.out.println("It does not start past the gate: " + notStarted);
            }
            // Takes the activity object the controller built, even though onCreate did not finish.
            activity = controller.get();
        } finally {
            // Restored in finally, so everything after the start runs with no security manager.
            System.setSecurityManager(null);
        }
        settle();
        java.util.Set<String> typed = new java.util.HashSet<>();
        // The empty step appended next makes the type, settle and page-driving pass run once after
        // the last click, or once when no clicks are given.
        java.util.List<String> steps = new java.util.ArrayList<>(java.util.Arrays.asList(split(System.getProperty("click"))));
        steps.add("");
        // Steps are matched in order: ">" follows the last started activity, "wait:1000" runs ten
        // 100 ms slices through advance, "menu:" clicks the options item with that id name, and
        // "key:66" sends only a down event, since KeyEvent(0, code) is ACTION_DOWN. Any other
        // non-empty step is a view id name, looked up in the activity first and then in the last
        // dialog shown.
        for (String step : steps) {
            java.util.Set<View> filled = new java.util.HashSet<>();   // a field named twice takes its next text at its next showing
            for (String pair : split(System.getProperty("type"))) {   // typed once its view is shown, before the next click
                int eq = pair.indexOf('=');
                View field = view(activity, pair.substring(0, eq));
                // The order of the && checks matters: a pair is used up in typed only once its
                // field is shown and still free in this step. With -Dtype="q=a;q=b", the first
                // step showing q gets "a" and the next one gets "b".
                if (field != null && !filled.contains(field) && typed.add(pair) && filled.add(field)) ((TextView) field).setText(pair.substring(eq + 1));
            }
            if (step.equals(">")) {   // the activity that the shown one started comes up next, as Android would start it
                // getNextStartedActivity takes the intent off the shadow's queue, so each ">" uses
                // up one started activity. With none queued, started is null and the step throws.
                Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
                activity = Robolectric.buildActivity(Class.forName(name = started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            } else if (step.startsWith("wait:")) advance(Integer.parseInt(step.substring(5)));   // the clock moves N ms
            else if (step.startsWith("menu:")) Shadows.shadowOf(activity).clickMenuItem(id(activity, step.substring(5)));
            else if (step.startsWith("key:")) activity.dispatchKeyEvent(new android.view.KeyEvent(0, Integer.parseInt(step.substring(4))));
            else if (!step.isEmpty()) view(activity, step).performClick();
            settle();
            // Each drivePages call passes at most one pending address per WebView to the clients,
            // and a finished page may ask for another load. Up to five rounds, with a settle
            // between them, let those new loads through.
            for (int i = 0; i < 5 && drivePages(activity.getWindow().getDecorView()); i++) settle();
        }
        System.out.println("Started " + name + (activity.isFinishing() ? " (finishing)" : ""));
        // This is the intent still queued after the steps, because earlier ">" steps already took
        // theirs.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("It started " + next.getComponent() + " " + next.getDataString() + " " + next.getExtras());
        View root = activity.getWindow().getDecorView();
        dump(root, "  ");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog shown:");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
        String png = System.getProperty("screenshot");
        // A zero width means the decor view was never laid out, and then nothing is drawn.
        if (png != null && root.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + png);
        }
    }

    /** a view of the activity, else of the dialog shown last */
    private static View view(Activity activity, String name) {
        // An unknown name gives id 0.
        View v = activity.findViewById(id(activity, name));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog is searched only when the activity has no such view and the latest dialog is
        // showing. Otherwise the activity's result is returned, which may be null.
        return v != null || dialog == null || !dialog.isShowing() ? v : dialog.findViewById(id(activity, name));
    }

    /** moves the clock by the given ms in small steps while background threads (a player's) work in real time */
    private static void advance(int millis) throws InterruptedException {
        // advance(250) runs 2 slices: 200 ms of looper time against about 100 ms of real sleep.
        // Integer division drops the 50 ms remainder.
        for (int i = 0; i < millis / 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** lets background work that posts back to the main thread finish */
    private static void settle() throws InterruptedException {
        // 15 rounds with 40 ms real sleeps give worker threads about 600 ms to post, and the final
        // idle runs what they posted during the last sleep.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(40);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Robolectric's WebView loads nothing: for each WebView with a new address, call its clients as the
     * WebView would (page started, progress, title read from the page, page finished).
     */
    /** every address a WebView is told to load, in order (Robolectric's own shadow keeps only the last) */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class LoadsShadow extends org.robolectric.shadows.ShadowWebView {
        /**
         * Keyed by the shadow (this), so drivePages has to look an entry up through
         * Shadow.extract(web). The weak keys let an entry go once its shadow is no longer
         * referenced.
         */
        static final java.util.Map<Object, java.util.List<String>> LOADS = new java.util.WeakHashMap<>();

        @org.robolectric.annotation.Implementation
        protected void loadUrl(String url, java.util.Map<String, String> headers) {
            java.util.List<String> loads = LOADS.computeIfAbsent(this, k -> new java.util.ArrayList<>());
            if (loads.isEmpty() || !url.isEmpty()) {   // a page's script leaves its address and the back list as they are
                // The first load always goes through, even when empty, so the WebView has an
                // address. Later empty ones leave getUrl and the history unchanged.
                super.loadUrl(url, headers);
                pushEntryToHistory(url);
            }
            // Every address is recorded, empty ones included, so drivePages sees script loads in
            // the order they were given.
            loads.add(url);
        }

        String title;   // the loaded page's title, as a WebView reports it

        @org.robolectric.annotation.Implementation
        protected void goBack() {   // the page before (or after) comes up again through the clients
            String before = getUrl();
            super.goBack();
            // A move that changes the address appends it, so drivePages replays that page to the
            // clients, and a move with nowhere to go adds nothing. LOADS.get relies on an earlier
            // loadUrl having created the list.
            if (!java.util.Objects.equals(before, getUrl())) LOADS.get(this).add(getUrl());
        }

        @org.robolectric.annotation.Implementation
        protected void goForward() {
            String before = getUrl();
            super.goForward();
            if (!java.util.Objects.equals(before, getUrl())) LOADS.get(this).add(getUrl());
        }

        @org.robolectric.annotation.Implementation
        protected String getTitle() {
            // Null until drivePages has fetched a page for this WebView.
            return title;
        }

        @org.robolectric.annotation.Implementation
        protected void loadUrl(String url) {
            // Sends the one-argument form through the recording overload, so both forms are
            // logged.
            loadUrl(url, java.util.Collections.emptyMap());
        }
    }

    /**
     * For each WebView, how many of its recorded loads have been passed to the clients. This is
     * the read position into LOADS.
     */
    private static final java.util.Map<View, Integer> DRIVEN = new java.util.WeakHashMap<>();

    private static boolean drivePages(View v) throws Exception {
        if (v instanceof android.webkit.WebView) {
            android.webkit.WebView web = (android.webkit.WebView) v;
            java.util.List<String> loads = LoadsShadow.LOADS.getOrDefault(Shadow.extract(web), java.util.Collections.emptyList());
            // The counter moves on before any work is done, so an address whose fetch fails is
            // still never driven twice.
            int done = DRIVEN.getOrDefault(web, 0);
            if (done >= loads.size()) return false;
            DRIVEN.put(web, done + 1);
            String url = loads.get(done);
            // Skipping it still counts as work done, so the caller settles and calls again.
            if (url.isEmpty() && done > 0) return true;   // an empty address after the start page is a script the page runs
            String title = url, body = "";
            // Only http and https addresses are fetched. For any other address the title is the
            // address itself and the body is empty, so no resources are requested.
            if (url.startsWith("http")) {
                // With the \A delimiter, next() returns the whole stream as one token.
                try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
                    // body is assigned inside the matcher call, so if the fetch fails it stays
                    // empty and the title stays the address.
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("<title>(.*?)</title>").matcher(body = in.hasNext() ? in.next() : "");
                    if (m.find()) title = m.group(1);
                } catch (java.io.IOException e) {
                    System.out.println("Page " + url + " not fetched: " + e);
                }
            }
            System.out.println("Page " + url + " \"" + title + "\"");
            web.getWebViewClient().onPageStarted(web, url, null);
            java.util.regex.Matcher src = java.util.regex.Pattern.compile("src=[\"']([^\"']+)").matcher(body);
            while (src.find()) {   // the page's resources (media, scripts, images), each requested through the client
                String res = java.net.URI.create(url).resolve(src.group(1)).toString();
                web.getWebViewClient().onLoadResource(web, res);
                web.getWebViewClient().shouldInterceptRequest(web, new android.webkit.WebResourceRequest() {
                    public android.net.Uri getUrl() { return android.net.Uri.parse(res); }
                    public boolean isForMainFrame() { return false; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return false; }
                    public String getMethod() { return "GET"; }
                    public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
                });
            }
            ((LoadsShadow) Shadow.extract(web)).title = title;
            // The title was put on the shadow just before, so getTitle returns it during these
            // callbacks. This path expects both a chrome client and a view client to be set.
            web.getWebChromeClient().onProgressChanged(web, 100);
            web.getWebChromeClient().onReceivedTitle(web, title);
            web.getWebViewClient().onPageFinished(web, url);
            // Records are keyed by the page address and read after onPageFinished, so media queued
            // during the callbacks are included.
            for (model.MediaItem item : app.config2.DownloadStore.getInstance().getRecords(url)) {
                System.out.println("Found " + item.getQuality() + "p " + item.getFileSize() + " bytes " + item.getPageUrl());
            }
            System.out.println("Found on the page: " + app.config2.DownloadStore.getInstance().countRecords(url));
            return true;
        }
        boolean drove = false;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // |= visits every child even after one of them drove, so every WebView in the tree
            // advances in the same pass.
            for (int i = 0; i < g.getChildCount(); i++) drove |= drivePages(g.getChildAt(i));
        }
        return drove;
    }

    /** Creates the screen with System.exit refused, so that a gate that ends the process ends only onCreate; says whether it asked to exit. */
    @SuppressWarnings("removal")
    public static boolean createBehindGate(org.robolectric.android.controller.ActivityController<?> controller) {
        // Cleared first, so a refusal left over from an earlier start does not count for this one.
        RefuseExit.refused = false;
        System.setSecurityManager(new RefuseExit());
        try {
            controller.create();
        } catch (RuntimeException e) {
            // Only the exception that the refused exit raised is swallowed.
            if (!RefuseExit.refused) throw e;
        } finally {
            System.setSecurityManager(null);
        }
        boolean refused = RefuseExit.refused;
        RefuseExit.refused = false;   // RunApp's own start reads it after this
        return refused;
    }

    /** Refuses System.exit during the start, so that the run goes on behind a gate that ends the process. */
    @SuppressWarnings("removal")
    static class RefuseExit extends SecurityManager {
        static boolean refused;

        @Override
        public void checkExit(int status) {
            // The flag is set before throwing because the SecurityException may be wrapped or
            // caught inside onCreate. Callers read the flag, not the exception type.
            refused = true;
            throw new SecurityException("System.exit(" + status + ") refused for this run");
        }

        /**
         * All other checks pass, so only exits are affected.
         */
        @Override
        public void checkPermission(java.security.Permission perm) {
        }
    }

    /**
     * getIdentifier gives 0 when the name is not an id in the app's package.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static String[] split(String list) {
        // Both ; and , separate entries, so "a,b;c" gives three entries, and values in -Dtype or
        // -Dprefs can hold neither character.
        return list == null || list.isEmpty() ? new String[0] : list.split("[;,]");
    }

    /** "k=v;k:int=1;k:bool=true;k:long=2;k:list=a|b" into a Bundle, or null. */
    private static Bundle bundle(String spec) {
        if (spec == null || spec.isEmpty()) return null;
        Bundle b = new Bundle();
        for (String pair : spec.split(";")) {
            int eq = pair.indexOf('=');
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            // The suffix is cut off the key: "n:int=5" stores the int 5 under "n". ":long" and
            // ":bool" are both five characters long. A pair without = makes indexOf return -1, and
            // substring then throws.
            if (key.endsWith(":int")) b.putInt(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) b.putLong(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) b.putBoolean(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else if (key.endsWith(":list")) b.putStringArrayList(key.substring(0, key.length() - 5), new java.util.ArrayList<>(java.util.Arrays.asList(value.split("\\|"))));
            else b.putString(key, value);
        }
        return b;
    }

    private static void dump(View v, String indent) {
        // Ids of 0 and the negative NO_ID get no name.
        String id = v.getId() > 0 ? " #" + safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + " [" + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try {
            // A generated id has no resource entry and throws Resources.NotFoundException, a
            // RuntimeException, so the id is printed in hex instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
