/*
 * Maps a push id from the deep link to a OneSignal app id, with the default id for any other value
 * such as "main". It then starts OneSignal with that id after recording in preferences that setup
 * has run.
 */
package com.lorvinia.jou.utils

import android.content.Context
import com.onesignal.OneSignal

class OneSignalClass {

    fun checkOneSignalId(context: Context, pushId: String) {
        when(pushId) {
            "khc" -> initOneSignal(context, "ONESIGNAL_APP_ID_KHC")
            "ndr" -> initOneSignal(context, "ONESIGNAL_APP_ID_NDR")
            "ers" -> initOneSignal(context, "ONESIGNAL_APP_ID_ERS")
            "oid" -> initOneSignal(context, "ONESIGNAL_APP_ID_OID")
            "uke" -> initOneSignal(context, "ONESIGNAL_APP_ID_UKE")
            else -> initOneSignal(context,"ONESIGNAL_APP_ID_DEFAULT")
        }
    }

    private fun initOneSignal(context: Context, appId: String) {
        // Writes "state" = false; SPClass.state reads true until this runs.
        SPClass(context).saveState()
        // OneSignal Initialization
        OneSignal.initWithContext(context)
        OneSignal.setAppId(appId)
    }
}
