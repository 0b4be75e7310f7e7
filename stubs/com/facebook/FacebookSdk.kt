// Stand-in for the Facebook SDK, which can't be had here: keeps the app id and logging behaviours.
package com.facebook

object FacebookSdk {

    var appId: String? = null
    val loggingBehaviors = mutableSetOf<LoggingBehavior>()

    fun setApplicationId(applicationId: String) {
        appId = applicationId
    }

    fun addLoggingBehavior(behavior: LoggingBehavior) {
        loggingBehaviors.add(behavior)
    }
}
