/*
 * Receives JSON event messages from WebView JavaScript and acts on the hosting CyviVikActivity. It
 * can close the activity, open a URL in an external browser, change screen brightness or clear
 * WebView cookies. Each message is parsed with Gson into Event and Parameters. Every event except
 * the acknowledge handshake is ignored until an acknowledge event with status "true" sets the
 * initialised flag. The companion also holds event names that this class does not handle.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.utils

import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.JavascriptInterface

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import jp.co.valvilio.pointpartner.cyvivik.sdk.view.CyviVikActivity

/**
 * Helper class for javascript and native communication
 * JavaScript use this to inform native code of message changes.
 */
internal class WebAppInterface(appCompatActivity: AppCompatActivity) {

    private val activity: AppCompatActivity = appCompatActivity

    /**
     * Starts false and is only ever set to true, so the acknowledgement lasts for the life of this
     * instance.
     */
    private var initialised = false

    /**
     * JavaScript calls this on a WebView background thread, not the main thread, and the actions
     * below run on that same thread.
     */
    @JavascriptInterface
    fun messageToNative(message: String?) {
        message?.apply {
            // A null or empty message, a host that is not CyviVikActivity, or a finishing activity
            // drops the message before parsing.
            if (this.isNotEmpty() && activity is CyviVikActivity && !activity.isFinishing) {
                val gson = Gson()
                val eventTypeToken = object : TypeToken<Event>() {}.type
                // For example {"eventName":"r_ccb_initialised","parameters":{"status":"true"}}
                // becomes an Event that sets initialised.
                val event = gson.fromJson<Event>(message, eventTypeToken)
                communicateWithNative(event, activity as CyviVikActivity)
            }
        }
    }

    private fun communicateWithNative(event: Event, activity: CyviVikActivity) {
        // Branches are tested in order and the first match wins. An unknown name, or any event
        // other than acknowledge arriving before initialisation, matches nothing and is ignored.
        when {
            event.eventName == null -> return
            // Only the exact string "true" sets the flag; "false" or a missing status leaves it
            // unchanged.
            event.eventName == ACKNOWLEDGE_CCB && event.parameters.status == "true" ->
                initialised = true
            initialised && event.eventName == CLOSE_CCB ->
                activity.finish()
            initialised && event.eventName == EXTERNAL_BROWSER_CCB -> {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(event.parameters.url)
                ).addCategory(Intent.CATEGORY_BROWSABLE)
                activity.startActivity(browserIntent)
            }
            initialised && event.eventName == TOGGLE_BRIGHTNESS_CCB -> {
                // Flips the activity's stored flag and applies the new value, so two toggles
                // return brightness to its starting mode.
                activity.brightnessOverride = !activity.brightnessOverride
                activity.setBrightnessMode(activity.brightnessOverride)
            }
            initialised && event.eventName == MAX_BRIGHTNESS_CCB -> {
                activity.setBrightnessMode(true)
            }
            initialised && event.eventName == NORMAL_BRIGHTNESS_CCB -> {
                activity.setBrightnessMode(false)
            }
            initialised && event.eventName == LOGOUT_CCB -> {
                // With a null callback, removeAllCookies returns before the removal finishes and
                // gives no completion signal.
                CookieManager.getInstance().removeAllCookies(null) // async
            }
        }
    }

    class Event(
        val eventName: String?,
        val parameters: Parameters,
    )
    class Parameters() {
        var status: String? = null
        var url: String? = null
        /**
         * These private defaults are included whenever Gson serialises a Parameters, and Kotlin
         * code cannot change them.
         */
        private val client: String? = "web-bcd"
        private val platform: String? = "android"
        var state: String? = null

        constructor(connectivity: String) : this() {
            state = connectivity
        }

        constructor(inBackground: Boolean) : this() {
            // true maps to "background" and false to "foreground".
            state = when (inBackground) {
                true -> "background"
                else -> "foreground"
            }
        }
    }

    companion object {
        internal const val ACKNOWLEDGE_CCB = "r_ccb_initialised"
        internal const val APP_STATE_CCB = "r_app_state"
        internal const val CONNECTIVITY_CCB = "r_connectivity"

        internal const val CLOSE_CCB = "r_close_action"
        internal const val TOGGLE_BRIGHTNESS_CCB = "r_brightness_toggle"
        internal const val NORMAL_BRIGHTNESS_CCB = "r_brightness_normal"
        internal const val MAX_BRIGHTNESS_CCB = "r_brightness_max"
        internal const val INITIALIZE_CCB = "r_initialise_ccb"
        internal const val LOGOUT_CCB = "r_logout"
        internal const val EXTERNAL_BROWSER_CCB = "r_open_external_browser_action"
    }
}
