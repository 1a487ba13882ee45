/*
 * Shows an update dialog built from stored JSON update info, gated by a prompt counter kept in
 * preferences. checkAndShow prompts only when the counter is 0 or 6, and otherwise increments it
 * up to 7. "Later" sets the counter to 1. After that, the next five calls step it from 2 to 6, and
 * the sixth call prompts again. Accepting stores the version and resets the counter to 0, so the
 * same or an older version is not offered again. A counter of 7 or more stays fixed and never
 * leads to a prompt here.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import resources.StringIds;
import resources.StyleIds;

import org.json.JSONObject;

import app.res.StringResolver;
import app.config3.PrefsHelper;
import app.util2.AppUtils;
import app.report.ErrorReporter;

public class UpdatePrompter {

	private void showUpdateDialog(final Context context, final String url, String title, String message, final int version, boolean cancelable) {
		try {
			// The flag only selects the dialog style; it does not set whether the dialog can be
			// cancelled.
			AlertDialog.Builder builder = new AlertDialog.Builder(context, (cancelable) ? StyleIds.primaryDialog : StyleIds.secondaryDialog);
			if (TextUtils.isEmpty(title)) {
				builder.setTitle(StringIds.updateTitle);
			}
			else {
				builder.setTitle(title);
			}
			builder.setMessage(message);
			builder.setPositiveButton(StringIds.updateAction, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int id) {
					// The version is stored before the link opens, so the prompt is suppressed for
					// this version even if opening the link fails.
					PrefsHelper.setAcceptedVersion(context, version);
					AppUtils.launchViewIntent(context, url);
					PrefsHelper.setPromptCounter(context, 0);
				}
			});
			builder.setNegativeButton(StringIds.laterAction, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int id) {
					PrefsHelper.setPromptCounter(context, 1);
					dlg.dismiss();
				}
			});
			Dialog dlg = builder.create();
			// A touch outside cannot dismiss the dialog and leave the counter unchanged.
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
		}
		catch (Exception e) {
			ErrorReporter.getInstance().report(context, e);
		}
	}

	public void checkAndShow(Context context, boolean firstLaunch) {
		int state = PrefsHelper.getPromptCounter(context);

		if (state == 0 || state == 6) {
			String json = PrefsHelper.getUpdateInfo(context);
			// Missing or empty update info means nothing is shown.
			if (json != null && !json.equals("")) {
				try {
					JSONObject obj = new JSONObject(json);

					// The installed-package check only runs below Android 11
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && AppUtils.isPackageInstalled(context, obj.getString(StringResolver.resolve("", "")))) {
						// An installed package named in the info suppresses the prompt.
						return;
					}
					int type = obj.getInt(StringResolver.resolve("", ""));
					// Only types 1 and 3 are prompted.
					if (type != 1 && type != 3) {
						return;
					}
					int version = obj.getInt(StringResolver.resolve("", ""));
					if (version > PrefsHelper.getAcceptedVersion(context)) {
						String url = obj.optString(StringResolver.resolve("", ""));
						String message = obj.optString(StringResolver.resolve("", ""));
						showUpdateDialog(context, url, obj.optString(StringResolver.resolve("", "")), message, version, firstLaunch);
					}
				}
				catch (Throwable e) {
					// Missing required keys make getInt or getString throw, and that error is
					// reported here instead of being shown.
					ErrorReporter.getInstance().report(context, e);
				}
			}
		}
		else {
			// Counters from 1 to 5 advance by one per call; 6 is reached and then triggers a
			// prompt on the next call.
			if (state < 7) {
				PrefsHelper.setPromptCounter(context, ++state);
			}
		}
	}
}
