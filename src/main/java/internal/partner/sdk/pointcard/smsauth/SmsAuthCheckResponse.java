package internal.partner.sdk.pointcard.smsauth;

import java.io.Serializable;

/**
 * Answer of the SMS-auth check. The terms page starts SmsAuthActivity with it as the
 * "checkSmsAuthExtra" extra, and the SMS presenter receives it when it starts (the same class
 * serves as the SMS SDK's check parameters).
 */
public class SmsAuthCheckResponse implements Serializable {
    /**
     * Kept fixed so an instance serialized into an extra still reads back after compatible class
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /** "SUCCESS", "MAINTENANCE" or another status of the check. */
    public String status;
}
