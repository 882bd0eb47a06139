/*
 * Names analytics events; toString returns the event code instead of the constant name.
 */
package com.obnotia.app.model

enum class BranchEvents(val eventCode: String) {
    GDPR_POPUP_VALIDATION("gdpr"),
    APP_OPENING("app_open"),
    SEARCH_LAUNCH("search");

    override fun toString(): String {
        return eventCode
    }
}
