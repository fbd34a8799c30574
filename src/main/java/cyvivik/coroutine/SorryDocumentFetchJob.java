package cyvivik.coroutine;

import android.app.Application;

import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.AppDatabase;
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity.SorryEntity;

/**
 * Coroutine body that reads the stored sorry document from the local database and writes it into
 * the shared reference passed in, so the caller sees the result after the job completes.
 */
public final class SorryDocumentFetchJob extends a6.i_2 implements h6.c_2 {
    public final i6.v_2 sorryUrl;
    public final CyviVikViewModel viewModel;

    public SorryDocumentFetchJob(CyviVikViewModel cyviVikViewModel, i6.v_2 objectRef, Y5.c_2 continuation) {
        super(2, continuation);
        this.viewModel = cyviVikViewModel;
        this.sorryUrl = objectRef;
    }

    @Override
    public final Y5.c_2 create(Object obj, Y5.c_2 continuation) {
        return new SorryDocumentFetchJob(this.viewModel, this.sorryUrl, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SorryDocumentFetchJob) create((z7.s_2) obj, (Y5.c_2) obj2)).invokeSuspend(U5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppDatabase.Companion companion = AppDatabase.Companion;
        CyviVikViewModel cyviVikViewModel = this.viewModel;
        Application application = cyviVikViewModel.application;
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        r2.d6_2.b(obj);
        String str = null;
        // A missing row leaves the reference null rather than failing; callers must handle a null
        // document.
        SorryEntity sorryDocument = companion.invoke(application).tokenDAO().getSorryDocument();
        if (sorryDocument != null) {
            str = sorryDocument.getSorryDocument();
        }
        // Writes into the caller's holder instead of returning a value, so the caller must read it
        // only after this job finishes.
        this.sorryUrl.X = str;
        return U5.o_2.a;
    }
}
