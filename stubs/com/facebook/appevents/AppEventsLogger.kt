// Stand-in for the Facebook SDK's app events, whose service can't be reached: records each event.
package com.facebook.appevents

import android.content.Context

class AppEventsLogger private constructor() {

    /**
     * Only recorded here, unlike the SDK, which sends events.
     */
    fun logEvent(eventName: String) {
        events.add(eventName)
    }

    companion object {
        val events = mutableListOf<String>()

        fun newLogger(context: Context) = AppEventsLogger()
    }
}
