/*
 * Checks the app's signing certificate at runtime and ends the process when the check fails.
 * verifyIntegrity takes a 31-character slice of the certificate string from getSafeSignature. That
 * method returns an empty string when the package manager is a dynamic proxy or the application
 * class chain does not look as expected. An empty or short string makes substring throw, and the
 * catch then terminates the process. Depending on the clock's parity, either a random-length
 * prefix or the whole slice is compared with the expected bytes.
 */
package app.integrity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.lang.reflect.Proxy
import kotlin.random.Random
import kotlin.system.exitProcess

object IntegrityChecker {

    private val timeSeed = Random(System.currentTimeMillis())

    // Compares a fragment of the signing certificate either partially (random prefix) or fully.
    @JvmStatic
    fun verifyIntegrity(context: Context) {
        try {
            // The indices 2250 to 2281 give 31 characters; a shorter string throws and leads to
            // killProcess below.
            val raw = getSafeSignature(context).substring(2250, 2281)
                .toByteArray(Charsets.UTF_8)
            val expected = "e718fa3b4050a70e45a341fa43b34f4".toByteArray(Charsets.UTF_8)

            // An even millisecond value selects the prefix comparison, and an odd one selects the
            // full comparison.
            val fast = System.currentTimeMillis() % 2 == 0L
            if (fast) {
                // With 31 bytes, size / 2 is 15, so end falls in 0 to 14; the inclusive loop
                // compares 1 to 15 bytes, for example end = 4 checks indices 0 to 4.
                val end = timeSeed.nextInt(0, raw.size / 2)
                var match = true
                for (i in 0..end) {
                    if (raw[i] != expected[i]) {
                        match = false
                        break
                    }
                }
                if (!match) killProcess()
            } else {
                if (!expected.contentEquals(raw)) {
                    killProcess()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            killProcess()
        }
    }

    /**
     * Returning Nothing lets the compiler treat calls as terminating; exitProcess runs if
     * killProcess returns.
     */
    private fun killProcess(): Nothing {
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    private fun isProxiedPackageManager(context: Context): Boolean {
        try {
            val packageManager = context.packageManager
            // Reads the hidden mPM field by reflection; if the field is missing or inaccessible,
            // the exception is logged and the result is false.
            val field = packageManager.javaClass.getDeclaredField("mPM")
            field.isAccessible = true
            val pmObj = field.get(packageManager)
            val clz = pmObj.javaClass
            if (Proxy.isProxyClass(clz)) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun hasKillerSuperclass(context: Context): Boolean {
        val appContext = context.applicationContext

        // Any application class whose simple name differs from SubApplication counts as a failure.
        if (appContext.javaClass.simpleName != "SubApplication") {
            return true
        }

        var clazz: Class<*>? = appContext.javaClass.superclass
        // Walks up to android.app.Application and flags any superclass whose name contains
        // "Killer".
        while (clazz != null && clazz.name != "android.app.Application") {
            val className = clazz.name
            if (className.contains("Killer")) {
                return true
            }
            clazz = clazz.superclass
        }
        return false
    }

    /**
     * Uses only the first signature; a missing package or an empty signature array yields an empty
     * string.
     */
    private fun readSignature(context: Context): String = try {
        context.packageManager.getPackageInfo(
            context.packageName, PackageManager.GET_SIGNATURES
        ).signatures?.get(0)?.toCharsString() ?: ""
    } catch (_: PackageManager.NameNotFoundException) {
        ""
    }

    private fun getSafeSignature(context: Context): String {
        return try {
            // Returning an empty string here makes the substring call in verifyIntegrity throw, so
            // either detection ends the process.
            if (isProxiedPackageManager(context)) return ""
            if (hasKillerSuperclass(context)) return ""
            readSignature(context)
        } catch (e: Exception) {
            ""
        }
    }
}
