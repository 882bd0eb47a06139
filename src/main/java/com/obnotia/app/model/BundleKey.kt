/*
 * Lists the string keys used to pass values between screens; JvmField exposes value to Java as a
 * plain field.
 */
package com.obnotia.app.model

enum class BundleKey(@JvmField val value: String) {
    EXTRA_TOPUP_AMOUNT("topup_amount"),
    EXTRA_NUMBER("topup_number"),
    EXTRA_CONTACT_NAME("topup_contact_name"),
    FRAGMENT_NAME("fragmentName"),
    FRAGMENT_DATA("fragmentData"),
    PARCELABLE("parcelable"),
    USER_DATA("user_data"),
    SERVICE_CATEGORY("serviceCategory"),
    BALANCE_TYPE("balanceType"),
    CARD_LINK("link"),
    CARD_ID("cardId"),
    /**
     * The stored key is the string shown, not the constant's name.
     */
    INDEX("VALUE"),
    ONBOARDING_TYPE("onboardingType"),
    CARD_DATA("card_data");
}
