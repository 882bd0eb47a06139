/*
 * Lets an implementing object hand back its underlying Activity.
 */
package com.obnotia.app.controller.activity

import android.app.Activity

interface IActivity {
    fun activity(): Activity
}
