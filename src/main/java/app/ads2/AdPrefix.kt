/*
 * Wraps an ad ID prefix string; with no equals or hashCode, instances compare by identity.
 */
package app.ads2

class AdPrefix(private val name: String) {
    fun getPrefix(): String = name
}
