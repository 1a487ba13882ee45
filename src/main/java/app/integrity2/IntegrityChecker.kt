/*
 * Checks at runtime that the app is signed with an expected certificate and ends the process
 * otherwise. verifySignature reads the signing certificate as hex characters through
 * getSafeSignature. That helper returns an empty string instead if the package manager's inner
 * object is a reflection proxy or the application class fails the name checks. A 31-character
 * slice of the string is compared against a fixed value, and any mismatch or exception leads to
 * killProcess.
 */
package app.integrity2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.lang.reflect.Proxy
import kotlin.random.Random

object IntegrityChecker {

    fun verifySignature(context: Context) {
        try {
            val sigStartOffset = 680
            val sigLength = 711 - 680 // 31

            // An empty result from getSafeSignature makes substring throw, and the catch below
            // then kills the process, so a detected proxy or class-name failure ends the same way
            // as a wrong signature.
            val rawSignature = getSafeSignature(context)
            val currentMeat = rawSignature.substring(sigStartOffset, sigStartOffset + sigLength)

            val expectedMeat = "82020f003082020a028202010094295"
            val currentBytes = currentMeat.toByteArray()
            val expectedBytes = expectedMeat.toByteArray()

            // Clock parity picks one of two comparisons; both reach killProcess on the same
            // inputs.
            if (System.currentTimeMillis() % 2 == 0L) {
                // مقارنة جميع البايتات؛ تبقى القيمة 1 shl 27 إذا تطابقت كلها
                var bitmask = 1 shl 27

                if (currentBytes.size != expectedBytes.size) {
                    bitmask = bitmask or 0x10
                } else {
                    for (i in currentBytes.indices) {
                        if (currentBytes[i] != expectedBytes[i]) {
                            bitmask = bitmask or 0x10
                            break
                        }
                    }
                }

                // The xor with 1 shl 27 (134217728) is non-zero only when the 0x10 bit was set by
                // a length or byte difference.
                if ((bitmask xor (1 shl 27)) != 0) {
                    killProcess()
                }
            } else {
                // يتم تنفيذ نفس الشرط ولكن بنمط مختلف
                if (!expectedBytes.contentEquals(currentBytes)) {
                    killProcess()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            killProcess()
        }
    }

    private fun killProcess() {
        // System.exit and the throw run only if the kill call returns, so killProcess never
        // returns normally.
        Process.killProcess(Process.myPid())
        System.exit(0)
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    private fun getSafeSignature(context: Context): String {
        try {
            if (isPackageManagerProxied(context)) {
                return ""
            }

            if (hasKillerSuperclass(context)) {
                return ""
            }

            return getSignatureChars(context)

        } catch (e: Exception) {
            return ""
        }
    }

    private fun isPackageManagerProxied(context: Context): Boolean {
        try {
            // Reads the private mPM field of the PackageManager implementation; any reflection
            // failure counts as not proxied.
            val field = context.packageManager.javaClass.getDeclaredField("mPM")
            field.isAccessible = true
            val pm = field.get(context.packageManager)
            return Proxy.isProxyClass(pm.javaClass)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun hasKillerSuperclass(context: Context): Boolean {
        val app = context.applicationContext
        // Any application class not named SubApplication counts as failing; otherwise superclasses
        // are walked up to android.app.Application, flagging any whose name contains Killer.
        if (app.javaClass.simpleName != "SubApplication") {
            return true
        }
        var superClass: Class<*>? = app.javaClass.superclass
        while (superClass != null && superClass.name != "android.app.Application") {
            if (superClass.name.contains("Killer")) {
                return true
            }
            superClass = superClass.superclass
        }
        return false
    }

    private fun getSignatureChars(context: Context): String {
        try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            // Only the first signature is used; null signatures give an empty string, while an
            // empty array throws here and getSafeSignature turns that into an empty string.
            return packageInfo.signatures?.get(0)
                ?.toCharsString() ?: ""
        } catch (_: PackageManager.NameNotFoundException) {
            return ""
        }
    }

    private val random: Random = Random(System.currentTimeMillis())
}
