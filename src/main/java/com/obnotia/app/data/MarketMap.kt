/*
 * Maps a Locale or a market code to MarketAttributes using two JSON raw resources. Gson parses
 * each one on first access, and lazy caches the result. Lookup goes by language, then by country,
 * falling back to a default language entry, an empty-country entry and finally English.
 */
package com.obnotia.app.data

import com.obnotia.app.R
import com.obnotia.app.controller.application.CozyApp
import com.obnotia.app.model.MarketArgs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale

fun Locale.getMarketPath(): String = marketAttributes().marketPathSegment

fun Locale.getMarketCookiePolicyUrl(): String =
    "https://app.stayfinder.example" + marketAttributes().cookiePolicyPathSegment

/**
 * Example: for fr_CA it tries markets["fr"]["CA"], then markets["fr"][""]. An unknown language
 * uses markets["default"], and !! throws if that key is absent.
 */
fun Locale.marketAttributes(): MarketAttributes =
    (markets[language] ?: markets["default"])!!.let {
        it[country] ?: it[""] ?: MarketAttributes(Locale.ENGLISH, "en")
    }

fun MarketArgs.locale(): Locale = marketMapByCode[marketCode]?.locale ?: Locale.ENGLISH

/**
 * The first access reads the resource through CozyApp.app, so it must happen after
 * CozyApp.onCreate.
 */
val markets: HashMap<String, HashMap<String, MarketAttributes>> by lazy {
    val jsonStr =
        CozyApp.app.resources.openRawResource(R.raw.markets).bufferedReader().use { it.readText() }
    Gson().fromJson(
        jsonStr, object :
            TypeToken<HashMap<String, HashMap<String, MarketAttributes>>>() {}.type
    )
}

/**
 * Collects every country entry across all languages. If two entries share a marketCode, the one
 * met last in iteration wins.
 */
val marketMapByCode: Map<String, MarketAttributes> by lazy {
    markets.flatMap { it.value.values }.associateBy { it.marketCode }
}

val cookiePolicyPathMap: HashMap<String, String> by lazy {
    val jsonStr = CozyApp.app.resources.openRawResource(R.raw.cookie_policy_path)
        .bufferedReader().use { it.readText() }
    Gson().fromJson(jsonStr, object : TypeToken<HashMap<String, String>>() {}.type)
}
