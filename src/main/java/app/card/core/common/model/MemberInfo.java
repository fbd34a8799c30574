package app.card.core.common.model;

import android.os.Bundle;

/** The member as the home page reads it: MemberResponse under the home page's names. */
public class MemberInfo extends MemberResponse {

    /**
     * Shares the caller's Bundle, so setPinNumber writes into the caller's data.
     */
    public MemberInfo(Bundle data) {
        super(data);
    }

    public String getPinNumber() {
        return getPin();
    }

    public void setPinNumber(String pinNumber) {
        setPin(pinNumber);
    }

    public String getExpiredDate() {
        return getExpireDate();
    }
}
