/*
 * Runs the point card setup screen as the view for InitPresenter. The presenter calls the InitView
 * methods, and each one shows progress or a dialog or starts a child screen under a request code:
 * 1002 terms, 1004 login, 1005 user guide, 1006 settings. onActivityResult sends each result back
 * through the presenter's view or config loader. This keeps the flow moving until registration, a
 * dismissed error or a cancelled screen finishes the activity.
 */
package jp.co.valvilio.pointpartner.partnersdk.init;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import rpc.sdk.internal.app.concurrent.Threads;
import rpc.sdk.internal.app.screen.init.BasePresenter;
import rpc.sdk.internal.app.screen.init.ConfigFailureCallback;
import rpc.sdk.internal.app.screen.init.ConfigSuccessCallback;
import rpc.sdk.internal.app.screen.init.InitPresenter;
import rpc.sdk.internal.app.screen.init.InitView;
import rpc.sdk.internal.app.screen.init.PointCardCallback;
import rpc.sdk.internal.data.service.ConfigProvider;
import rpc.sdk.internal.data.service.SdkTasks;
import rpc.sdk.internal.data.service.SdkTasks.TaskExecutor;
import rpc.sdk.internal.data.service.ServiceRegistry;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.userguide.RPCUserGuideActivity;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCTermsAndConditionsRPCWebViewActivity;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;

/**
 * Point Card init screen
 */

public class RPCInitActivity extends FragmentActivity implements InitView {
    /**
     * Declared as BasePresenter but always built as InitPresenter, so every use casts it back.
     */
    public BasePresenter presenter;
    public View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_init);
        progressView = findViewById(R.id.rpcsdk_init_progress);
        TaskExecutor taskExecutor = new TaskExecutor(getApplicationContext());
        // Passes this activity as the view, so the presenter's calls come back to the InitView
        // methods below.
        presenter = new InitPresenter(taskExecutor, ConfigProvider.INSTANCE, Threads.MAIN, this);

        // The flow starts only on first creation; a restore from saved state builds a fresh
        // presenter but does not start it again.
        if (savedInstanceState == null) {
            ((InitPresenter) presenter).start();
        }
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTerms() {
        // The result arrives under request code 1002 in onActivityResult.
        startActivityForResult(new Intent(RPCInitActivity.this, RPCTermsAndConditionsRPCWebViewActivity.class), 1002);
    }

    @Override
    public void checkAcceptance() {
        // Both completion overloads restart the presenter, so either path re-runs the checks.
        TaskExecutor.submit(new TaskExecutor.Callback() {
            @Override
            public void onComplete(Object result) {
                ((InitPresenter) presenter).start();
            }
            @Override
            public void onComplete() {
                ((InitPresenter) presenter).start();
            }
        });
    }

    @Override
    public void showConnectionError() {
        // Skips the dialog when the activity is already finishing, because there is no live window
        // left to show it in.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RPCSDKTheme_Dialog_Alert);
            builder.setMessage(R.string.rpcsdk_connot_connext_message);
            builder.setPositiveButton(android.R.string.ok, null);
            // Any dismissal, by OK or otherwise, leads to the login screen through the presenter's
            // view.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ((InitPresenter) presenter).view.launchLogin();
                }
            });
            builder.show();
        }
    }

    @Override
    public void launchLogin() {
        Intent intent = new Intent(RPCInitActivity.this, LoginWebViewActivity.class);
        String title = getString(R.string.rpcsdk_r_point_card_title);
        intent.putExtra("rakuten.intent.extra.AUTH_ALIAS", "jid_web");
        intent.putExtra("rpcsdk.intent.extra.TITLE", title);
        // The login result under 1004 carries either a register flag or a code in its extras.
        startActivityForResult(intent, 1004);
    }

    @Override
    public void loadPointCard(String code) {
        // start code registration
        PointCardCallback pointCardCallback = new PointCardCallback(this);
        ServiceRegistry registry = ConfigProvider.INSTANCE.getRegistry();
        // PointCardCallback wraps this view so it can receive the registration outcome.
        new SdkTasks.CodeRegistrationTask(registry, code, pointCardCallback).execute(new Void[0]);
    }

    @Override
    public void showUserGuide() {
        startActivityForResult(new Intent(RPCInitActivity.this, RPCUserGuideActivity.class), 1005);
    }

    @Override
    public void openPointCardSetup() {
        Intent intent = RPCManager.INSTANCE.newSettingsIntent(this);
        startActivityForResult(intent, 1006);
    }

    @Override
    public void finishAfterCheck() {
        // Finishes only after the submitted task reports completion, by either overload.
        TaskExecutor.submit(new TaskExecutor.Callback() {
            @Override
            public void onComplete(Object result) {
                finish();
            }
            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    /**
     * Routes each child screen's result. For 1002 OK, config is loaded when the executor is ready
     * and otherwise the presenter proceeds; a cancel finishes after the check. For 1004 OK, login
     * runs again when register is true, else the returned code is registered. For 1005 OK,
     * progress is shown, then login if the button extra is 1, else settings. For 1006 OK, login
     * starts. A cancel of 1004, 1005 or 1006 ends at closeScreen, and unknown codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        InitPresenter initPresenter = (InitPresenter) presenter;
        InitView view;
        switch (requestCode) {
            case 1002:
                if (resultCode == RESULT_OK) {
                    if (((TaskExecutor) initPresenter.taskExecutor).isReady()) {
                        initPresenter.configLoader.loadConfig(new ConfigSuccessCallback(initPresenter),
                                new ConfigFailureCallback(initPresenter));
                        return;
                    }
                    initPresenter.proceed();
                    return;
                }
                initPresenter.view.finishAfterCheck();
                return;
            case 1004:
                if (resultCode == RESULT_OK) {
                    if (data.getBooleanExtra("register", false)) {
                        view = initPresenter.view;
                        view.launchLogin();
                        return;
                    }
                    initPresenter.view.loadPointCard(data.getStringExtra("code"));
                    return;
                }
                view = initPresenter.view;
                // Breaking out instead of returning leads to closeScreen below.
                break;
            case 1005:
                view = initPresenter.view;
                if (resultCode == RESULT_OK) {
                    view.showProgress();
                    if (data.getIntExtra("rakuten.pointcard.intent.extra.BUTTON", 0) == 1) {
                        view = initPresenter.view;
                        view.launchLogin();
                        return;
                    }
                    initPresenter.view.openPointCardSetup();
                    return;
                }
                break;
            case 1006:
                view = initPresenter.view;
                if (resultCode == RESULT_OK) {
                    view.launchLogin();
                    return;
                }
                break;
            default:
                // Results for request codes this screen did not start are ignored without closing
                // it.
                return;
        }
        view.closeScreen();
    }

    @Override
    public void closeScreen() {
        finish();
    }
}
