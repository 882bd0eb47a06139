package com.obnotia.app

import com.obnotia.app.controller.activity.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The start command of the README, not a test: Robolectric, the app's host here, creates CozyApp
 * from the manifest and brings MainActivity through create, start and resume, printing the app's
 * log and what the activity asked the host for.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    companion object {
        @BeforeClass
        @JvmStatic
        fun printLog() {
            // Sends android.util.Log output to stdout, so the app's own log lines are printed with
            // the host lines.
            ShadowLog.stream = System.out
        }
    }

    @Test
    fun start() {
        println("Host: created ${RuntimeEnvironment.getApplication().javaClass.name}")
        // setup() takes the activity through create, start, postCreate, resume and visible.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // peek leaves the request queued; it is null when MainActivity started nothing for a
        // result, hence the safe calls below.
        val started = shadowOf(activity).peekNextStartedActivityForResult()
        println("Host: started ${started?.intent?.component?.className} for request ${started?.requestCode}")
        println("Host: ${activity.javaClass.simpleName} resumed, WebView loading ${shadowOf(activity.webView).lastLoadedUrl}")
    }
}
