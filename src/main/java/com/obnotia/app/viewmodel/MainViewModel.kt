/*
 * Holds the page URL, starting from the locale-based base URL, and prints each new value that is
 * set.
 */
package com.obnotia.app.viewmodel

import androidx.lifecycle.ViewModel
import com.obnotia.app.model.AppConstant

class MainViewModel : ViewModel() {

    var url = AppConstant.CC_BASE_URL
        set(value) {
            field = value
            println("URL_CC: $value")
        }
}
