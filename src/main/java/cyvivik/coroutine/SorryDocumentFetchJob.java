/*
 * Coroutine body that reads the cached sorry document from the app database and returns it through
 * a shared Ref.ObjectRef, because the block itself returns only Unit. The caller creates the ref,
 * runs the job and reads ref.element once the job has finished. The element is null when no
 * SorryEntity row is stored. The query runs on whatever dispatcher the caller chooses.
 */
package cyvivik.coroutine;

import android.app.Application;

import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.AppDatabase;
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity.SorryEntity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

public final class SorryDocumentFetchJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef documentRef;
    public final CyviVikViewModel viewModel;

    public SorryDocumentFetchJob(CyviVikViewModel cyviVikViewModel, Ref.ObjectRef documentRef, Continuation continuation) {
        super(2, continuation);
        this.viewModel = cyviVikViewModel;
        this.documentRef = documentRef;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each start builds a new instance that shares the same view model and ref, so every run
        // writes into the one ref the caller holds.
        return new SorryDocumentFetchJob(this.viewModel, this.documentRef, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SorryDocumentFetchJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppDatabase.Companion companion = AppDatabase.Companion;
        CyviVikViewModel cyviVikViewModel = this.viewModel;
        Application application = cyviVikViewModel.application;
        // A resume with a failed result rethrows here, before the database is queried.
        ResultKt.throwOnFailure(result);
        String document = null;
        SorryEntity sorryEntity = companion.invoke(application).tokenDAO().getSorryDocument();
        if (sorryEntity != null) {
            document = sorryEntity.getSorryDocument();
        }
        // Always overwrites the element, so a missing row clears any earlier value to null.
        this.documentRef.element = document;
        return Unit.INSTANCE;
    }
}
