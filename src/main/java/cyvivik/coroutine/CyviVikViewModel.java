package cyvivik.coroutine;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavingStateLiveData;
import androidx.lifecycle.ViewModel;

import java.util.LinkedHashMap;

import jp.co.valvilio.pointpartner.cyvivik.sdk.data.repository.NetworkRepositoryImplementation;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.NetworkMonitor;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.SharedPreferenceHelper;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.ext.StringExtensionKt;

/**
 * Holds page state and the LiveData streams the activity observes; string fields default to empty
 * and requestID to -1 so the token job treats them as unset.
 */
public final class CyviVikViewModel extends ViewModel {
    public final Application application;
    public String authToken;
    public String currentUrl;
    public String deviceId;
    public int errorCode;
    public final NetworkMonitor networkMonitor;
    public NetworkRepositoryImplementation repository;
    public final SharedPreferenceHelper sharedPreferenceHelper;
    public final SavedStateHandle handle;
    public String barcodeValue = "";
    public String cardNumber = "";
    public String cardId;
    public String cardName = "";
    public int requestID = -1;
    public String pageUrl = "";
    public final MutableLiveData failureType = new MutableLiveData();
    public final MutableLiveData error = new MutableLiveData();
    public final MutableLiveData uri = new MutableLiveData();
    public final MutableLiveData data;
    public final MutableLiveData data_config = new MutableLiveData();
    public final MutableLiveData data_token = new MutableLiveData();
    public final MutableLiveData data_progressBar = new MutableLiveData();
    public final MutableLiveData data_header = new MutableLiveData();
    public final MutableLiveData data_terms = new MutableLiveData();

    public CyviVikViewModel(SharedPreferenceHelper sharedPreferenceHelper, Application application, NetworkMonitor networkMonitor, SavedStateHandle savedStateHandle) {
        this.sharedPreferenceHelper = sharedPreferenceHelper;
        this.application = application;
        this.networkMonitor = networkMonitor;
        this.handle = savedStateHandle;
        // Reuse the handle's live data for "data", or create one backed by its saved value
        LinkedHashMap liveDatas = savedStateHandle.c;
        Object existing = liveDatas.get("data");
        MutableLiveData liveData = existing instanceof MutableLiveData ? (MutableLiveData) existing : null;
        if (liveData == null) {
            LinkedHashMap regular = savedStateHandle.a;
            SavingStateLiveData savingStateLiveData;
            // A value restored from saved state seeds the new LiveData, so the last OTB URL
            // survives process death.
            if (regular.containsKey("data")) {
                savingStateLiveData = new SavingStateLiveData(regular.get("data"));
            } else {
                savingStateLiveData = new SavingStateLiveData();
            }
            // Binding key and handle lets later writes through handle.b("data", ...) reach this
            // same LiveData.
            savingStateLiveData.l = "data";
            savingStateLiveData.m = savedStateHandle;
            liveData = savingStateLiveData;
            liveDatas.put("data", liveData);
        }
        this.data = liveData;
    }

    /**
     * True only when offline and the URL matches the page-event rule; a null URL becomes the
     * string "null" before matching.
     */
    public final boolean isOfflineUrl(String str) {
        return !this.networkMonitor.isNetworkConnected() && StringExtensionKt.validateOnPageEvents(String.valueOf(str));
    }
}
