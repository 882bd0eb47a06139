// Stand-in for Firebase's app setup, which is not served here: it logs the call and keeps the
// application context for the messaging stand-in.
package com.google.firebase

import android.content.Context
import android.util.Log

object FirebaseApp {
    internal lateinit var context: Context

    fun initializeApp(context: Context) {
        this.context = context.applicationContext
        Log.i("FirebaseApp", "initializeApp ${context.packageName}")
    }
}
