/*
 * Builds a feedback email from the user's text, one line per tag and a bracketed device summary.
 * It attaches the given photo URIs and any non-empty log file, then hands the email to a mail app,
 * preferring Gmail over the stock email app as reported by PackageChecker. Every failure is caught
 * and printed, so the method never throws but may end without launching anything.
 */
package app.media2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale
import java.util.Properties
import java.util.TimeZone

object FeedbackSender {

    private fun getAppVersion(context: Context): String {
        var flutterVersion = ""
        var appVersion = ""
        try {
            var properties = Properties()
            properties.load(context.assets.open("config.properties"))
            // Both parts are filled only when the asset has a version key. Otherwise, or if the
            // asset cannot be opened, the result is empty.
            if( properties.containsKey("version") ) {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName ?: ""
                flutterVersion = properties.getProperty("version")
            }
        } catch ( err: Throwable ) {
            err.printStackTrace();
        }
        // The two parts are joined with no separator: versionName 1.0 and property 5 give 1.05.
        return appVersion + flutterVersion;
    }

    private fun getLocale(context: Context): Locale {
        // From API 24 the configuration holds a locale list, and its first entry is the preferred
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.resources.configuration.locales[0]
        } else {
            return context.resources.configuration.locale
        }
    }

    fun sendFeedbackEmail(context: Activity, content: String, photoUri: ArrayList<Uri>?, logFile: File?, feedbackEmail: String, feedbackTitle: String, tags: ArrayList<String>) {
        val info = StringBuilder(content)
        info.append("\n")
        for(tag in tags) {
            info.append("Tag: " + tag)
            info.append("\n")
        }
        info.append("\n\n")

        // The summary reads like (App <version>, Model <brand> <model>, <release>, Screen
        // 1080x2400, en_US, en_US, <zone>), with the activity locale followed by the application
        // locale.
        info.append("(App " + getAppVersion(context))

        var appModel = "," + " Model "
        info.append(appModel + Build.BRAND + " " + Build.MODEL)

        info.append(", " + Build.VERSION.RELEASE)

        var strScreen = "," + " Screen "
        strScreen += DisplayUtils.getScreenWidth(context).toString() + "x"
        strScreen += DisplayUtils.getScreenHeight(context)
        info.append(strScreen)

        info.append(", ")
        var locale = getLocale(context)
        if( null != locale ) {
            info.append(locale.getLanguage() + "_" + locale.getCountry())
            info.append(", ")
        }
        var application: Context? = context.getApplicationContext();
        if (null != application) {
            locale = getLocale(application)
            if (null != locale) {
                info.append(locale.getLanguage() + "_" + locale.getCountry())
                info.append(", ")
            }
        }
        info.append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)).append(")")

        try {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.type = "application/octet-stream"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(feedbackEmail))
            intent.putExtra(Intent.EXTRA_SUBJECT, feedbackTitle)
            intent.putExtra(Intent.EXTRA_TEXT, info.toString())
            var uris = ArrayList<Uri>()
            if( null != photoUri ) {
                for( uri in photoUri ) {
                    if( null != uri ) {
                        uris.add(uri)
                    }
                }
            }
            // Missing or empty logs are skipped. getUriForFile throws when no FileProvider is
            // registered under the package name plus .provider, and the email is then abandoned.
            if( null != logFile && logFile.exists() && logFile.length() > 0L ) {
                val photo = FileProvider.getUriForFile(context, context.getApplication().getPackageName() + ".provider", logFile)
                uris.add(photo)
            }
            if( !uris.isEmpty() ) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }

            // Each check scans the installed package list. If neither app is found, the intent
            // stays implicit.
            if (PackageChecker.isPackageInstalled(context, "com.google.android.gm")) {
                intent.setPackage("com.google.android.gm")
            } else if (PackageChecker.isPackageInstalled(context, "com.android.email")) {
                intent.setPackage("com.android.email")
            }
            // A pinned package that cannot handle the intent makes this null, and nothing is
            // launched. The result returns to the activity under request code 651.
            if ( intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivityForResult(intent, 651)
            }

        } catch (err: Throwable) {
            err.printStackTrace()
        }
    }
}
