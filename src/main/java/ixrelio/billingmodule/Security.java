package ixrelio.billingmodule;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import ixrelio.common.GtLog;

/**
 * Checks the signature of a purchase's data with the app's RSA public key.
 */
public class Security {
    /**
     * Returns true when signature (base64) is a SHA1withRSA signature of signedData by the key
     * base64PublicKey (X.509, base64). A key that can't be read throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        PublicKey key;
        try {
            // A malformed key or bad Base64 becomes an IOException. That keeps it distinct from a
            // bad signature, which returns false.
            key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Invalid public key", e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // UTF-8 is always supported, so this cannot throw here.
            verifier.update(signedData.getBytes("UTF-8"));
            // A mismatch returns false. A malformed signature throws and is caught below, which
            // also gives false.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            GtLog.w("IxrelioSDK", "Signature verification failed: " + e);
            return false;
        }
    }
}
