/*
 * Checks app-wide wiring under Robolectric: that CozyApp starts each SDK once and reports every
 * activity's lifecycle to Adjust, that AnalyticManager turns each call into the matching Adjust
 * call, that FragmentData survives a Parcel, and that LogDebugHttpRequest posts JSON over HTTPS.
 * Most checks read the lines the SDK objects log under their own tags, so the expected strings
 * must match those log formats exactly.
 */
package com.obnotia.app

import android.net.Uri
import android.os.Parcel
import com.obnotia.app.analytics.AnalyticEvent
import com.obnotia.app.analytics.AnalyticManager
import com.obnotia.app.controller.activity.ErrorActivity
import com.obnotia.app.controller.activity.LogDebugHttpRequest
import com.obnotia.app.controller.activity.navigation.FragmentData
import com.obnotia.app.controller.application.CozyApp
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.InetAddress
import java.security.KeyStore

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startSetsUpServicesAndAdjustHearsEveryResumeAndPause() {
        // Robolectric creates the application named in the manifest before the test runs, so this
        // cast holds only while the manifest names CozyApp.
        val app = RuntimeEnvironment.getApplication() as CozyApp
        assertSame(app, CozyApp.app)
        // Each list must hold exactly one line, so calling any SDK's start-up twice would fail
        // these comparisons.
        assertEquals(listOf("initializeApp com.obnotia.app"), logs("FirebaseApp"))
        assertEquals(listOf("sdkInitialize com.obnotia.app"), logs("FacebookSdk"))
        assertEquals(listOf("onCreate token=YOUR_ADJUST_APP_TOKEN environment=production"), logs("Adjust"))
        assertEquals(listOf("enableLogging", "getAutoInstance com.obnotia.app"), logs("Branch"))
        // isPreinstallApp returns a nullable Boolean; with !! a null result throws instead of
        // passing as false.
        assertFalse(app.isPreinstallApp(app.packageName)!!)

        // ErrorActivity has no analytics code of its own, so the onResume and onPause lines after
        // the onCreate line (dropped by drop(1)) must come from app-wide lifecycle reporting.
        Robolectric.buildActivity(ErrorActivity::class.java).setup().pause()
        assertEquals(listOf("onResume", "onPause"), logs("Adjust").drop(1))
    }

    @Test
    fun analyticCallsReachAdjust() {
        val app = RuntimeEnvironment.getApplication()
        // Removes the start-up lines so the list below holds only these calls, in call order.
        ShadowLog.clear()
        // A named AnalyticEvent is logged under its own event token, a plain string is used as the
        // token unchanged, and an omitted map logs as {}.
        AnalyticManager.trackEvent(AnalyticEvent.SEARCH_LAUNCH, hashMapOf("p" to "1"), hashMapOf("c" to "2"))
        AnalyticManager.trackEvent("raw123", hashMapOf("p" to "3"), hashMapOf("c" to "4"))
        AnalyticManager.trackEvent("raw456")
        AnalyticManager.trackPushToken("push-token", app)
        AnalyticManager.trackDeeplink(Uri.parse("https://android.booking.example/fr"), app)
        AnalyticManager.setOffline(true)
        AnalyticManager.setEnabled(false)
        assertEquals(
            listOf(
                "trackEvent fujgig partner={p=1} callback={c=2}",
                "trackEvent raw123 partner={p=3} callback={c=4}",
                "trackEvent raw456 partner={} callback={}",
                "setPushToken push-token",
                "appWillOpenUrl https://android.booking.example/fr",
                "setOfflineMode true",
                "setEnabled false"
            ),
            logs("Adjust")
        )
    }

    @Test
    fun fragmentDataSurvivesParcel() {
        // One fully set instance and one built from defaults, so both set and default fields must
        // survive writeToParcel and CREATOR.
        for (data in listOf(FragmentData(2, "link", 3, "INV-1", 50, "title"), FragmentData())) {
            val parcel = Parcel.obtain()
            data.writeToParcel(parcel, 0)
            // Writing leaves the position at the end, so without this rewind createFromParcel
            // would read past the written data.
            parcel.setDataPosition(0)
            assertEquals(data, FragmentData.CREATOR.createFromParcel(parcel))
            parcel.recycle()
        }
    }

    /**
     * The surefire hosts file points android.booking.example at this machine; the server answers
     * HTTPS on 443 with a certificate that only this test trusts.
     */
    @Test
    fun debugDataIsPostedAsCompactJsonAndOnlyA2xxBodyIsReturned() {
        // A self-signed certificate for the called host, saved into a temporary PKCS12 trust store
        // that the JVM's default SSL setup can load.
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("android.booking.example").build()
        val trustStore = File.createTempFile("trust", ".p12")
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("test", certificate.certificate)
            trustStore.outputStream().use { store(it, "secret".toCharArray()) }
        }
        // These JVM-wide properties are read when the default SSL context is first built; the
        // finally block clears them so later tests start without them.
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "secret")
        val server = MockWebServer()
        // false turns off proxy tunnelling, so the server speaks TLS directly.
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        // Queued answers are used in order: this one for the first post, the 500 for the second.
        server.enqueue(MockResponse().setBody("logged"))
        server.enqueue(MockResponse().setResponseCode(500).setBody("failed"))
        server.start(InetAddress.getByName("127.0.0.1"), 443)
        try {
            val json = JSONObject().put("event", "search").put("count", 2)
            val client = LogDebugHttpRequest()
            assertEquals("logged", runBlocking { client.sendPostRequest(json) })
            val request = server.takeRequest()
            assertEquals("POST", request.method)
            assertEquals("/api/logDebugData", request.path)
            assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"))
            // The body must be compact JSON with keys in insertion order, as JSONObject.toString
            // writes it.
            assertEquals("""{"event":"search","count":2}""", request.body.readUtf8())

            // The 500 answer makes sendPostRequest return null rather than the body "failed".
            assertNull(runBlocking { client.sendPostRequest(json) })
        } finally {
            server.shutdown()
            System.clearProperty("javax.net.ssl.trustStore")
            System.clearProperty("javax.net.ssl.trustStorePassword")
            trustStore.delete()
        }
    }
}
