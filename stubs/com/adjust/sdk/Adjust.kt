// Stand-in for the Adjust attribution SDK, which is not served here: it only logs what it receives.
package com.adjust.sdk

import android.content.Context
import android.net.Uri
import android.util.Log

object Adjust {
    private const val TAG = "Adjust"

    /**
     * Unlike Adjust, which starts tracking here, this starts nothing; later calls log whether or
     * not it ran.
     */
    fun onCreate(config: AdjustConfig) {
        Log.i(TAG, "onCreate token=${config.appToken} environment=${config.environment}")
    }

    fun onResume() {
        Log.i(TAG, "onResume")
    }

    fun onPause() {
        Log.i(TAG, "onPause")
    }

    fun trackEvent(event: AdjustEvent) {
        Log.i(TAG, "trackEvent ${event.eventToken} partner=${event.partnerParameters} callback=${event.callbackParameters}")
    }

    fun setOfflineMode(enabled: Boolean) {
        Log.i(TAG, "setOfflineMode $enabled")
    }

    fun setEnabled(enabled: Boolean) {
        Log.i(TAG, "setEnabled $enabled")
    }

    fun setPushToken(token: String, context: Context) {
        Log.i(TAG, "setPushToken $token")
    }

    fun appWillOpenUrl(url: Uri, context: Context) {
        Log.i(TAG, "appWillOpenUrl $url")
    }
}
