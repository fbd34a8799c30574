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
    public final Continuation create(Object obj, Continuation continuation) {
        return new CyviVikCoroutine(this.viewModel, continuation, this.kind);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CyviVikCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        if (this.label == 0) {
            ResultKt.throwOnFailure(obj);
            this.label = 1;
            CyviVikViewModel cyviVikViewModel = this.viewModel;
            Object result = this.kind == 0
                    ? CyviVikCoroutineKt.login(cyviVikViewModel, this)
                    : ConfigCoroutineKt.fetchConfig(cyviVikViewModel, cyviVikViewModel.clientUserId, cyviVikViewModel.clientId, cyviVikViewModel.deviceId, this);
            if (result == coroutineSingletons) {
                return coroutineSingletons;
            }
        } else if (this.label == 1) {
            ResultKt.throwOnFailure(obj);
        } else {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
