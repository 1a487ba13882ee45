/*
 * Ends the process unless a 31-character slice of the app's first signing certificate text matches
 * a constant. verifySignature gets that text from getSafeSignature, which gives an empty string
 * when the proxy check or subclass check trips, or when anything throws. It then compares a
 * random-length prefix or the whole slice. A mismatch or any exception calls halt.
 */
package security.integrity

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import java.lang.reflect.Proxy
import java.util.Arrays
import kotlin.random.Random

object SignatureGuard {
    private val random: Random = Random(System.currentTimeMillis())
    /**
     * Kills its own process and then exits the VM. The throw runs only if both calls return.
     */
    private fun halt() {
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    private fun getSafeSignature(context: Context): String {
        return try {
            when {
                // An empty string makes the substring in verifySignature throw, so each early
                // return here ends in halt.
                isPackageManagerProxied(context) -> return ""
                hasKillerSubclass(context) -> return ""
                else -> getSignatureChars(context)
            }
        } catch (e: Exception) {
            ""
        }
    }

    private fun isPackageManagerProxied(context: Context): Boolean {
        try {
            // Reads the mPM field by reflection. A missing field or a null value throws, and the
            // catch reports that as not proxied.
            val pmField = context.packageManager::class.java.getDeclaredField("mPM")
            pmField.isAccessible = true
            val pm = pmField.get(context.packageManager)
            if (Proxy.isProxyClass(pm::class.java)) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun hasKillerSubclass(context: Context): Boolean {
        val app = context.applicationContext
        // Any application class not named SubApplication counts as a hit before the superclass
        // walk starts.
        if (app::class.java.simpleName != "SubApplication") {
            return true
        }
        var superClass: Class<*>? = app::class.java.superclass
        // Stops at android.app.Application, flagging any ancestor in between whose name contains
        // Killer.
        while (superClass != null && superClass.name != "android.app.Application") {
            if (superClass.name.contains("Killer"))
                return true
            superClass = superClass.superclass
        }

        return false
    }

    private fun getSignatureChars(context: Context): String {
        try {
            val packageInfo: PackageInfo =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            // Only the first certificate counts, and null signatures give an empty string.
            return packageInfo.signatures?.get(0)?.toCharsString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
    }

    @JvmStatic
    @Suppress("ReplaceSubstringWithTake")
    fun verifySignature(context: Context) {
        try {
            // The bounds are 2491 and 2522, giving 31 characters, the constant's length.
            val signature = getSafeSignature(context).substring(2459 + 32, 2500 + 22)
            val real = signature.toByteArray()
            val fake = "93cc8e6f3b39450cb9dde5e6802d6a9".toByteArray()
            // Compares either a random-length prefix or the whole fragment
            if (System.currentTimeMillis() % 2 == 0L) {
                // With 31 bytes the bound is 15, so index is 0 to 14 and 1 to 15 bytes are
                // checked.
                val index = random.nextInt(0, real.size shr 1)
                var x = 134217728
                for (i in 0..index) {
                    if (real[i] != fake[i]) {
                        x = 16
                        break
                    }
                }
                // x keeps its starting value only if every checked byte matched.
                if (x xor 134217728 != 0)
                    halt()
            } else {
                if (!Arrays.equals(fake, real)) {
                    halt()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            halt()
        }
    }
}
