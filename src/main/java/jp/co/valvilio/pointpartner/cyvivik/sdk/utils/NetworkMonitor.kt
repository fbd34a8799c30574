package jp.co.valvilio.pointpartner.cyvivik.sdk.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network right now.
 */
class NetworkMonitor(context: Context) {
    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * activeNetworkInfo is deprecated but still answers. No active network gives null, which reads
     * as not connected.
     */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
