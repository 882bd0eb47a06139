package com.obnotia.app

import android.os.Looper
import com.obnotia.app.util.PreferenceManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The app's preferences, read and written through its own PreferenceManager. */
fun prefs(): PreferenceManager = PreferenceManager.getInstance(RuntimeEnvironment.getApplication())

/**
 * PreferenceManager keeps the first application's preferences for the whole JVM; each test gets
 * the preferences of its own application instead.
 */
fun resetPreferences() {
    // The field name must match PreferenceManager's; if it is renamed, this throws
    // NoSuchFieldException.
    PreferenceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

/** What the stand-in (or app class) logged under this tag. */
fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

/** Runs what postValue and the Task listeners posted to the main thread. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()
