package app.signing;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

/** Looks up the signatures of an installed package. */
public abstract class SignatureSource {
    protected SignatureSource(int kind) {
    }

    /**
     * Throws NameNotFoundException when no package of that name is installed.
     */
    public abstract Signature[] getSignatures(PackageManager pm, String packageName)
            throws PackageManager.NameNotFoundException;
}
