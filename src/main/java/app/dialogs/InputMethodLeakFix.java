/*
 * Releases an activity that InputMethodManager still holds through a view, on API 23 and below.
 * fixInputMethodLeak finds a hidden method and field by reflection, checks that the held view's
 * context is exactly the given activity, and only then invokes the method. The nested adapter
 * supplies empty lifecycle callbacks.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.res.StringResolver;

/**
 * Works around InputMethodManager keeping a reference to an activity on API 23 and below.
 */
public class InputMethodLeakFix {

    private static final String logTag = StringResolver.resolve("", "");

    /**
     * Cached across calls so the reflective lookup runs once. If the lookup fails it stays null
     * and is retried on the next call.
     */
    private static Method reflectedMethod = null;

    public static void fixInputMethodLeak(final Activity activity, Application application) {
        // Newer releases return here with nothing touched.
        if (Build.VERSION.SDK_INT > 23) {
            return;
        }

        final InputMethodManager inputMethodManager = (InputMethodManager) application.getSystemService(StringResolver.resolve("", ""));

        if (reflectedMethod == null) {
            try {
                // The method is looked up with no parameter types, matching the argument-free
                // invoke below.
                reflectedMethod = InputMethodManager.class.getDeclaredMethod(StringResolver.resolve("", ""));
            } catch (NoSuchMethodException e) {
                Log.d(logTag, StringResolver.resolve("", ""), e);
            }
        }
        // Stays false when the field is missing, inaccessible or does not hold a View. The method
        // is then not called, so a missing hidden member only produces debug logs.
        boolean leaking = false;
        try {
            // The field is looked up again on every call; only the method is cached.
            final Field viewField = InputMethodManager.class.getDeclaredField(StringResolver.resolve("", ""));
            viewField.setAccessible(true);
            final Object viewValue = viewField.get(inputMethodManager);
            if (viewValue instanceof View) {
                final View view = (View) viewValue;
                // Identity comparison: a view whose context wraps the activity does not count.
                leaking = view.getContext() == activity;
            }
        } catch (NoSuchFieldException e) {
            Log.d(logTag, StringResolver.resolve("", ""), e);
        } catch (IllegalAccessException e) {
            Log.d(logTag, StringResolver.resolve("", ""), e);
        }

        // Only act when the referenced view belongs to this activity
        if (reflectedMethod != null && leaking) {
            // Required because getDeclaredMethod can return a non-public method.
            reflectedMethod.setAccessible(true);
            try {
                reflectedMethod.invoke(inputMethodManager);
            } catch (Exception e) {
                Log.d(logTag, StringResolver.resolve("", ""), e);
            }
        }
    }

    /**
     * Helper for Application.ActivityLifecycleCallbacks providing empty implementations of its methods.
     * Use it when you do not need to intercept all the callbacks.
     */
    public abstract static class ActivityCallbacksAdapter implements Application.ActivityLifecycleCallbacks {

        /**
         * onActivityDestroyed is not implemented here, so every concrete subclass must supply it.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
