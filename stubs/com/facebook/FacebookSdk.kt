// Stand-in for the Facebook SDK, which is not served here: it only logs what it receives.
package com.facebook

import android.content.Context
import android.util.Log

object FacebookSdk {
    private const val TAG = "FacebookSdk"

    fun sdkInitialize(context: Context) {
        Log.i(TAG, "sdkInitialize ${context.packageName}")
    }

    fun setAutoLogAppEventsEnabled(enabled: Boolean) {
        Log.i(TAG, "setAutoLogAppEventsEnabled $enabled")
    }

    fun setAutoInitEnabled(enabled: Boolean) {
        Log.i(TAG, "setAutoInitEnabled $enabled")
    }

    fun fullyInitialize() {
        Log.i(TAG, "fullyInitialize")
    }

    fun setAdvertiserIDCollectionEnabled(enabled: Boolean) {
        Log.i(TAG, "setAdvertiserIDCollectionEnabled $enabled")
    }
}
