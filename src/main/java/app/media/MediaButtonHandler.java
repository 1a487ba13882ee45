/*
 * Routes media button presses and media session transport commands to one ButtonListener held by a
 * static instance. attach creates or rebinds that instance; register activates a
 * MediaSessionCompat, created once, and registers a broadcast receiver on the application context,
 * both feeding handleMediaKey. release unregisters but keeps the session, while detach releases
 * the session and drops the instance. The active flag is checked before every listener call, so
 * events arriving after release are ignored.
 */
package app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import app.broadcast.LocalBroadcastHelper;
import app.core.AppGlobals;
import app.res.StringResolver;

public class MediaButtonHandler {
    private static MediaButtonHandler instance;

    private boolean headsetPlugged;
    private boolean active;
    private ButtonListener callback;
    private MediaSessionCompat mediaSession;
    private BroadcastReceiver mediaButtonReceiver = new MediaButtonReceiver();
    private MediaButtonReceiver localReceiver;

    private MediaButtonHandler(ButtonListener callback) {
        this.callback = callback;
    }

    /**
     * Acts only when the given listener is the same object as the current callback, so a listener
     * that was replaced cannot tear down the instance. Receivers are not unregistered here.
     */
    public static void detach(ButtonListener listener) {
        if (instance != null && instance.callback == listener) {
            instance.releaseSession();
            instance = null;
        }
    }

    private void releaseSession() {
        if (mediaSession != null) mediaSession.release();
        mediaSession = null;
        localReceiver = null;
    }

    /**
     * Same identity check as detach; unregisters but keeps the session and the instance, so
     * register can reactivate them.
     */
    public static void release(Context context, ButtonListener callback) {
        if (instance != null && instance.callback == callback) {
            instance.unregisterReceivers(context);
        }
    }

    private void unregisterReceivers(Context context) {
        // Returning early when inactive keeps unregisterReceiver from running twice, which would
        // throw IllegalArgumentException.
        if (!active) return;
        Context appCtx = context.getApplicationContext();
        appCtx.unregisterReceiver(mediaButtonReceiver);
        if (mediaSession != null && mediaSession.isActive()) {
            mediaSession.setActive(false);
        }
        if (localReceiver != null) {
            LocalBroadcastHelper.getInstance(appCtx).unregisterReceiver(localReceiver);
        }
        active = false;
    }

    /**
     * An existing instance is reused with its callback replaced, so the most recently attached
     * listener receives events.
     */
    public static MediaButtonHandler attach(ButtonListener listener) {
        if (instance == null) {
            instance = new MediaButtonHandler(listener);
        } else {
            instance.callback = listener;
        }
        return instance;
    }

    public static boolean isHeadsetPlugged() {
        return instance != null && instance.headsetPlugged;
    }

    public void register(Context context) {
        // Repeated register calls do nothing until release clears active.
        if (active) {
            return;
        }
        Context appCtx = context.getApplicationContext();
        active = true;
        // The session and its callback are created on the first register call and reused on later
        // ones.
        if (mediaSession == null) {
            mediaSession = new MediaSessionCompat(appCtx, getClass().getSimpleName() + StringResolver.resolve("", ""));   // the session tag may not be empty
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    return handleMediaKey(mediaButtonEvent);
                }

                @Override
                public void onPlay() {
                    if (!active) {
                        return;
                    }
                    if (callback != null) {
                        callback.onPlay();
                    }
                }

                @Override
                public void onPause() {
                    if (!active) {
                        return;
                    }
                    if (callback != null) {
                        callback.onPause();
                    }
                }

                @Override
                public void onSkipToNext() {
                    if (!active) {
                        return;
                    }
                    if (callback != null) {
                        callback.onNext();
                    }
                }

                @Override
                public void onSkipToPrevious() {
                    if (!active) {
                        return;
                    }
                    if (callback != null) {
                        callback.onPrevious();
                    }
                }
            });
            mediaSession.setFlags(3);
        }
        mediaSession.setActive(true);
        IntentFilter filter = new IntentFilter(StringResolver.resolve("", ""));
        filter.addAction(StringResolver.resolve("", ""));
        // Maximum priority places this receiver first among ordered-broadcast receivers for these
        // actions.
        filter.setPriority(Integer.MAX_VALUE);
        appCtx.registerReceiver(mediaButtonReceiver, filter);
    }

    /**
     * Returns true for the two key-event actions and the play-pause action, false for anything
     * else, including headset state updates. Only ACTION_DOWN key events reach the listener.
     */
    private boolean handleMediaKey(Intent intent) {
        if (!active) {
            return false;
        }
        String action = intent.getAction();
        if (action != null) {
            if (StringResolver.resolve("", "").equals(action) || StringResolver.resolve("", "").equals(action)) {
                KeyEvent event = intent.getParcelableExtra(StringResolver.resolve("", ""));
                // Null events and ACTION_UP events are still reported as handled but trigger
                // nothing.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            if (callback != null) {
                                callback.onNext();
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            if (callback != null) {
                                callback.onPrevious();
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Every key code other than next and previous goes through click timing.
                        // Example: with lastClickTime 0, a press at 1000 ms stores 1000 and
                        // schedules a single click for 1500; a second press at 1300 cancels it,
                        // sees 300 ≤ 400 and calls onNext instead.
                        default:
                            // A second press within 400 ms counts as a double click
                            AppGlobals.getScheduler().removeCallbacks(singleClickRunnable);
                            long time = System.currentTimeMillis();
                            if (time - lastClickTime > 400) {
                                lastClickTime = time;
                                AppGlobals.getScheduler().postDelayed(singleClickRunnable, 500);
                            } else {
                                // Resetting to 0 makes the next press start a new sequence rather
                                // than count as a third click.
                                lastClickTime = 0;
                                if (callback != null) {
                                    callback.onNext();
                                }
                            }
                            break;
                    }
                }
                return true;
            } else if (StringResolver.resolve("", "").equals(action)) {
                if (callback != null) {
                    callback.onPlayPause();
                }
                return true;
            } else if (StringResolver.resolve("", "").equals(action)) {
                // -1 is used when the extra is absent; any value other than 0 or 1 leaves
                // headsetPlugged unchanged.
                int state = intent.getIntExtra(StringResolver.resolve("", ""), -1);
                switch (state) {
                    case 0:
                        headsetPlugged = false;
                        break;
                    case 1:
                        headsetPlugged = true;
                        break;
                }
            }

        }
        return false;
    }

    /**
     * Checks active when it runs, so a release during the 500 ms delay suppresses onSingleClick.
     */
    private final Runnable singleClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!active) {
                return;
            }
            if (callback != null) {
                callback.onSingleClick();
            }
        }
    };

    /**
     * Starting at 0 means the first press always exceeds the 400 ms gap and counts as a single
     * click.
     */
    private long lastClickTime = 0;


    public interface ButtonListener {
        void onNext();
        void onPrevious();
        void onPlayPause();
        void onPlay();
        void onPause();
        void onSingleClick();
    }

    private class MediaButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The boolean from handleMediaKey is ignored for broadcasts.
            handleMediaKey(intent);
        }
    }
}
