/*
 * Runs the SMS verification screen as a three-page pager (phone number entry, PIN entry,
 * completion) with a tab strip kept in step with it, plus an error container that replaces both
 * with full-screen error fragments. onCreate builds the pages and tabs, creates the presenter from
 * the SDK singleton's model and tracker, and starts it with the check data from the launching
 * intent. The presenter then calls back into the show* methods to change page, open dialogs,
 * toggle loading and finish. Submit and resend calls queue network requests on the presenter's
 * model, and their callbacks route results back through the presenter. One completion intent is
 * shared by the complete page and finishAuthentication, and markAuthenticated adds its flag to it
 * before either broadcast.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sdk.auth.sms.core.AnalyticsTracker;
import app.sdk.auth.sms.core.AuthErrorListener;
import app.sdk.auth.sms.core.AuthEventListener;
import app.sdk.auth.sms.core.AuthNavigationListener;
import app.sdk.auth.sms.core.CompletePageFragment;
import app.sdk.auth.sms.core.ErrorDialogFragment;
import app.sdk.auth.sms.core.GenericErrorFragment;
import app.sdk.auth.sms.core.PhoneInputFragment;
import app.sdk.auth.sms.core.PhoneNumberErrorCallback;
import app.sdk.auth.sms.core.PhoneNumberSuccessCallback;
import app.sdk.auth.sms.core.PinErrorCallback;
import app.sdk.auth.sms.core.PinInputFragment;
import app.sdk.auth.sms.core.PinSuccessCallback;
import app.sdk.auth.sms.core.ResendErrorCallback;
import app.sdk.auth.sms.core.ResendSuccessCallback;
import app.sdk.auth.sms.core.RetryErrorFragment;
import app.sdk.auth.sms.core.SendSmsRequest;
import app.sdk.auth.sms.core.SmsAuthModel;
import app.sdk.auth.sms.core.SmsAuthModelImpl;
import app.sdk.auth.sms.core.SmsAuthPagerAdapter;
import app.sdk.auth.sms.core.SmsAuthPresenter;
import app.sdk.auth.sms.core.SmsAuthPresenterImpl;
import app.sdk.auth.sms.core.SmsAuthSdk;
import app.sdk.auth.sms.core.SmsAuthUiHelper;
import app.sdk.auth.sms.core.VerifyPinRequest;

import java.util.HashMap;

import internal.partner.sdk.pointcard.smsauth.SmsAuthCheckResponse;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthTabLayout;
import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthViewPager;

/**
 * Serves as the presenter's view and as the listener for the retry page and the auth event,
 * navigation and error interfaces, so page changes, dialogs and request callbacks all meet in this
 * activity.
 */
