// Stand-in for the Adjust web bridge: only logs the WebView it is registered with.
package com.adjust.sdk.webbridge

import android.app.Application
import android.util.Log
import android.webkit.WebView

object AdjustBridge {
    fun registerAndGetInstance(application: Application, webView: WebView): AdjustBridge {
        Log.i("AdjustBridge", "registered on WebView ${webView.id}")
        return this
    }
}
