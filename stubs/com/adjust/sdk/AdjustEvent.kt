// Stand-in for the Adjust SDK's event: holds the token and parameters that Adjust.trackEvent logs.
package com.adjust.sdk

class AdjustEvent(val eventToken: String) {
    val partnerParameters = LinkedHashMap<String, String>()
    val callbackParameters = LinkedHashMap<String, String>()

    fun addPartnerParameter(key: String, value: String) {
        partnerParameters[key] = value
    }

    fun addCallbackParameter(key: String, value: String) {
        callbackParameters[key] = value
    }
}
