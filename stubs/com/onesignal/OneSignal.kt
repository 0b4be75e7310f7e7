// Stand-in for OneSignal, whose push service can't be reached: keeps the app id and the tags.
package com.onesignal

import android.content.Context

object OneSignal {

    var id: String? = null
    val tags = mutableMapOf<String, String>()

    /**
     * Does nothing here, unlike OneSignal, which starts its SDK.
     */
    fun initWithContext(context: Context) {}

    fun setAppId(appId: String) {
        id = appId
    }

    fun sendTag(key: String, value: String) {
        tags[key] = value
    }
}
