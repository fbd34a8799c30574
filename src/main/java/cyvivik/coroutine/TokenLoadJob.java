/*
 * Coroutine body that checks the view model's ids, loads and decrypts the stored auth token from
 * the app database, and then starts AuthTokenCoroutine in viewModelScope with the token and the
 * ids. UiEventHandler mode 0 launches it on Dispatchers.IO, so the database read is off the main
 * thread. That is also why the failure is reported with postValue, which may be called from any
 * thread. authToken is written on the view model before the next coroutine is launched.
 */
package cyvivik.coroutine;

import android.app.Application;

import androidx.lifecycle.ViewModelKt;

import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.AppDatabase;
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity.TokenEntity;
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.mapper.ConfigMapperKt;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.Result;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class TokenLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CyviVikViewModel viewModel;

    public TokenLoadJob(CyviVikViewModel cyviVikViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = cyviVikViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each start gets a new instance bound to the same view model.
        return new TokenLoadJob(this.viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TokenLoadJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppDatabase.Companion companion = AppDatabase.Companion;
        CyviVikViewModel cyviVikViewModel = this.viewModel;
        Application application = cyviVikViewModel.application;
        // A resume with a failed result rethrows here, before the ids are checked.
        ResultKt.throwOnFailure(result);
        // clientId must be positive and serverDeviceId and deviceId non-null and not blank; the
        // default -1 or any blank id reports SERVER_ERROR instead of calling the network.
        if (cyviVikViewModel.clientId <= 0 || cyviVikViewModel.serverDeviceId == null || StringsKt.isBlank(cyviVikViewModel.serverDeviceId) || cyviVikViewModel.deviceId == null || StringsKt.isBlank(cyviVikViewModel.deviceId)) {
            cyviVikViewModel.failureType.postValue(Result.FailureType.SERVER_ERROR);
        } else {
            // Runs only after the id checks pass, so an invalid configuration never touches the
            // database.
            TokenEntity tokenData = companion.invoke(application).tokenDAO().getTokenData();
            String authToken = null;
            if (tokenData != null) {
                // With no stored row the token stays null and is passed on as null.
                authToken = ConfigMapperKt.decryptAuthToken(tokenData);
            }
            cyviVikViewModel.authToken = authToken;
            // The ids are read now, so later changes to the view model fields do not reach this
            // request. Unlike this job, the new coroutine runs in viewModelScope and is cancelled
            // when the view model is cleared.
            BuildersKt.launch(ViewModelKt.getViewModelScope(cyviVikViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AuthTokenCoroutine(cyviVikViewModel, authToken, cyviVikViewModel.serverDeviceId, cyviVikViewModel.clientUserId, cyviVikViewModel.clientId, cyviVikViewModel.deviceId, null));
        }
        return Unit.INSTANCE;
    }
}
