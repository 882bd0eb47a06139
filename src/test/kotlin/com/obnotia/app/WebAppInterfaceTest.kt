/*
 * Checks the JavaScript bridge that MainActivity registers as ObnotiaApp and the market lookups
 * behind it. Each bridge call is judged by its visible effect: a toast, an Adjust or Branch log
 * line, or locale preferences.
 */
package com.obnotia.app

import com.obnotia.app.controller.CozyWebAppInterface
import com.obnotia.app.controller.activity.MainActivity
import com.obnotia.app.data.cookiePolicyPathMap
import com.obnotia.app.data.getMarketCookiePolicyUrl
import com.obnotia.app.data.getMarketPath
import com.obnotia.app.data.markets
import com.obnotia.app.util.PreferenceKey
import kotlinx.android.synthetic.main.activity_main.*
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WebAppInterfaceTest {

    /**
     * Fresh preferences per test, because onMarketLoaded writes the locale keys.
     */
    @Before
    fun freshPreferences() = resetPreferences()

    @Test
    fun pageScriptReachesTheBridge() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bridge = shadowOf(main.webView).getJavascriptInterface("ObnotiaApp") as CozyWebAppInterface
        ShadowLog.clear()

        bridge.showMessage("Booking saved")
        assertEquals("Booking saved", ShadowToast.getTextOfLatestToast())
        bridge.trackAdjustEvent("abc123")
        assertEquals(listOf("trackEvent abc123 partner={} callback={}"), logs("Adjust"))
        bridge.trackBranchEvent("booking_done")
        assertEquals(listOf("logEvent booking_done"), logs("Branch"))

        bridge.onMarketLoaded("{\"marketCode\":\"fr\"}")
        assertEquals("fr", prefs().readString(PreferenceKey.LOCALE_LANGUAGE.value))
        assertEquals("FR", prefs().readString(PreferenceKey.LOCALE_COUNTRY.value))
        // An unknown market code falls back to language en with an empty country.
        bridge.onMarketLoaded("{\"marketCode\":\"zz\"}")
        assertEquals("en", prefs().readString(PreferenceKey.LOCALE_LANGUAGE.value))
        assertEquals("", prefs().readString(PreferenceKey.LOCALE_COUNTRY.value))

        try {
            // A body without marketCode throws JSONException instead of picking a default.
            bridge.onMarketLoaded("{}")
            throw AssertionError("a body without marketCode must throw")
        } catch (expected: JSONException) {
        }
    }

    @Test
    fun marketIsFoundByCountryThenLanguageThenDefault() {
        // Lookup tries country first (en-IE gives uk), then language (fr-BE gives fr), else the
        // default en (ja-JP).
        assertEquals("us", Locale("en", "US").getMarketPath())
        assertEquals("uk", Locale("en", "IE").getMarketPath())
        assertEquals("fr", Locale("fr", "BE").getMarketPath())
        assertEquals("en", Locale("ja", "JP").getMarketPath())
    }

    @Test
    fun cookiePolicyUrlUsesMarketCodeAndMarketLanguage() {
        assertEquals("https://app.stayfinder.example/de/cookie-richtlinie", Locale.GERMANY.getMarketCookiePolicyUrl())
        assertEquals("https://app.stayfinder.example/en/cookie-policy", Locale.JAPAN.getMarketCookiePolicyUrl())
        // Every language used by a market has a cookie policy path, so no market lacks one.
        assertTrue(markets.values.flatMap { it.values }.all { cookiePolicyPathMap.containsKey(it.locale.language) })
    }
}
