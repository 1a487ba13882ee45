/*
 * Singleton that routes download task callbacks. Status changes show a notification and updates
 * refresh it, both through NotificationHelper using the application context from DownloadQueue
 * rather than a caller's context. Failures send reporting events, and verification runs an FFmpeg
 * command asynchronously.
 */
package app.dialogs;

import android.content.Context;

import videodownloader.downloader.videoplayer.activity.FirstSightActivity;

import app.config2.DownloadQueue;
import app.util2.EventSender;
import app.util3.AbstractDownloadTask;
import app.util3.EventReporter;
import app.res.StringResolver;
import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Singleton that forwards download task callbacks to notifications,
 * event reporting and mobile-ffmpeg.
 */
public class EventHandler extends AbstractDownloadTask {

	private static EventHandler instance;

	/**
	 * Not synchronized, unlike ConfigProvider.getInstance.
	 */
	public static EventHandler getInstance() {
		if (instance == null) {
			instance = new EventHandler();
		}
		return instance;
	}

	@Override
	public void onStatusUpdate(BaseDownloadTask task) {
		NotificationHelper.getInstance().showNotification(DownloadQueue.getAppContext(), task);
	}

	@Override
	public void updateNotification(BaseDownloadTask task) {
		NotificationHelper.getInstance().refreshNotification(DownloadQueue.getAppContext(), task);
	}

	@Override
	public void recordFailure(Context context, BaseDownloadTask task) {
		EventSender.send(context, StringResolver.resolve("", ""));
		EventReporter.sendDirect(context,
				StringResolver.resolve("", ""),
				StringResolver.resolve("", ""));

		// Two further events are sent only once FirstSightActivity.firstProcessDone is set, so
		// failures before that point produce only the first two.
		if (FirstSightActivity.firstProcessDone) {
			EventReporter.sendDirect(context,
					StringResolver.resolve("", ""),
					StringResolver.resolve("", ""));
			EventReporter.sendDirect(context,
					StringResolver.resolve("", ""),
					StringResolver.resolve("", ""));
		}

	}

	@Override
	public void startVerification(String key, BaseDownloadTask task) {
		// The key is run as the FFmpeg command. When it completes, moveDownloadedFile receives the
		// task and FFmpeg's return code, and the execution id is discarded.
		com.arthenica.mobileffmpeg.FFmpeg.executeAsync(key, (id, returnCode) -> moveDownloadedFile(task, returnCode));
	}

}
