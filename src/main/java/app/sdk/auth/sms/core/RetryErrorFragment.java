/*
 * Inflates the retry error page and maps its three buttons one to one onto the hosting activity's
 * Listener methods: retry, help and close.
 */
package app.sdk.auth.sms.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jp.co.valvilio.pointpartner.partnersdk.R;

/** Error page after too many wrong PINs: start again, get help, or close. */
public class RetryErrorFragment extends Fragment {

    /** Implemented by the activity hosting the page. */
    public interface Listener {
        /**
         * Called for the retry button; what starting again involves is left to the host.
         */
        void handleRetry();

        void handleHelp();

        void handleClose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rpcsdk_sms_auth_retry_error, container, false);
        // Cast once while the view is built, so a host that does not implement Listener throws
        // ClassCastException here rather than on a click. The three click handlers share this
        // final local.
        final Listener listener = (Listener) requireActivity();
        view.findViewById(R.id.sms_auth_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.handleRetry();
            }
        });
        view.findViewById(R.id.sms_auth_retry_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.handleHelp();
            }
        });
        view.findViewById(R.id.sms_auth_retry_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.handleClose();
            }
        });
        return view;
    }
}
