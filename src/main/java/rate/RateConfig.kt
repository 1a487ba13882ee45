/*
 * Immutable holder in which title and name may be null; the getters return all three constructor
 * values unchanged.
 */
package rate

/** The rate dialog's settings: a title in place of the app-name one, the app's name, and whether a 5 opens the store. */
class RateConfig(private val title: String?, private val name: String?, private val openStore: Boolean) {
    fun customTitle(): String? = title
    fun appName(): String? = name
    fun canOpenStore(): Boolean = openStore
}
