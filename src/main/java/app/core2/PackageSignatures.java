/*
 * Reads the signing certificates of an installed package through the deprecated GET_SIGNATURES
 * flag; an unknown package name throws NameNotFoundException.
 */
package app.core2;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.signing.SignatureSource;

public final class PackageSignatures extends SignatureSource {
    @SuppressWarnings("deprecation")
    @Override
    public Signature[] getSignatures(PackageManager pm, String packageName)
            throws PackageManager.NameNotFoundException {

        return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    public PackageSignatures(int kind) {
        super(kind);
    }
}
