/*
 * Application subclass that keeps its own instance in a static accessor. At startup it initializes
 * Firebase, the Facebook SDK, the analytics manager and Branch, then registers callbacks that
 * forward activity resume and pause to Adjust. On devices where a MIUI class is reachable through
 * reflection, it asks whether this package is a preinstalled partner app and, if so, tags Branch
 * with a preinstall campaign and partner. The app accessor is only usable after onCreate assigns
 * it, and reading it earlier throws UninitializedPropertyAccessException.
 */
package com.obnotia.app.controller.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.adjust.sdk.Adjust
import com.obnotia.app.analytics.AnalyticManager
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import io.branch.referral.Branch

class CozyApp : Application() {
    companion object {
        private lateinit var instance: Application
        val app: Application
            get() = instance
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any SDK setup so that code reading CozyApp.app during startup, such as
        // the lazy market loaders, finds it set.
        instance = this
        FirebaseApp.initializeApp(this)
        FacebookSdk.sdkInitialize(this)

        AnalyticManager.setup(this)

        Branch.enableLogging()
        // Branch object initialization
        Branch.getAutoInstance(applicationContext)

        // Adjust
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        // handle preinstall featrue
        // The result is nullable, so a non-Boolean reflective result counts as not preinstalled.
        if (isPreinstallApp(packageName) == true) {
            Branch.getInstance().setPreinstallCampaign("xiaomi-preinstall")
            Branch.getInstance().setPreinstallPartner("a_xiaomipai")
        }
    }

    /**
     * Returns false when the class or method cannot be found or the call throws, after logging the
     * exception. Returns null when the call returns something other than a Boolean. Only a
     * returned true enables the Branch preinstall tags.
     */
    fun isPreinstallApp(pkgName: String): Boolean? {
        try {
            val clazz = Class.forName("miui.os.MiuiInit")
            val method = clazz.getMethod("isPreinstalledPAIPackage", String::class.java)
            // The target is a static method, so invoke gets a null receiver.
            return method.invoke(null, pkgName) as? Boolean
        } catch (e: Exception) {
            Log.e("STAYFINDER", "isPreinstalledPAIPackage failed:", e)
        }
        return false
    }

    /**
     * Lifecycle callbacks that forward activity resume and pause events to Adjust.
     * @constructor Create empty Adjust lifecycle callbacks
     */
    private class AdjustLifecycleCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        /**
         * Pause and resume are the only events forwarded, and the other callbacks do nothing.
         */
        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }
}
