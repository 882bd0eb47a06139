/*
 * Fixes one start-up order for every subclass: onCreate sets the layout from getContentLayout,
 * builds viewModel, then calls setup, processIntent and addFirstFragment in that order, so all
 * three hooks can already use viewModel.
 */
package com.obnotia.app.controller.activity.base

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

/**
 * Sets the content layout and creates the view model, then lets the subclass set itself up.
 */
abstract class BaseActivity<VM : ViewModel> : FragmentActivity()
{
  lateinit var viewModel: VM

  abstract fun getContentLayout(): Int
  abstract fun getFragmentContainer(): Int?
  abstract fun addFirstFragment()
  abstract fun processIntent(intent: Intent?)
  abstract fun setup(savedInstanceState: Bundle?)
  abstract fun createViewModel(): VM
  abstract fun getActivity(): BaseActivity<VM>

  override fun onCreate(savedInstanceState: Bundle?)
  {
    super.onCreate(savedInstanceState)
    setContentView(getContentLayout())
    // viewModel is lateinit, so reading it before onCreate reaches this line throws.
    viewModel = createViewModel()
    setup(savedInstanceState)
    processIntent(intent)
    addFirstFragment()
  }
}
