/*
 * Names shared-preference keys; each constant's value is the stored key string.
 */
package com.obnotia.app.util

enum class PreferenceKey(val value: String) {
    COOKIES("cookies"),
    FIRST_TIME_LOADED("first_time_loaded"),
    COOKIE_SAVE_TIMESTAMP("cookie_save_timestamp"),
    LOCALE_LANGUAGE("locale_language"),
    LOCALE_COUNTRY("locale_country");
}
