/*
 * Wraps the Adjust SDK in one shared object. setup builds a production config from the app token
 * and passes it to Adjust.onCreate, and the other methods forward to that SDK instance. Both
 * trackEvent overloads build an AdjustEvent from a code, copy the optional partner and callback
 * maps into it, submit it and log the code. setOffline and setEnabled only change the SDK's state,
 * and push tokens and deeplink URIs are handed straight to Adjust.
 */
package com.obnotia.app.analytics

import android.content.Context
import android.net.Uri
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.obnotia.app.model.AppConstant

object AnalyticManager {

    private val TAG = AnalyticManager::class.java.simpleName

    fun setup(context: Context) {
        val config = AdjustConfig(
            context,
            AppConstant.ADJUST_APP_TOKEN, AdjustConfig.ENVIRONMENT_PRODUCTION
        )
        Adjust.onCreate(config)
    }

    fun setOffline(isOffline: Boolean) {
        Adjust.setOfflineMode(isOffline)
    }

    fun setEnabled(enabled: Boolean) {
        Adjust.setEnabled(enabled)
    }

    /**
     * A null map is skipped and an empty map adds nothing; for example, partnerParameters of
     * {"a"="1"} becomes one addPartnerParameter("a", "1") call.
     */
    fun trackEvent(
        event: AnalyticEvent,
        partnerParameters: HashMap<String, String>? = null,
        callbackParameters: HashMap<String, String>? = null
    ) {
        val adjustEvent = AdjustEvent(event.eventCode)
        partnerParameters?.also { partnerParam ->
            partnerParam.forEach {
                adjustEvent.addPartnerParameter(it.key, it.value)
            }
        }
        callbackParameters?.also { callbackParam ->
            callbackParam.forEach {
                adjustEvent.addCallbackParameter(it.key, it.value)
            }
        }
        Adjust.trackEvent(adjustEvent)
        Log.d(TAG, "Adjust event logged: ${event.eventCode}")
    }

    /**
     * Takes a raw event code rather than an enum, so codes arriving from the web page's JavaScript
     * bridge can be tracked without an AnalyticEvent entry.
     */
    fun trackEvent(
        event: String,
        partnerParameters: HashMap<String, String>? = null,
        callbackParameters: HashMap<String, String>? = null
    ) {
        val adjustEvent = AdjustEvent(event)
        partnerParameters?.also { partnerParam ->
            partnerParam.forEach {
                adjustEvent.addPartnerParameter(it.key, it.value)
            }
        }
        callbackParameters?.also { callbackParam ->
            callbackParam.forEach {
                adjustEvent.addCallbackParameter(it.key, it.value)
            }
        }
        Adjust.trackEvent(adjustEvent)
        Log.d(TAG, "Adjust event logged: $event")
    }

    fun trackPushToken(pushNotificationsToken: String, context: Context) {
        Adjust.setPushToken(pushNotificationsToken, context)
        Log.d(TAG, "Push token logged")
    }

    fun trackDeeplink(uri: Uri, context: Context) {
        Adjust.appWillOpenUrl(uri, context)
    }
}
