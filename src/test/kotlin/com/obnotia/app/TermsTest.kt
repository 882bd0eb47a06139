/*
 * Checks the first-launch terms flow: with fresh preferences MainActivity starts TermsActivity for
 * request 1 and holds back full SDK setup. Accepting with the box ticked logs the GDPR event, runs
 * setup, writes FIRST_TIME_LOADED false and closes; accepting unticked only shows a bubble; Back
 * closes terms and then MainActivity.
 */
package com.obnotia.app

import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import com.obnotia.app.controller.activity.MainActivity
import com.obnotia.app.controller.activity.TermsActivity
import com.obnotia.app.util.PreferenceKey
import kotlinx.android.synthetic.main.activity_terms.*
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
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TermsTest {

    private lateinit var main: MainActivity

    @Before
    fun startFirstLaunch() {
        // Fresh preferences leave FIRST_TIME_LOADED unset, which MainActivity treats as a first
        // launch.
        resetPreferences()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The terms screen as Android starts it from what MainActivity asked for. */
    private fun startTerms(): TermsActivity {
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(TermsActivity::class.java.name, request.intent.component!!.className)
        assertEquals(1, request.requestCode)
        // Built from the requested intent so TermsActivity sees whatever MainActivity put in it.
        return Robolectric.buildActivity(TermsActivity::class.java, request.intent).setup().get()
    }

    @Test
    fun firstLaunchAsksForTermsAndLaterLaunchesRunSetup() {
        startTerms()
        assertFalse(logs("FacebookSdk").contains("fullyInitialize"))

        prefs().writeBoolean(PreferenceKey.FIRST_TIME_LOADED.value, false)
        // With FIRST_TIME_LOADED false a later launch requests no terms screen and fully
        // initializes the Facebook SDK at once.
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(later).nextStartedActivityForResult)
        assertTrue(logs("FacebookSdk").contains("fullyInitialize"))
    }

    @Test
    fun tickedAcceptLogsGdprRunsSetupAndCloses() {
        val terms = startTerms()
        val text = terms.textViewTermsMain.text as Spanned
        val link = text.getSpans(0, text.length, URLSpan::class.java).first()
        // The first link in the terms text must be the current market's cookie policy.
        assertEquals("https://app.stayfinder.example/us/cookie-policy", link.url)

        terms.checkBox.performClick()
        assertTrue(terms.buttonAgree.isSelected)
        ShadowLog.clear()
        terms.buttonAgree.performClick()
        idle()
        // Checked with contains so other Adjust lines may appear beside the GDPR event.
        assertTrue(logs("Adjust").contains("trackEvent psczth partner={} callback={}"))
        assertEquals(listOf("logEvent gdpr"), logs("Branch"))
        assertTrue(logs("FacebookSdk").contains("fullyInitialize"))
        // Read with default true, so only the false written on accepting passes.
        assertFalse(prefs().readBoolean(PreferenceKey.FIRST_TIME_LOADED.value, true))
        assertTrue(terms.isFinishing)
    }

    @Test
    fun untickedAcceptShowsBubbleUntilTheBoxChanges() {
        val terms = startTerms()
        ShadowLog.clear()
        terms.buttonAgree.performClick()
        idle()
        assertEquals(View.VISIBLE, terms.textViewTermsBubble.visibility)
        assertFalse(terms.buttonAgree.isSelected)
        // Refusing an unticked accept sends no analytics at all.
        assertTrue(logs("Adjust").isEmpty() && logs("Branch").isEmpty())
        assertFalse(terms.isFinishing)

        terms.checkBox.performClick()
        // Ticking hides the bubble as INVISIBLE, so it keeps its space.
        assertEquals(View.INVISIBLE, terms.textViewTermsBubble.visibility)
    }

    @Test
    fun backOnTermsClosesTheApp() {
        // Peeked, not taken, so startTerms can still take the same request.
        val request = shadowOf(main).peekNextStartedActivityForResult().intent
        val terms = startTerms()
        terms.onBackPressed()
        assertEquals(1, shadowOf(terms).resultCode)
        assertTrue(terms.isFinishing)

        // Handing Back's result code 1 to MainActivity makes it finish too.
        shadowOf(main).receiveResult(request, shadowOf(terms).resultCode, shadowOf(terms).resultIntent)
        assertTrue(main.isFinishing)
    }
}
