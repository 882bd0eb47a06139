/*
 * Tracks whether the terms box is checked. On accept, it either signals the button observer with
 * false or logs the GDPR validation to both analytics systems and then signals true.
 */
package com.obnotia.app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obnotia.app.analytics.AnalyticEvent
import com.obnotia.app.analytics.AnalyticManager
import com.obnotia.app.model.BranchEvents
import io.branch.referral.util.BranchEvent

class TermsViewModel : ViewModel() {

    val termsLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Has no initial value, so observers receive nothing until the first accept.
     */
    val buttonObserverLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun onAcceptSelected(context: Context) {
        termsLiveData.let {
            when (it.value) {
                false -> buttonObserverLiveData.postValue(false)
                true -> {
                    AnalyticManager.trackEvent(AnalyticEvent.GRPD_POPUP_VALIDATION)
                    BranchEvent(BranchEvents.GDPR_POPUP_VALIDATION.eventCode).logEvent(
                        context
                    )
                    buttonObserverLiveData.postValue(true)
                }
                // Reached only if null is set on termsLiveData, since it starts as false.
                null -> {}
            }
        }
    }
}
