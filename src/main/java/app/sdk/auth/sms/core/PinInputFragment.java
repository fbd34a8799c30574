/*
 * Inflates the PIN page and forwards its buttons to the hosting activity as AuthEventListener
 * calls. Submit passes the field's current text, possibly empty; resend asks for a new SMS without
 * reading the field.
 */
package app.sdk.auth.sms.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import jp.co.valvilio.pointpartner.partnersdk.R;

/** Page 2: the PIN from the SMS, or a new SMS. */
public class PinInputFragment extends Fragment {
    /**
     * Null until onCreateView runs; each newly created view replaces it.
     */
    public EditText pinInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rpcsdk_sms_auth_pin_input, container, false);
        pinInput = view.findViewById(R.id.sms_auth_pin_input);
        // Both handlers cast the activity at click time, so a host that isn't an AuthEventListener
        // fails only when a button is pressed.
        view.findViewById(R.id.sms_auth_pin_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AuthEventListener) requireActivity()).submitPinCode(pinInput.getText().toString());
            }
        });
        view.findViewById(R.id.sms_auth_pin_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AuthEventListener) requireActivity()).resendSmsCode();
            }
        });
        return view;
    }
}
