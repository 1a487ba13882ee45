package app.attribution

/** A stored referrer override (the store keeps none). */
class ReferrerConfig(val url: String)
