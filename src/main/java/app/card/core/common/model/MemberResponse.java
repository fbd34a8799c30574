package app.card.core.common.model;

import android.os.Bundle;

/**
 * A member as the member server sends it and as the entry and change forms build it: its fields
 * are the strings of one Bundle (data and bundle are the same). Missing fields read as "".
 */
public class MemberResponse {

    public final Bundle data;
    public final Bundle bundle;

    public MemberResponse(Bundle bundle) {
        // Both names refer to one Bundle, so a write through either shows in both.
        this.data = this.bundle = bundle;
    }

    private String get(String key) {
        // An absent key or a null value reads as "", never as null.
        return bundle.getString(key, "");
    }

    public String getCardId() {
        return get("memberCardId");
    }

    public void setCardId(String cardId) {
        bundle.putString("memberCardId", cardId);
    }

    public String getCardNumber() {
        return getCardId();
    }

    public void setCardNumber(String cardNumber) {
        setCardId(cardNumber);
    }

    public String getPin() {
        return get("pin");
    }

    public void setPin(String pin) {
        bundle.putString("pin", pin);
    }

    public void setCardPin(String pin) {
        setPin(pin);
    }

    public String getPoint() {
        return get("point");
    }

    public String getExpireDate() {
        return get("expireDate");
    }

    public String getNickname() {
        return get("name");
    }

    public String getPassword() {
        return get("password");
    }

    /** No card number (a new card) or 16 digits. */
    public boolean hasValidCardNumber() {
        // The optional group lets an empty number pass. For example, "" and 16 digits match, while
        // 15 or 17 digits fail.
        return getCardNumber().matches("^([0-9]{16})?$");
    }

    public boolean isCardNumberValid() {
        return hasValidCardNumber();
    }
}
