/*
 * Looks up a package's signing signatures and joins their encoded bytes into one string.
 * getPackageSignatures returns null for a null context, a null or empty name, or an unknown
 * package. getSignatureHex turns that null, or an empty array, into null.
 */
package app.pkginfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.util.ByteEncoder;

public abstract class SignatureUtil {
    public static String getSignatureHex(Context context, String appId) {
        Signature[] packageSignatures = getPackageSignatures(context, appId);
        if (packageSignatures == null || packageSignatures.length == 0) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Encodings are appended in array order with no separator, so a package with two
        // signatures yields one string that is both encodings concatenated.
        for (Signature signature : packageSignatures) {
            String encoded = ByteEncoder.encode(signature.toByteArray());
            stringBuffer.append(encoded);
        }
        return stringBuffer.toString();
    }

    public static Signature[] getPackageSignatures(Context context, String packageName) {
        PackageInfo packageInfo;
        if (packageName == null || packageName.length() == 0 || context == null) {
            return null;
        }
        try {
            // Without GET_SIGNATURES the signatures field is not filled.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return null;
        }
        // This array may itself be null or empty; getSignatureHex checks for both cases.
        return packageInfo.signatures;
    }
}
