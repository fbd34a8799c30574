/*
 * Holds the web screen's configuration and state for CyviVikActivity and publishes UI changes
 * through LiveData streams that the activity and the web client write to. The caller sets appId,
 * appKey and appVersion, then calls initRepository. generateDecryptKey must come after
 * initRepository, because it hands the derived key to that repository, and it uses whatever
 * deviceId holds at that moment. The data stream is backed by the SavedStateHandle key "data", so
 * a URL written through the handle reaches its observers and is kept with the saved state.
 * fetchUidAndServiceUrlConfig starts work in viewModelScope, which is cancelled when the view
 * model is cleared.
 */
package cyvivik.coroutine;

import android.app.Application;
import android.util.Base64;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import jp.co.valvilio.pointpartner.cyvivik.sdk.data.repository.NetworkRepositoryImplementation;
import jp.co.valvilio.pointpartner.cyvivik.sdk.domain.model.TermsEnum;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.Result;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.NetworkMonitor;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.SharedPreferenceHelper;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.ext.StringExtensionKt;

/**
 * Holds page state and the LiveData streams the activity observes; string fields default to empty
 * and clientId to -1 so the token job treats them as unset.
 */
public final class CyviVikViewModel extends ViewModel {
    public final Application application;
    /**
     * Set by TokenLoadJob to the decrypted stored token, or to null when the database holds no
     * token row.
     */
    public String authToken;
    /**
     * Written by the web client after each page that finishes while online, so it holds the last
     * such URL and may be null.
     */
    public String currentUrl;
    public String deviceId;
    public int firstTime;
    public final NetworkMonitor networkMonitor;
    public NetworkRepositoryImplementation repository;
    public final SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Kept so the web client can write the "data" key directly, which updates the data stream
     * below.
     */
    public final SavedStateHandle handle;
    public String appId = "";
    public String appKey = "";
    /**
     * Starts as null; TokenLoadJob needs it non-null and not blank before it calls the network.
     */
    public String serverDeviceId;
    public String appVersion = "";
    public int clientId = -1;
    public String clientUserId = "";
    /**
     * TokenLoadJob posts SERVER_ERROR here when a required id is missing.
     */
    public final MutableLiveData<Result.FailureType> failureType = new MutableLiveData<>();
    public final MutableLiveData error = new MutableLiveData();
    public final MutableLiveData uri = new MutableLiveData();
    public final MutableLiveData<String> data;
    public final MutableLiveData<Boolean> data_login = new MutableLiveData<>();
    public final MutableLiveData<Boolean> data_token = new MutableLiveData<>();
    /**
     * The web client writes this with postValue from its callbacks; updateProgressVisibility uses
     * setValue and must run on the main thread.
     */
    public final MutableLiveData data_progressBar = new MutableLiveData();
    /**
     * Carries a one-entry HashMap whose key is ProgressVisibilityEnum HIDE or SHOW and whose value
     * is the page URL.
     */
    public final MutableLiveData data_header = new MutableLiveData();
    public final MutableLiveData data_terms = new MutableLiveData();

    public CyviVikViewModel(SharedPreferenceHelper sharedPreferenceHelper, Application application, NetworkMonitor networkMonitor, SavedStateHandle savedStateHandle) {
        this.sharedPreferenceHelper = sharedPreferenceHelper;
        this.application = application;
        this.networkMonitor = networkMonitor;
        this.handle = savedStateHandle;
        // getLiveData returns a stream tied to the handle, so a later handle.set("data", url) is
        // delivered to data's observers.
        this.data = savedStateHandle.getLiveData("data");
    }

    public final boolean isOfflineUrl(String url) {
        // String.valueOf turns a null URL into the text "null", so the extension check always gets
        // a string. The result is true only when there is no connection and the URL also passes
        // validateOnPageEvents.
        return !this.networkMonitor.isNetworkConnected() && StringExtensionKt.validateOnPageEvents(String.valueOf(url));
    }

    /** Keeps the installation id; without one from the system, the one stored before is used. */
    public final void updateDeviceId(String id) {
        if (id != null) {
            this.sharedPreferenceHelper.saveDeviceIdInSP(id);
        }
        // Always reads back from preferences, so deviceId ends up as the stored value whether or
        // not a new id was given.
        this.deviceId = this.sharedPreferenceHelper.getDeviceIdFromSP();
    }

    /** The repository sends the app id, key and version the screen was started with. */
    public final void initRepository() {
        this.repository = new NetworkRepositoryImplementation(this.application, this.sharedPreferenceHelper, this.networkMonitor, this.appId, this.appKey, this.appVersion);
    }

    /**
     * The server sends the auth token AES-encrypted (EncryptionUtils) with a key and IV taken from
     * SHA-256 over the app key and the installation id.
     */
    public final void generateDecryptKey() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(this.appKey.getBytes(StandardCharsets.UTF_8));
            // Hashes the UTF-8 bytes of appKey followed by those of deviceId; an unset deviceId is
            // hashed as the text "null".
            byte[] keyIv = digest.digest(String.valueOf(this.deviceId).getBytes(StandardCharsets.UTF_8));
            // The 32-byte digest becomes 43 Base64 characters without padding or line breaks. A
            // null repository, meaning initRepository was not called, throws here.
            this.repository.setDecryptKey(Base64.encodeToString(keyIv, Base64.NO_PADDING | Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not expected and is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public final void fetchUidAndServiceUrlConfig() {
        // Starts CyviVikCoroutine with selector 1; UiEventHandler mode 3 starts the same class
        // with 0.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CyviVikCoroutine(this, null, 1));
    }

    public final void updateProgressVisibility(Boolean visible) {
        // Unlike the web client's postValue calls, setValue delivers at once and is valid only on
        // the main thread.
        this.data_progressBar.setValue(visible);
    }

    public final void updateSorryState(TermsEnum state) {
        // Drives the title text that UiEventHandler's default mode sets from this TermsEnum.
        this.data_terms.setValue(state);
    }

    /**
     * Reads the cached sorry page from preferences; the activity can load it when the server
     * cannot be reached.
     */
    public final String getSorryDocumentFromSP() {
        return this.sharedPreferenceHelper.getSorryDocumentFromSP();
    }

    public final String getErrorDocumentFromSP() {
        return this.sharedPreferenceHelper.getErrorDocumentFromSP();
    }
}
