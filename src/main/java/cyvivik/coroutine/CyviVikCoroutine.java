/*
 * The same one-shot state machine serves two view-model steps. create rebuilds the lambda with the
 * same view model and kind for a new completion, and invoke runs it with Unit. invokeSuspend makes
 * a single call and returns the suspended marker when that call suspends.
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
 * Coroutine body for the view model's server steps; kind 0 logs in, kind 1 fetches the config.
 */
public final class CyviVikCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final int kind;
    public final CyviVikViewModel viewModel;

    public CyviVikCoroutine(CyviVikViewModel cyviVikViewModel, Continuation continuation, int kind) {
        super(2, continuation);
        this.viewModel = cyviVikViewModel;
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CyviVikCoroutine(this.viewModel, completion, this.kind);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CyviVikCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        if (this.label == 0) {
            ResultKt.throwOnFailure(result);
            this.label = 1;
            CyviVikViewModel cyviVikViewModel = this.viewModel;
            // Any kind other than 0 takes the config branch. That branch reads the client user id,
            // client id and device id from the view model at this moment, not when the coroutine
            // was made.
            Object outcome = this.kind == 0
                    ? CyviVikCoroutineKt.login(cyviVikViewModel, this)
                    : ConfigCoroutineKt.fetchConfig(cyviVikViewModel, cyviVikViewModel.clientUserId, cyviVikViewModel.clientId, cyviVikViewModel.deviceId, this);
            // Returning COROUTINE_SUSPENDED hands control back to the caller. The later resume
            // goes through the label 1 branch and ends with Unit.
            if (outcome == coroutineSingletons) {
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
