package app.sdk.auth.sms.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jp.co.valvilio.pointpartner.partnersdk.R;

/** Error page for a server failure the flow can't go on from; the user can only close. */
public class GenericErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the pager attaches the view.
        View view = inflater.inflate(R.layout.rpcsdk_sms_auth_generic_error, container, false);
        // Close is the only way out. The host must implement AuthNavigationListener, or the click
        // throws ClassCastException.
        view.findViewById(R.id.sms_auth_generic_error_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AuthNavigationListener) requireActivity()).close();
            }
        });
        return view;
    }
}
