/*
 * Checks that the app's package name equals an expected string resource, throws a RuntimeException
 * if it does not, and skips the check after it has once passed.
 */
package app.adconfig

import android.content.Context
import app.ads3.AdResources

private var verified: Boolean? = null

fun Context.verifyAdConfig() {
    if (verified == true) return
    val expected = getString(AdResources.expectedPackageName)
    if (packageName != expected) {
        throw RuntimeException("ad config error")
    }
    verified = true
}
