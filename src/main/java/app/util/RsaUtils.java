/*
 * RSA helpers using PKCS#1 v1.5 padding over Base64 text. rsaEncrypt takes a Base64 X.509 public
 * key and UTF-8 plaintext and returns Base64 ciphertext. rsaDecrypt takes a Base64 PKCS#8 private
 * key and Base64 ciphertext and returns the UTF-8 plaintext. Every call rebuilds the key and the
 * Cipher, and every failure is thrown to the caller.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class RsaUtils {

    /**
     * 用私钥解密
     */
    public static String rsaDecrypt(String content, String privateKeyBase64) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Base64.DEFAULT decoding skips line breaks, so key text that is wrapped across lines is
        // accepted.
        byte[] decoded = Base64.decode(privateKeyBase64, Base64.DEFAULT);
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decoded));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // A single doFinal with no chunking, so content must decode to exactly one RSA block for
        // this key.
        byte[] resultBytes = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(resultBytes, "UTF-8");
    }

    /**
     * 用公钥加密
     */
    public static String rsaEncrypt(String data, String publicKeyBase64) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decodedKey = Base64.decode(publicKeyBase64, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);

        Cipher ci = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ci.init(Cipher.ENCRYPT_MODE, pubKey);
        // One block only: with PKCS#1 padding, the UTF-8 bytes can be at most the key size minus
        // 11. With a 2048-bit key that is 245 bytes; longer input makes doFinal throw.
        byte[] encryptedBytes = ci.doFinal(data.getBytes("UTF-8"));
        // Base64.DEFAULT wraps its output at 76 characters and ends it with a newline, so the
        // returned string contains line breaks.
        String encryptedString = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        return encryptedString;
    }

}
