/*
 * Runs the first-launch terms screen whose outcome MainActivity reads through its activity result.
 * Ticking the checkbox pushes its state into termsLiveData, which selects the agree button and
 * hides the warning bubble. The accept handler hands off to the view model, and
 * buttonObserverLiveData then shows the bubble on false; on true it runs AppUtils.setup, clears
 * FIRST_TIME_LOADED and finishes.
 */
package com.obnotia.app.controller.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.obnotia.app.R
import com.obnotia.app.controller.activity.base.BaseActivity
import com.obnotia.app.data.getMarketCookiePolicyUrl
import com.obnotia.app.util.AppUtils
import com.obnotia.app.util.PreferenceKey
import com.obnotia.app.util.PreferenceManager
import com.obnotia.app.viewmodel.TermsViewModel

import kotlinx.android.synthetic.main.activity_terms.*

import java.util.Locale

class TermsActivity : BaseActivity<TermsViewModel>()
{
  override fun getContentLayout(): Int = R.layout.activity_terms
  override fun getFragmentContainer(): Int? = null
  override fun addFirstFragment()
  {
  }

  override fun onBackPressed()
  {
    // Result code 1 is the value MainActivity checks to close itself, so leaving here without
    // accepting also exits the app.
    setResult(1, intent)
    finish()
  }

  override fun processIntent(intent: Intent?)
  {
  }

  override fun setup(savedInstanceState: Bundle?)
  {
    imageDialog.clipToOutline = true
    viewModel.termsLiveData.observe(this, termsObserver)
    viewModel.buttonObserverLiveData.observe(this, buttonAcceptObserver)

    val message: CharSequence = getText(R.string.policy_main)
    val spanned = SpannableStringBuilder(message)
    // Only the first link found in the policy text is retargeted; any later links keep their
    // original urls.
    val urls = spanned.getSpans<URLSpan>(0, spanned.length - 1, URLSpan::class.java)

    if (urls.isNotEmpty())
    {
      val start = spanned.getSpanStart(urls[0])
      val end = spanned.getSpanEnd(urls[0])
      spanned.removeSpan(urls[0])

      // The new span covers the same text range as the removed one, so the visible wording stays
      // the same and only the target becomes the locale's cookie policy url.
      spanned.setSpan(URLSpan(Locale.getDefault().getMarketCookiePolicyUrl()), start, end,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    textViewTermsMain.text = spanned
    textViewTermsMain.movementMethod = LinkMovementMethod.getInstance()
    checkBox.setOnCheckedChangeListener { _, b -> viewModel.termsLiveData.value = b }
    buttonAgree.isSelected = false
  }

  private val termsObserver = Observer<Boolean> {
    buttonAgree.isSelected = it
    if (textViewTermsBubble.visibility == View.VISIBLE) {
      textViewTermsBubble.visibility = View.INVISIBLE
    }
  }

  private val buttonAcceptObserver = Observer<Boolean>{
    textViewTermsBubble.visibility = if (!it) { View.VISIBLE } else { View.INVISIBLE }
    // Finishing here sets no result code, so MainActivity does not take its code-1 exit path, and
    // the stored false flag keeps later launches from opening this screen again.
    if (it) {
      AppUtils.setup(this)
      PreferenceManager.getInstance(this)
          .writeBoolean(PreferenceKey.FIRST_TIME_LOADED.value, false)
      finish()
    }
  }

  override fun createViewModel(): TermsViewModel
  {
    return ViewModelProviders.of(this).get(TermsViewModel::class.java)
  }

  override fun getActivity(): BaseActivity<TermsViewModel>
  {
    return this
  }

  fun onAcceptSelected (view: View) {
    viewModel.onAcceptSelected(this)
  }
}
