package messaging.sdk.push.core.internal;

/** Told when the back key is released in the SDK's popup (CustomRelativeLayout). */
public interface BackKeyListener {
    /**
     * The listener from showPopup removes that popup and clears itself from the core.
     */
    void onBackKey();
}
