/*
 * Moves to a destination with a fade animation, first popping the current destination (inclusive)
 * off the back stack so that Back cannot return to it.
 */
package com.lorvinia.jou.utils

import android.view.View
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.lorvinia.jou.R

object NavClass {

    private val navOptions = NavOptions.Builder()
        .setEnterAnim(R.anim.fade_in)
        .setExitAnim(R.anim.fade_out)
        .build()

    fun navigate(view: View, current: Int, destination : Int) {
        Navigation.findNavController(view).popBackStack(current, true)
        Navigation.findNavController(view).navigate(destination, null, navOptions)
    }
}
