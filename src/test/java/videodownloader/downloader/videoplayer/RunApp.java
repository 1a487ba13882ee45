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
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program under Robolectric: the Application from the manifest, then one activity (the
 * launcher, or -Dactivity=class), prints its view tree and writes a PNG. Not a test: its name matches
 * no surefire include, so only `mvn test -Dtest=RunApp` runs it. Options:
 * -Dextras="k=v;k:int=1;k:bool=true" intent extras, -Daction=, -Ddata=uri, -Dsaved="HAS_SHOW_AD:bool=true"
 * (a restored state), -Dtype="viewId=text;..." typed text, -Dclick="viewId,..." clicks, -Dscreenshot=file.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        String name = System.getProperty("activity", "videodownloader.downloader.videoplayer.activity.FirstSightActivity");
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        Bundle extras = bundle(System.getProperty("extras"));
        if (extras != null) intent.putExtras(extras);
        if (System.getProperty("action") != null) intent.setAction(System.getProperty("action"));
        if (System.getProperty("data") != null) intent.setData(Uri.parse(System.getProperty("data")));
        System.out.println("Application " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName() + " created");
        Activity activity;
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        System.setSecurityManager(new RefuseExit());   // a signature gate that ends the process ends only onCreate here
        try {
            activity = controller.setup(bundle(System.getProperty("saved"))).get();
        } catch (RuntimeException e) {
            if (!RefuseExit.refused) {
                System.out.println("Start failed: " + e);
                e.printStackTrace(System.out);
                throw e;
            }
            System.out.println("The gate ended onCreate (System.exit refused): " + e);
            activity = controller.get();
        } finally {
            System.setSecurityManager(null);
        }
        ShadowLooper.idleMainLooper();
        for (String pair : split(System.getProperty("type"))) {
            int eq = pair.indexOf('=');
            ((TextView) activity.findViewById(id(activity, pair.substring(0, eq)))).setText(pair.substring(eq + 1));
        }
        for (String click : split(System.getProperty("click"))) {
            activity.findViewById(id(activity, click)).performClick();
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Started " + name + (activity.isFinishing() ? " (finishing)" : ""));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("It started " + next.getComponent() + " " + next.getExtras());
        View root = activity.getWindow().getDecorView();
        dump(root, "  ");
        String png = System.getProperty("screenshot");
        if (png != null && root.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + png);
        }
    }

    /** Refuses System.exit during the start, so that the run goes on behind a gate that ends the process. */
    @SuppressWarnings("removal")
    static class RefuseExit extends SecurityManager {
        static boolean refused;

        @Override
        public void checkExit(int status) {
            refused = true;
            throw new SecurityException("System.exit(" + status + ") refused for this run");
        }

        @Override
        public void checkPermission(java.security.Permission perm) {
        }
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static String[] split(String list) {
        return list == null || list.isEmpty() ? new String[0] : list.split("[;,]");
    }

    /** "k=v;k:int=1;k:bool=true;k:long=2" into a Bundle, or null. */
    private static Bundle bundle(String spec) {
        if (spec == null || spec.isEmpty()) return null;
        Bundle b = new Bundle();
        for (String pair : spec.split(";")) {
            int eq = pair.indexOf('=');
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (key.endsWith(":int")) b.putInt(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) b.putLong(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) b.putBoolean(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else b.putString(key, value);
        }
        return b;
    }

    private static void dump(View v, String indent) {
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
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
