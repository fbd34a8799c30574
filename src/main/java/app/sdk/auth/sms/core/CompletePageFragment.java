/*
 * Inflates the completed page and hands its two button clicks to the hosting activity: done ends
 * the flow through finishAuthentication, and the other opens the service page through
 * openServiceUrl.
 */
package app.sdk.auth.sms.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jp.co.valvilio.pointpartner.partnersdk.R;

/** Page 3: authentication done; the user ends the flow or opens the service page. */
public class CompletePageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rpcsdk_sms_auth_complete, container, false);
        // The activity is cast at click time. A host implementing SmsAuthPresenter.SmsAuthView
        // satisfies both casts, since that interface extends AuthNavigationListener; any other
        // host throws ClassCastException on the click.
        view.findViewById(R.id.sms_auth_complete_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SmsAuthPresenter.SmsAuthView) requireActivity()).finishAuthentication();
            }
        });
        view.findViewById(R.id.sms_auth_complete_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AuthNavigationListener) requireActivity()).openServiceUrl();
            }
        });
        return view;
    }
}
