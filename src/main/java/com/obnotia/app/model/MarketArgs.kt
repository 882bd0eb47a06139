/*
 * Parses a market code from JSON text; fromJSON throws JSONException when the text is malformed or
 * lacks marketCode.
 */
package com.obnotia.app.model

import org.json.JSONObject

class MarketArgs(
    val marketCode: String
) {
    companion object {
        fun fromJSON(jsonBody: String): MarketArgs {
            val jsonObj = JSONObject(jsonBody)
            return MarketArgs(jsonObj.getString("marketCode"))
        }
    }
}
