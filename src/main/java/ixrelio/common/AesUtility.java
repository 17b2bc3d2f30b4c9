/*
 * Encrypts and decrypts strings with AES in CBC mode, using the key and IV given to the
 * constructor, and exchanges ciphertext as one-line Base64. The cipher adds no padding, so encrypt
 * pads the UTF-8 text with zero bytes to a multiple of 16 and decrypt strips trailing zeros again.
 */
package ixrelio.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtility {
    private Cipher cipher;
    private static String ALGORITHM = "AES";
    private static String TRANSFORMATION = "AES/CBC/NoPadding";
    private static String CHARSET = "UTF-8";

    private SecretKeySpec secretKey;
    private IvParameterSpec ips;

    /**
     * KEY and IV become bytes in the platform default charset. Cipher.init throws unless the key
     * is 16, 24 or 32 bytes and the IV is 16 bytes, and then encrypt and decrypt return null.
     */
    public AesUtility(String KEY, String IV) {
        this.secretKey = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
        this.ips = new IvParameterSpec(IV.getBytes());
        try{
            this.cipher = Cipher.getInstance(TRANSFORMATION);
        }catch (Exception e){
            System.out.println("Error while construct AES: " + e.toString());
        }
    }

    public String decrypt(String txt) {
        try {
            byte[] byte_cipherTxt = Base64.decode(txt, Base64.DEFAULT);
            // Each call re-initialises the one shared Cipher with the same key and IV, so encrypt
            // and decrypt may be called in any order.
            this.cipher.init(Cipher.DECRYPT_MODE, this.secretKey, this.ips);
            byte[] byte_plainTxt = this.cipher.doFinal(byte_cipherTxt);
            // drops the zero bytes that encrypt filled the last block with
            return new String(byte_plainTxt, CHARSET).replaceAll("\0+$", "");
        } catch (Exception e) {
            System.out.println("Error while decrypting: " + e.toString());
        }
        return null;
    }

    public String encrypt(String txt) {
        try {
            this.cipher.init(Cipher.ENCRYPT_MODE, this.secretKey, this.ips);
            //for no padding: fill with zero bytes up to the 16-byte block size
            int remainder = txt.getBytes(CHARSET).length % 16;
            if (remainder == 0){
                // ok
            }else{
                // Example: 20 UTF-8 bytes leave a remainder of 4, so 12 NUL chars (one byte each
                // in UTF-8) are appended, giving 32 bytes in two blocks. A 16-byte text gets
                // nothing added.
                int addSpaceQuantity = 16 - remainder;
                for (int i = 0; i< addSpaceQuantity ; i++){
                    txt += new String(new byte[]{0});
                }
            }

            byte[] byte_plainTxt = txt.getBytes(CHARSET);
            byte[] byte_cipherTxt = this.cipher.doFinal(byte_plainTxt);
            String encoded = Base64.encodeToString(byte_cipherTxt, Base64.DEFAULT);
            // Base64.DEFAULT wraps its output, so every kind of line break is removed to give a
            // single line.
            encoded = encoded.replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
            return encoded;
        } catch (Exception e) {
            System.out.println("Error while encrypting: "+ e.toString());
            return null;
        }
    }
}
