package app.attribution

import k8.p_2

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
    p_2.N(this, "gclid", false, 2, null) -> 1
    p_2.N(this, "applovin", false, 2, null) -> 4
    p_2.N(this, "moloco", false, 2, null) -> 6
    isSocialAppLink() -> 3
    p_2.T(this, "utm_medium=organic", false, 2, null) ||
        p_2.T(this, "utm_medium=(not%20set)", false, 2, null) -> 0
    else -> 99
}

fun String?.isSocialAppLink(): Boolean {
    // Null or empty input never counts as a social link.
    if (this.isNullOrEmpty()) return false
    // && binds tighter than ||, so the last clause needs both "data" and "nonce".
    return p_2.T(this, "apps.facebook.com", false, 2, null) ||
           p_2.T(this, "apps.instagram.com", false, 2, null) ||
           p_2.T(this, "data", false, 2, null) && p_2.T(this, "nonce", false, 2, null)
}
