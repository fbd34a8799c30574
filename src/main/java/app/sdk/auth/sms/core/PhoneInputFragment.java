/*
 * Inflates the phone-number page and, on send, passes the field's current text, empty or not, to
 * the hosting activity's submitPhoneNumber.
 */
package app.sdk.auth.sms.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import jp.co.valvilio.pointpartner.partnersdk.R;

/** Page 1: the phone number the PIN is sent to. */
public class PhoneInputFragment extends Fragment {
    /**
     * Null until onCreateView runs; each newly created view replaces it.
     */
    public EditText phoneInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rpcsdk_sms_auth_phone_input, container, false);
        phoneInput = view.findViewById(R.id.sms_auth_phone_input);
        // The activity is cast when the button is clicked, so a host that isn't an
        // AuthEventListener fails only then.
        view.findViewById(R.id.sms_auth_phone_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AuthEventListener) requireActivity()).submitPhoneNumber(phoneInput.getText().toString());
            }
        });
        return view;
    }
}
