// Stand-in for the Branch deep-linking SDK, which is not served here: it only logs what it receives.
package io.branch.referral

import android.content.Context
import android.util.Log

class Branch private constructor() {

    fun setPreinstallCampaign(campaign: String) {
        Log.i(TAG, "setPreinstallCampaign $campaign")
    }

    fun setPreinstallPartner(partner: String) {
        Log.i(TAG, "setPreinstallPartner $partner")
    }

    companion object {
        private const val TAG = "Branch"
        private val instance = Branch()

        fun enableLogging() {
            Log.i(TAG, "enableLogging")
        }

        fun getAutoInstance(context: Context): Branch {
            Log.i(TAG, "getAutoInstance ${context.packageName}")
            return instance
        }

        fun getInstance(): Branch = instance
    }
}
