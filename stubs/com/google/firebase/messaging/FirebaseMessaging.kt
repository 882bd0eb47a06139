// Stand-in for Firebase Cloud Messaging: hands out a token made on this install, kept in the
// app's preferences, through the real play-services Task.
package com.google.firebase.messaging

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseMessaging private constructor() {

    val token: Task<String>
        get() {
            val prefs = FirebaseApp.context.getSharedPreferences("firebase_messaging", 0)
            val token = prefs.getString("token", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
            Log.i("FirebaseMessaging", "token $token")
            return Tasks.forResult(token)
        }

    companion object {
        private val instance = FirebaseMessaging()

        fun getInstance(): FirebaseMessaging = instance
    }
}
