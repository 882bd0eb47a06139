package com.obnotia.app.controller.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.webkit.WebBackForwardList

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.adjust.sdk.webbridge.AdjustBridge
import com.obnotia.app.R
import com.obnotia.app.analytics.AnalyticManager
import com.obnotia.app.controller.CozyWebAppInterface
import com.obnotia.app.controller.CozyWebViewClient
import com.obnotia.app.controller.activity.base.BaseActivity
import com.obnotia.app.model.AppConstant
import com.obnotia.app.receivers.NetworkChangeReceiver
import com.obnotia.app.util.AppUtils
import com.obnotia.app.util.PreferenceKey
import com.obnotia.app.util.PreferenceManager
import com.obnotia.app.viewmodel.MainViewModel
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.android.synthetic.main.activity_main.*

// 2 hours in ms
const val TWO_HOURS = 2L * 60L * 60L * 1000L

open class MainActivity : BaseActivity<MainViewModel>(), IActivity
{
  private var mNetworkReceiver: BroadcastReceiver? = null
  private val TAG = MainActivity::class.java.simpleName
  private var reload: Boolean = true

  override fun getContentLayout(): Int = R.layout.activity_main

  override fun getFragmentContainer(): Int?
  {
    return R.id.mainLayout
  }

  override fun addFirstFragment()
  {
  }

  override fun processIntent(intent: Intent?)
  {
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
  {
    super.onActivityResult(requestCode, resultCode, data)
    // The terms screen's back handler returns result code 1, so the app closes instead of showing
    // the web view without acceptance.
    if (requestCode == AppConstant.REQUEST_CODE_TERMS && resultCode == 1)
    {
      // because the user didn't accept TOS
      finish()
    }
    // Coming back from the offline screen marks the page for a fresh load on the next onResume.
    if (requestCode == AppConstant.REQUEST_CODE_ERROR)
    {
      reload = true
    }
  }

  override fun onDestroy()
  {
    super.onDestroy()
    unregisterNetworkChanges()
    AppUtils.saveCookies(viewModel.url, this)
    PreferenceManager.getInstance(this).writeLong(PreferenceKey.COOKIE_SAVE_TIMESTAMP, System.currentTimeMillis())
  }

  override fun onResume()
  {
    super.onResume()
    val metrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)
    val widthInDp = metrics.widthPixels / metrics.density
    val heightInDp = metrics.heightPixels / metrics.density
    val smallestWidth = Math.min(widthInDp, heightInDp)
    // A smallest width above 600 dp allows free rotation; smaller screens stay in portrait. For
    // example, a 1080x1920 screen at density 3.0 is 360 dp wide and stays portrait.
    requestedOrientation = if (smallestWidth > 600) {
      ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    } else {
      ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    // The reload flag keeps every resume from reloading the page; it is set again only through
    // REQUEST_CODE_ERROR. Offline resumes leave it set, so the load happens on the first resume
    // with a network.
    if (AppUtils.isNetworkAvailable(this) && reload)
    {
      reload = false
      AppUtils.restoreCookies(viewModel.url, this) {
        _ ->
        if (isSessionResetNeeded()) {
        AppUtils.clearSessionCookies(this) {
          _ ->
          webView.loadUrl(viewModel.url)
        }
      } else {
        webView.loadUrl(viewModel.url)
      }
      }
    }
  }

  private fun isSessionResetNeeded(): Boolean {
    // TWO_HOURS is 7,200,000 ms, so a save 7,200,001 ms ago forces a session reset.
    return System.currentTimeMillis() - PreferenceManager.getInstance(this)
        .readLong(PreferenceKey.COOKIE_SAVE_TIMESTAMP) >= TWO_HOURS
  }

  override fun activity(): Activity
  {
    return this
  }

  /**
   * Returns the (negative) number of steps back to the most recent history entry on the base url,
   * 0 if there is none.
   */
  private fun webViewHistorySteps(): Int
  {
    val backForward: WebBackForwardList = webView.copyBackForwardList()
    // The scan starts one entry below the current index, so the current page never counts as its
    // own target.
    for (i in backForward.currentIndex - 1 downTo 0)
    {
      val url: String = backForward.getItemAtIndex(i).url
      if (url.contains(AppConstant.CC_BASE_URL))
      {
        // For example, with the current entry at index 5 and the nearest base url entry at index
        // 2, this returns -3.
        return i - backForward.currentIndex
      }
    }
    return 0
  }

  override fun onBackPressed()
  {
    webView.canGoBack()
    // Back walks the web view history only when an earlier base url page exists. Otherwise the
    // activity handles back, even if the web view has non-base pages behind it.
    if (webViewHistorySteps() != 0)
    {
      webView.goBackOrForward(webViewHistorySteps())
    }
    else
    {
      super.onBackPressed()
    }
  }

  private fun registerNetworkBroadcastForNougat()
  {
    registerReceiver(mNetworkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
  }

  private fun unregisterNetworkChanges()
  {
    try
    {
      // This throws IllegalArgumentException if the receiver was never registered, for example
      // when onDestroy runs before setup.
      unregisterReceiver(mNetworkReceiver)
    } catch (e: IllegalArgumentException)
    {
      e.printStackTrace()
    }

  }

  override fun setup(savedInstanceState: Bundle?)
  {
    mNetworkReceiver = NetworkChangeReceiver(this)
    registerNetworkBroadcastForNougat()

    // The terms screen opens while the first-time flag is unset or true. AppUtils.setup then runs
    // there after acceptance, not here.
    if (PreferenceManager.getInstance(this)
            .readBoolean(PreferenceKey.FIRST_TIME_LOADED.value, true))
    {
      startActivityForResult(Intent(applicationContext, TermsActivity::class.java), AppConstant.REQUEST_CODE_TERMS)
    }
    else
    {
      AppUtils.setup(this)
    }

    registerFCMToken()

    // Enables Javascript Support
    webView.settings.javaScriptEnabled = true
    // Enables DOM storage
    webView.settings.domStorageEnabled = true
    // Removes the WebView marker from the user agent
    webView.settings.userAgentString = webView.settings.userAgentString.replace("; wv","")

    // Add a javascript interface so you can call js function from android and vice versa
    webView.addJavascriptInterface(CozyWebAppInterface(this), "ObnotiaApp")

    // Registers the Adjust web bridge with the application and webView instances
    AdjustBridge.registerAndGetInstance(application, webView)

    // Custom client that reports the offline state and urls to load in the app
    val cozyClient = CozyWebViewClient(this)
    // A true value hides the web view. Nothing here makes it visible again.
    cozyClient.offlineLiveData.observe(this, Observer {
      if (it)
      {
        webView.visibility = View.INVISIBLE
      }
    })

    // The url saved here is the one that onResume reloads and that onDestroy saves cookies for.
    cozyClient.urlInAppLoadLiveData.observe(this, Observer {
      viewModel.url = it
    })

    webView.webViewClient = cozyClient
  }

  private fun registerFCMToken() {
    FirebaseMessaging.getInstance().token
        .addOnCompleteListener({ task ->
          if (!task.isSuccessful) {
            Log.w(TAG, "getInstanceId failed", task.exception);
            return@addOnCompleteListener
          }

          // Get the FCM token
          var token = task.result
          // Log and track
          Log.d(TAG, token);
          AnalyticManager.trackPushToken(token, this)
        })
  }

  override fun createViewModel(): MainViewModel
  {
    return ViewModelProviders.of(this).get(MainViewModel::class.java)
  }

  override fun getActivity(): BaseActivity<MainViewModel>
  {
    return this
  }

}
