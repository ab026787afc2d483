// Stand-in for the VK SDK's utilities: the SHA-1 fingerprints of a package's signing
// certificates, in hex.
package com.vk.api.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class VKUtils {
    public static String[] getCertificateFingerprint(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return new String[0];
            }
            String[] fingerprints = new String[signatures.length];
            for (int i = 0; i < signatures.length; i++) {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[i].toByteArray())) {
                    hex.append(String.format("%02X", b));
                }
                fingerprints[i] = hex.toString();
            }
            return fingerprints;
        } catch (Exception e) {
            return null;
        }
    }
}
