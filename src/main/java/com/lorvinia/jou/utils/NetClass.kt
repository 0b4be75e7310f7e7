/*
 * Reports internet availability as LiveData. getState registers this object as a network callback
 * and seeds the value by scanning current networks for the internet capability. After that,
 * onAvailable and onLost post later changes. release must be called with the same context's
 * connectivity service to unregister the callback.
 */
package com.lorvinia.jou.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class NetClass : ConnectivityManager.NetworkCallback() {

    private val networkState = MutableLiveData<Boolean>()
    /**
     * Only ever set to true here; later drops reach observers through onLost instead.
     */
    private var isAvailable = false
    private var capabilities: NetworkCapabilities? = null

    @SuppressLint("MissingPermission")
    fun getState(context: Context): LiveData<Boolean> {
        val connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        // From API 24 only the default network is followed. Older versions use an empty request,
        // which reports any network that matches its default capabilities.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            connectivityManager.registerDefaultNetworkCallback(this)
        else connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            this
        )
        val networks = connectivityManager.allNetworks
        for (net in networks) {
            capabilities = connectivityManager.getNetworkCapabilities(net)
            if(capabilities!!.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                isAvailable = true
                break
            }
        }
        // The seed value and callback updates all use postValue, so the last posted value wins.
        networkState.postValue(isAvailable)
        return networkState
    }

    fun release(context: Context) {
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .unregisterNetworkCallback(this)
    }

    override fun onLost(network: Network) {
        networkState.postValue(false)
    }

    override fun onAvailable(network: Network) {
        networkState.postValue(true)
    }
}
