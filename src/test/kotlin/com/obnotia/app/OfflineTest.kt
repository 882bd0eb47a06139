/*
 * Checks how MainActivity reacts to losing the network: a connectivity broadcast with no active
 * network makes it start ErrorActivity for a result, and the first resume after coming back while
 * online reloads the base market page. Each test starts online on a hotel page so a reload shows
 * as a change of the last loaded URL.
 */
package com.obnotia.app

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.ViewGroup
import android.widget.TextView
import com.obnotia.app.controller.activity.ErrorActivity
import com.obnotia.app.controller.activity.MainActivity
import com.obnotia.app.util.PreferenceKey
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class OfflineTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow decides which network the app sees as active; online is a connected Wi-Fi
     * network.
     */
    private val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    private val online = ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
    )
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun startOnline() {
        resetPreferences()
        prefs().writeBoolean(PreferenceKey.FIRST_TIME_LOADED.value, false)
        connectivity.setActiveNetworkInfo(online)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        // A page other than the base one, so a reload can be told apart from no reload.
        main.webView.loadUrl("https://android.booking.example/us/hotel/7")
    }

    /** Changes the network and tells the app as Android does. */
    private fun network(info: NetworkInfo?) {
        connectivity.setActiveNetworkInfo(info)
        // Setting the shadow's network sends nothing by itself, so the broadcast is sent as
        // Android would, and idle delivers it.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
    }

    /** Loses the network; returns the error screen that MainActivity asked for with request 0. */
    private fun loseNetwork(): Intent {
        network(null)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(ErrorActivity::class.java.name, request.intent.component!!.className)
        assertEquals(0, request.requestCode)
        return request.intent
    }

    @Test
    fun losingTheNetworkOpensErrorScreenAndReloadsOnReturn() {
        val request = loseNetwork()
        val error = Robolectric.buildActivity(ErrorActivity::class.java, request).setup().get()
        // The error layout's root TextView must show the offline message.
        val text = error.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals(app.getString(R.string.error_offline), text.text.toString())
        error.onBackPressed()
        assertTrue(error.isFinishing)
        // Back gives RESULT_CANCELED, passed to MainActivity as Android would.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null)

        connectivity.setActiveNetworkInfo(online)
        // The reload happens on resume, not on the result: the last URL becomes the base page.
        controller.pause().resume()
        assertEquals("https://android.booking.example/us", shadowOf(main.webView).lastLoadedUrl)
    }

    @Test
    fun resumeWhileStillOfflineKeepsTheReloadDue() {
        shadowOf(main).receiveResult(loseNetwork(), Activity.RESULT_CANCELED, null)
        // Still offline, a resume must not reload, so the URL stays the hotel page; the reload
        // waits for the first resume while online.
        controller.pause().resume()
        assertEquals("https://android.booking.example/us/hotel/7", shadowOf(main.webView).lastLoadedUrl)

        connectivity.setActiveNetworkInfo(online)
        controller.pause().resume()
        assertEquals("https://android.booking.example/us", shadowOf(main.webView).lastLoadedUrl)
    }

    @Test
    fun onlineBroadcastOpensNothing() {
        network(online)
        // A broadcast reporting a connected network starts no activity.
        assertNull(shadowOf(main).nextStartedActivityForResult)
    }
}
