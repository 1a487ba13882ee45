/*
 * Shows short text as a toast, taken either from a string resource or from given text. API level
 * 25 uses CompatToast and every other level uses the platform Toast. Both methods use the
 * application context, return at once on a null context, and catch any Exception or Error,
 * printing and reporting it instead of passing it to the caller.
 */
package app.util3;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import app.compat.CompatToast;
import app.report.ErrorReporter;

public class ToastUtils {

    public static void showResToast(Context context, int resourceId) {
        if (context == null) {
            return;
        }
        try {
            // Only API level 25 takes the CompatToast path; both higher and lower levels use Toast
            // directly.
            if (Build.VERSION.SDK_INT == 25) {
                // getString throws for an unknown resource id, and the catch below reports that
                // instead of crashing.
                CompatToast.makeText(context.getApplicationContext(),
                        context.getResources().getString(resourceId),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context.getApplicationContext(),
                        context.getResources().getString(resourceId),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();

            // Report exception
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();

            // Report error
            ErrorReporter.getInstance().report(context, e);
        }
    }

    public static void showToast(Context context, CharSequence lText, int duration) {
        if (context == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT == 25) {
                CompatToast.makeText(context.getApplicationContext(),
                        lText + "", duration).show();
            } else {
                Toast.makeText(context.getApplicationContext(),
                        lText + "", duration).show();
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();

            // Report exception
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();

            // Report error
            ErrorReporter.getInstance().report(context, e);
        }
    }
}
