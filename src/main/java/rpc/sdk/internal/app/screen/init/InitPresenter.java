package rpc.sdk.internal.app.screen.init;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Executor;

import internal.partner.sdk.common.account.SessionUtils;
import rpc.sdk.internal.data.service.ConfigProvider;
import rpc.sdk.internal.data.service.SdkTasks;

/**
 * Leads through the onboarding: the user guide (once per device), the login whose code is
 * registered, then the terms of the signed-in account.
 */
public class InitPresenter extends BasePresenter {
    public final SdkTasks.TaskExecutor taskExecutor;
    public final ConfigProvider configLoader;
    public final Executor mainThread;
    public final InitView view;

    public InitPresenter(SdkTasks.TaskExecutor taskExecutor, ConfigProvider configLoader, Executor mainThread, InitView view) {
        this.taskExecutor = taskExecutor;
        this.configLoader = configLoader;
        this.mainThread = mainThread;
        this.view = view;
    }

    @Override
    public void start() {
        // Reads preferences synchronously on the calling thread.
        Context context = taskExecutor.context;
        String accountId = SessionUtils.TaskExecutor.getAccountId(context);
        SharedPreferences preferences = context.getSharedPreferences("rpcsdk_preferences", Context.MODE_PRIVATE);
        // An empty account id means nobody is signed in yet.
        if (accountId.isEmpty()) {
            // The guide flag is per device and the terms flag is per account: account "123" uses
            // the key "123.rpc.terms_conditions". Neither flag is written here.
            if (preferences.getBoolean(".rpc.user_guide_shown", false)) {
                view.launchLogin();
            } else {
                view.showUserGuide();
            }
        } else if (!preferences.getBoolean(accountId + ".rpc.terms_conditions", false)) {
            view.showTerms();
        } else {
            view.closeScreen();
        }
    }

    /**
     * The terms were accepted (and the config loaded when the server was reachable): done.
     */
    public void proceed() {
        // Closes without checking the terms flag again.
        view.closeScreen();
    }
}
