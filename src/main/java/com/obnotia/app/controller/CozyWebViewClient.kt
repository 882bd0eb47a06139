package com.obnotia.app.controller

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.MutableLiveData
import com.obnotia.app.analytics.AnalyticEvent
import com.obnotia.app.analytics.AnalyticManager
import com.obnotia.app.model.AppConstant
import com.obnotia.app.model.BranchEvents
import com.obnotia.app.util.AppUtils
import com.obnotia.app.util.PreferenceKey
import com.obnotia.app.util.PreferenceManager
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent

class CozyWebViewClient(val context: Context) : WebViewClient() {

    private val TAG = CozyWebViewClient::class.java.simpleName

    var offlineLiveData = MutableLiveData<Boolean>()
    var urlInAppLoadLiveData = MutableLiveData<String>()


    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler,
        host: String?,
        realm: String?
    ) {
        // The app's credentials go to its own host only; any other host gets the default cancel.
        if (isAppHost(host)) {
            handler.proceed("YOUR_HTTP_AUTH_USER", "YOUR_HTTP_AUTH_PASSWORD");
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }
    }

    /**
     * Order matters: a URL on the app's host containing both "/search" and "/redirect" is treated
     * as a search and stays in the WebView. Web pages on any other host leave the app like a
     * redirect, so they never see the JavaScript bridges.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        Log.d(TAG, "url loading  : $url")
        val uri = Uri.parse(url)
        return when {
            // Search loads are reported to Adjust and Branch, then continue in the WebView like
            // any other page.
            url.toLowerCase().contains("/search") && !isOtherHost(uri) -> {
                AnalyticManager.trackEvent(
                    AnalyticEvent.SEARCH_LAUNCH
                )
                BranchEvent(BranchEvents.SEARCH_LAUNCH.eventCode).logEvent(context)
                BranchEvent(BRANCH_STANDARD_EVENT.SEARCH).logEvent(context)
                urlInAppLoadLiveData.postValue(url)
                super.shouldOverrideUrlLoading(view, url)
            }

            // Redirects and other hosts' pages leave the app for an external handler; returning
            // true stops the WebView from loading them itself.
            url.toLowerCase().contains("/redirect") || isOtherHost(uri) -> {
                // Only http and https go to an external app, so other schemes in a redirect are
                // dropped and never launch an intent.
                if (!isWebScheme(uri)) {
                    Log.w(TAG, "redirect ignored for scheme: ${uri.scheme}")
                    return true
                }
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    uri
                ).addCategory(Intent.CATEGORY_BROWSABLE)
                context.startActivity(intent)
                return true;
            }
            else -> {
                urlInAppLoadLiveData.postValue(url)
                super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    private fun isWebScheme(uri: Uri): Boolean {
        val scheme = uri.scheme?.toLowerCase()
        return scheme == "http" || scheme == "https"
    }

    private fun isAppHost(host: String?): Boolean = host.equals(AppConstant.BASE_HOST, ignoreCase = true)

    private fun isOtherHost(uri: Uri): Boolean = isWebScheme(uri) && !isAppHost(uri.host)

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        view?.visibility = View.VISIBLE
    }

    /**
     * Cookies and their save time are stored after every finished page, so the timestamp marks the
     * latest save.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        url?.apply {
            AppUtils.saveCookies(this, context)
            PreferenceManager.getInstance(context)
                .writeLong(PreferenceKey.COOKIE_SAVE_TIMESTAMP, System.currentTimeMillis())
        }
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // Posts true only for a failed host lookup; any other error posts false, clearing an
        // earlier offline state.
        offlineLiveData.postValue(errorCode == WebViewClient.ERROR_HOST_LOOKUP)
    }
}
