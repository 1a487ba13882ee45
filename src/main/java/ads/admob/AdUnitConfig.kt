/*
 * Holds an ad unit's AdPrefix type together with its id and key strings.
 */
package ads.admob

import app.ads2.AdPrefix

class AdUnitConfig(val admobType: AdPrefix, val adId: String, val adKey: String)
