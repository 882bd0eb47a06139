/*
 * Drives MainActivity under Robolectric to check its WebView: cookies restored at start and
 * dropped after two hours, the settings and JavaScript bridge it installs, how its WebViewClient
 * routes links, stores cookies and handles errors and HTTP auth, how Back walks history, and how
 * the Firebase token reaches Adjust. Before each test FIRST_TIME_LOADED is set to false so no
 * terms screen is requested, and start() writes the cookie preferences before the activity is
 * created, because restoring happens during start-up.
 */
package com.obnotia.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebViewClient
import com.obnotia.app.controller.CozyWebAppInterface
import com.obnotia.app.controller.activity.MainActivity
import com.obnotia.app.controller.activity.TWO_HOURS
import com.obnotia.app.model.AppConstant
import com.obnotia.app.util.PreferenceKey
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboWebSettings
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val base = "https://android.booking.example/us"

    @Before
    fun laterLaunch() {
        // Must come first so prefs() opens this test's application preferences and not those of an
        // earlier test.
        resetPreferences()
        prefs().writeBoolean(PreferenceKey.FIRST_TIME_LOADED.value, false)
    }

    @After
    fun resetUserAgent() {
        // The override is static in RoboWebSettings, so it is cleared to keep one test's value out
        // of the next.
        RoboWebSettings.setDefaultUserAgentOverride(null)
    }

    private fun start(savedCookies: String, savedAgo: Long): ActivityController<MainActivity> {
        prefs().writeString(PreferenceKey.COOKIES.value, savedCookies)
        // Dates the save savedAgo milliseconds back; for example 60_000 makes the cookies one
        // minute old.
        prefs().writeLong(PreferenceKey.COOKIE_SAVE_TIMESTAMP, System.currentTimeMillis() - savedAgo)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun client(main: MainActivity): WebViewClient = main.webView.webViewClient

    @Test
    fun resumeRestoresCookiesAndLoadsTheMarketPageOnce() {
        // The expected agent below is this string without "; wv", so the app must strip that
        // marker.
        RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux; Android 15; wv) Chrome/120")
        val controller = start("sid=abc", 60_000)
        val main = controller.get()
        assertEquals(base, AppConstant.CC_BASE_URL)
        assertEquals(base, shadowOf(main.webView).lastLoadedUrl)
        assertEquals("sid=abc", CookieManager.getInstance().getCookie(base))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
        with(main.webView.settings) {
            assertTrue(javaScriptEnabled && domStorageEnabled)
            assertEquals("Mozilla/5.0 (Linux; Android 15) Chrome/120", userAgentString)
        }
        assertTrue(shadowOf(main.webView).getJavascriptInterface("ObnotiaApp") is CozyWebAppInterface)
        // Counts registrations of the Adjust web bridge by its log lines; exactly one is expected.
        assertEquals(1, logs("AdjustBridge").size)

        main.webView.loadUrl("$base/hotel/7")
        // After the user moves on, a pause and resume must not reload the base page; the last URL
        // stays the hotel page.
        controller.pause().resume()
        assertEquals("$base/hotel/7", shadowOf(main.webView).lastLoadedUrl)
    }

    @Test
    fun sessionCookiesAreClearedFromTwoHoursOn() {
        // At an age of exactly TWO_HOURS the cookies are dropped, at one minute less they are
        // restored, so any age of TWO_HOURS or more clears them.
        start("sid=abc", TWO_HOURS)
        assertNull(CookieManager.getInstance().getCookie(base))
        start("sid=abc", TWO_HOURS - 60_000)
        assertEquals("sid=abc", CookieManager.getInstance().getCookie(base))
    }

    @Test
    fun searchIsLoggedAndStaysInTheApp() {
        val main = start("a=1", 0).get()
        ShadowLog.clear()
        val url = "$base/search?city=paris"
        // false means the WebView keeps loading the search page itself.
        assertFalse(client(main).shouldOverrideUrlLoading(main.webView, url))
        // The URL reaches viewModel through a posted update, so the main looper must run before it
        // is read.
        idle()
        assertEquals(url, main.viewModel.url)
        assertEquals(listOf("trackEvent fujgig partner={} callback={}"), logs("Adjust"))
        // One search gives one Adjust event and two Branch events, one lower-case and one
        // upper-case.
        assertEquals(listOf("logEvent search", "logEvent SEARCH"), logs("Branch"))
    }

    @Test
    fun linksRouteBySearchThenRedirectThenStay() {
        val main = start("a=1", 0).get()
        val client = client(main)
        // A URL holding both search and redirect stays in the WebView and starts nothing, so
        // search is checked before redirect.
        assertFalse(client.shouldOverrideUrlLoading(main.webView, "$base/search/redirect?to=x"))
        assertNull(shadowOf(main).nextStartedActivity)

        // A redirect on another host is consumed and handed to a browser as a BROWSABLE
        // ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(main.webView, "https://partner.example/redirect?id=1"))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertEquals(Uri.parse("https://partner.example/redirect?id=1"), intent.data)

        assertTrue(client.shouldOverrideUrlLoading(main.webView, "intent://partner/redirect#Intent;end"))
        assertNull(shadowOf(main).nextStartedActivity)

        assertFalse(client.shouldOverrideUrlLoading(main.webView, "$base/hotel/7"))
        idle()
        assertEquals("$base/hotel/7", main.viewModel.url)

        // Pages on other hosts, searches included, leave the app and its JavaScript bridges.
        for (url in listOf("https://partner.example/offer", "https://maps.example/search?q=x")) {
            // Each foreign page opens outside the app and viewModel keeps the last in-app URL.
            assertTrue(client.shouldOverrideUrlLoading(main.webView, url))
            assertEquals(Uri.parse(url), shadowOf(main).nextStartedActivity.data)
        }
        idle()
        assertEquals("$base/hotel/7", main.viewModel.url)
    }

    @Test
    fun pageEventsStoreCookiesHideOnHostLookupAndAnswerAuth() {
        val main = start("a=1", 0).get()
        val client = client(main)
        CookieManager.getInstance().setCookie(base, "sid=new")
        // Copies the cookie manager's cookies for the base URL into preferences; here the old a=1
        // and the new sid=new give "a=1; sid=new".
        client.onPageFinished(main.webView, base)
        assertEquals("a=1; sid=new", prefs().readString(PreferenceKey.COOKIES.value))
        assertTrue(System.currentTimeMillis() - prefs().readLong(PreferenceKey.COOKIE_SAVE_TIMESTAMP) < 60_000)

        // Only ERROR_HOST_LOOKUP hides the WebView; a timeout leaves it visible.
        client.onReceivedError(main.webView, WebViewClient.ERROR_TIMEOUT, "timeout", base)
        idle()
        assertEquals(View.VISIBLE, main.webView.visibility)
        client.onReceivedError(main.webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", base)
        idle()
        assertEquals(View.INVISIBLE, main.webView.visibility)

        var answer: List<String>? = null
        // Records which method the client called; cancel records an empty list so the two outcomes
        // differ.
        val handler = object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) {
                answer = listOf(username, password)
            }

            override fun cancel() {
                answer = emptyList()
            }
        }
        // The app's own host gets the configured credentials; any other host is cancelled.
        client.onReceivedHttpAuthRequest(main.webView, handler, "android.booking.example", "realm")
        assertEquals(listOf("YOUR_HTTP_AUTH_USER", "YOUR_HTTP_AUTH_PASSWORD"), answer)
        client.onReceivedHttpAuthRequest(main.webView, handler, "partner.example", "realm")
        assertEquals(emptyList<String>(), answer)
    }

    @Test
    fun backGoesToTheLastBasePageElseLeaves() {
        val main = start("a=1", 0).get()
        // History becomes base, offer, offer/2, with the last entry current.
        shadowOf(main.webView).pushEntryToHistory(base)
        shadowOf(main.webView).pushEntryToHistory("https://partner.example/offer")
        shadowOf(main.webView).pushEntryToHistory("https://partner.example/offer/2")
        // Back jumps over the two foreign pages straight to index 0, the last base page, not one
        // step.
        main.onBackPressed()
        assertEquals(0, main.webView.copyBackForwardList().currentIndex)
        assertFalse(main.isFinishing)

        // On the base page with nothing earlier, Back finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun firebaseTokenBecomesAdjustPushToken() {
        start("a=1", 0)
        // single() fails unless the token was fetched exactly once at start; Adjust must get that
        // same value.
        val token = logs("FirebaseMessaging").single().removePrefix("token ")
        assertEquals(listOf("setPushToken $token"), logs("Adjust").filter { it.startsWith("setPushToken") })
    }
}
