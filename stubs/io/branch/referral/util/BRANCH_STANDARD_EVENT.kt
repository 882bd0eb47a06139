// Stand-in for the Branch SDK's standard event names that the app uses.
package io.branch.referral.util

enum class BRANCH_STANDARD_EVENT {
    SEARCH
}
