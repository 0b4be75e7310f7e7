package com.lorvinia.jou.databinding

import android.view.LayoutInflater
import android.view.View
import com.lorvinia.jou.R

/**
 * View binding for fragment_no_internet, written by hand in place of the generated one.
 */
class FragmentNoInternetBinding(val root: View, val offline: View) {

    companion object {
        fun inflate(inflater: LayoutInflater): FragmentNoInternetBinding {
            val root = inflater.inflate(R.layout.fragment_no_internet, null, false)
            // Throws NullPointerException while inflating if fragment_no_internet has no view with
            // id offline.
            return FragmentNoInternetBinding(root, root.findViewById<View>(R.id.offline)!!)
        }
    }
}
