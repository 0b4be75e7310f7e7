package com.lorvinia.jou.ui

import androidx.fragment.app.FragmentActivity
import com.lorvinia.jou.R

/**
 * Start activity; its layout holds the nav host that shows the web and offline screens.
 */
class MainActivity : FragmentActivity(R.layout.activity_main)
