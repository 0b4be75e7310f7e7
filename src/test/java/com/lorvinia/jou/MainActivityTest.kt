/*
 * Robolectric tests that run the whole app through MainActivity against SDK stub singletons,
 * checking the page loaded in the WebView, the push app id, tags, events and which screen is
 * shown. Each test first clears the stubs' shared static state and gives the active network
 * internet, then usually starts the activity. Network loss and return are simulated by swapping
 * the active network's capabilities and then calling every registered network callback. The main
 * looper is idled around each step so that posted work finishes before assertions. Deep-link rules
 * are also checked directly on NetViewModel, SPClass and OneSignalClass, without an activity.
 */
package com.lorvinia.jou

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebView
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.lorvinia.jou.constants.Constants
import com.lorvinia.jou.ui.MainActivity
import com.lorvinia.jou.ui.fragments.offline.NoInternetFragment
import com.lorvinia.jou.ui.fragments.web.NetFragment
import com.lorvinia.jou.ui.fragments.web.NetViewModel
import com.lorvinia.jou.utils.OneSignalClass
import com.lorvinia.jou.utils.SPClass
import com.onesignal.OneSignal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val cm = context.getSystemService(ConnectivityManager::class.java)!!

    /**
     * The stub objects keep their values between tests, so each one is reset here before the
     * network is marked online.
     */
    @Before
    fun reset() {
        AppLinkData.deferred = null
        OneSignal.id = null
        OneSignal.tags.clear()
        AppEventsLogger.events.clear()
        internet(true)
    }

    /**
     * Runs every task queued on the paused main looper, such as fragment transactions and
     * callbacks, so later checks see their results.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun internet(on: Boolean) {
        val caps = ShadowNetworkCapabilities.newInstance()
        // When off, no capability is added, so the active network reports no internet.
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun network(on: Boolean) {
        internet(on)
        idle()
        // Changing capabilities does not notify listeners, so each registered callback is told
        // directly, as the system would.
        shadowOf(cm).networkCallbacks.forEach { if (on) it.onAvailable(cm.activeNetwork!!) else it.onLost(cm.activeNetwork!!) }
        idle()
    }

    /**
     * setup() takes the activity through create, start and resume, and idle() then flushes the
     * work it posted.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

    private fun ActivityController<MainActivity>.screen() =
        get().supportFragmentManager.fragments[0].childFragmentManager.primaryNavigationFragment

    private fun ActivityController<MainActivity>.web() = get().findViewById<WebView>(R.id.webView)!!

    /**
     * The shadow WebView fetches nothing, so this is the argument of the most recent loadUrl call.
     */
    private fun ActivityController<MainActivity>.page() = shadowOf(web()).lastLoadedUrl

    @Test
    fun startLoadsMainPage() {
        val app = start()
        assertTrue(app.screen() is NetFragment)
        assertEquals("https://app.example/", app.page())
        assertEquals("ONESIGNAL_APP_ID_DEFAULT", OneSignal.id)
        assertEquals(Constants.FACEBOOK_APP_ID, FacebookSdk.appId)
    }

    @Test
    fun deferredDeepLinkChoosesPageAndPushId() {
        AppLinkData.deferred = AppLinkData(Bundle().apply {
            putString("target_url", "app://campaign=spring&pushId=khc&x=1")
        })
        // campaign becomes the path, pushId picks the app id suffix and the other parameters form
        // the query: spring, khc and x=1 give /spring?x=1 and ..._KHC.
        assertEquals("https://app.example/spring?x=1", start().page())
        assertEquals("ONESIGNAL_APP_ID_KHC", OneSignal.id)
    }

    @Test
    fun deepLinkRules() = runBlocking {
        val model = NetViewModel()
        val sp = SPClass(context)
        // Entries are checked in insertion order against one shared store. From "campaign=d&" on,
        // the expected url stays the one from "a=1&b=2", so these links leave the saved url
        // unchanged.
        mapOf(
            "app://campaign=c&a=1" to "https://app.example/c?a=1",
            "app://pushId=ndr&a=1" to "https://app.example/?a=1",
            "app://a=1&b=2" to "https://app.example/?a=1&b=2",
            "app://campaign=d&" to "https://app.example/?a=1&b=2",
            "app://campaign=e" to "https://app.example/?a=1&b=2",
            "app://pushId=uke" to "https://app.example/?a=1&b=2",
            "app://campaign=f&pushId=oid" to "https://app.example/?a=1&b=2",
            "null" to "https://app.example/?a=1&b=2",
        ).forEach { (link, url) ->
            assertTrue(model.processData(link, context))
            // The link is the failure message, so a failing case names its input.
            assertEquals(link, url, sp.url)
        }
        // Each push key selects an upper-case suffix, and the unknown key "x" gives DEFAULT.
        mapOf("khc" to "KHC", "ndr" to "NDR", "ers" to "ERS", "oid" to "OID", "uke" to "UKE", "x" to "DEFAULT")
            .forEach { (push, id) ->
                OneSignalClass().checkOneSignalId(context, push)
                assertEquals("ONESIGNAL_APP_ID_$id", OneSignal.id)
            }
    }

    @Test
    fun offlineScreenComesAndGoesWithNetwork() {
        val app = start()
        network(false)
        // The view is kept while offline so that, after reconnection, the test can check it was
        // hidden.
        val offline = (app.screen() as NoInternetFragment).requireView()
        network(true)
        assertEquals(View.GONE, offline.visibility)
        assertTrue(app.screen() is NetFragment)
        assertEquals("https://app.example/", app.page())
        // Exactly one callback after going offline and back shows that reconnecting registers no
        // second listener.
        assertEquals(1, shadowOf(cm).networkCallbacks.size)
    }

    @Test
    fun completedRegistrationIsReported() {
        val client = shadowOf(start().web()).webChromeClient
        fun message(text: String) = client.onConsoleMessage(ConsoleMessage(text, "", 0, ConsoleMessage.MessageLevel.LOG))
        assertFalse(message("Other"))
        assertTrue(OneSignal.tags.isEmpty() && AppEventsLogger.events.isEmpty())
        // The backslash keeps the dollar sign literal in the Kotlin string.
        assertTrue(message("CompleteRegistration\$1"))
        assertEquals(mapOf("complete" to "registration"), OneSignal.tags)
        assertEquals(listOf("CompleteRegistration"), AppEventsLogger.events)
    }

    @Test
    fun backKeyWalksHistoryThenLeaves() {
        val app = start()
        val web = app.web()
        // Two history entries let the first back press go back instead of leaving.
        listOf("https://app.example/", "https://app.example/next").forEach(shadowOf(web)::pushEntryToHistory)
        // WebView sends keys to its engine, which Robolectric lacks, so the listener is called as the engine would
        val keys = ReflectionHelpers.getField<View.OnKeyListener>(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener")
        val back = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back))
        assertEquals("https://app.example/", web.originalUrl)
        assertFalse(app.get().isFinishing)
        // With no history left, the second press finishes the activity once queued work runs.
        keys.onKey(web, KeyEvent.KEYCODE_BACK, back)
        idle()
        assertTrue(app.get().isFinishing)
    }

    @Test
    fun lastPageIsKept() {
        val app = start()
        app.web().loadUrl("https://app.example/last")
        app.pause().stop().destroy()
        // The next start still expects the page stored on destroy, so saving "null" here does not
        // replace it.
        SPClass(context).saveLastUrl("null")
        assertEquals("https://app.example/last", start().page())
    }

    @Test
    fun pushIsSetUpOnce() {
        start().pause().stop().destroy()
        // After the first run the flag is false, and a second start leaves the cleared id null, so
        // push setup is skipped.
        assertFalse(SPClass(context).state)
        OneSignal.id = null
        start()
        assertNull(OneSignal.id)
    }
}
