/*
 * A one-shot coroutine state machine for the token fetch. create copies the captured view model
 * and ids into a fresh instance bound to a new completion, and invoke starts that instance with
 * Unit. invokeSuspend then passes all six values to fetchAuthToken. label records how far the
 * coroutine has got, so a resume after a suspension only checks the result and finishes with Unit.
 */
package cyvivik.coroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that asks for the auth token with the values captured when it was made.
 */
public final class AuthTokenCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * label is 0 until the fetch is called and 1 after it; invokeSuspend throws on any other
     * value.
     */
    public int label;
    public final CyviVikViewModel viewModel;
    public final String authToken;
    public final String serverDeviceId;
    public final String clientUserId;
    public final int clientId;
    public final String deviceId;

    public AuthTokenCoroutine(CyviVikViewModel cyviVikViewModel, String authToken, String serverDeviceId, String clientUserId, int clientId, String deviceId, Continuation continuation) {
        // Arity 2 matches Function2, whose two arguments are the scope and the completion.
        super(2, continuation);
        this.viewModel = cyviVikViewModel;
        this.authToken = authToken;
        this.serverDeviceId = serverDeviceId;
        this.clientUserId = clientUserId;
        this.clientId = clientId;
        this.deviceId = deviceId;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AuthTokenCoroutine(this.viewModel, this.authToken, this.serverDeviceId, this.clientUserId, this.clientId, this.deviceId, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((AuthTokenCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        if (this.label == 0) {
            ResultKt.throwOnFailure(result);
            // label is set before the call, so that when fetchAuthToken suspends and later resumes
            // this continuation, the next invokeSuspend takes the label 1 branch and does not
            // fetch again.
            this.label = 1;
            if (AuthTokenCoroutineKt.fetchAuthToken(this.viewModel, this.authToken, this.serverDeviceId, this.clientUserId, this.clientId, this.deviceId, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        } else if (this.label == 1) {
            ResultKt.throwOnFailure(result);
        } else {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
