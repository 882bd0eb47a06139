/*
 * Checks connectivity on each broadcast and, when offline, opens the error screen for a result
 * from the activity given to the constructor. With the no-argument constructor, activity stays
 * null, so an offline broadcast throws at the non-null assertion and the catch only prints the
 * stack trace.
 */
package com.obnotia.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.ActivityCompat
import com.obnotia.app.controller.activity.ErrorActivity
import com.obnotia.app.controller.activity.IActivity
import com.obnotia.app.model.AppConstant
import com.obnotia.app.util.AppUtils

class NetworkChangeReceiver : BroadcastReceiver {

    var activity : IActivity? = null

    constructor()

    constructor(activity : IActivity){
        this.activity = activity
    }

    override fun onReceive(context : Context, intent : Intent) {
        try {
            if (AppUtils.isNetworkAvailable(context)) {
                Log.e("NetworkReceiver", "Online Connect Intenet ")
            } else {
                // The result returns to the host activity under REQUEST_CODE_ERROR.
                ActivityCompat.startActivityForResult(activity!!.activity(),
                        Intent(context, ErrorActivity::class.java),
                        AppConstant.REQUEST_CODE_ERROR,
                        null)
                Log.e("NetworkReceiver", "Conectivity Failure !!! ")
            }
        } catch (e : NullPointerException) {
            e.printStackTrace()
        }
    }
}
