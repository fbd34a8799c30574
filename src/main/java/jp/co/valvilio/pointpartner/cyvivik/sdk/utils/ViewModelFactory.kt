package jp.co.valvilio.pointpartner.cyvivik.sdk.utils

import cyvivik.coroutine.CyviVikViewModel

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Factory for create [CyviVikViewModel]
 */
internal class ViewModelFactory(
    private val sharedPreferenceHelper: SharedPreferenceHelper,
    private val application: Application,
    private val networkMonitor: NetworkMonitor,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle? = null
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    /**
     * The cast is unchecked: modelClass is ignored, so this factory always returns a
     * CyviVikViewModel whatever type is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // The SavedStateHandle lets the view model keep state across process death.
        return CyviVikViewModel(
                sharedPreferenceHelper, application, networkMonitor, handle
        ) as T
    }
}
