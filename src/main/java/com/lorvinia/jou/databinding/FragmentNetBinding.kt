package com.lorvinia.jou.databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import com.lorvinia.jou.R

/**
 * View binding for fragment_net, written by hand in place of the generated one.
 */
class FragmentNetBinding(val root: View, val webView: WebView) {

    companion object {
        fun inflate(inflater: LayoutInflater): FragmentNetBinding {
            val root = inflater.inflate(R.layout.fragment_net, null, false)
            // Throws NullPointerException while inflating if fragment_net has no view with id
            // webView.
            return FragmentNetBinding(root, root.findViewById<WebView>(R.id.webView)!!)
        }
    }
}
