// Stand-in for the Facebook SDK's logging behaviours: only the one the app turns on.
package com.facebook

/**
 * Only APP_EVENTS, unlike the SDK enum, which has more.
 */
enum class LoggingBehavior { APP_EVENTS }
