package cyvivik.coroutine;

import android.app.Application;

import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.AppDatabase;
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity.SorryEntity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that reads the stored sorry document from the local database and writes it into
 * the shared reference passed in, so the caller sees the result after the job completes.
 */
public final class SorryDocumentFetchJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef sorryUrl;
    public final CyviVikViewModel viewModel;

    public SorryDocumentFetchJob(CyviVikViewModel cyviVikViewModel, Ref.ObjectRef objectRef, Continuation continuation) {
        super(2, continuation);
        this.viewModel = cyviVikViewModel;
        this.sorryUrl = objectRef;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SorryDocumentFetchJob(this.viewModel, this.sorryUrl, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SorryDocumentFetchJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppDatabase.Companion companion = AppDatabase.Companion;
        CyviVikViewModel cyviVikViewModel = this.viewModel;
        Application application = cyviVikViewModel.application;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        String str = null;
        // A missing row leaves the reference null rather than failing; callers must handle a null
        // document.
        SorryEntity sorryDocument = companion.invoke(application).tokenDAO().getSorryDocument();
        if (sorryDocument != null) {
            str = sorryDocument.getSorryDocument();
        }
        // Writes into the caller's holder instead of returning a value, so the caller must read it
        // only after this job finishes.
        this.sorryUrl.element = str;
        return Unit.INSTANCE;
    }
}
