package com.obnotia.app.controller.activity

// 2 hours in ms
const val TWO_HOURS = 2L * 60L * 60L * 1000L
