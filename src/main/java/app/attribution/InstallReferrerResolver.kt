/*
 * Looks up an install referrer string by querying a content provider for a row keyed by the given
 * app id. fetchReferrer first returns ReferrerStore's value if it is non-empty. Otherwise it picks
 * the first of three provider authorities the package manager can resolve, queries its referrer,
 * flag and timestamp columns, and returns the first row's referrer. Each way the lookup can come
 * up short returns a fixed string or the exception's message instead of throwing: no provider, an
 * empty referrer, no row, or an exception.
 */
package app.attribution

import android.content.Context
import android.database.Cursor
import android.net.Uri

class InstallReferrerResolver {

    private val facebookProvider = "com.facebook.katana.provider.InstallReferrerProvider"
    private val instagramProvider = "com.instagram.contentprovider.InstallReferrerProvider"
    private val facebookLiteProvider = "com.facebook.lite.provider.InstallReferrerProvider"

    private val referrerColumn = "install_referrer"
    private val timestampColumn = "actual_timestamp"
    private val ctColumn = "is_ct"

    private var cachedReferrer = ""

    private fun isNonEmpty(referrer: String?): Boolean {
        if (referrer == null) {
            return false
        }
        return referrer.length != 0
    }

    /**
     * Any exception from the package manager is treated as the provider not being installed.
     */
    private fun isProviderInstalled(applicationContext: Context, authority: String): Boolean {
        var installed = false
        try {
            if (applicationContext.packageManager.resolveContentProvider(authority, 0) != null) {
                installed = true
            }
        } catch (e: Exception) {
            // swallow exception
        }
        return installed
    }

    fun fetchReferrer(context: Context, fbAppId: String): String? {
        val stored = ReferrerStore.referrerValue
        // A non-empty stored value short-circuits the lookup, so no provider is queried.
        if (stored.length > 0) {
            return stored
        }

        var cursor: Cursor? = null
        try {
            // The authorities are tried in a fixed order, and only the first one that resolves is
            // queried, even if its row turns out empty.
            val uri: Uri = if (isProviderInstalled(context, facebookProvider)) {
                Uri.parse("content://$facebookProvider/$fbAppId")
            } else if (isProviderInstalled(context, instagramProvider)) {
                Uri.parse("content://$instagramProvider/$fbAppId")
            } else if (isProviderInstalled(context, facebookLiteProvider)) {
                Uri.parse("content://$facebookLiteProvider/$fbAppId")
            } else {
                // The return happens inside try, so finally still runs, with cursor still null.
                return "FTFMIRCP"
            }

            cursor = context.contentResolver.query(
                uri,
                arrayOf(referrerColumn, ctColumn, timestampColumn),
                null,
                null,
                null
            )

            if (cursor != null && cursor.moveToFirst()) {
                // If the referrer column is missing, getColumnIndex gives -1, getString throws,
                // and control goes to the catch block.
                val rawReferrer = cursor.getString(cursor.getColumnIndex(referrerColumn))
                if (isNonEmpty(rawReferrer)) {
                    return rawReferrer
                }
                // A row exists, but its referrer is null or empty.
                return "IMIR"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The message may be null, which the String? return type allows.
            return e.message
        } finally {
            // The cursor is closed on every path, including the early returns inside the try
            // block.
            cursor?.close()
        }
        // Reached when the query returns a null or empty cursor.
        return "FTRMIRFFBAI"
    }
}
