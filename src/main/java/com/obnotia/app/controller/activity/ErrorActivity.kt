package com.obnotia.app.controller.activity

import android.app.Activity
import android.os.Bundle

import com.obnotia.app.R

/**
 * Shown while there is no connection; Back closes it and MainActivity reloads the page.
 */
class ErrorActivity : Activity()
{
  /**
   * Only sets the layout; Back uses Activity's default, which finishes the screen.
   */
  override fun onCreate(savedInstanceState: Bundle?)
  {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_error)
  }
}
