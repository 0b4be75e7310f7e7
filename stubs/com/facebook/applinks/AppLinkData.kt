// Stand-in for the Facebook SDK's deferred app links: answers with the link held for this install,
// none unless a test sets one.
package com.facebook.applinks

import android.content.Context
import android.os.Bundle

class AppLinkData(val argumentBundle: Bundle?) {

    fun interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        var deferred: AppLinkData? = null

        /**
         * Answers at once on the caller's thread, unlike the SDK, which fetches in the background.
         */
        fun fetchDeferredAppLinkData(context: Context, handler: CompletionHandler) {
            handler.onDeferredAppLinkDataFetched(deferred)
        }
    }
}
