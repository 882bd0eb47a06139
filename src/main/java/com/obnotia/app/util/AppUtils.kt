/*
 * Gathers app-wide helpers for SDK setup, connectivity checks and cookie handling. saveCookies
 * copies CookieManager's cookie string for a URL into shared preferences under the COOKIES key,
 * and restoreCookies loads that string back into CookieManager, so a save must happen first for a
 * restore to load anything.
 */
package com.obnotia.app.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import com.facebook.FacebookSdk

object AppUtils {

    /**
     * Enables automatic event logging and initialization, then forces full initialization before
     * advertiser ID collection is switched on.
     */
    fun setup(context: Context) {
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()

        FacebookSdk.setAdvertiserIDCollectionEnabled(true)
    }

    fun isNetworkAvailable(context: Context): Boolean {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // A null active network, as when no connection exists, gives false.
            activeNetworkInfo != null && activeNetworkInfo.isConnected
        } catch (e : NullPointerException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Reads cookies from the shared preferences and load them into the CookieManager
     */
    fun restoreCookies(url: String, context: Context, callback: ValueCallback<Boolean>) {
        val cookies = PreferenceManager.getInstance(context).readString(PreferenceKey.COOKIES.value)
        // When nothing is stored, the callback still receives true, so a caller waiting on it can
        // continue.
        cookies?.let {
            CookieManager.getInstance().setCookie(url, it, callback)
        } ?: callback.onReceiveValue(true)
    }

    /**
     * Persist the cookies in the local [SharedPreferences]
     */
    fun saveCookies(url: String, context: Context) {
        CookieManager.getInstance().getCookie(url)?.let { cookies ->
            PreferenceManager.getInstance(context).writeString(PreferenceKey.COOKIES.value, cookies)
        }
    }

    fun clearSessionCookies(
        context: Context?,
        callback: ValueCallback<Boolean?>
    ) {
        // From API 22, session cookies are removed asynchronously and the callback gets that
        // result; older versions go through CookieSyncManager and report true. On an older version
        // with a null context, the callback is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeSessionCookies(callback)
        } else if (context != null) {
            val cookieSyncManager = CookieSyncManager.createInstance(context)
            cookieSyncManager.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeSessionCookie()
            cookieSyncManager.stopSync()
            cookieSyncManager.sync()
            callback.onReceiveValue(true)
        }
    }
}
