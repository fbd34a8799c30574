package cyvivik.navigation

import androidx.activity.OnBackPressedCallback
import jp.co.valvilio.pointpartner.cyvivik.sdk.view.CyviVikActivity

/**
 * Back goes back in the web page history first and closes the screen when there is none.
 */
class BackPressedHandler(private val activity: CyviVikActivity) : OnBackPressedCallback(true) {
    /**
     * Enabled from the start, so it takes every back press while it is registered.
     */
    override fun handleOnBackPressed() {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack()
        } else {
            activity.finish()
        }
    }
}
