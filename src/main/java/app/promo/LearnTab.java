/*
 * A bottom-sheet prompt that offers the learn screen, overriding BottomSheetPrompt's hooks for
 * label, icon, title and message. getTitle also sends one or two report events on each call, and
 * it appends a suffix unless the layout is right-to-left. Accepting opens LearnActivity, turns
 * tips off and sets flags on a HostActivity. Declining turns tips off and, on API level 28,
 * restores the immersive flags.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.prompt.BottomSheetPrompt;
import app.res.StringResolver;
import app.util3.AndroidUtils;
import app.util3.AppSettings2;
import app.util3.EventReporter;

import app.common.DrawableResources;
import app.common.MessageRes;

import videodownloader.downloader.videoplayer.activity.FirstSightActivity;
import videodownloader.downloader.videoplayer.activity.HostActivity;
import videodownloader.downloader.videoplayer.activity.LearnActivity;

public class LearnTab extends BottomSheetPrompt {
    @Override
    public void runPositiveAction(Context context) {
        context.startActivity(new Intent(context, LearnActivity.class));
        AppSettings2.getInstance(context).setShowTips(false);
        AppSettings2.getInstance(context).save(context);
        // On a HostActivity the request is recorded, with a second flag set only on API level 28.
        if (context instanceof HostActivity) {
            ((HostActivity) context).learnRequested = true;
            if (Build.VERSION.SDK_INT == 28) {
                ((HostActivity) context).learnRequestedApi28 = true;
            }
        }
        // This event needs FirstSightActivity's first process to be done; the event after it is
        // sent every time.
        if (FirstSightActivity.firstProcessDone) {
            EventReporter.sendDirect(context, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        }
        EventReporter.sendDirect(context, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
    }

    @Override
    public String getPositiveLabel(Context context) {
        return context.getString(MessageRes.POSITIVE_LABEL);
    }

    @Override
    public int getIconResId() {
        return DrawableResources.ICON;
    }

    @Override
    public String getTitle(Context context) {
        // getTitle reports on every call, so calling it twice sends the events twice.
        if (FirstSightActivity.firstProcessDone) {
            EventReporter.sendDirect(context, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        }
        EventReporter.sendDirect(context, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        // The extra text is added only for left-to-right layouts.
        return AndroidUtils.isRtl() ? context.getString(MessageRes.TITLE) : context.getString(MessageRes.TITLE) + StringResolver.resolve("", "");
    }

    @Override
    public void onNotRated(Context context) {
        AppSettings2.getInstance(context).setShowTips(false);
        AppSettings2.getInstance(context).save(context);
        // restore the immersive system UI on Android 9
        if (context instanceof Activity && Build.VERSION.SDK_INT == 28) {
            // A failure to set the system UI flags is only logged.
            try {
                ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(MessageRes.MESSAGE);
    }
}
