package app.attribution

/**
 * Holds referrer values in a process-wide singleton. referrerValue can be set only inside this
 * object, and InstallReferrerResolver reads it as a cache.
 */
object ReferrerStore {

    private var initialized = false

    var referrerValue: String = ""
        private set
    val referrerUrl: String = ""
    val referrerSource: String = ""

    fun isInitialized(): Boolean = initialized

    // Always null.
    fun getConfig(): ReferrerConfig? = null
}
