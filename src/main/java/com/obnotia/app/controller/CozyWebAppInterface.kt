/*
 * Bridges a WebView's JavaScript to native code through @JavascriptInterface methods: the page can
 * show toasts, log Adjust events by raw code, log Branch events by name, and hand over market data
 * whose locale is saved to preferences.
 */
package com.obnotia.app.controller

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.obnotia.app.analytics.AnalyticManager
import com.obnotia.app.data.locale
import com.obnotia.app.model.MarketArgs
import com.obnotia.app.util.PreferenceKey
import com.obnotia.app.util.PreferenceManager
import io.branch.referral.util.BranchEvent

class CozyWebAppInterface(private val mContext: Context) {

    /** Show a toast from the web page  */
    @JavascriptInterface
    fun showMessage(message: String) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
    }

    @JavascriptInterface
    fun trackAdjustEvent(event: String) { //event is adjust token
        // The string is used as the Adjust event code itself, with no partner or callback
        // parameters.
        AnalyticManager.trackEvent(event)
    }

    @JavascriptInterface
    fun trackBranchEvent(eventName: String) {
        BranchEvent(eventName).logEvent(mContext)
    }

    /** Persist market's locale to shared preference */
    @JavascriptInterface
    fun onMarketLoaded(marketArgsJSONString: String) {
        // Parses the JSON into MarketArgs, then derives a Locale whose language and country are
        // saved under separate keys with two writes.
        val args = MarketArgs.fromJSON(marketArgsJSONString)
        val loc = args.locale()
        PreferenceManager
            .getInstance(mContext)
            .writeString(PreferenceKey.LOCALE_LANGUAGE.value, loc.language)
        PreferenceManager
            .getInstance(mContext)
            .writeString(PreferenceKey.LOCALE_COUNTRY.value, loc.country)
    }
}
