/*
 * Holds fixed request codes, the host name and URLs; the base URL getter reads the default locale
 * on every access, so a locale change alters later reads.
 */
package com.obnotia.app.model

import com.obnotia.app.data.getMarketPath
import java.util.Locale

object AppConstant {

    const val REQUEST_CODE_TERMS = 1
    const val REQUEST_CODE_ERROR = 0

    const val BASE_HOST = "android.booking.example"

    val CC_BASE_URL: String
        get() {
            val locale = Locale.getDefault()
            return "https://$BASE_HOST/${locale.getMarketPath()}"
        }

    val CC_DEBUG_URL: String
        get() = "https://$BASE_HOST/api/logDebugData"

    const val ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN"
    /**
     * Unlike the URL getters, this value has no scheme prefix.
     */
    const val SEARCH_URL = "$BASE_HOST/fr/search"
}
