// Stand-in for the Branch SDK's event: logEvent only logs the event name.
package io.branch.referral.util

import android.content.Context
import android.util.Log

class BranchEvent(private val eventName: String) {

    constructor(event: BRANCH_STANDARD_EVENT) : this(event.name)

    /**
     * Unlike Branch's SDK, nothing is sent to Branch.
     */
    fun logEvent(context: Context) {
        Log.i("Branch", "logEvent $eventName")
    }
}