public class SmsAuthActivity extends AppCompatActivity
        implements SmsAuthPresenter.SmsAuthView, RetryErrorFragment.Listener, AuthEventListener, AuthNavigationListener, AuthErrorListener {
    /**
     * Its fragments array is indexed 0 phone, 1 PIN, 2 complete; showPhoneInputPage and
     * showPinInputPage cast entries 0 and 1 to their fragment types, so the order set in onCreate
     * must be kept.
     */
    public SmsAuthPagerAdapter pagerAdapter;
    public SmsAuthViewPager viewPager;
    public SmsAuthTabLayout tabLayout;
    public ImageView closeButton;
    public FrameLayout errorContainer;
    public Toolbar toolbar;
    public TextView pageTitle;
    public SmsAuthPresenter presenter;
    /**
     * Set by showLoading(true) and dismissed by showLoading(false); it stays null until the first
     * loading call, which is why the false branch checks it.
     */
    public ProgressDialog progressDialog;
    /**
     * Broadcast locally both on reaching the complete page and in finishAuthentication;
     * markAuthenticated adds a true extra to this same instance, so the flag is carried by
     * whichever broadcast follows it.
     */
    public Intent completionIntent = new Intent("rakuten.intent.action.AUTHENTICATION_COMPLETE");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_sms_auth_activity_main);
        pagerAdapter = new SmsAuthPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.sms_auth_viewpager);
        tabLayout = findViewById(R.id.sms_auth_tabs);
        closeButton = findViewById(R.id.sms_auth_img_close);
        toolbar = findViewById(R.id.sms_auth_toolbar);
        pageTitle = findViewById(R.id.sms_auth_page_title);
        errorContainer = findViewById(R.id.sms_auth_error_fragment_container);

        Fragment phoneFragment = new PhoneInputFragment();
        Fragment pinFragment = new PinInputFragment();
        Fragment finalFragment = new CompletePageFragment();
        // Setting the tab titles
        pagerAdapter.titles = getResources().getStringArray(R.array.rpcsdk_sms_auth_tab_title);

        // Adding the fragments
        pagerAdapter.fragments = new Fragment[]{phoneFragment, pinFragment, finalFragment};
        // Titles and fragments are assigned straight to the adapter's fields, so this call tells
        // it its contents changed before the pager attaches to it.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);

        // Sync the tab layout with the view pager
        SmsAuthTabLayout layout = tabLayout;
        // The loop below builds one tab per adapter page: each gets its page title and a clickable
        // TabView in the sliding strip, and its position is set to its index in the layout's tab
        // list.
        ViewPager pager = viewPager;
        PagerAdapter adapter = pager.getAdapter();
        // setAdapter has just run with a non-null adapter, so this throw only guards the getCount
        // call below.
        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        int tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            SmsAuthTabLayout.Tab tab = new SmsAuthTabLayout.Tab(layout);
            tab.text = adapter.getPageTitle(i);
            // Position is read before the tab is added; only a tab that already has a non-negative
            // position has a view in the strip to refresh.
            int position = tab.position;
            if (position >= 0) {
                SmsAuthTabLayout.TabView existingView =
                        (SmsAuthTabLayout.TabView) tab.parent.slidingTabStrip.getChildAt(position);
                if (existingView != null) {
                    existingView.update();
                }
            }
            // Computed before the tab is added, so it is true only on the first pass; that tab is
            // then selected both as a view and in the layout's state.
            boolean isFirstTab = layout.tabs.isEmpty();
            if (tab.parent != layout) {
                throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
            }
            SmsAuthTabLayout.TabView tabView = layout.new TabView(layout.getContext(), tab);
            tabView.setFocusable(true);
            // The click listener is created once and then shared by every tab view added after it.
            if (layout.tabClickListener == null) {
                layout.tabClickListener = new SmsAuthTabLayout.TabClickListener();
            }
            tabView.setOnClickListener(layout.tabClickListener);
            LinearLayout tabStrip = layout.slidingTabStrip;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Lets the layout adjust the wrap-content width and match-parent height before the
            // view joins the strip.
            layout.updateTabLayoutParams(params);
            tabStrip.addView(tabView, params);
            if (isFirstTab) {
                tabView.setSelected(true);
            }
            // Tabs are appended at the end, so the index equals the current list size; with three
            // pages the tabs get positions 0, 1 and 2.
            int index = layout.tabs.size();
            tab.position = index;
            layout.tabs.add(index, tab);
            int size = layout.tabs.size();
            // Shift the positions of the tabs after the inserted one
            while (++index < size) {
                layout.tabs.get(index).position = index;
            }
            if (isFirstTab) {
                tab.parent.selectTab(tab);
            }
        }
        pager.setOnPageChangeListener(new SmsAuthTabLayout.TabLayoutOnPageChangeListener(layout));
        // This plain pagerTabSync is overwritten a few steps later by a TabStyleListener on the
        // same pager.
        layout.pagerTabSync = new SmsAuthTabLayout.PagerTabSync(pager);
        SmsAuthTabLayout.Tab selectedTab = layout.selectedTab;
        // Re-selects from the pager's current item when no tab is selected yet or the selected tab
        // points at another page.
        if (selectedTab == null || selectedTab.position != pager.getCurrentItem()) {
            SmsAuthTabLayout.Tab currentTab = layout.getTabAt(pager.getCurrentItem());
            currentTab.parent.selectTab(currentTab);
        }

        // Replaces the sync set above with one that also restyles the tab backgrounds on each
        // selection.
        tabLayout.pagerTabSync = new TabStyleListener(this, viewPager);

        // Sets the SDK up from its settings the first time the screen runs in this application.
        SmsAuthSdk.initialize(this);
        // The model and tracker come from the SDK singleton, so initialize must have run before
        // these getters.
        SmsAuthPresenterImpl presenterImpl = new SmsAuthPresenterImpl(SmsAuthSdk.instance.getModel(),
                this, SmsAuthSdk.instance.getTracker());
        presenter = presenterImpl;
        // The launching intent must carry an SmsAuthCheckResponse under this key; it is handed to
        // start together with the constant 1, whose meaning lives in the presenter.
        SmsAuthCheckResponse checkParams =
                (SmsAuthCheckResponse) getIntent().getSerializableExtra("checkSmsAuthExtra");
        presenterImpl.start(checkParams, 1);

        // The close button and the back key share one mapping: the phone page passes 2 to goToTab
        // and the PIN page passes 3, while on the complete page the button does nothing
        // (showCompletePage hides it there).
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPagePosition = viewPager.getCurrentItem();
                switch (currentPagePosition) {
                    case 0:
                        ((SmsAuthPresenterImpl) presenter).goToTab(2);
                        break;
                    case 1:
                        ((SmsAuthPresenterImpl) presenter).goToTab(3);
                        break;
                    default:
                        // Do nothing
                }
            }
        });
    }

    @Override
    public final void showPhoneInputPage() {
        // Restores the pager and tabs first in case an error page had replaced them, then clears
        // the input so a retry starts empty; the field reference may still be null, hence the
        // check.
        showAuthContent();
        EditText phoneInput = ((PhoneInputFragment) pagerAdapter.fragments[0]).phoneInput;
        if (phoneInput != null) {
            phoneInput.setText("");
        }
        // The tab and the pager are both moved explicitly, so the tab highlight does not depend on
        // the page-change listener firing.
        SmsAuthTabLayout.Tab firstTab = tabLayout.getTabAt(0);
        firstTab.parent.selectTab(firstTab);
        viewPager.setCurrentItem(0);
    }

    @Override
    public final void showPinInputPage() {
        showAuthContent();
        // Same steps as the phone page, for index 1; the presenter calls this, and so does the
        // Next button of the previous-request dialog.
        EditText pinInput = ((PinInputFragment) pagerAdapter.fragments[1]).pinInput;
        if (pinInput != null) {
            pinInput.setText("");
        }
        SmsAuthTabLayout.Tab pinInputTab = tabLayout.getTabAt(1);
        pinInputTab.parent.selectTab(pinInputTab);
        viewPager.setCurrentItem(1);
    }

    @Override
    public final void showCompletePage() {
        // The keyboard is hidden because this page has no input, and the close button becomes
        // invisible while keeping its space, since its click handler has no case for page 2.
        hideKeyboard();
        showAuthContent();
        closeButton.setVisibility(View.INVISIBLE);
        SmsAuthTabLayout.Tab lastTab = tabLayout.getTabAt(2);
        lastTab.parent.selectTab(lastTab);
        viewPager.setCurrentItem(2);
        // Sent on arrival, with the authenticated flag only if markAuthenticated ran earlier;
        // leaving by back then sends the same intent again through finishAuthentication.
        LocalBroadcastManager.getInstance(this).sendBroadcast(completionIntent);
    }

    @Override
    public final void close() {
        finish();
    }

    @Override
    public final void openServiceUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL comes from the SDK singleton's settings and opens in whichever app handles
        // ACTION_VIEW.
        Uri data = Uri.parse(SmsAuthSdk.instance.getServiceUrl());
        startActivity(intent.setData(data));
    }

    /**
     * Returns to the phone page through the presenter's view, which was created from this activity
     * in onCreate.
     */
    @Override
    public final void handleRetry() {
        ((SmsAuthPresenterImpl) presenter).view.showPhoneInputPage();
    }

    @Override
    public final void resendSmsCode() {
        // Unlike submitPhoneNumber, this uses the SendSmsRequest constructor without a number, and
        // both the success and error wrappers share the presenter's resendCallback; queuing is the
        // only step here, and results arrive later through those callbacks.
        SmsAuthPresenterImpl presenterImpl = (SmsAuthPresenterImpl) presenter;
        SmsAuthModel model = presenterImpl.model;
        SmsAuthModel.Callback resendCallback = presenterImpl.resendCallback;
        SmsAuthModelImpl modelImpl = (SmsAuthModelImpl) model;
        SmsAuthUiHelper uiHelper = modelImpl.uiHelper;
        ResendSuccessCallback onSuccess = new ResendSuccessCallback(resendCallback);
        ResendErrorCallback onError = new ResendErrorCallback(resendCallback);
        SendSmsRequest request = new SendSmsRequest(uiHelper, onSuccess, onError);
        modelImpl.requestQueue.add(request);
    }

    @Override
    public final void submitPhoneNumber(String phone) {
        SmsAuthPresenterImpl presenterImpl = (SmsAuthPresenterImpl) presenter;
        // A phone number has exactly 11 digits
        if (phone.replaceAll("[^0-9]", "").trim().length() == 11) {
            // The loading dialog opens before the request is queued; nothing in this method closes
            // it again.
            presenterImpl.view.showLoading(true);
            String phoneNumber = phone.replaceAll("[^0-9]", "").trim();
            SmsAuthModel model = presenterImpl.model;
            SmsAuthModel.Callback phoneCallback = presenterImpl.phoneNumberCallback;
            SmsAuthModelImpl modelImpl = (SmsAuthModelImpl) model;
            SmsAuthUiHelper uiHelper = modelImpl.uiHelper;
            PhoneNumberSuccessCallback onSuccess = new PhoneNumberSuccessCallback(phoneCallback);
            PhoneNumberErrorCallback onError = new PhoneNumberErrorCallback(phoneCallback);
            // The cleaned 11-digit number is passed on, and both outcomes go back through the
            // presenter's phoneNumberCallback.
            SendSmsRequest request = new SendSmsRequest(uiHelper, onSuccess, onError, phoneNumber);
            modelImpl.requestQueue.add(request);
            AnalyticsTracker tracker = presenterImpl.tracker;
            // The click event is logged only for a number that passed the check; a failed check
            // records a phone-number error through the tracker instead.
            HashMap params = new HashMap<>();
            params.put("pgn", "rpc_auth_phone");
            params.put("target", "auth_send");
            tracker.eventLogger.logEvent("_rpc_click", params);
        } else {
            presenterImpl.view.showPhoneNumberError();
            presenterImpl.tracker.trackPhoneNumberError();
        }
    }

    @Override
    public final void submitPinCode(String pinCode) {
        SmsAuthPresenterImpl presenterImpl = (SmsAuthPresenterImpl) presenter;
        // Example: "12 34" becomes "1234" (4 digits, accepted), while "12345" has 5 digits and
        // gets the PIN error dialog; pinCode must not be null.
        String digits = pinCode.replaceAll("[^0-9]", "").trim();
        // A PIN code has either 4 or 6 digits
        if (digits.length() == 4 || digits.length() == 6) {
            presenterImpl.view.showLoading(true);
            String pin = pinCode.replaceAll("[^0-9]", "").trim();
            SmsAuthModel model = presenterImpl.model;
            SmsAuthModel.Callback pinCallback = presenterImpl.pinCodeCallback;
            SmsAuthModelImpl modelImpl = (SmsAuthModelImpl) model;
            SmsAuthUiHelper uiHelper = modelImpl.uiHelper;
            PinSuccessCallback onSuccess = new PinSuccessCallback(pinCallback);
            PinErrorCallback onError = new PinErrorCallback(pinCallback);
            // The request carries the cleaned digits, and its outcomes return through the
            // presenter's pinCodeCallback.
            VerifyPinRequest request = new VerifyPinRequest(uiHelper, onSuccess, onError, pin);
            modelImpl.requestQueue.add(request);
            AnalyticsTracker tracker = presenterImpl.tracker;
            HashMap params = new HashMap<>();
            params.put("pgn", "rpc_auth_pin");
            params.put("target", "auth_send");
            tracker.eventLogger.logEvent("_rpc_click", params);
        } else {
            presenterImpl.view.showPinCodeError();
            presenterImpl.tracker.trackPinCodeError();
        }
    }

    @Override
    public final void openHelpPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens a fixed help page in an external viewer; handleHelp reaches this method through
        // the presenter's view.
        Uri data = Uri.parse("https://support.example/link/help/detail/000012345?scid=wi_rpc_app_sms_help_allapp");
        startActivity(intent.setData(data));
    }

    @Override
    public final void showPhoneNumberError() {
        // Shown as a fragment dialog through showErrorDialog, with a tag that names this error
        // type.
        showErrorDialog(getString(R.string.rpcsdk_sms_auth_error_phone_number_title),
                getString(R.string.rpcsdk_sms_auth_error_phone_number_message),
                getString(R.string.rpcsdk_sms_auth_option_ok),
                "ErrorPhoneNumberDialog");
    }

    @Override
    public final void showPinCodeError() {
        showErrorDialog(getString(R.string.rpcsdk_sms_auth_error_pin_code_title),
                getString(R.string.rpcsdk_sms_auth_error_pin_code_message),
                getString(R.string.rpcsdk_sms_auth_option_ok),
                "ErrorPinCodeDialog");
    }

    @Override
    public final void handleHelp() {
        ((SmsAuthPresenterImpl) presenter).view.openHelpPage();
    }

    @Override
    public final void handleClose() {
        ((SmsAuthPresenterImpl) presenter).view.finishAuthentication();
    }

    @Override
    public final void showServerDownError() {
        // Built directly rather than through showErrorDialog because OK has its own action: if the
        // retry page is showing, the dialog just closes so the user can retry there; otherwise the
        // whole flow is finished.
        AlertDialog.Builder builder = new AlertDialog.Builder(SmsAuthActivity.this,
                R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
        builder.setTitle(null);
        builder.setMessage(R.string.rpcsdk_sms_auth_error_server_down);
        builder.setPositiveButton(R.string.rpcsdk_sms_auth_option_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!SmsAuthUiHelper.isRetryPageShown(SmsAuthActivity.this)) {
                            finishAuthentication();
                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public final void showNoNetworkError() {
        // No title: the dialog fragment receives null under the title key and shows only the
        // message.
        showErrorDialog(null, getString(R.string.rpcsdk_sms_auth_error_network_down),
                getString(R.string.rpcsdk_sms_auth_option_ok),
                "ErrorNoNetworkDialog");
    }

    @Override
    public final void showDefaultError() {
        showErrorDialog(null, getString(R.string.rpcsdk_sms_auth_error_api_other_errors),
                getString(R.string.rpcsdk_sms_auth_option_ok),
                "ErrorDefaultDialog");
    }

    @Override
    public final void showMaintenanceError() {
        showErrorDialog(getString(R.string.rpcsdk_sms_auth_error_maintenance_title),
                getString(R.string.rpcsdk_sms_auth_error_maintenance_message),
                getString(R.string.rpcsdk_sms_auth_option_ok),
                "ErrorMaintenanceDialog");
    }

    @Override
    public final void showAuthOffError() {
        // OK ends the flow through finishAuthentication, which broadcasts completion and returns
        // RESULT_OK; this dialog has no other button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
        builder.setTitle(null);
        builder.setMessage(R.string.rpcsdk_sms_auth_error_authentication_off_message);
        builder.setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAuthentication();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public final void showAuthenticatedAfterPhoneInputError() {
        // Same finishing behaviour as the auth-off dialog, with a different message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
        builder.setTitle(null);
        builder.setMessage(R.string.rpcsdk_sms_auth_error_authenticated_after_phone_input);
        builder.setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAuthentication();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public final void showPreviousRequestOngoingError() {
        // Close has a null listener, so it only dismisses and leaves the current page; Next moves
        // to the PIN page with its field cleared.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
        builder.setTitle(null);
        builder.setMessage(R.string.rpcsdk_sms_auth_error_previous_request_ongoing);
        builder.setNegativeButton(R.string.rpcsdk_sms_auth_option_close, null);
        builder.setPositiveButton(R.string.rpcsdk_sms_auth_option_next, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPinInputPage();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public final void showAuthTimeoutError() {
        // OK sends the user back to the phone page with a cleared field to start over.
        AlertDialog.Builder builder = new AlertDialog.Builder(SmsAuthActivity.this,
                R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
        builder.setTitle(null);
        builder.setMessage(getString(R.string.rpcsdk_sms_auth_error_authentication_timeout));
        String okLabel = getString(R.string.rpcsdk_sms_auth_option_ok);
        DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPhoneInputPage();
                dialog.dismiss();
            }
        };
        // Sets the positive button with a label string rather than a resource id, unlike the other
        // dialogs.
        builder.setPositiveButton(okLabel, onOk);
        builder.show();
    }

    @Override
    public final void showLoading(boolean loading) {
        // true creates and shows a new indeterminate dialog and stores it; false dismisses the
        // stored one and does nothing before the first true.
        if (loading) {
            progressDialog = ProgressDialog.show(this, null,
                    getString(R.string.rpcsdk_sms_auth_loading), true);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void showGenericErrorPage() {
        // Unlike the retry page, this clears the retry flag and leaves the toolbar and title as
        // they were.
        hideKeyboard();
        SmsAuthUiHelper.setRetryPageShown(this, false);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.sms_auth_error_fragment_container, new GenericErrorFragment());
        transaction.commit();
    }

    @Override
    public final void showRetryErrorPage() {
        hideKeyboard();
        // The server-down dialog reads this flag so that its OK keeps the user on this page
        // instead of finishing; showAuthContent and finishAuthentication clear it again.
        SmsAuthUiHelper.setRetryPageShown(this, true);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        // The toolbar stays only when the SDK settings ask for it on error, and the page title is
        // always hidden here.
        toolbar.setVisibility(SmsAuthSdk.instance.showsToolbarOnError()
                ? View.VISIBLE : View.GONE);
        pageTitle.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace swaps out any earlier error fragment; no back stack entry is added, so back
        // still follows onBackPressed's mapping for the hidden pager's current page.
        transaction.replace(R.id.sms_auth_error_fragment_container, new RetryErrorFragment());
        transaction.commit();
    }

    @Override
    public final void markAuthenticated() {
        // Only sets the extra; nothing is sent until showCompletePage or finishAuthentication
        // broadcasts the intent.
        completionIntent.putExtra("rakuten.intent.extra.AUTHENTICATED", true);
    }

    @Override
    public final void finishAuthentication() {
        // Clears the retry flag, broadcasts completion and returns RESULT_OK; the result code is
        // the same whether or not markAuthenticated ran, so only the broadcast's extra differs.
        SmsAuthUiHelper.setRetryPageShown(this, false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(completionIntent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Each error dialog is added through the fragment manager under its own tag; the three strings
     * travel as the title, message and action arguments, and a null title is passed through
     * unchanged.
     */
    public final void showErrorDialog(String title, String message, String okLabel, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("action", okLabel);
        errorDialogFragment.setArguments(args);
        fragmentTransaction.add(errorDialogFragment, tag);
        fragmentTransaction.commit();
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard can only be closed with a focused view's window token; with no focused view
        // or no input service, nothing happens.
        final View v = getCurrentFocus();
        if (v != null && imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public final void showAuthContent() {
        // Reverses both error pages: clears the retry flag, shows the toolbar, title, pager and
        // tabs again and hides the error container; the error fragment itself stays in the
        // container.
        SmsAuthUiHelper.setRetryPageShown(this, false);
        errorContainer.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        pageTitle.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back follows the close button on pages 0 and 1, and on page 2 finishes the flow through
        // the presenter's view; only the default branch falls through to the system back
        // behaviour.
        switch (viewPager.getCurrentItem()) {
            case 0:
                ((SmsAuthPresenterImpl) presenter).goToTab(2);
                break;
            case 1:
                ((SmsAuthPresenterImpl) presenter).goToTab(3);
                break;
            case 2:
                ((SmsAuthPresenterImpl) presenter).view.finishAuthentication();
                break;
            default:
                super.onBackPressed();
        }
    }
}
