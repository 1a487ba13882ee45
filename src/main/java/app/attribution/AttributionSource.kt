package app.attribution

/**
 * Heuristic traffic source classifier.
 *
 * Detection order:
 * 1. "gclid" → 1
 * 2. "applovin" → 4
 * 3. "moloco" → 6
 * 4. Social app links (Facebook/Instagram) → 3
 * 5. "utm_medium=organic" / "(not%20set)" → 0
 * 6. otherwise → 99
 */
fun String.classifyTrafficSource(): Int = when {
    // The first matching branch wins, so later checks apply only when every earlier one fails.
    startsWith("gclid") -> 1
    startsWith("applovin") -> 4
    startsWith("moloco") -> 6
    isSocialAppLink() -> 3
    contains("utm_medium=organic") ||
        contains("utm_medium=(not%20set)") -> 0
    else -> 99
}

fun String?.isSocialAppLink(): Boolean {
    // Null or empty input never counts as a social link.
    if (this.isNullOrEmpty()) return false
    // && binds tighter than ||, so the last clause needs both "data" and "nonce".
    return contains("apps.facebook.com") ||
           contains("apps.instagram.com") ||
           contains("data") && contains("nonce")
}
