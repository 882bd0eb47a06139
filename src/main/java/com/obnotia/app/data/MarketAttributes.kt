/*
 * Pairs a locale with a market code and builds URL path segments from them, including a
 * cookie-policy path chosen by the locale's language.
 */
package com.obnotia.app.data

import java.util.Locale

class MarketAttributes(
    val locale: Locale,
    val marketCode: String
) {
    val marketPathSegment: String
        get() = marketCode

    val cookiePolicyPathSegment: String
        get() = "/$marketPathSegment/${cookiePolicyPathMap[locale.language]}"
}
