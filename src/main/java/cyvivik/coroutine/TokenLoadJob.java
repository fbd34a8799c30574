package cyvivik.coroutine;

import android.app.Application;

import androidx.lifecycle.ViewModelKt;

import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.AppDatabase;
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity.TokenEntity;
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.mapper.ConfigMapperKt;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.Result;

/**
 * Checks the request fields, then loads the stored token and starts the auth-token coroutine in
 * viewModelScope.
 */
public final class TokenLoadJob extends a6.i_2 implements h6.c_2 {
    public final CyviVikViewModel viewModel;

    public TokenLoadJob(CyviVikViewModel cyviVikViewModel, Y5.c_2 continuation) {
        super(2, continuation);
        this.viewModel = cyviVikViewModel;
    }

    @Override
    public final Y5.c_2 create(Object obj, Y5.c_2 continuation) {
        return new TokenLoadJob(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TokenLoadJob) create((z7.s_2) obj, (Y5.c_2) obj2)).invokeSuspend(U5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppDatabase.Companion companion = AppDatabase.Companion;
        CyviVikViewModel cyviVikViewModel = this.viewModel;
        Application application = cyviVikViewModel.application;
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        r2.d6_2.b(obj);
        // requestID must be positive and cardId and deviceId non-null and not blank; the default
        // -1 or any blank id reports SERVER_ERROR instead of calling the network.
        if (cyviVikViewModel.requestID <= 0 || cyviVikViewModel.cardId == null || x7.g.r(cyviVikViewModel.cardId) || cyviVikViewModel.deviceId == null || x7.g.r(cyviVikViewModel.deviceId)) {
            cyviVikViewModel.failureType.i(Result.FailureType.SERVER_ERROR);
        } else {
            TokenEntity tokenData = companion.invoke(application).tokenDAO().getTokenData();
            String str = null;
            if (tokenData != null) {
                // No stored token gives a null authToken, and the auth coroutine is still started
                // with null.
                str = ConfigMapperKt.decryptAuthToken(tokenData);
            }
            cyviVikViewModel.authToken = str;
            // Values are captured now, so later changes to the view model fields do not affect
            // this request.
            z7.v_2.j(ViewModelKt.getViewModelScope(cyviVikViewModel), null, new AuthTokenCoroutine(cyviVikViewModel, str, cyviVikViewModel.cardId, cyviVikViewModel.pageUrl, cyviVikViewModel.requestID, cyviVikViewModel.deviceId, null), 3);
        }
        return U5.o_2.a;
    }
}
