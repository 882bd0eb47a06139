package com.obnotia.app.analytics

/**
 * Each constant carries the Adjust event token that is sent as the event code.
 */
enum class AnalyticEvent(val eventCode: String) {
    GRPD_POPUP_VALIDATION("psczth"),//Validation of GRPD popup
    APP_OPENING("56bcrn"),//Opening of The App
    SEARCH_LAUNCH("fujgig") //Launching of Search process
}
