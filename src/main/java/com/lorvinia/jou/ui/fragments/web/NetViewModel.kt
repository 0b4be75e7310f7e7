/*
 * Fetches Facebook deferred app link data, turns its target URL into a saved start URL and a
 * OneSignal app choice, and then posts true to resultLiveData. When no link data arrives, true is
 * posted at once. processData splits the link into a path value and a query string, calls
 * OneSignalClass to pick the push app, and hands both parts to SPClass.saveSubUrl. eventsSend
 * reports a completed registration to OneSignal and Facebook.
 */
package com.lorvinia.jou.ui.fragments.web

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.onesignal.OneSignal
import com.lorvinia.jou.constants.Constants
import com.lorvinia.jou.utils.OneSignalClass
import com.lorvinia.jou.utils.SPClass
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NetViewModel : ViewModel() {

    /**
     * Every path posts true, so observers learn only that setup has finished.
     */
    private val mutableResult = MutableLiveData<Boolean>()
    val resultLiveData: LiveData<Boolean> get() = mutableResult

    fun facebookInit(context : Context) {
        FacebookSdk.setApplicationId(Constants.FACEBOOK_APP_ID);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // The callback can run off the main thread, so results go out with postValue.
        AppLinkData.fetchDeferredAppLinkData(context) { appLinkData ->
            if(appLinkData != null) {
                val b: Bundle = appLinkData.argumentBundle!!
                val data = b.get("target_url").toString()
                viewModelScope.launch {
                    val result = processData(data, context)
                    mutableResult.postValue(result)
                }
            } else
                mutableResult.postValue(true)
        }
    }

    // Reads the optional "campaign" and "pushId" parameters from the deep link
    suspend fun processData(data : String, context: Context) : Boolean = suspendCoroutine { continuation ->
        val nullDeepLink = "null"
        val firstParam = data.substringAfter("//").substringBefore("&")
        val sub = data.substringAfter("&", "")
        val dataParam = firstParam.substringAfter("=")
        if(firstParam.substringBefore("=") == "campaign") {
            // In the example this gives "pushId=ndr", so "ndr" picks the push app.
            val secondParam = data.substringAfter("&").substringBefore("&")
            if(secondParam.substringBefore("=") == "pushId") {
                OneSignalClass().checkOneSignalId(context, secondParam.substringAfter("="))
                // Drops both leading pairs, so for "campaign=c&pushId=p&rest" only "rest" is stored
                // as the query.
                SPClass(context).saveSubUrl(dataParam, sub.substringAfter("&", ""))
            } else {
                // "main" matches no known push id, so OneSignalClass uses the default app, and the
                // whole sub is kept as the query.
                OneSignalClass().checkOneSignalId(context, "main")
                SPClass(context).saveSubUrl(dataParam, sub)
            }
            continuation.resume(true)
        } else if(firstParam.substringBefore("=") == "pushId") {
            OneSignalClass().checkOneSignalId(context, firstParam.substringAfter("="))
            // The "null" path makes saveSubUrl drop the path and store MAIN_URL followed by "?"
            // and sub.
            SPClass(context).saveSubUrl(nullDeepLink, sub)
            continuation.resume(true)
        } else {
            OneSignalClass().checkOneSignalId(context, "main")
            // With no recognised key, everything after "//" becomes the query. Each branch resumes
            // exactly once, so the function always returns true.
            SPClass(context).saveSubUrl(nullDeepLink, data.substringAfter("//"))
            continuation.resume(true)
        }
    }

    fun eventsSend(context: Context) {
        OneSignal.sendTag("complete", "registration")
        AppEventsLogger.newLogger(context).logEvent("CompleteRegistration")
        Log.e("eventsSend", "complete")
    }
}
