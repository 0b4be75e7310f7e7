/*
 * Hosts the WebView that shows a URL read from SPClass, and switches to the offline screen when
 * the connection drops. onCreateView starts Facebook initialization through the view model and
 * loads the URL only after resultLiveData emits true. The back key walks WebView history before
 * falling back to the activity. onViewCreated installs a chrome client that reports a completed
 * registration to the view model. The page is saved on pause, and the WebView is destroyed along
 * with the view.
 */
package com.lorvinia.jou.ui.fragments.web

import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.lorvinia.jou.R
import com.lorvinia.jou.databinding.FragmentNetBinding
import com.lorvinia.jou.utils.NavClass
import com.lorvinia.jou.utils.NetClass
import com.lorvinia.jou.utils.OneSignalClass
import com.lorvinia.jou.utils.SPClass

class NetFragment : Fragment() {

    private lateinit var binding: FragmentNetBinding

    private val viewModel: NetViewModel by viewModels()

    private val netClass = NetClass()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentNetBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        viewModel.facebookInit(requireContext())
        viewModel.resultLiveData.observe(viewLifecycleOwner) {
            if (it) {
                loadWebViewUrl()
            }
        }


        binding.webView.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                } else {
                    activity?.onBackPressed()
                }
                return@OnKeyListener true
            }
            false
        })
        return binding.root
    }

    private fun loadWebViewUrl() {
        binding.webView.loadUrl(SPClass(requireContext()).url)

        Log.e("url", SPClass(requireContext()).url)


        // The OneSignal id check runs only when the state flag in SPClass is set.
        if (SPClass(requireContext()).state) {
            OneSignalClass().checkOneSignalId(requireContext(), "main")
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.webView.webChromeClient = object : WebChromeClient() {
            // The page signals a completed registration through a console message
            override fun onConsoleMessage(cmsg: ConsoleMessage): Boolean {

                // substringBefore returns the text before the first "$", or the whole message if
                // there is none. So both "CompleteRegistration" and "CompleteRegistration$42"
                // match, and returning true marks the message as handled.
                if (cmsg.message().toString().substringBefore("$") == "CompleteRegistration") {
                    viewModel.eventsSend(requireContext())
                    return true
                }

                return false
            }
        }


        netClass.getState(requireContext()).observe(viewLifecycleOwner, Observer {

            if (!it) {

                NavClass.navigate(view, R.id.netFragment, R.id.noInternetFragment)


            }
        })
    }

    override fun onPause() {
        // Saved before super.onPause, while the WebView still reports its current page.
        SPClass(requireContext()).saveLastUrl(binding.webView.url.toString())
        super.onPause()
    }

    override fun onDestroyView() {
        binding.webView.destroy()
        netClass.release(requireContext())
        super.onDestroyView()
    }
}
